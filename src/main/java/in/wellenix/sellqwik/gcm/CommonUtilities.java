package in.wellenix.sellqwik.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;

public final class CommonUtilities {

    /**
     * These fields read string resources through Wellenix.getInstance() when the class loads, so
     * that instance must exist before any member here is touched.
     */
    public static final String SERVER_URL = getString(R.string.server_url);
    public static String SENDER_ID = getString(R.string.sender_id);
    public static final String TAG = getString(R.string.tag);
    public static final String DISPLAY_MESSAGE_ACTION = getString(R.string.display_message_action);
    public static final String EXTRA_MESSAGE = getString(R.string.extra_messae);

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Receivers for DISPLAY_MESSAGE_ACTION find the text under EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);

        Log.d(TAG, "Received message " + message);
    }

    private static String getString(int resId) {
        return Wellenix.getInstance().getString(resId);
    }

}
