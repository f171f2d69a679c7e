package in.wellenix.sellqwik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.LoginActivity;
import shop.ShopServer;

/** What the tests share: the stand-in shop, waiting on the app's background tasks, and its switches. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startShop() {
		ShopServer.start();
	}

	/** This device's IMEI, the one the stand-in binds each login name to. */
	public static final String IMEI = "356938035643809";

	/**
	 * Logs in through the login screen and the stand-in shop, as a person would, and returns the
	 * screen the app opened next (seed names: Metromart a shop, Ramesh a Salesman, Priya Admin).
	 */
	public static Intent logIn(String name) {
		startShop();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText(name);
		login.onLogin(null);
		return awaitStarted();
	}

	/** Runs the main looper until the condition holds (the app's AsyncTasks run on real threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until the app's AsyncTasks are done: a task left running would write into the next
	 * test's application through Wellenix.getInstance().
	 */
	public static void awaitTasks() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		// A task just handed to a pool thread counts as neither active nor queued for a moment, so
		// the pool must stay idle through several checks.
		int[] idleChecks = new int[1];
		await(() -> (idleChecks[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idleChecks[0] + 1 : 0) >= 5);
	}

	/** The next activity the app started, waiting for it. */
	public static Intent awaitStarted() {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Sets a configuration switch of Constant, final or not (they are read from strings.xml at start). */
	public static void setConstant(String name, Object value) throws Exception {
		Field field = in.wellenix.sellqwik.screens.utils.Constant.class.getDeclaredField(name);
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
		Object base = unsafe.staticFieldBase(field);
		long offset = unsafe.staticFieldOffset(field);
		if (field.getType() == boolean.class) {
			unsafe.putBooleanVolatile(base, offset, (Boolean) value);
		} else if (field.getType() == int.class) {
			unsafe.putIntVolatile(base, offset, (Integer) value);
		} else if (field.getType() == long.class) {
			unsafe.putLongVolatile(base, offset, (Long) value);
		} else if (field.getType() == double.class) {
			unsafe.putDoubleVolatile(base, offset, (Double) value);
		} else {
			unsafe.putObjectVolatile(base, offset, value);
		}
	}
}
