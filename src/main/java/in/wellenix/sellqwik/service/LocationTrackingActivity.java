package in.wellenix.sellqwik.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import in.wellenix.sellqwik.Preferences;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The service Wellenix's hourly alarm starts for a salesman: posts the device's last known
 * location and who is logged in to Constant.LOCATION_URL, then stops.
 */
public class LocationTrackingActivity extends IntentService {

	private static final String TAG = "LocationTrackingActivity";

	public LocationTrackingActivity() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			Log.e(TAG, "location not readable", e);
		}
		if (location == null) {
			Log.d(TAG, "no last known location");
			return;
		}
		Preferences prefs = Wellenix.getInstance().getPrefs();
		HttpURLConnection conn = null;
		try {
			String body = "latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude()
					+ "&name=" + URLEncoder.encode(String.valueOf(prefs.getUserLoginDTO().getPerson()), "UTF-8")
					+ "&custid=" + URLEncoder.encode(String.valueOf(prefs.getCustomerID()), "UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			Log.d(TAG, "Posting '" + body + "' to " + Constant.LOCATION_URL);
			conn = (HttpURLConnection) new URL(Constant.LOCATION_URL).openConnection();
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			Log.d(TAG, "location status " + conn.getResponseCode());
		} catch (IOException e) {
			Log.e(TAG, "location not sent", e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

}
