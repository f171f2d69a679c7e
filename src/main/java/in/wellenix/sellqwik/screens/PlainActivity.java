/*
 * Shows the upgrade message and routes the user on from it. onCreate builds the text from the
 * extras and hides Later for forced upgrades. onUpgrade hands url to whatever app handles
 * ACTION_VIEW and closes. onLater picks the login screen or one of three home screens and closes.
 */
package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.wellenix.sellqwik.Preferences;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

/**
 * The upgrade prompt of Wellenix's update check (extras "Forceupgrade", "new_version", "url"). It
 * tells of the new version and opens url. Wellenix starts it clearing the task, so Later goes on
 * to the screen startHomeActivity opens; a forced upgrade has no Later.
 */
public class PlainActivity extends Activity {

	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain);
		Intent in = getIntent();
		url = in.getStringExtra("url");
		// Only the value 1 forces the upgrade; a missing extra reads as 0 and leaves Later
		// available.
		boolean force = in.getIntExtra("Forceupgrade", 0) == 1;
		// The version is read as a double and formatted by String.valueOf, so 2.5 shows as "2.5",
		// a whole 3 as "3.0", and a missing extra as "0.0".
		String text = getString(R.string.new_version, String.valueOf(in.getDoubleExtra("new_version", 0)));
		if (force)
			text = text + "\n" + getString(R.string.force_upgrade);
		((TextView) findViewById(R.id.txt_upgrade)).setText(text);
		findViewById(R.id.btn_later).setVisibility(force ? View.GONE : View.VISIBLE);
	}

	public void onUpgrade(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		finish();
	}

	/** Opens the login screen or the home screen by the rules of Wellenix.startHomeActivity. */
	public void onLater(View v) {
		Preferences prefs = Wellenix.getInstance().getPrefs();
		// Time since the stored login, as compareTime measures it; the check below compares it
		// with Constant.LOGIN_EXPIRY.
		long duration = Wellenix.getInstance().compareTime(prefs.getLoginInTime(), System.currentTimeMillis());
		Intent i;
		// && binds tighter than ||, so the login screen opens either when login is enabled and the
		// user is logged out, or when expiry is enabled and the limit is passed.
		if ((Constant.ENABLE_LOGIN && !prefs.getIsLogin()) || Constant.ENABLE_LOGIN_EXPIRY && duration > Constant.LOGIN_EXPIRY)
			i = new Intent(this, LoginActivity.class);
		else if (Constant.HOME_SCREEN == 0)
			i = new Intent(this, HomeActivityList.class);
		else if (Constant.HOME_SCREEN == 1)
			i = new Intent(this, HomeActivity.class);
		else
			i = new Intent(this, HomeActivityCircle.class);
		// NEW_TASK with CLEAR_TOP starts the chosen screen fresh, and the finish call below
		// removes this prompt.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
}
