package in.wellenix.sellqwik.screens;

import android.app.Activity;

/**
 * The tour HomeActivity shows once per app version. Not written yet.
 */
public class TourActivity extends Activity {

}
