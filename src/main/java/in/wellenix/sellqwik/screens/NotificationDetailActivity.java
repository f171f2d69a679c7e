/*
 * Shows a list of notifications passed in the launching intent under "products" and marks every
 * stored notification as read when the screen opens. onCreate updates the read flag through the
 * notification content provider, builds a CustomArrayAdapter over the list and attaches it only
 * when Constant.CONTAINER is 0. Each row shows the notification text cut before its first "#" or
 * "http", plus its time. Tapping a row passes the full text to
 * GCMIntentService.generateNotification. The refresh menu action only shows a "Sending Email"
 * toast.
 */
package in.wellenix.sellqwik.screens;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.mex.GCMIntentService;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.ArrayList;

public class NotificationDetailActivity extends BaseActivity implements DialogClickListener {

    private static final String TAG = "NotificationDetailActivity";
    ArrayList<NotificationItem> items;
    NotificationItem notification;
    ListView listView;
    CustomArrayAdapter adapter;
    TextView txtBrandName;
    String customerEmailId;
    /**
     * Scratch values written by the adapter's getView for every row, so after a layout pass they
     * hold only the last row's cut position and trimmed text.
     */
    String strdesc;
    int strindex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_list);
        listView = (ListView) findViewById(R.id.product_details);
        items = (ArrayList<NotificationItem>) getIntent().getSerializableExtra("products");
        notification = (NotificationItem) getIntent().getSerializableExtra("cat");
        //This is to display the read notifications to user
        ContentValues values = new ContentValues();
        values.put(NotificationItem.KEY_ISREAD_NOTIFY, 1);
        // With a null selection the update applies to every row the provider exposes at this URI,
        // not just the rows in the list being shown.
        getContentResolver().update(Constant.NOTIFICATION_CONTENT_URI, values, null, null);
        // The cursor only supplies a row count for the debug log and is closed straight away.
        Cursor c = getContentResolver().query(Constant.NOTIFICATION_CONTENT_URI, new String[]{NotificationItem.KEY_TIME}, null, null, NotificationItem.KEY_TIME + " DESC");
        Log.d(TAG, "NotificationDetailActivity oncreate c count" + c.getCount());
        c.close();
        System.currentTimeMillis();
        long duration = -1;
        // The list is built only when -1 is below Constant.CAT_EXPIRY; otherwise onCreate just
        // calls refreshCalled, which shows a toast.
        if (duration < Constant.CAT_EXPIRY) {
            txtBrandName = (TextView) findViewById(R.id.txt_brand_name);
            if (!(items == null)) {
                int size = items.size();
            }

            if (!(notification == null)) {
                txtBrandName.setText(R.string.action_notify);
            }

            adapter = new CustomArrayAdapter(this, items);
            // The adapter is always created, but it is attached to the ListView only for CONTAINER
            // 0, the same value that makes getView inflate its row layout.
            if (Constant.CONTAINER == 0) {
                listView.setAdapter(adapter);
            }
        } else {
            refreshCalled();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clearing runs inside the try so that any exception here is printed and does not
            // escape onDestroy.
            items.clear();
            notification = null;
            adapter = null;
            categories = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when FAV_TYPE is 1; returning true still lets the system show
        // a menu, which is empty in other cases.
        if (Constant.FAV_TYPE == 1) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.fmenu, menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshCalled();
                break;
        }
        // Refresh is handled here and then still passed to the base class, like every other item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If a dialog is still flagged as displayed when the activity stops, the
        // DialogClickListener callback okClicked is called directly.
        if (isDialogDisplayed) {
            okClicked();
        }
    }

    public void refreshCalled() {
        Toast.makeText(this, "Sending Email", Toast.LENGTH_LONG).show();
    }

    class CustomArrayAdapter extends ArrayAdapter<NotificationItem> {
        /**
         * The inflater comes from the adapter's context when the adapter is created.
         */
        private LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        private class Holder {

            public ImageView img;
            public TextView txtdesc;
            public TextView txtdatetime;
            public TextView txtisread;

        }

        public CustomArrayAdapter(Context context, ArrayList<NotificationItem> data) {
            super(context, R.layout.det_item, data);
        }


        /**
         * When CONTAINER is 0, a new row is inflated on every call and any convertView is ignored;
         * for other values, convertView is used as given. The Holder tag is replaced by the item
         * itself at the end of the method, so later calls never read the holder back.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            final NotificationItem itm = getItem(position);


            View v = convertView;
            if (Constant.CONTAINER == 0) {
                v = mInflater.inflate(R.layout.activity_notification_list, parent, false);
            }
            Holder holder = new Holder();
            holder.txtdesc = (TextView) v.findViewById(R.id.text1);
            holder.txtdatetime = (TextView) v.findViewById(R.id.text2);
            holder.img = (ImageView) v.findViewById(R.id.img);

            v.setTag(holder);

            // Show only the text before a "#" marker or a link
            if (!(itm.notification_text == null) && itm.notification_text.contains("#")) {
                strindex = itm.notification_text.indexOf("#");
                strdesc = itm.notification_text.substring(0, strindex);
                holder.txtdesc.setText(strdesc);
                holder.txtdatetime.setText(itm.time);
            } else if (!(itm.notification_text == null) && itm.notification_text.contains("http")) {
                strindex = itm.notification_text.indexOf("http");
                strdesc = itm.notification_text.substring(0, strindex);
                holder.txtdesc.setText(strdesc);
                holder.txtdatetime.setText(itm.time);
            } else {
                holder.txtdesc.setText(itm.notification_text);
                holder.txtdatetime.setText(itm.time);
            }
            // The untrimmed text is captured here, so a tap passes on the whole message, including
            // the part hidden in the row.
            final String message = itm.notification_text;
            v.setTag(itm);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GCMIntentService.generateNotification(NotificationDetailActivity.this, message, false);
                }
            });
            return v;

        }

    }
}
