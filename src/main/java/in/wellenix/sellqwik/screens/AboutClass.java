/*
 * Activity that shows the about_class layout and inflates the fmenu options menu with its refresh
 * item hidden, so the menu offers no refresh here.
 */
package in.wellenix.sellqwik.screens;

import android.os.Bundle;
import android.view.Menu;

import in.wellenix.sellqwik.mex.R;

public class AboutClass extends BaseActivity{
	String TAG = AboutClass.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_class);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fmenu, menu);
		menu.findItem(R.id.action_refresh).setVisible(false);
		return true;
	}

}
