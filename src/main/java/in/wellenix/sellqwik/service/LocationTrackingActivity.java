package in.wellenix.sellqwik.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Wellenix's hourly alarm starts for a salesman, to report the device location. Not
 * written yet.
 */
public class LocationTrackingActivity extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
