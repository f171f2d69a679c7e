/*
 * Routes GCM intents received by this receiver to GCMIntentService for handling.
 */
package in.wellenix.sellqwik.mex;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
	    return GCMIntentService.class.getName();
	}
}
