/*
 * Home screen that shows the children of the category named "Home" as items on a CircleLayout and
 * routes taps, menu actions and catalog refreshes. onCreate fills topData from the local category
 * table through loadData, and onResume recounts cart and favourite rows so the action-bar badges
 * can be redrawn. A refresh, when online, first empties the local catalog tables. It then runs
 * RetrieveLoginTask (only when the stored login is older than SESSION_EXPIRY) followed by
 * RetrieveMainCategoryTask over SOAP, and a successful category fetch restarts this activity so
 * loadData reads the new rows. A tapped item opens either its subcategory list or its product
 * list, both read back from the content provider.
 */
package in.wellenix.sellqwik.screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import dev.dworks.libs.astickyheader.loader.ImageLoader;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;
import in.wellenix.sellqwik.view.CircleLayout;

import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("NewApi")
public class HomeActivityCircle extends BaseActivity implements
        DialogClickListener, AdapterView.OnItemClickListener {

    String TAG = HomeActivityCircle.class.getName();
    MyAdapter adapter;
    ListView list;
    ProgressDialog progressDialog;
    String sessionId;
    /**
     * Shared list of Home's child categories: loadData appends to it, onCreate hands it to the
     * CircleLayout, and onItemClick uses the reported position as an index into it. loadData never
     * clears it, so each call adds rows.
     */
    ArrayList<ProductItem> topData = new ArrayList<ProductItem>();
    /**
     * Number of cart rows found in onResume, or -1 when the query returned null or no rows; -1 is
     * the sentinel that keeps onCreateOptionsMenu from drawing a cart badge and makes the cart
     * action show "Cart is empty".
     */
    int count = -1;
    /**
     * Favourite-product count found in onResume, with the same -1 meaning as count: no badge on
     * the favourite action.
     */
    int favcount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final CircleLayout layout = new CircleLayout(this);
        // The session id passed in by the launching screen; refreshCalled and both tasks later
        // overwrite it with the id held by Wellenix.
        sessionId = getIntent().getStringExtra("session");

        // The layout has to be set before findViewById can return the circleview, and loadData
        // must fill topData before setItems so the circle gets the finished list.
        setContentView(R.layout.circle);
        loadData();
        CircleLayout circle = (CircleLayout) findViewById(R.id.circleview);
        circle.setItems(topData);
        circle.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the analytics session that onStop closes with onEndSession, so start and end stay
        // paired per visible period.
        FlurryAgent.onStartSession(this, Constant.FLURRY_ACCOUNT);
        FlurryAgent.logEvent("Home screen launched ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.d(TAG, "Home onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);


    }

    @Override
    protected void onStop() {
        super.onStop();
        // isDialogDisplayed is inherited and is set by showError; if an error dialog is still up
        // when the screen stops, okClicked finishes the activity just as pressing OK would.
        if (isDialogDisplayed) {
            okClicked();
        }
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //remove the favourite user on home screen destroying
        Wellenix.getInstance().getPrefs().setFavUserDTONull();
    }

    @Override
    protected void onResume() {
        // Counts are recomputed on every resume so badges reflect changes made on the order or
        // favourite screens.
        super.onResume();
        Cursor c = null;
        // The same flag picks the cart screen in onOptionsItemSelected, so the counted table
        // matches the screen that the cart action opens.
        if (Constant.ENABLE_ORDER_QUICK_CART) {
            c = getContentResolver().query(Constant.ORDER_SELECTED_URI, null, null, null, null);

        } else {
            c = getContentResolver().query(Constant.ORDER_CONTENT_URI, null, null, null, null);
        }


        // Example: three order rows give count 3 and a badge of 3; an empty table or a null cursor
        // gives -1 and no badge.
        if (c != null && c.getCount() > 0) {
            count = c.getCount();
        } else {
            count = -1;
        }
        if (c != null)
            c.close();
        // Favourites are the rows whose category column equals the value CategoryItem.KEY_FAV;
        // only KEY_USER is projected because only the row count is used.
        String SELECTION = ProductItem.KEY_CATID + "=?";
        String[] SELARGS = {CategoryItem.KEY_FAV};
        Cursor cc = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI,
                new String[]{ProductItem.KEY_USER}, SELECTION, SELARGS, null);

        if (cc != null && cc.getCount() > 0) {
            favcount = cc.getCount();
        } else {
            favcount = -1;
        }
        if (cc != null)
            cc.close();
        // Forces onCreateOptionsMenu to run again so the badges are redrawn with the new count and
        // favcount.
        supportInvalidateOptionsMenu();
        Wellenix.getInstance().updateCounts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menudef, menu);
        if (count != -1) {
            MenuItem item = menu.findItem(R.id.action_cart);

            // The cart icon must be a LayerDrawable for this cast and for Utils.setBadgeCount,
            // which draws the number onto it.
            LayerDrawable icon = (LayerDrawable) item.getIcon();

            Utils.setBadgeCount(this, icon, count);
        }


        if (favcount != -1) {
            MenuItem item = menu.findItem(R.id.action_favorite);

            LayerDrawable icon = (LayerDrawable) item.getIcon();

            Utils.setBadgeCount(this, icon, favcount);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshCalled();
                break;
            case R.id.action_cart:
                // count is either -1 or a positive row count, so any value above zero means the
                // cart has rows.
                if (count > 0) {
                    Intent i;
                    if (Constant.ENABLE_ORDER_QUICK_CART) {
                        i = new Intent(this, OrderScreen1.class);
                    } else {
                        i = new Intent(this, OrderScreen3.class);
                        // OrderScreen3 is reached from other places too; the isCart extra tells it
                        // that it was opened as the cart.
                        i.putExtra("isCart", true);
                    }
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Cart is empty", Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case R.id.action_enquiry:
                Intent intent = new Intent(this, EnquiryInputActivity.class);
                startActivity(intent);
                break;

            case R.id.action_clearcust:
                clearCustomer();
                break;

            case R.id.action_favorite:
                Wellenix.openFavorites();

                break;


            default:
                break;
        }
        // Handled items still fall through to the superclass, whose result is what is returned.
        return super.onOptionsItemSelected(item);
    }

    public void clearCustomer() {
        // Clears the same stored favourite user that onDestroy clears, but keeps the screen open
        // and confirms with a toast.
        Wellenix.getInstance().getPrefs().setFavUserDTONull();
        Toast.makeText(this, "Customer info reset", Toast.LENGTH_LONG).show();
    }

    public void refreshCalled() {
        // The dialog is not cancelable; it stays up until hideProgress runs on a task's failure or
        // success path.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // These tables are emptied only while online, so offline the local catalog stays when
        // the error shows.
        if (Wellenix.getInstance().isConnectingToInternet()) {
            // Removes product details, images, products, categories and favourites so the category
            // tree fetched next replaces them rather than being merged with old rows.
            getContentResolver().delete(Constant.PRODUCT_DETAILS_CONTENT_URI, null, null);
            getContentResolver().delete(Constant.PRODUCT_IMAGES_CONTENT_URI, null, null);
            getContentResolver().delete(Constant.PRODUCT_CONTENT_URI, null, null);
            getContentResolver().delete(Constant.CATEGORY_CONTENT_URI, null, null);
            getContentResolver().delete(Constant.FAVPRODUCT_CONTENT_URI, null, null);
        }

        long latLogin = Wellenix.getInstance().getLastLogin();
        // Session age decides the path: when compareTime between the last login and now exceeds
        // SESSION_EXPIRY, a new login runs first and chains to the category fetch; otherwise the
        // stored session is reused and the category fetch starts directly.
        if (Wellenix.getInstance().isConnectingToInternet()) {
            if (Wellenix.getInstance().compareTime(latLogin,
                    System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {
                RetrieveLoginTask loginTask = new RetrieveLoginTask();
                loginTask.execute("refresh");
            } else {
                sessionId = Wellenix.getInstance().getSessionId();
                RetrieveMainCategoryTask task = new RetrieveMainCategoryTask();
                task.execute();
            }
        } else {
            // Offline, the progress dialog remains under the error dialog, and pressing OK
            // finishes the activity through okClicked.
            showError(R.string.no_internet);
        }
    }

    /**
     * Dismisses and drops the dialog only when it is showing; it is safe to call when no refresh
     * started, since progressDialog is then null.
     */
    public void hideProgress() {
        if (progressDialog != null) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void showError(final int titleRes) {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Set before the dialog is built so onStop can see that an error dialog is
                    // open.
                    isDialogDisplayed = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivityCircle.this);
                    builder.setTitle(getResources().getString(titleRes));

                    builder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    okClicked();
                                    isDialogDisplayed = false;
                                }
                            });

                    builder.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Two-step lookup: the first category named "Home" in position order gives an id, then all
     * categories with that id as parent become ProductItems in topData, again in ascending
     * position. If no "Home" row exists, topData gets nothing.
     */
    public void loadData() {
        String SELECTION = CategoryItem.KEY_NAME + "=?";

        String[] SELARGS = {"Home"};
        Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,
                SELECTION, SELARGS, CategoryItem.KEY_POSTION + " ASC");
        if (c != null && c.getCount() > 0) {
            // Only the first row is used, so with several "Home" rows the one with the lowest
            // position wins.
            c.moveToFirst();
            String categoryIDForHome = c.getString(c
                    .getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
            c.close();
            SELECTION = CategoryItem.KEY_PARENTID + "=?";
            String[] SELARGS1 = {categoryIDForHome};
            c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,
                    SELECTION, SELARGS1, CategoryItem.KEY_POSTION + " ASC");

            Log.d(TAG, "onCreate HomeActivity cursor home " + c);
            if (c != null && c.getCount() > 0) {

                // The new cursor starts before its first row, so moveToNext visits every child,
                // including the first.
                while (c.moveToNext()) {
                    ProductItem itm = new ProductItem();

                    // Each entry is marked as a subcategory. productId carries the category id and
                    // catId its parent id; onItemClick reads productId to look up children and
                    // products.
                    itm.isSubCat = true;
                    itm.productId = c.getString(c
                            .getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                    itm.name = c.getString(c
                            .getColumnIndex(CategoryItem.KEY_NAME));

                    itm.catId = c.getString(c
                            .getColumnIndex(CategoryItem.KEY_PARENTID));

                    itm.imageId = c.getString(c
                            .getColumnIndex(CategoryItem.KEY_IMAGE));

                    topData.add(itm);
                }
            }
        }
        // Closes whichever cursor c last refers to: the child query after a "Home" match, or the
        // first query when it found nothing.
        if (c != null)
            c.close();

    }

    private void showView(ArrayList<ProductItem> topData1) {
        LinearLayout parentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.circle, null);
        CircleLayout aview = (CircleLayout) parentLayout.findViewById(R.id.circleview);
        Log.d(TAG, "showView postInvalidate onDraw topData " + topData1);
        Log.d(TAG, "showView postInvalidate onDraw calling ");

        Log.d(TAG, "showView postInvalidate onDraw getItems before " + aview.getItems());
        aview.postInvalidate();
        Log.d(TAG, "showView postInvalidate onDraw getItems after " + aview.getItems());

    }

    /**
     * getCount, getItem and getItemId index directly into data, with the position itself used as
     * the id.
     */
    class MyAdapter extends BaseAdapter {

        ArrayList<ProductItem> data;
        Context context;
        ImageLoader loader;
        LayoutInflater inflater;


        public MyAdapter(ArrayList<ProductItem> data,
                         Context context, LayoutInflater layoutInflater) {
            this.context = context;
            this.inflater = layoutInflater;
            CircleLayout aview = (CircleLayout) inflater.inflate(R.id.circleview, null);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ProductItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView.postInvalidate();
            return null;
        }

    }


    /**
     * Logs in over SOAP on a worker thread and stores the new session id and login time in
     * Wellenix. The string given to execute is returned on success and selects what onPostExecute
     * does next; null marks failure.
     */
    class RetrieveLoginTask extends AsyncTask<String, Void, String>

    {

        protected String doInBackground(String... urls) {

            ArrayList<ProductItem> items = new ArrayList<ProductItem>();
            try {

                ArrayList<CategoryItem> main = new ArrayList<CategoryItem>();
                ArrayList<CategoryItem> where = new ArrayList<CategoryItem>();
                ArrayList<CategoryItem> what = new ArrayList<CategoryItem>();

                Log.d("RetrieveMainCategoryTask",
                        "RetrieveMainCategoryTask doInBackground  ");

                String url = Constant.URL;
                String namespace = "urn:Magento";
                String method = "login";

                // SOAP 1.1 envelope carrying username and API key to the login method at
                // Constant.URL.
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                        SoapSerializationEnvelope.VER11);
                // These envelope settings are the same as those in RetrieveMainCategoryTask.
                env.dotNet = true;
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

                SoapObject loginRequest = new SoapObject(namespace, method);

                loginRequest.addProperty("username", Constant.username);
                loginRequest.addProperty("apiKey", Constant.apikey);
                loginRequest.addProperty("Content-Type", "application/xml");
                Log.d("RetrieveMainCategoryTask", "request " + loginRequest);
                env.setOutputSoapObject(loginRequest);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("", env);

                // The login result's string form is taken as the session id.
                Object loginResponse = env.getResponse();
                Log.d("RetrieveMainCategoryTask", "result " + loginResponse);
                Log.d("RetrieveMainCategoryTask -- sessionId", "result id "
                        + loginResponse.toString());
                String sessionIdStr = loginResponse.toString();
                if (sessionIdStr != null) {
                    sessionId = sessionIdStr;
                    // Saving the session id and the current time is what lets a later
                    // refreshCalled skip login until SESSION_EXPIRY has passed again.
                    Wellenix.getInstance().setSessionId(sessionId);
                    Wellenix.getInstance()
                            .setLastLogin(System.currentTimeMillis());
                }

                // Hands the mode string back to onPostExecute; refreshCalled passes "refresh".
                return urls[0];

            } catch (SoapFault f) {
                f.printStackTrace();

                // showError can be called here because it posts its dialog to the UI thread.
                showError(R.string.error_in_server);

            } catch (Exception error)
            {
                try {
                    Log.e("11XXXXXXXXXXXXXXXXXXXXXX", error + "");
                    showError(R.string.unknown_error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached only after an exception, and is the failure signal onPostExecute checks.
            return null;

        }

        protected void onPostExecute(final String data) {

            // With "refresh", the category fetch starts and keeps the progress dialog up; any
            // other mode reloads topData from the local tables instead.
            if (data != null) {
                sessionId = Wellenix.getInstance().getSessionId();
                if (data.equals("refresh")) {
                    RetrieveMainCategoryTask task = new RetrieveMainCategoryTask();
                    task.execute();
                } else {
                    loadData();
                }
            } else {
                // On failure the progress dialog is removed before the no-data error is shown.
                hideProgress();
                showError(R.string.no_data);
            }

        }
    }

    /**
     * Logs in again, then requests catalogCategoryTree with that session over the same transport
     * and envelope, and passes the tree to Parser.parseAndSaveCategories. A non-null ResponseData
     * means success.
     */
    class RetrieveMainCategoryTask extends
            AsyncTask<String, Void, ResponseData> {

        protected ResponseData doInBackground(String... urls) {


            try {


                ArrayList<CategoryItem> main = new ArrayList<CategoryItem>();
                ArrayList<CategoryItem> where = new ArrayList<CategoryItem>();
                ArrayList<CategoryItem> what = new ArrayList<CategoryItem>();

                Log.d("RetrieveMainCategoryTask",
                        "RetrieveMainCategoryTask doInBackground  ");

                String url = Constant.URL;
                String namespace = "urn:Magento";
                String method = "login";
                String treeMethod = "catalogCategoryTree";

                SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                        SoapSerializationEnvelope.VER11);
                env.dotNet = true;
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

                SoapObject loginRequest = new SoapObject(namespace, method);

                loginRequest.addProperty("username", Constant.username);
                loginRequest.addProperty("apiKey", Constant.apikey);
                loginRequest.addProperty("Content-Type", "application/xml");
                Log.d("RetrieveMainCategoryTask", "request " + loginRequest);
                env.setOutputSoapObject(loginRequest);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
                androidHttpTransport.debug = true;
                try {
                    // A failure of this first call is only logged; what happens next depends on
                    // getResponse and the tree call below, and an exception thrown there reaches
                    // the outer catch blocks.
                    androidHttpTransport.call("", env);
                } catch (Exception error) {
                    Log.e(TAG + " RetrieveMainCategoryTask1 : " ,
                            error.toString());
                    error.printStackTrace();
                }

                Object loginResponse = env.getResponse();
                Log.d("RetrieveMainCategoryTask", "result " + loginResponse);
                Log.d("RetrieveMainCategoryTask -- sessionId", "result id "
                        + loginResponse.toString());
                String sessionIdStr = loginResponse.toString();
                // Stored before the tree call, so the login time is updated even if the tree
                // request then fails.
                Wellenix.getInstance().setSessionId(sessionIdStr);
                Wellenix.getInstance().setLastLogin(System.currentTimeMillis());

                Log.d("RetrieveMainCategoryTask -- ", "calling tree ");
                SoapObject treeRequest = new SoapObject(namespace, treeMethod);

                Log.d("RetrieveMainCategoryTask -- ", "result request "
                        + treeRequest);
                // The catalogCategoryTree request is authorised by the session id just returned by
                // login.
                treeRequest.addProperty("sessionId", sessionIdStr);

                // The envelope is reused: its output object is swapped to the tree request, and
                // its response is then read as the category tree.
                env.setOutputSoapObject(treeRequest);

                androidHttpTransport.debug = true;
                androidHttpTransport.call("", env);
                SoapObject treeResponse = (SoapObject) env.getResponse();
                Log.d("RetrieveMainCategoryTask -- catalogCategoryTree",
                        "result response " + treeResponse.toString());

                // The restarted activity rebuilds topData from CATEGORY_CONTENT_URI in loadData,
                // so the categories must be stored there by this point.
                Parser.parseAndSaveCategories(HomeActivityCircle.this, treeResponse);
                ResponseData data = new ResponseData();
                data.sessionId = sessionIdStr;
                return data;

            } catch (SoapFault f) {
                try {
                    Log.e(TAG, "" + f.faultactor);
                    Log.e(TAG, "" + f.faultcode);
                    Log.e(TAG, "" + f.faultstring);
                    f.printStackTrace();
                    hideProgress();
                    DialogFragment newFragment = MyAlertDialogFragment
                            .newInstance(R.string.error_in_server, HomeActivityCircle.this);
                    newFragment.show(getSupportFragmentManager(), "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception error)
            {
                try {
                    Log.e(TAG, error + "");
                    hideProgress();
                    DialogFragment newFragment = MyAlertDialogFragment
                            .newInstance(R.string.unknown_error, HomeActivityCircle.this);
                    newFragment.show(getSupportFragmentManager(),
                            "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached only through the catch blocks, which makes onPostExecute show the no-data
            // dialog.
            return null;

        }

        protected void onPostExecute(final ResponseData data) {
            // The progress dialog is removed on both outcomes.
            hideProgress();

            if (data != null) {
                // Starting a fresh instance and finishing this one reruns onCreate, so loadData
                // picks up the newly saved categories.
                Intent i = new Intent(HomeActivityCircle.this, HomeActivityCircle.class);
                startActivity(i);
                finish();
            } else {
                DialogFragment newFragment = MyAlertDialogFragment
                        .newInstance(R.string.no_data, HomeActivityCircle.this);
                newFragment.show(getSupportFragmentManager(),
                        "dialog");
            }

        }
    }

    /**
     * A non-null instance is how RetrieveMainCategoryTask reports success to onPostExecute.
     */
    class ResponseData {
        /**
         * Set to the login session id; onPostExecute only checks that the object is non-null.
         */
        public String sessionId;
    }

    /**
     * Takes a View so it can act as a click handler; the view itself is not used.
     */
    public void onSearch(View v) {
        Intent i = new Intent(this, SearchActivity.class);
        startActivity(i);
    }

    @Override
    public void okClicked() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Here productId holds the tapped category's id, as loadData stored it.
        ProductItem category = topData.get(position);

        String SELECTION = CategoryItem.KEY_PARENTID + "=?";

        String[] SELARGS1 = {category.productId};
        Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,
                SELECTION, SELARGS1, CategoryItem.KEY_POSTION + " ASC");

        Log.d(TAG, "onCreate HomeActivity cursor home " + c);
        ArrayList<ProductItem> subs = new ArrayList<ProductItem>();
        // When the category has children, they are passed as "subcats" to the listing screen, and
        // the return stops the product lookup below from also opening a details screen.
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                ProductItem itm = new ProductItem();
                itm.isSubCat = true;
                itm.productId = c.getString(c
                        .getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                itm.name = c.getString(c
                        .getColumnIndex(CategoryItem.KEY_NAME));
                itm.catId = c.getString(c
                        .getColumnIndex(CategoryItem.KEY_PARENTID));
                itm.imageId = c.getString(c
                        .getColumnIndex(CategoryItem.KEY_IMAGE));

                subs.add(itm);
            }
            c.close();
            Intent i = new Intent(this, CategoryListingActivity.class);
            i.putExtra("subcats", subs);
            i.putExtra("id", category.productId);
            i.putExtra("name", category.name);
            startActivity(i);
            return;
        }

        // No subcategories: show the products of this category
        CursorLoader loader = new CursorLoader(this, Constant.PRODUCT_CONTENT_URI, null,
                ProductItem.KEY_CATID + "=?", new String[]{category.productId},
                ProductItem.KEY_POSITION + " ASC");
        // Filled from products whose category column equals the tapped category id, in ascending
        // position order.
        ArrayList<ProductItem> items = new ArrayList<ProductItem>();
        // Only an empty or null subcategory cursor reaches this point, since the non-empty case
        // has returned.
        if (c != null)
            c.close();
        // loadInBackground runs the query synchronously on the calling thread and returns the
        // cursor directly.
        c = loader.loadInBackground();

        if (c != null && c.getCount() > 0) {

            while (c.moveToNext()) {
                ProductItem item = new ProductItem();

                item.createdAt = c.getString(c
                        .getColumnIndex(ProductItem.KEY_CREATED_AT));
                item.description = c.getString(c
                        .getColumnIndex(ProductItem.KEY_DESCRIPTION));

                item.shortDescription = c.getString(c
                        .getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                item.imageId = c.getString(c
                        .getColumnIndex(ProductItem.KEY_IMAGE));

                item.name = c.getString(c
                        .getColumnIndex(ProductItem.KEY_NAME));
                // A price column that cannot be read as a double leaves the item with price 0
                // instead of dropping the row.
                try {
                    item.price = c.getDouble(c
                            .getColumnIndex(ProductItem.KEY_PRICE));
                } catch (Exception e) {
                    item.price = 0;
                    e.printStackTrace();
                }
                item.qty = c.getInt(c
                        .getColumnIndex(ProductItem.KEY_QTY));

                item.productId = c.getString(c
                        .getColumnIndex(ProductItem.KEY_PRODUCT_ID));

                item.updatedAt = c.getString(c
                        .getColumnIndex(ProductItem.KEY_UPDATED_AT));
                item.type = c.getString(c
                        .getColumnIndex(ProductItem.KEY_TYPE));

                item.isFav = c.getString(c
                        .getColumnIndex(ProductItem.KEY_ISFAV));

                item.user  = c.getString(c
                        .getColumnIndex(ProductItem.KEY_USER));

                item.email  = c.getString(c
                        .getColumnIndex(ProductItem.KEY_EMAIL));

                item.ins_time  = c.getString(c
                        .getColumnIndex(ProductItem.KEY_TIME));

                item.catId = c.getString(c
                        .getColumnIndex(ProductItem.KEY_CATID));
                items.add(item);
            }
        }
        if (c != null)
            c.close();
        // The details screen opens even when no products were found, receiving an empty list along
        // with the tapped category.
        Intent i = new Intent(this, CategoryDetailsActivity.class);
        i.putExtra("products", items);
        i.putExtra("cat", category);

        startActivity(i);
    }
}
