/*
 * Shows a static legal page: onCreate sets the layout, and onCreateOptionsMenu inflates fmenu and
 * hides its refresh action.
 */
package in.wellenix.sellqwik.screens;

import android.os.Bundle;
import android.view.Menu;

import in.wellenix.sellqwik.mex.R;

/**
 * The legal page of the drawer's btnLegal button. Like the About pages it only shows its layout,
 * with the shared fmenu and its refresh item hidden.
 */
public class LegalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fmenu, menu);
		// Hidden because the page has no data to reload.
		menu.findItem(R.id.action_refresh).setVisible(false);
		return true;
	}

}
