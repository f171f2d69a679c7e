package in.wellenix.sellqwik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shop.ShopServer;

/** What the tests share: the stand-in shop, waiting on the app's background tasks, and its switches. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startShop() {
		ShopServer.start();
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
