package in.wellenix.sellqwik.util;

/**
 * The app's log calls, written to the platform log. A null tag or message is logged as "null"
 * instead of making android.util.Log throw.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(String.valueOf(tag), String.valueOf(msg), tr);
	}

}
