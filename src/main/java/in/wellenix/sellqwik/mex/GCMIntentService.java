/*
 * Receives push messages from the GCM library, stores each one in the notification content
 * provider, and turns its text into a notification that opens a matching screen.
 * generateNotification reads markers in the text: a "*" marks an order message, an "&" before any
 * link marks a product message with an optional image path, "http" marks a link, and anything else
 * is plain text. Static fields carry the chosen intent, pending intent, icon, time stamp, manager
 * and display text from generateNotification to the two inner AsyncTasks. Those tasks read the
 * fields in onPostExecute, so the fields must be set before a task finishes. RetrieveDownloadImage
 * fetches and downsamples an image for a big-picture notification. RetrieveProductInfo logs in
 * over SOAP, fetches one product, writes it with its options and attributes to content providers,
 * and then notifies.
 */
package in.wellenix.sellqwik.mex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.CursorLoader;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import dev.dworks.libs.astickyheader.loader.FileCache;
import dev.dworks.libs.astickyheader.loader.MemoryCache;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.AssociatedItem;
import in.wellenix.sellqwik.DTO.AttrItem;
import in.wellenix.sellqwik.DTO.InfoItem;
import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.gcm.CommonUtilities;
import in.wellenix.sellqwik.gcm.ServerUtilities;
import in.wellenix.sellqwik.screens.NotificationTextActivity;
import in.wellenix.sellqwik.screens.ProductDetailsActivity;
import in.wellenix.sellqwik.screens.ProductDetailsActivityWithPager;
import in.wellenix.sellqwik.screens.SalesOrderInfoActivity;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * The annotation silences the compiler warning that this field hides an inherited field with
     * the same name.
     */
    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";
    /**
     * Inside RetrieveProductInfo, the task's own sessionId field shadows this static one.
     */
    public static String sessionId;
    /**
     * Shared by all calls: each generateNotification call replaces it with the intent for the
     * latest message. RetrieveProductInfo's fallback branch adds extras to whatever intent is held
     * here at that moment.
     */
    static Intent notificationIntent;
    /**
     * Assigned only when generateNotification runs with isnotifyonbar true. Every onPostExecute in
     * the inner tasks calls notify on it, so they depend on that call having happened first.
     */
    static NotificationManager notificationManager;
    /**
     * Content intent for the next notification. It is set in generateNotification and again by
     * RetrieveProductInfo.onPostExecute, then read by RetrieveDownloadImage.onPostExecute when it
     * builds its notification.
     */
    static PendingIntent resultPendingIntent;
    /**
     * Icon resource used as the small icon of each notification built here.
     */
    static int icon;
    /**
     * Arrival time of the latest message in milliseconds. It is both the notification time and,
     * cast to int, the notification id, so two messages a millisecond or more apart get different
     * ids and show as separate notifications.
     */
    static long when;
    /**
     * Locally stored product that getItem found for the latest "&" message; null when no stored
     * row matches.
     */
    static ProductItem item;
    /**
     * Order id taken from the text after the first "*" of an order message.
     */
    static String incrementId = null;
    static String message;
    static String httpImgUrl;
    /**
     * Initialised from message while that is still null. generateNotification assigns it in each
     * of its four branches before it is used.
     */
    static String displayMessage = message;
    ArrayList<NotificationItem> notificationItems;
    String imgurl = null;

    /**
     * The sender id passed here is what the base service registers the device against for push
     * delivery.
     */
    public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }

    /**
     * Method called on device registered
     */

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Called by the library once registration succeeds; the id is announced inside the app
        // first and then handed to ServerUtilities.
        Log.e(TAG, "push Device registered: regId = " + registrationId + "");

        // make known in app
        CommonUtilities.displayMessage(context, getString(R.string.gcm_registered));

        // send to server
        Log.d("BaseActivity", "Notificationflow GCMIntentService onRegistered register called ");
        ServerUtilities.register(context, registrationId);
    }

    /**
     * Method called on device un registred
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        // The server is asked to drop the id only when GCMRegistrar records the device as
        // registered there; otherwise the callback just logs.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Method called on Message receiver
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // A push without a "message" key gives null here, which generateNotification's plain-text
        // branch handles.
        String message = intent.getExtras().getString("message");
        Log.i(TAG, "Received onMessage message " + message);
        CommonUtilities.displayMessage(context, message);
        // The raw text, markers included, is stored before the notification is built, so the saved
        // list keeps the "*", "&" and link parts.
        storedMsg(message);
        Log.i(TAG, "Received onMessage message insert" + message);
        // This cursor only feeds the count logged on the next line.
        Cursor crows = getContentResolver().query(
                Constant.NOTIFICATION_CONTENT_URI, null, null,
                null, null);
        Log.d(TAG, "GCM Notification crows count " + crows.getCount());
        // true asks generateNotification to post a status-bar notification rather than open a
        // screen straight away.
        generateNotification(context, message,true);
    }

    /**
     * Method called on receiving a deleted message
     */

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");

        // total is the number of messages the server discarded. The formatted string then goes
        // through the same marker checks as a pushed message.
        String message = getString(R.string.gcm_deleted, total);
        generateNotification(context, message,true);
    }

    /**
     * Method called on Error
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        // Errors are only announced inside the app; nothing is retried here.
        CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,
                errorId));
        // The base class's return value decides whether the library retries the failed operation,
        // so its default retry behaviour is kept.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    @SuppressWarnings("deprecation")
    public static void generateNotification(Context context, String message,boolean isnotifyonbar) {
        // Decides the notification's target from markers in the text, checked in this order: "*"
        // (order), "&" outside a link (product), "http" (link), then plain text. For example,
        // "Order shipped*100045" sets display text "Order shipped" and order id "100045" and
        // targets SalesOrderInfoActivity. The chosen intent and display text go into static fields
        // that the inner tasks read later. With isnotifyonbar false, no notification is posted and
        // the target screen is started directly.
        icon = R.drawable.ic_launcher;
        when = System.currentTimeMillis();
        String productId = null;
        // Each message starts without an image, so an earlier message's image is not reused.
        httpImgUrl = null;
        // && binds tighter than ||, so this reads (login enabled and logged in) or login disabled.
        // When neither holds, no intent or notification is made.
        if (Constant.ENABLE_LOGIN && Wellenix.getInstance().getPrefs().getIsLogin() || !Constant.ENABLE_LOGIN) {
            Log.i(TAG, "Received generateNotification ");
            Log.d(TAG, "Received generateNotification NotifyTesting message " + message);
            if (message != null && message.contains("*")) {
                Log.d(TAG, "Received generateNotification NotifyTesting message inside  " + message);
                notificationIntent = new Intent(context, SalesOrderInfoActivity.class);

                // Only the first "*" splits the text, so any later "*" stays inside incrementId.
                displayMessage = message.substring(0, message.indexOf("*"));
                incrementId = message.substring(message.indexOf("*") + 1);
                Log.i(TAG, "Received generateNotification NotifyTesting else incrementId " + incrementId);
                // A screen started from a service context needs FLAG_ACTIVITY_NEW_TASK, and the
                // direct startActivity path at the end of the method relies on it.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("id", incrementId);
                notificationIntent.putExtra("isNotification", true);
            // An "&" after "http" belongs to a link's URL, so such a message is a link notice.
            } else if (message != null && message.contains("&") && (!message.contains("http") || message.indexOf("&") < message.indexOf("http"))) {
                notificationIntent = new Intent(context, ProductDetailsActivity.class);
                displayMessage = message.substring(0, message.indexOf("&"));

                // The ":" must come before the first "=". With no "=" at all, indexOf returns -1,
                // the test fails and no image URL is set.
                if (message != null && message.contains(":") && message.indexOf(":") < message.indexOf("=")) {
                    Log.i(TAG, "Received generateNotification displayMessage " + displayMessage);
                    // In the "&" form, the image path is the text between the first ":" and the
                    // first "=". For example, "New offer&img:a.jpg=42" gives display text "New
                    // offer", path "a.jpg" and product id "42". Without an "=" after the ":" there
                    // is no image path.
                    String newurl = message.substring(message.indexOf(":") + 1, message.indexOf("="));

                    Log.i(TAG, "Received generateNotification newurl " + newurl);
                    if (newurl != null) {
                        // The message carries only a relative path, so NOTIFICATION_URL is
                        // prefixed to form the full download address.
                        httpImgUrl = Constant.NOTIFICATION_URL + newurl;
                        Log.i(TAG, "Received generateNotification httpImgUrl " + httpImgUrl);
                    }
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.d(TAG, "Received generateNotification inside first if ");
                }
                Log.i(TAG, "Received generateNotification message.indexOf img " + message.indexOf("&img"));

                // The product id is everything after the first "=". If the text has no "=",
                // indexOf gives -1 and substring(0) returns the whole message as the id.
                productId = message.substring(message.indexOf("=") + 1);
                Log.i(TAG, "Received generateNotification else productId " + productId);
                // getItem queries the local product store synchronously on this thread. The result
                // is kept in the static item field and may be null.
                item = GCMIntentService.getItem(context, productId);
                Log.i(TAG, "Received generateNotification ProductItem item " + item);

                // The target screen receives both the id and the stored item; the item is null
                // when no local row matched.
                notificationIntent.putExtra("productId", productId);
                notificationIntent.putExtra("message", displayMessage);
                notificationIntent.putExtra("isNotification", true);
                notificationIntent.putExtra("item", item);

            } else if (message != null && message.contains("http")) {
                displayMessage = message.substring(0, message.indexOf("http"));
                Log.i(TAG,
                        "Received generateNotification displayMessage "
                                + displayMessage);
                String url = message.substring(message.indexOf("http"));
                Log.i(TAG, "Received generateNotification url " + url);
                // ACTION_VIEW with the parsed URI lets the system pick the app that opens the
                // link.
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                Log.d(TAG, "Received generateNotification inside else if ");
            } else {
                // A null message also ends up here, since every earlier test requires a non-null
                // message; it gives null display text and a null message extra.
                displayMessage = message;
                notificationIntent = new Intent(context,
                        NotificationTextActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("isNotification", true);
                notificationIntent.putExtra("message", message);
                Log.d(TAG, "Received generateNotification inside else  ");
            }
            // In bar mode, a notification is posted now or later by a task; otherwise the intent
            // is launched at once.
            if (isnotifyonbar) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // Using the current time as request code gives each pending intent its own code.
                // With flags 0, a newer notification therefore does not reuse an older pending
                // intent and its extras. The int cast keeps only the low 32 bits.
                resultPendingIntent = PendingIntent.getActivity(context,
                        (int) System.currentTimeMillis(), notificationIntent, 0);
                // productId is non-null only after the "&" branch, so order, link and plain
                // messages always take the text notification in the outer else.
                if (productId != null) {
                    Log.d(TAG, "Received RetrieveProductInfo productId   " + productId);
                    Log.d(TAG, "RetrieveProductInfo onPostExecute String httpImgUrl " + httpImgUrl);
                    // With an image path, RetrieveDownloadImage posts the notification once the
                    // download finishes; without one, the notification is posted here at once.
                    if (httpImgUrl != null) {
                        // This method is static, so a throwaway service instance is created only
                        // to host the inner task. The task's onPostExecute reads the static icon,
                        // when, resultPendingIntent and notificationManager set above.
                        RetrieveDownloadImage task = new GCMIntentService().new RetrieveDownloadImage(context, httpImgUrl, displayMessage);
                        task.execute(new String[0]);

                    } else {
                        Log.d(TAG, "RetrieveProductInfo onPostExecute else");
                        notificationIntent.putExtra("productId", productId);
                        notificationIntent.putExtra("message", displayMessage);
                        notificationIntent.putExtra("isNotification", true);
                        notificationIntent.putExtra("item", item);
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                                context);
                        String title = context.getString(R.string.app_name);

                        // The second setWhen overrides the first, so the shown time is the
                        // message's arrival. BigTextStyle shows the full text when expanded, the
                        // content text is the collapsed line, and auto-cancel removes the
                        // notification when tapped.
                        Notification notification = mBuilder
                                .setSmallIcon(icon)
                                .setTicker(title)
                                .setWhen(0)
                                .setAutoCancel(true)
                                .setWhen(when)
                                .setContentTitle(title)
                                .setStyle(
                                        new NotificationCompat.BigTextStyle()
                                                .bigText(displayMessage))
                                .setContentIntent(resultPendingIntent)
                                .setSound(
                                        RingtoneManager
                                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setLargeIcon(
                                        BitmapFactory.decodeResource(
                                                context.getResources(),
                                                R.drawable.ic_launcher))
                                .setContentText(displayMessage).build();
                        // Using the arrival time as id keeps each message as its own notification
                        // instead of replacing the previous one.
                        notificationManager.notify((int) when, notification);
                    }
                } else {
                    // Same text-only layout as the product case above, used for order, link and
                    // plain messages.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                            context);
                    String title = context.getString(R.string.app_name);

                    Notification notification = mBuilder
                            .setSmallIcon(icon)
                            .setTicker(title)
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setWhen(when)
                            .setContentTitle(title)
                            .setStyle(
                                    new NotificationCompat.BigTextStyle()
                                            .bigText(displayMessage))
                            .setContentIntent(resultPendingIntent)
                            .setSound(
                                    RingtoneManager
                                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            context.getResources(),
                                            R.drawable.ic_launcher))
                            .setContentText(displayMessage).build();

                    notificationManager.notify((int) when, notification);
                }
            } else {
                // No notification is shown here. notificationManager and resultPendingIntent keep
                // whatever values an earlier call left.
                context.startActivity(notificationIntent);
            }
        }

    }

    /**
     * Adds one row per message to the notification provider, holding the raw text, an unread flag
     * and a formatted time stamp.
     */
    public void storedMsg(String msg) {
        notificationItems = new ArrayList<NotificationItem>();
        long timeStamp = System.currentTimeMillis();
        Log.d(TAG, "Received storedMsg  timeStamp " + timeStamp);
        Date dateObj = new Date(timeStamp);
        Log.d(TAG, "Received storedMsg  dateObj " + dateObj);
        // The pattern uses hh and a, giving a 12-hour clock with an AM/PM marker in the device's
        // default time zone and locale, so 14:05:09 is stored as 02:05:09 PM after the day-first
        // date.
        SimpleDateFormat dateformatddmmyyyy = new SimpleDateFormat(
                "dd-MM-yyyy hh:mm:ss a");
        String dateString = dateformatddmmyyyy.format(dateObj);
        Log.d(TAG, "Received storedMsg  dateString " + dateString);
        ContentValues values = new ContentValues();
        Log.d("GCM", "GCM Notification ");
        values.put(NotificationItem.KEY_TYPE_MSG, msg);
        // 0 marks the stored message as unread.
        values.put(NotificationItem.KEY_ISREAD_NOTIFY, 0);
        values.put(NotificationItem.KEY_TIME, dateString);
        getContentResolver().insert(Constant.NOTIFICATION_CONTENT_URI,
                values);
    }

    /**
     * Looks up a product by id in the local product provider and copies the row's columns into a
     * new ProductItem. loadInBackground is called directly, so the query runs synchronously on the
     * caller's thread. When several rows match, each replaces the previous item and the last row
     * wins. No match or a null cursor returns null.
     */
    public static ProductItem getItem(Context mContext, String productId) {

        ProductItem item = null;
        String where = ProductItem.KEY_PRODUCT_ID + "=?";
        Cursor cc;
        CursorLoader cLoader = new CursorLoader(mContext,
                Constant.PRODUCT_CONTENT_URI, null, where,
                new String[]{productId}, null);
        cc = cLoader.loadInBackground();
        Log.i(TAG, "getItem productId " + productId);
        Log.i(TAG, "getItem cc " + cc);

        if (cc != null && cc.getCount() > 0) {
            Log.i(TAG, "getItem cc.getCount " + cc.getCount());
            while (cc.moveToNext()) {
                item = new ProductItem();
                item.createdAt = cc.getString(cc
                        .getColumnIndex(ProductItem.KEY_CREATED_AT));
                Log.i(TAG, "getItem createAt " + item.createdAt);
                item.description = cc.getString(cc
                        .getColumnIndex(ProductItem.KEY_DESCRIPTION));
                Log.i(TAG, "getItem description " + item.description);
                item.shortDescription = cc.getString(cc
                        .getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                Log.i(TAG, "getItem shortDescription " + item.shortDescription);
                item.imageId = cc.getString(cc
                        .getColumnIndex(ProductItem.KEY_IMAGE));
                Log.i(TAG, "getItem imageId " + item.imageId);
                item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
                Log.i(TAG, "getItem item.name " + item.name);
                // A price column that cannot be read as a double leaves the price at 0 instead of
                // failing the whole lookup.
                try {
                    item.price = cc.getDouble(cc
                            .getColumnIndex(ProductItem.KEY_PRICE));
                    Log.i(TAG, "getItem item.price " + item.price);
                } catch (Exception e) {
                    item.price = 0.000;
                    e.printStackTrace();
                }
                item.productId = cc.getString(cc
                        .getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                Log.i(TAG, "getItem item.productId " + item.productId);
                item.updatedAt = cc.getString(cc
                        .getColumnIndex(ProductItem.KEY_UPDATED_AT));
                item.type = cc.getString(cc
                        .getColumnIndex(ProductItem.KEY_TYPE));
                item.isFav = cc.getString(cc
                        .getColumnIndex(ProductItem.KEY_ISFAV));
                item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
                String catId = cc
                        .getString(cc.getColumnIndex(ProductItem.KEY_CATID));
                Log.i(TAG, "getItem S " + catId);
                item.catId = catId;
                // No category name is looked up here, so catName receives the category id as well.
                item.catName = catId;
            }
        }
        return item;
    }

    /**
     * Always returns null; the inner tasks define their own doInBackground.
     */
    protected Bitmap doInBackground(String... params) {
        return null;
    }

    /**
     * Downloads one image URL on a background thread, writes it to the file cache, decodes a
     * downsampled bitmap and posts a big-picture notification. It is a non-static inner class, so
     * it needs an outer instance. Its onPostExecute reads the outer static icon, when,
     * resultPendingIntent and notificationManager rather than values of its own.
     */
    class RetrieveDownloadImage extends AsyncTask<String, Void, Bitmap> {

        Context context;
        private String url;
        /**
         * Emptied when a download or decode runs out of memory.
         */
        MemoryCache memoryCache = new MemoryCache();
        FileCache fileCache;
        /**
         * The task's own copy of the display text, fixed at construction, so later messages that
         * change the static displayMessage do not alter this notification's subtext.
         */
        String displayMessage;

        public RetrieveDownloadImage(Context context, String url,
                                     String displayMessage) {
            this.context = context;
            this.url = url;
            this.displayMessage = displayMessage;
        }

        /**
         * The params array is ignored; the URL comes from the constructor. Any failure, including
         * OutOfMemoryError, returns null, and onPostExecute still posts the notification with that
         * null picture.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            fileCache = new FileCache(context);
            // FileCache chooses the file for this URL, and each download overwrites it.
            File f = fileCache.getFile(url);
            Log.d("GCMIntentService", "ImageLoader Draw url " + url);
            try {
                Bitmap bitmap = null;
                Log.d("GCMIntentService",
                        "RetrieveProductInfo doInBackground inside try " + url);
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl
                        .openConnection();
                // Connect and read each time out after 30 seconds, and redirects are followed so a
                // moved image still loads.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                Log.d("ImageLoader", "RetrieveProductInfo doInBackground inside try is " + is);
                // available() is only logged; it counts bytes readable without blocking, not the
                // image size.
                if (is != null)
                    Log.d("ImageLoader", "RetrieveProductInfo doInBackground inside try is available " + is.available());
                // The image is saved to a file first so decodeFile can open it twice, once for its
                // size and once to decode it.
                OutputStream os = new FileOutputStream(f);
                Utils.CopyStream(is, os);
                // The file is closed before decoding so all copied bytes are written when
                // decodeFile reads it.
                os.close();
                conn.disconnect();

                bitmap = decodeFile(f);
                Log.d("GCMIntentService", "ImageLoader download url " + url);
                Log.d("GCMIntentService", "ImageLoader download bitmap " + bitmap);

                return bitmap;
            } catch (Throwable ex) {
                ex.printStackTrace();
                // Only an OutOfMemoryError clears the memory cache; other failures just return
                // null.
                if (ex instanceof OutOfMemoryError)
                    memoryCache.clear();
                return null;
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. After a failed download the picture is null, but the
            // notification is still built and posted with the same id scheme as the text
            // notifications.
            Log.d("GCMIntentService", "onPostExecute result " + result);
            Log.d("GCMIntentService", "onPostExecute context" + context);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            String title = context.getString(R.string.app_name);

            Log.d("GCMIntentService", "onPostExecute title " + title);
            Log.d("GCMIntentService", "onPostExecute resultPendingIntent " + resultPendingIntent);
            Log.d("GCMIntentService", "onPostExecute mBuilder " + mBuilder);
            Log.d("GCMIntentService", "onPostExecute icon " + icon);
            Log.d("GCMIntentService", "onPostExecute this.displayMessage " + this.displayMessage);
            Log.d("GCMIntentService", "onPostExecute when " + when);

            // The second setWhen wins. The display text appears as subtext, since this builder
            // sets no content text.
            Notification notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(0)
                    .setAutoCancel(true).setWhen(when).setContentTitle(title)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result))
                    .setSubText(displayMessage).setContentIntent(resultPendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .build();
            notificationManager.notify((int) when, notification);
            return;
        }

        /**
         * Runs the same download and decode steps as doInBackground, reading the task's url field.
         * It relies on doInBackground having created fileCache first.
         */
        private Bitmap getBitmap(String link) {
            File f = fileCache.getFile(url);
            Log.d("GCMIntentService", "ImageLoader Draw url " + url);
            try {
                Bitmap bitmap = null;
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl
                        .openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(f);
                Utils.CopyStream(is, os);
                os.close();
                conn.disconnect();

                bitmap = decodeFile(f);
                Log.d("GCMIntentService", "ImageLoader download url " + url);
                Log.d("GCMIntentService", "ImageLoader download bitmap " + bitmap);

                return bitmap;
            } catch (Throwable ex) {
                ex.printStackTrace();
                if (ex instanceof OutOfMemoryError)
                    memoryCache.clear();
                return null;
            }
        }

        /**
         * Decodes the file in two passes: the first reads only the size, the second decodes with a
         * power-of-two sample size. The loop halves the working size and doubles scale together,
         * then compares the halved size divided by scale. For 2000 by 1200 it checks 2000, then
         * 1000/2 = 500, stops at scale 2 and decodes about 1000 by 600. A missing file returns
         * null. A null decode result makes the size log throw, which the caller's Throwable catch
         * turns into a null bitmap.
         */
        private Bitmap decodeFile(File f) {
            Bitmap b = null;

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // allocates no pixels.
            o.inJustDecodeBounds = true;

            FileInputStream fis;
            try {
                fis = new FileInputStream(f);
                BitmapFactory.decodeStream(fis, null, o);
                fis.close();

                // Size limit in pixels used by the sampling loop.
                int IMAGE_MAX_SIZE = 512;
                int width_tmp = o.outWidth, height_tmp = o.outHeight;
                Log.d("GCMIntentService", "scale width_tmp before"
                        + width_tmp);
                Log.d("GCMIntentService", "scale height_tmp before "
                        + height_tmp);
                int scale = 1;
                Log.d("GCMIntentService", "scale value width_tmp/2 "
                        + width_tmp / 2);
                Log.d("GCMIntentService", "scale value height_tmp/2 "
                        + height_tmp / 2);
                while (true) {
                    if (width_tmp / scale > IMAGE_MAX_SIZE
                            || height_tmp / scale > IMAGE_MAX_SIZE) {
                        width_tmp /= 2;
                        height_tmp /= 2;
                        scale *= 2;
                    } else {
                        break;
                    }
                }
                Log.d("GCMIntentService", "scale value " + scale);
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                // inSampleSize makes the decoder keep one pixel in scale along each side, which
                // cuts memory by about scale squared.
                o2.inSampleSize = scale;
                o2.inJustDecodeBounds = false;

                fis = new FileInputStream(f);
                b = BitmapFactory.decodeStream(fis, null, o2);
                fis.close();
                Log.d("GCMIntentService", "scale value bitmap width after "
                        + b.getWidth());
                Log.d("GCMIntentService", "scale value bitmap height after "
                        + b.getHeight());
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            return b;
        }
    }

    /**
     * Fetches one product over SOAP on a background thread, stores it locally with its options and
     * attributes, then posts a notification that opens ProductDetailsActivityWithPager.
     * onPostExecute uses the outer static icon, when, displayMessage and notificationManager, and
     * in its fallback also notificationIntent and item. generateNotification must therefore have
     * run before this task finishes.
     */
    class RetrieveProductInfo extends AsyncTask<String, Void, ProductItem> {
        private String sessionId;
        private String productId;
        /**
         * Filled with one entry per SKU by saveAssociatedSkus.
         */
        String[] listSimpleSkus;
        private Context context;

        public RetrieveProductInfo(Context context, String sessionId,
                                   String productId) {
            this.context = context;
            this.sessionId = sessionId;
            this.productId = productId;

        }

        /**
         * The urls argument is ignored; the session and product ids come from the constructor.
         */
        @Override
        protected ProductItem doInBackground(String... urls) {
            Log.d("GCMIntentService", "RetrieveProductInfo doInBackground ");
            Log.d("GCMIntentService", "RetrieveProductInfo doInBackground productId" + productId);
            ProductItem productItem = getProductInfo(sessionId, productId);
            Log.d("GCMIntentService", "RetrieveProductInfo final productItem " + productItem);
            if (productItem != null) {
                Log.d("GCMIntentService", "RetrieveProductInfo final productItem type " + productItem.type);
                Log.d("GCMIntentService", "RetrieveProductInfo final productItem productId " + productItem.productId);
            }

            return productItem;
        }

        private void showError(int errorInServer) {

        }

        /**
         * Logs in, requests the product, parses the reply and saves every parsed product. It
         * returns an empty ProductItem when no response arrives and the last parsed product
         * otherwise. It returns null only if a step outside the inner try blocks throws. Network
         * and parse failures are logged and swallowed.
         */
        private ProductItem getProductInfo(String sessionId, String productId) {
            SoapSerializationEnvelope env;
            try {

                ProductItem product = new ProductItem();
                Log.d("GCMIntentService", "starting asynctask doInBackground ");
                Log.d("GCMIntentService", "starting asynctask doInBackground getProductInfo product" + product);
                SoapObject response = null;
                // A SOAP 1.1 envelope is used for both the login and the product call.
                env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                try {

                    // These values are only logged; they do not decide whether a login happens.
                    long latLogin = Wellenix.getInstance().getLastLogin();
                    Log.d("GCMIntentService", "starting asynctask doInBackground getProductInfo latLogin" + latLogin);
                    Log.d("GCMIntentService", "starting asynctask doInBackground getProductInfo System.currentTimeMillis()" + System.currentTimeMillis());
                    Log.d("GCMIntentService", "starting asynctask doInBackground getProductInfo Constant.SESSION_EXPIRY()" + Constant.SESSION_EXPIRY);

                    // dotNet and the two namespace fields set how ksoap2 serialises the request
                    // envelope.
                    env.dotNet = true;
                    env.xsd = "http://www.w3.org/2001/XMLSchema";
                    env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
                    Log.d("GCMIntentService", "starting infoTask expired ");

                    SoapObject request = new SoapObject(
                            "urn:Magento", "login");
                    request.addProperty("username", Constant.username);
                    request.addProperty("apiKey", Constant.apikey);
                    // This is added as a SOAP parameter of the login request, not as an HTTP
                    // header.
                    request.addProperty("Content-Type", "application/xml");
                    env.setOutputSoapObject(request);
                    Log.d("GCMIntentService", "starting infoTask expired request");
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(
                            Constant.URL);
                    androidHttpTransport.debug = true;
                    // A fresh login is made on every call. The new session id and login time are
                    // saved on the Wellenix instance.
                    androidHttpTransport.call("", env);
                    // The string form of the login reply becomes the session id for the product
                    // request.
                    Object result = env.getResponse();

                    Log.d("GCMIntentService", "starting infoTask expired  result ");
                    // A null login reply skips the product call, so response stays null and an
                    // empty product is returned.
                    if (result != null) {
                        Log.d("GCMIntentService", "starting infoTask generated sessionId if  ");
                        String s = result.toString();
                        Wellenix.getInstance().setSessionId(s);
                        Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
                        Log.d("GCMIntentService", "starting infoTask generated sessionId else out  ");
                        // The same envelope is reused, now carrying the product request with the
                        // new session id.
                        SoapObject request2 = new SoapObject("urn:Magento", "catalogProductInfo");
                        request2.addProperty("productId", productId);
                        request2.addProperty("sessionId", s);
                        env.setOutputSoapObject(request2);
                        HttpTransportSE androidHttpTransport2 = new HttpTransportSE(
                                Constant.URL);
                        androidHttpTransport2.call("", env);
                        Object result1 = env.getResponse();
                        if (result1 != null) {
                            // A reply that is not a SoapObject makes this cast throw. The catch
                            // below then leaves response null, and an empty product is returned.
                            response = (SoapObject) result1;
                        }

                        if (response != null) {
                            Log.d("GCMIntentService", "starting Screen after parsing response " + response.toString());
                        }

                        // The raw reply is also written to a file named after the product id, such
                        // as "42.txt".
                        Wellenix.getInstance().writeSoapToFile(response, productId + ".txt");
                    }

                } catch (Exception e) {
                    Log.d("GCMIntentService", "starting Screen after parsing exception " + e);
                }

                if (response == null) {
                    return product;
                }
                Enumeration<ProductItem> en;
                try {
                    Log.d("GCMIntentService","Parser calling from point " );
                    // Each parsed product is written to the provider in turn. product ends up as
                    // the last one, which is what the method returns.
                    en = Parser.parseProductsInfo(response).elements();
                    Log.d("GCMIntentService", "Screen after parsing ");

                    while (en.hasMoreElements()) {
                        product = en.nextElement();
                        Log.d("GCMIntentService", "Screen after product " + product);
                        Log.d("GCMIntentService", "Screen after product product.productId " + product.productId);

                        Log.d("GCMIntentService", "Screen after product.assList " + product.associatedItemList);
                        Log.d("GCMIntentService", "Screen after product.additionalAttributeList " + product.additionalAttributeList);

                        ContentValues values = new ContentValues();
                        if (product != null) {
                            values.put(ProductItem.KEY_NAME, product.name);
                            values.put(ProductItem.KEY_TYPE, product.type);
                            values.put(ProductItem.KEY_PRODUCT_ID, product.productId);
                            values.put(ProductItem.KEY_CREATED_AT, product.createdAt);
                            values.put(ProductItem.KEY_DESCRIPTION, product.description);
                            values.put(ProductItem.KEY_SHORTDESCRIPTION, product.shortDescription);
                            values.put(ProductItem.KEY_PRICE, product.price);
                            values.put(ProductItem.KEY_UPDATED_AT, product.updatedAt);
                            values.put(ProductItem.KEY_IMAGE, product.imageId);
                            values.put(ProductItem.KEY_TIME, System.currentTimeMillis());
                            values.put(ProductItem.KEY_QTY, product.qty);
                            values.put(ProductItem.KEY_VIDEOURL, product.videourl);
                            values.put(ProductItem.KEY_TIME, System.currentTimeMillis());

                        }
                        try {
                            Log.d("GCMIntentService", "Screen after parsing values size " + values.size());
                            Log.d("GCMIntentService", "GCMIntentServiceOrder2Popup updating qty " + product.qty);
                            try {
                                // The query after each write only supplies the row count for the
                                // log.
                                context.getContentResolver().insert(Constant.PRODUCT_CONTENT_URI, values);
                                Log.d("GCMIntentService", "GCMIntentServiceOrder2Popup updating qty " + product.qty);
                                Cursor q = context.getContentResolver().query(Constant.PRODUCT_CONTENT_URI, null,
                                        ProductItem.KEY_PRODUCT_ID + "=?",
                                        new String[]{product.productId},
                                        Constant.getProductSortingOrder());
                                Log.d("GCMIntentService", "GCMIntentServiceDB data count on update "
                                        + q.getCount());

                            } catch (Exception e) {
                                // Insert failed, so the row is updated instead
                                Log.d("GCMIntentService", "GCMIntentServiceOrder2Popup updating exception "
                                        + e.getMessage());
                                context.getContentResolver()
                                        .update(Constant.PRODUCT_CONTENT_URI,
                                                values,
                                                ProductItem.KEY_PRODUCT_ID + "=?",
                                                new String[]{product.productId});
                                Cursor q = context.getContentResolver().query(Constant.PRODUCT_CONTENT_URI, null,
                                        ProductItem.KEY_PRODUCT_ID + "=?",
                                        new String[]{product.productId},
                                        Constant.getProductSortingOrder());
                                Log.d("GCMIntentService", "GCMIntentServiceDB data count on update "
                                        + q.getCount());
                            }
                            Log.d("GCMIntentService", "GCMIntentServiceOrder2Popup inserting current time " + System.currentTimeMillis());
                        } catch (Exception e2) {
                            Log.d("GCMIntentService", "GCMIntentServiceOrder2Popup updating exception -----"
                                    + e2.getMessage());
                        }
                        // Options and attributes are saved after the main row, and each replaces
                        // the product's earlier rows of that kind.
                        if (product != null
                                && product.associatedItemList != null) {
                            saveAssociatedProductOptions(product.productId,
                                    product.associatedItemList);
                        }
                        if (product != null
                                && product.additionalAttributeList != null) {
                            saveAdditionalAttributes(product.productId,
                                    product.additionalAttributeList);
                        }

                    }
                    return product;
                } catch (Exception eee) {
                    Log.d("onCreate Exception", "starting exception eee " + eee);
                    return product;
                }

            } catch (Exception e2) {
                Log.d("onCreate Exception", "starting exception main " + e2);
            }
            return null;
        }

        /**
         * Replaces the product's stored attributes: it first deletes rows with this product id,
         * then inserts one row per non-null item. A failed delete is ignored, so the inserts still
         * run. Null code or value fields are left out of the row. A null list leaves the product
         * with no attributes after the delete.
         */
        private void saveAdditionalAttributes(String productId,
                                              ArrayList<AttrItem> listAttributes) {
            Log.d("GCMIntentService", "saveAdditionalAttributes inside   ");
            try {

                context.getContentResolver()
                        .delete(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI,
                                AttrItem.KEY_PRODUCT_ID + "=?",
                                new String[]{productId});
            } catch (Exception e) {
            }

            if (listAttributes != null) {
                for (int i = 0; i < listAttributes.size(); i++) {
                    AttrItem attrItem = listAttributes.get(i);
                    if (attrItem != null) {
                        ContentValues values = new ContentValues();
                        if (productId != null) {
                            values.put(AttrItem.KEY_PRODUCT_ID, productId);
                        }
                        if (attrItem.getAttr_code() != null) {
                            values.put(AttrItem.KEY_ATTRIBUTE_CODE,
                                    attrItem.getAttr_code());
                        }
                        if (attrItem.getAttr_value() != null) {
                            values.put(AttrItem.KEY_ATTRIBUTE_VALUE,
                                    attrItem.getAttr_value());
                        }
                        Log.d("GCMIntentService", "saveAdditionalAttributes saving attrItem.getAttr_code   " + attrItem.getAttr_code());
                        Log.d("GCMIntentService", "saveAdditionalAttributes saving attrItem.getAttr_value()  " + attrItem.getAttr_value());
                        try {
                            context.getContentResolver().insert(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI,
                                    values);

                        } catch (Exception e) {
                            Log.d("GCMIntentService", "saveAdditionalAttributes infoTask exception " + e);
                        }
                    }

                }
            }
        }

        /**
         * Records each associated SKU in listSimpleSkus at its list position and inserts one row
         * per SKU for the product. Unlike the other save methods, it deletes no earlier rows
         * first. An empty or null list, or a null product id, does nothing.
         */
        private void saveAssociatedSkus(String productId,
                                        ArrayList<InfoItem> listSkus) {
            if (productId != null && listSkus != null && listSkus.size() > 0) {
                listSimpleSkus = new String[listSkus.size()];
                for (int i = 0; i < listSkus.size(); i++) {
                    InfoItem item = listSkus.get(i);
                    String associatedsku = item.getAssociated_sku();
                    listSimpleSkus[i] = associatedsku;
                    Log.d("GCMIntentService", "saveAssociatedSkus infoTask associatedsku " + associatedsku);
                    ContentValues values = new ContentValues();
                    values.put(InfoItem.KEY_PRODUCT_ID, productId);
                    values.put(InfoItem.KEY_ASSOCIATED_SKU, associatedsku);
                    try {
                        context.getContentResolver().insert(Constant.PRODUCT_ASSOCIATED_SKUS_CONTENT_URI, values);
                        Log.d("GCMIntentService", "saveAssociatedSkus infoTask insert done ");
                    } catch (Exception e) {
                        Log.d("GCMIntentService", "saveAssociatedSkus infoTask exception " + e);
                    }
                }
            }
        }

        /**
         * Replaces the stored options of a configurable product: it deletes rows whose config
         * product id matches, then inserts one row per non-null option. Each row stores its list
         * position as KEY_INDEX, so positions match the list even when null entries are skipped;
         * with options [a, null, c], c is stored with index 2.
         */
        private void saveAssociatedProductOptions(String productId,
                                                  ArrayList<AssociatedItem> listOptions) {
            Log.d("GCMIntentService", "saveAssociatedProductOptions  " + productId);

            try {
                int count = context.getContentResolver()
                        .delete(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI,
                                AssociatedItem.KEY_CONFIG_PROD_ID + "=?",
                                new String[]{productId});
                // The delete count is only logged; a failed delete is ignored and the inserts
                // still run.
                Log.d("GCMIntentService", "saveAssociatedProductOptions count " + count);
            } catch (Exception e) {
            }
            if (productId != null && listOptions != null
                    && listOptions.size() > 0) {
                Log.d("GCMIntentService", "saveAssociatedProduct`Options list.size()  " + listOptions.size());
                for (int i = 0; i < listOptions.size(); i++) {
                    AssociatedItem item = listOptions.get(i);

                    if (item != null) {
                        ContentValues values = new ContentValues();
                        if (productId != null) {
                            values.put(AssociatedItem.KEY_CONFIG_PROD_ID, productId);
                        }
                        Log.d("GCMIntentService", "saveAssociatedProductOptions  infoTask insert productId  " + productId);

                        if (item.getAssociatedProductid() != null) {
                            values.put(AssociatedItem.KEY_ASSOCIATED_PROD_ID, item.getAssociatedProductid());
                        }
                        Log.d("GCMIntentService", "saveAssociatedProductOptions  infoTask insert assoId  " + item.getAssociatedProductid());

                        if (item.getAttr_id() != null) {
                            values.put(AssociatedItem.KEY_ATTRIBUTE_ID, item.getAttr_id());
                        }
                        Log.d("GCMIntentService", "saveAssociatedProductOptions  infoTask insert item.getAttr_id()  " + item.getAttr_id());

                        if (item.getAttr_code() != null) {
                            values.put(AssociatedItem.KEY_ATTRIBUTE_CODE, item.getAttr_code());
                        }
                        Log.d("GCMIntentService", "saveAssociatedProductOptions  infoTask insert  attrcode " + item.getAttr_code());

                        if (item.getAttr_value() != null) {
                            values.put(AssociatedItem.KEY_ATTRIBUTE_VALUE, item.getAttr_value());
                        }
                        Log.d("GCMIntentService", "saveAssociatedProductOptions  infoTask insert attrvalue " + item.getAttr_value());

                        if (item.getAttr_code_label() != null) {
                            values.put(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL, item.getAttr_code_label());
                        }
                        Log.d("GCMIntentService", "saveAssociatedProductOptions  infoTask insert attrcodelabel " + item.getAttr_code_label());

                        if (item.getAttr_value_label() != null) {
                            values.put(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL, item.getAttr_value_label());
                        }
                        Log.d("GCMIntentService", "saveAssociatedProductOptions  infoTask insert getAttr_value_label " + item.getAttr_value_label());

                        if (item.getPrice() != null) {
                            values.put(AssociatedItem.KEY_PRICE, item.getPrice());
                        }
                        Log.d("GCMIntentService", "saveAssociatedProductOptions  infoTask insert getPrice " + item.getPrice());

                        if (item.getQty() != null) {
                            values.put(AssociatedItem.KEY_QTY, item.getQty());
                        }
                        Log.d("GCMIntentService", "saveAssociatedProductOptions  infoTask insert getQty " + item.getQty());
                        Log.d("GCMIntentService", "ScreenSlideFragment populateData option saving " + item.getAttr_value_label());
                        values.put(AssociatedItem.KEY_INDEX, i);
                        Log.d("GCMIntentService", "ScreenSlideFragment populateData option index " + i);
                        try {
                            context.getContentResolver().insert(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, values);

                        } catch (Exception e) {
                            Log.d("GCMIntentService", "saveAssociatedProductOptions infoTask exception " + e);
                        }
                    }
                }
            }

        }

        /**
         * Picks one of three endings. A product with an imageId starts RetrieveDownloadImage with
         * that value as its URL. A product without one gets a text notification. A null product or
         * product id falls back to the static intent and item from generateNotification.
         */
        @Override
        protected void onPostExecute(ProductItem productItem) {
            Log.d("GCMIntentService", "RetrieveProductInfo onPostExecute 1st inside " + productItem);
            if (productItem != null && productItem.productId != null) {
                Log.d("GCMIntentService", "RetrieveProductInfo onPostExecute productItem" + productItem);

                Intent notificationIntent = new Intent(context, ProductDetailsActivityWithPager.class);
                notificationIntent.putExtra("item", productItem);
                notificationIntent.putExtra("message", displayMessage);
                // The pager screen receives its flag under the key "isNotify", not
                // "isNotification".
                notificationIntent.putExtra("isNotify", true);
                Log.d("GCMIntentService", "RetrieveProductInfo onPostExecute notificationIntent" + notificationIntent);

                // Stored in the shared static field before the image task starts, because that
                // task's onPostExecute reads it from there.
                resultPendingIntent = PendingIntent.getActivity(context,
                        (int) System.currentTimeMillis(), notificationIntent, 0);

                Log.d("GCMIntentService", "RetrieveProductInfo onPostExecute resultPendingIntent" + resultPendingIntent);

                if (productItem.imageId != null) {
                    Log.d("GCMIntentService", "RetrieveProductInfo onPostExecute imageId" + productItem.imageId);
                    // imageId is passed as is, so it must already be a full URL for the download
                    // to succeed.
                    RetrieveDownloadImage task = new GCMIntentService().new RetrieveDownloadImage(context, productItem.imageId, displayMessage);
                    task.execute(new String[0]);


                } else if (productItem.productId != null) {

                    Log.d("GCMIntentService", "RetrieveProductInfo onPostExecute inside else");

                    Log.d("GCMIntentService", "RetrieveProductInfo onPostExecute inside else displayMessage " + displayMessage);
                    Log.d("GCMIntentService", "RetrieveProductInfo onPostExecute inside else resultPendingIntent " + resultPendingIntent);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                            context);
                    String title = context.getString(R.string.app_name);

                    Notification notification = mBuilder
                            .setSmallIcon(icon)
                            .setTicker(title)
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setWhen(when)
                            .setContentTitle(title)
                            .setStyle(
                                    new NotificationCompat.BigTextStyle()
                                            .bigText(displayMessage))
                            .setContentIntent(resultPendingIntent)
                            .setSound(
                                    RingtoneManager
                                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            context.getResources(),
                                            R.drawable.ic_launcher))
                            .setContentText(displayMessage).build();

                    notificationManager.notify((int) when, notification);
                }
            } else {
                // Fallback: adds extras to the intent held in the static notificationIntent and
                // reuses the static resultPendingIntent, so an earlier generateNotification call
                // must have set both.
                Log.d("GCMIntentService", "RetrieveProductInfo onPostExecute else");
                notificationIntent.putExtra("productId", productId);
                notificationIntent.putExtra("message", displayMessage);
                notificationIntent.putExtra("isNotification", true);
                notificationIntent.putExtra("item", item);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        context);
                String title = context.getString(R.string.app_name);
                Notification notification = mBuilder
                        .setSmallIcon(icon)
                        .setTicker(title)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setWhen(when)
                        .setContentTitle(title)
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(displayMessage))
                        .setContentIntent(resultPendingIntent)
                        .setSound(
                                RingtoneManager
                                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        context.getResources(),
                                        R.drawable.ic_launcher))
                        .setContentText(displayMessage).build();

                notificationManager.notify((int) when, notification);
            }
        }
    }
}
