package in.wellenix.sellqwik.screens;

import android.app.Activity;

/**
 * The upgrade prompt of Wellenix's update check (extras "message", "Forceupgrade", "new_version",
 * "url", "_upgrade"). Not written yet.
 */
public class PlainActivity extends Activity {

}
