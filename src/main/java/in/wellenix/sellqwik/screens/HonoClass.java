package in.wellenix.sellqwik.screens;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import in.wellenix.sellqwik.mex.R;

/**
 * Static about screen. It uses fmenu but hides refresh, because there is nothing here to reload.
 */
public class HonoClass extends BaseActivity {

    String TAG = HonoClass.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_honos);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fmenu, menu);
        MenuItem item = menu.findItem(R.id.action_refresh);

        // findItem returns null if fmenu lacks action_refresh, which would throw here.
        item.setVisible(false);
        return true;
    }
}
