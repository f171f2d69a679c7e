/*
 * Sends the user to a home screen and marks all stored notifications as read. The home activity
 * depends on Constant.HOME_SCREEN: 0 opens the list home, 1 opens the default home, and any other
 * value opens the circle home. That activity is started as the root of a fresh task. The read flag
 * is then set through the notification content provider, and the row count is logged.
 */
package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

public class NotificationTextActivity extends Activity {
    private static final String TAG = "NotificationTextActivity";
    TextView txtDetails;
    String message;
    Button btnok;
    boolean isNotification;
    NotificationItem notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_text);
        Intent i = null;
        if (Constant.HOME_SCREEN == 0) {
            i = new Intent(getApplicationContext(), HomeActivityList.class);
        } else if (Constant.HOME_SCREEN == 1) {
            i = new Intent(getApplicationContext(), HomeActivity.class);
        } else {
            i = new Intent(getApplicationContext(), HomeActivityCircle.class);
        }
        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so the chosen home
        // screen becomes the only activity in its task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        ContentValues values = new ContentValues();
        values.put(NotificationItem.KEY_ISREAD_NOTIFY, 1);
        // The null selection sets the read flag on every notification row.
        getContentResolver().update(Constant.NOTIFICATION_CONTENT_URI, values, null, null);
        // The query is used only for the row count in the debug log.
        Cursor c = getContentResolver().query(Constant.NOTIFICATION_CONTENT_URI, null, null, null, null);
        Log.d(TAG, "NotificationTextActivity oncreate c count" + c.getCount());
    }
}
