/*
 * Robolectric tests of SplashScreen with Constant.URL set to port 1 on the loopback host. Without
 * TestSupport.startShop, the screen must end on an AlertDialog titled with the no_data string.
 * After that call, a splash stopped right after resuming must show no dialog and start nothing.
 * The saved URL is put back in finally, because the static field outlives each test.
 */
package in.wellenix.sellqwik.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void unreachableShopEndsOnTheNoDataDialog() throws Exception {
		String url = Constant.URL;
		Constant.URL = "http://127.0.0.1:1/";
		try {
			Robolectric.buildActivity(SplashScreen.class).setup();
			// Poll for at most 20000 ms, running the main looper's queued tasks every 20 ms, until
			// a dialog exists; on a timeout the assertNotNull below fails.
			long end = System.currentTimeMillis() + 20000;
			while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(dialog);
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_data),
					org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
		} finally {
			Constant.URL = url;
		}
	}

	@Test
	public void leavingTheSplashShowsNoDialogAndStartsNothing() throws Exception {
		TestSupport.startShop();
		String url = Constant.URL;
		Constant.URL = "http://127.0.0.1:1/";
		try {
			Robolectric.buildActivity(SplashScreen.class).create().start().resume().pause().stop();
			TestSupport.awaitTasks();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// The URL is restored before the loop, so both later passes run against its previous
			// value.
			Constant.URL = url;
		}
		// the fetch that ends after the user left, then the cached start's delay
		for (int i = 0; i < 2; i++) {
			Robolectric.buildActivity(SplashScreen.class).create().start().resume().pause().stop();
			TestSupport.awaitTasks();
			// This advances the main looper's clock by 60 seconds, so delayed posts run.
			// getNextStartedActivity pops its queue, so null means no activity was started.
			ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}
}
