// Stand-in for gcm.jar's com.google.android.gcm.GCMRegistrar: the push registration service runs on the device.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** The stand-in service runs on every device, so there is nothing to check. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when no receiver of the app takes the service's broadcasts. */
	public static void checkManifest(Context context) {
		// Only receivers are checked here; gcm.jar also demands the app's C2D_MESSAGE permission
		// and a receiver guarded by the SEND permission.
		for (String action : new String[] { ACTION_REGISTRATION, ACTION_RECEIVE }) {
			Intent intent = new Intent(action).setPackage(context.getPackageName());
			if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
				throw new IllegalStateException("No receiver for " + action);
			}
		}
	}

	/** Makes a registration id and delivers it through the app's receiver, as the service does. */
	public static void register(Context context, String... senderIds) {
		send(context, EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
	}

	/** Drops the registration; the app's receiver hears of it as the service tells it. */
	public static void unregister(Context context) {
		send(context, EXTRA_UNREGISTERED, context.getPackageName());
	}

	private static void send(Context context, String extra, String value) {
		Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
		context.sendBroadcast(intent.putExtra(extra, value));
	}

	/** The stand-in holds nothing for a context. */
	public static void onDestroy(Context context) {
	}

	/** The stored registration id, "" if none. */
	public static String getRegistrationId(Context context) {
		// There is no app-version check here; gcm.jar gives "" once the app's version code differs
		// from the one stored at registration.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
