/*
 * Shows the static about_vision layout. Its options menu is inflated from the fmenu resource, with
 * the refresh action hidden on this screen.
 */
package in.wellenix.sellqwik.screens;

import android.os.Bundle;
import android.view.Menu;

import in.wellenix.sellqwik.mex.R;

public class VisionClass extends BaseActivity {
	
	String TAG = VisionClass.class.getName();
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_vision);
	
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.fmenu, menu);
        menu.findItem(R.id.action_refresh).setVisible(false);
           return true;
    }
    
    
}
