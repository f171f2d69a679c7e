/*
 * Activity that shows the about_client layout and inflates the fmenu options menu with its refresh
 * item hidden, the same setup used by AboutClass.
 */
package in.wellenix.sellqwik.screens;

import android.os.Bundle;
import android.view.Menu;

import in.wellenix.sellqwik.mex.R;

public class ClientClass extends BaseActivity {
	String TAG = ClientClass.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_client);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fmenu, menu);
		menu.findItem(R.id.action_refresh).setVisible(false);
		return true;
	}

}
