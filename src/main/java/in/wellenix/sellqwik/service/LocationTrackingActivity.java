package in.wellenix.sellqwik.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import in.wellenix.sellqwik.Preferences;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.gcm.ServerUtilities;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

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
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("latitude", String.valueOf(location.getLatitude()));
		params.put("longitude", String.valueOf(location.getLongitude()));
		params.put("name", String.valueOf(prefs.getUserLoginDTO().getPerson()));
		params.put("custid", String.valueOf(prefs.getCustomerID()));
		Log.d(TAG, "location status " + ServerUtilities.post(Constant.LOCATION_URL, params));
	}

}
