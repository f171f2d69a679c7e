/*
 * A Robolectric test that, after TestSupport.startShop, launches SplashScreen and checks two
 * things: that the intent returned by TestSupport.awaitStarted targets LoginActivity, and that the
 * category content URI then holds exactly one row whose name column is "Home".
 */
package in.wellenix.sellqwik.screens;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;

import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.screens.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherCachesTheTreeAndOpensLoginWhileNobodyIsLoggedIn() throws Exception {
		TestSupport.startShop();
		Robolectric.buildActivity(SplashScreen.class).setup();
		Intent next = TestSupport.awaitStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Constant.CATEGORY_CONTENT_URI,
				null, "name = ?", new String[] { "Home" }, null);
		// A count of exactly 1 also rules out a duplicated Home row.
		assertEquals(1, c.getCount());
		c.close();
	}
}
