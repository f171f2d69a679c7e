// Stand-in for gcm.jar's com.google.android.gcm.GCMBroadcastReceiver: hands push broadcasts to the app's service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The service is started without the wake lock that gcm.jar's receiver takes first.
		context.startService(new Intent(intent).setClassName(context,
				getGCMIntentServiceClassName(context)));
	}

	/** The IntentService that handles the broadcasts: by default <package>.GCMIntentService. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
