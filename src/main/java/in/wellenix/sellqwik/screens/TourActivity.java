package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import in.wellenix.sellqwik.mex.R;

/**
 * The tour HomeActivity shows once per app version: one page telling what the app does. Its
 * button (onClick onDone in the layout) closes it and returns to the home screen.
 */
public class TourActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour);
	}

	public void onDone(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
