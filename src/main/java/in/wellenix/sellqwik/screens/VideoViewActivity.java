package in.wellenix.sellqwik.screens;

import android.app.Activity;

/**
 * Plays a product's video (extra "video", the URL). Not written yet.
 */
public class VideoViewActivity extends Activity {

}
