/*
 * Sends form-encoded POSTs to the app's server and keeps the push-registration state in line with
 * the outcome. register and unregister build ordered parameter maps and hand them to post. post
 * encodes them, performs the exchange and maps every outcome to a reply string or null. register
 * changes GCMRegistrar and Wellenix only after a non-null reply, while unregister clears both
 * regardless.
 */
package in.wellenix.sellqwik.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import in.wellenix.sellqwik.Preferences;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the app server at CommonUtilities.SERVER_URL about this device's push registration id.
 * Each call is one blocking HTTP POST of a form (action=register|unregister, regId, and for
 * register the logged-in user: name, custid, customerName, groupid), so callers run it off the UI
 * thread.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/**
	 * Returns whether the server recorded regId (HTTP 200). Only then is the device marked as
	 * registered on the server and regId stored as Wellenix's registration id.
	 */
	public static boolean register(Context context, String regId) {
		// Every user value is read from Preferences at call time; getUserLoginDTO must return an
		// object, and a null customer id, name or group id is just left out by post.
		Preferences prefs = Wellenix.getInstance().getPrefs();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("action", "register");
		params.put("regId", regId);
		params.put("name", prefs.getUserLoginDTO().getShopName());
		params.put("custid", prefs.getCustomerID());
		params.put("customerName", prefs.getCustomerName());
		params.put("groupid", prefs.getGroupID());
		// A null from post covers both a non-200 status and an I/O failure; nothing local changes
		// then, so a later call can try again.
		if (post(CommonUtilities.SERVER_URL, params) == null) {
			return false;
		}
		GCMRegistrar.setRegisteredOnServer(context, true);
		Wellenix.getInstance().setRegId(regId);
		return true;
	}

	/**
	 * Asks the server to drop regId, then clears the registered-on-server mark and the stored
	 * registration id whatever the server answered.
	 */
	public static void unregister(Context context, String regId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("action", "unregister");
		params.put("regId", regId);
		post(CommonUtilities.SERVER_URL, params);
		GCMRegistrar.setRegisteredOnServer(context, false);
		Wellenix.getInstance().setRegId(null);
	}

	/**
	 * Posts the pairs with a non-null value as a urlencoded form, blocking. Returns the first line
	 * of the reply ("" when empty) on HTTP 200, otherwise null. The app's other posts to its
	 * server (enquiry, order, location) go through here too.
	 */
	public static String post(String endpoint, Map<String, String> params) {
		// Built in the map's iteration order, which for the LinkedHashMap callers pass is
		// insertion order, so action comes first.
		StringBuilder body = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Null values are skipped, so {action=register, regId=abc, name=null} becomes
				// action=register&regId=abc.
				if (param.getValue() == null)
					continue;
				if (body.length() > 0)
					body.append('&');
				// Only values are percent-encoded; keys go in as they are, so they must already be
				// form-safe.
				body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			// The byte count of the encoded body becomes the declared content length, which must
			// be known before the output stream opens.
			byte[] bytes = body.toString().getBytes("UTF-8");
			Log.d(TAG, "posting '" + body + "' to " + endpoint);
			conn = (HttpURLConnection) new URL(endpoint).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Must be set before getOutputStream; writing a different number of bytes than
			// declared makes the request fail.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// Reading the status completes the exchange; any status other than 200, even another
			// 2xx such as 201, yields null.
			int status = conn.getResponseCode();
			Log.d(TAG, "server status " + status);
			if (status != HttpURLConnection.HTTP_OK)
				return null;
			// Only the first line is read; an empty body gives "" rather than null, so callers can
			// still tell it apart from failure.
			String reply = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8")).readLine();
			return reply == null ? "" : reply;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this path only signals a
			// broken runtime.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			// Connection, write and read failures all end here as null, the same result as a
			// non-200 status.
			Log.e(TAG, "server request failed", e);
			return null;
		} finally {
			// Runs on every path, including the early null return, so the connection is always
			// released.
			if (conn != null)
				conn.disconnect();
		}
	}

}
