/*
 * Shows the shop's home screen: the children of the category named "Home" in the local category
 * provider appear as tiles in a list or grid, and tapping a tile opens either that category's
 * subcategories or its products. Cart, favourite and unread-notification counts are recounted from
 * content providers in onResume and drawn as badges each time the options menu is rebuilt. The
 * refresh action empties the cached catalogue tables and logs in to the SOAP service if the stored
 * session is too old. It then downloads the category tree through RetrieveMainCategoryTask and
 * restarts the activity so loadData rebuilds the tiles from the refilled tables. OK on a showError
 * dialog calls okClicked, which finishes the activity.
 */
package in.wellenix.sellqwik.screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import dev.dworks.libs.astickyheader.loader.ImageLoader;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Displays the Home Screen.
 */

@SuppressLint("NewApi")
public class HomeActivityList extends BaseActivity implements DialogClickListener , AdapterView.OnItemClickListener {
    /**
     * Used when Constant.HOME_ITEM_CONTAINER is not 1; gridView is used when it is 1. Both are
     * found under the same view id, so only one of them is ever set.
     */
    ListView list;
    GridView gridView;
    String TAG = HomeActivityList.class.getName() ;
    /**
     * Tiles shown by the adapter, which holds this same list. loadData appends to it without
     * clearing, and onItemClick indexes it by the tapped position.
     */
    ArrayList<ProductItem> topData = new ArrayList<ProductItem>();
    MyAdapter adapter;
    ProductItem productItem;
    /**
     * Starts as the launching intent's "session" extra. It is replaced from the app singleton
     * before a category download and after a successful RetrieveLoginTask login.
     */
    String sessionId;
    String transactionId;
    ProgressDialog progressDialog  ;
    /**
     * Rebuilt on every tile tap and handed to the next screen as an intent extra.
     */
    ArrayList<ProductItem> items;
    Boolean status;
    SearchView searchView;
    /**
     * Badge counts, where -1 means no rows. onCreateOptionsMenu skips a badge whose value is -1;
     * any other value is a row count taken in onResume.
     */
    int count = -1 , favcount = -1 , notifycount = -1 ,searchcount=-1 ;
    private SearchView mSearchView;
    private TextView mStatusView;

    /**
     * Constant.HOME_ITEM_CONTAINER picks the layout: 0 gives the list layout and 1 the grid
     * layout. loadData and MyAdapter.getView branch on the same constant. loadData runs
     * synchronously here, on the main thread, before the screen is first drawn.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate HomeActivity") ;
        if(Constant.HOME_ITEM_CONTAINER == 0){
            Log.d(TAG, "onCreate HomeActivity list") ;
            setContentView(R.layout.activity_main_list);
        } else if(Constant.HOME_ITEM_CONTAINER == 1){
            Log.d(TAG, "onCreate HomeActivity grid") ;

            setContentView(R.layout.activity_main_grid);
        }
        sessionId = getIntent().getStringExtra("session");
        Log.d(TAG, "onCreate HomeActivity  sessionId " + sessionId) ;

        productItem = (ProductItem) getIntent().getSerializableExtra("item");
        Log.d(TAG, "onCreate HomeActivity  productItem " + productItem) ;

        ImageView view = ((ImageView)findViewById(R.id.bannerStatic));
        loadData() ;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session opened here is closed in onStop, so each start is paired with one
        // stop.
        FlurryAgent.onStartSession(this, Constant.FLURRY_ACCOUNT);
        FlurryAgent.logEvent("Home screen launched ");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "Home onConfigurationChanged ") ;
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // isDialogDisplayed is set by showError. If its dialog is still open when the screen
        // stops, the activity is finished as though OK had been pressed.
        if (isDialogDisplayed) {
            okClicked() ;
        }
        FlurryAgent.onEndSession(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the same stored favourite-user record that the clearcust menu action resets.
        Wellenix.getInstance().getPrefs().setFavUserDTONull();
    }
    @Override
    protected void onResume(){
        super.onResume();
        Cursor c ;
        // With quick cart enabled, the cart badge counts the rows of ORDER_SELECTED_URI instead of
        // the full order table. For example, three rows give count 3, while zero rows or a null
        // cursor give -1, and then no badge is drawn.
        if(Constant.ENABLE_ORDER_QUICK_CART) {
            c = getContentResolver().query(Constant.ORDER_SELECTED_URI, null, null, null, null);
            Log.d(TAG, "Cart ORDER_SELECTED_URI") ;
        } else {
            c = getContentResolver().query(Constant.ORDER_CONTENT_URI, null, null, null, null);
            Log.d(TAG, "Cart ORDER_CONTENT_URI") ;
        }

        if(c != null && c.getCount() > 0)
        {
            count = c.getCount();
        }else{
            count = -1 ;
        }
        if(c != null)
            c.close();
        // Favourites are the rows of FAVPRODUCT_CONTENT_URI whose category column equals
        // CategoryItem.KEY_FAV. Only the user column is projected, because just the row count is
        // used.
        Cursor cc = getContentResolver()
                .query(Constant.FAVPRODUCT_CONTENT_URI, new String[] {ProductItem.KEY_USER}, ProductItem.KEY_CATID + "=?", new String[]{CategoryItem.KEY_FAV}, null);
        if(cc != null && cc.getCount() > 0){
            favcount = cc.getCount() ;
        }else{
            favcount = -1 ;
        }
        if(cc != null)
            cc.close();

        // Unread notifications are the rows whose read flag equals the string "0".
        Cursor crows = getContentResolver().query(Constant.NOTIFICATION_CONTENT_URI, null, NotificationItem.KEY_ISREAD_NOTIFY+"=?", new String[]{String.valueOf(0)}, null);
        Log.d(TAG, " onResume Notification crows count " + crows.getCount()) ;
        if(crows != null && crows.getCount() > 0){
            notifycount = crows.getCount() ;
        }else{
            notifycount = -1 ;
        }
        if(crows != null)
            crows.close();
            // Invalidating the menu makes onCreateOptionsMenu run again, which carries the fresh
            // counts to the badges.
            supportInvalidateOptionsMenu();

        Wellenix.getInstance().updateCounts() ;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menudef, menu);
        // Each badge icon is cast to LayerDrawable, so the cart, favourite and notification menu
        // items must use layer-list icons for Utils.setBadgeCount to draw into.
        if(count != -1) {
            MenuItem item = menu.findItem(R.id.action_cart);
            LayerDrawable icon = (LayerDrawable) item.getIcon();
            Utils.setBadgeCount(this, icon, count);
        }
        if(favcount != -1) {
            MenuItem item = menu.findItem(R.id.action_favorite);
            LayerDrawable icon = (LayerDrawable) item.getIcon();
            Utils.setBadgeCount(this, icon, favcount);
        }

        if(notifycount != -1) {
            MenuItem item = menu.findItem(R.id.action_notifications);
            LayerDrawable icon = (LayerDrawable) item.getIcon();
            Utils.setBadgeCount(this, icon, notifycount);
        }

        // Retrieve the SearchView and plug it into SearchManager
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        // SEARCHVIEW_COLOR 0 gives black query text; any other value gives white.
        if(Constant.SEARCHVIEW_COLOR==0)
        theTextArea.setTextColor(Color.BLACK);
        else
            theTextArea.setTextColor(Color.WHITE);
        ImageView searchButton = (ImageView)searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_action_search);
        // Binding this activity's searchable info lets the SearchView build the system search
        // intent for its default submit action.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Submitting opens SearchResultsActivity with the typed text as "query", using the
        // new-task and clear-top flags. Returning false also lets the SearchView run its own
        // default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent i = new Intent(HomeActivityList.this, SearchResultsActivity.class);
                i.putExtra("query", query);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }


    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Without a connection, refresh does nothing and shows no message.
            case R.id.action_refresh:
                if(Wellenix.getInstance().isConnectingToInternet())
                    refreshCalled();
                break;
            case R.id.action_cart:
                // The cart opens only for a positive count, so -1 or an empty cart shows a toast
                // instead. The screen follows the same quick-cart flag as onResume: OrderScreen1
                // with quick cart, otherwise OrderScreen3 with "isCart" set to true.
                if (count > 0) {
                    Cursor c = getContentResolver().query(Constant.ORDER_CONTENT_URI, null, null, null, null);
                    Intent i;
                    if (Constant.ENABLE_ORDER_QUICK_CART) {
                        i = new Intent(this, OrderScreen1.class);
                    } else {
                        i = new Intent(this, OrderScreen3.class);
                        i.putExtra("isCart", true);
                    }
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Cart is empty", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_enquiry:
                Intent intent = new Intent(this, EnquiryInputActivity.class);
                startActivity(intent);
                break;
            case R.id.action_clearcust:
                clearCustomer() ;
                break;
            case R.id.action_favorite:
                Wellenix.openFavorites();
                break;
            case R.id.action_notifications:
                Wellenix.openNotifications();
                break;
        }
        // The superclass handler runs for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        // The app data bundle carries the key "query" with the fixed value "query". startSearch
        // gets no initial query and asks for local, not global, search.
        Bundle appData = new Bundle();
        appData.putString("query", "query");
        startSearch(null, false, appData, false);
        return true;
    }

    /**
     * Only the favourite-user preference is reset; the cart and catalogue tables are untouched.
     */
    public void clearCustomer(){
        Wellenix.getInstance().getPrefs().setFavUserDTONull();
        Toast.makeText(this,"Customer info reset", Toast.LENGTH_LONG).show();
    }

    /**
     * The progress dialog is shown and the five catalogue tables are emptied before connectivity
     * is checked. With no connection, the tables stay empty, the dialog stays up, and no_internet
     * is shown.
     */
    public void refreshCalled() {
        progressDialog = new ProgressDialog(this) ;
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        getContentResolver().delete(Constant.PRODUCT_DETAILS_CONTENT_URI, null, null);
        getContentResolver().delete(Constant.PRODUCT_IMAGES_CONTENT_URI, null, null);
        getContentResolver().delete(Constant.PRODUCT_CONTENT_URI, null, null);
        getContentResolver().delete(Constant.CATEGORY_CONTENT_URI, null, null);
        getContentResolver().delete(Constant.FAVPRODUCT_CONTENT_URI, null, null);
        long latLogin =  Wellenix.getInstance().getLastLogin() ;
        if (Wellenix.getInstance().isConnectingToInternet()) {
            // If compareTime between the last login and now exceeds SESSION_EXPIRY,
            // RetrieveLoginTask runs with "refresh", and its onPostExecute then starts the
            // category task. Otherwise the stored session id is reused and the category task
            // starts at once.
            if(Wellenix.getInstance().compareTime(latLogin, System.currentTimeMillis()) > Constant.SESSION_EXPIRY){
                RetrieveLoginTask loginTask = new RetrieveLoginTask() ;
                loginTask.execute("refresh") ;
            }else{
                sessionId = Wellenix.getInstance().getSessionId();
                RetrieveMainCategoryTask task = new RetrieveMainCategoryTask();
                task.execute();
            }

        }else{
            showError(R.string.no_internet);
        }
    }

    /**
     * Dismisses the dialog only while it is showing, then drops the reference so later calls do
     * nothing. A dialog that exists but is not showing keeps its reference.
     */
    public void hideProgress() {
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null ;
            }
        }
    }

    /**
     * The dialog is built inside runOnUiThread, so the background task code below can call this
     * method. isDialogDisplayed lets onStop see an open dialog, and OK finishes the activity
     * through okClicked.
     */
    public void showError(final int titleRes){
        try{
            runOnUiThread(new Runnable(){
                public void run()
                {
                    isDialogDisplayed = true ;
                    AlertDialog.Builder builder=new AlertDialog.Builder(HomeActivityList.this);
                    builder.setTitle(getResources().getString(titleRes));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            okClicked();
                            isDialogDisplayed = false ;
                            return;
                        }
                    });
                    builder.show();
                }
            });
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * The first query finds categories named "Home", sorted by position, and takes the first row's
     * id. The second query loads that category's children, also sorted by position. Each child
     * becomes a ProductItem marked isSubCat, with productId holding the child category id and
     * catId its parent. Example: Home with id "2" and children "5" and "7" gives two tiles, with
     * productId "5" and "7" and catId "2". If there is no Home row, no adapter is attached and the
     * screen stays empty.
     */
    public void loadData()
    {
        Cursor c = getContentResolver()
                .query(Constant.CATEGORY_CONTENT_URI, null, CategoryItem.KEY_NAME + "=?", new String[]{"Home"}, CategoryItem.KEY_POSTION + " ASC");
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                String categoryIDForHome = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                Log.d(TAG, "onCreate HomeActivity loadData1 categoryIDForHome " + categoryIDForHome) ;
                c.close();
                c = getContentResolver()
                        .query(Constant.CATEGORY_CONTENT_URI, null, CategoryItem.KEY_PARENTID + "=?", new String[]{categoryIDForHome}, CategoryItem.KEY_POSTION + " ASC");
                Log.d(TAG, "onCreate HomeActivity loadData1 categoryIDForHome  c "+c.getCount()) ;
                if(c != null ){
                    if(c.getCount()>0){

                        // A new cursor starts before its first row, so moveToNext alone visits
                        // every row from the first.
                        while(c.moveToNext()){
                            ProductItem item = new ProductItem() ;
                            item.isSubCat = true;
                            item.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                            Log.d(TAG, "onCreate HomeActivity loadData1 item.productId" + item.productId) ;
                            item.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                            Log.d(TAG, "onCreate HomeActivity loadData1 item.name" + item.name) ;
                            item.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
                            Log.d(TAG, "onCreate HomeActivity loadData1 item.catId" + item.catId) ;
                            item.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
                            Log.d(TAG, "onCreate HomeActivity loadData1 item.imageId" + item.imageId) ;
                            topData.add(item) ;
                        }
                        Log.d(TAG, "onCreate HomeActivity loadData1 categoryIDForHome  topData size " + topData.size()) ;
                    }
                    c.close();
                    // Both branches look up sectionedGrid_list; only the widget type differs,
                    // matching the layout chosen in onCreate.
                    if(Constant.HOME_ITEM_CONTAINER==1) {
                        gridView = (GridView) findViewById(R.id.sectionedGrid_list);
                        adapter = new MyAdapter(topData, this, getLayoutInflater());
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(this);
                   }else{
                        list = (ListView) findViewById(R.id.sectionedGrid_list);
                        adapter = new MyAdapter(topData ,this,getLayoutInflater());
                        list.setAdapter(adapter);
                        list.setOnItemClickListener(this);
                    }
                }
            }
        }
    }
    /**
     * Listener callback shared by the showError dialogs and by the dialog fragments this activity
     * is passed to. Here it ends the screen.
     */
    @Override
    public void okClicked() {
        finish();
    }
    /**
     * The position maps straight into topData. If the tapped category has child categories, they
     * are sent to CategoryListingActivity as "subcats" together with its "id" and "name".
     * Otherwise its products, matched on catId and sorted by position, are sent to
     * CategoryDetailsActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductItem category = topData.get(position);
        Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null, CategoryItem.KEY_PARENTID + "=?", new String[]{category.productId}, CategoryItem.KEY_POSTION + " ASC") ;
        Log.d(TAG, "onCreate HomeActivity cursor home " + c) ;
        if(c.getCount() > 0) {
            Log.d(TAG, "onCreate HomeActivity cursor home count " + c.getCount()) ;
        }
        items = new ArrayList<ProductItem>() ;
        if(c!= null && c.getCount() >0 ){
            while(c.moveToNext()){
                ProductItem itm = new ProductItem();
                itm.isSubCat = true;
                itm.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID)) ;
                itm.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME)) ;
                itm.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID)) ;
                itm.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE)) ;
                items.add(itm);
            }
            c.close();
            Intent i = new Intent(this,CategoryListingActivity.class);
            i.putExtra("subcats",items) ;
            i.putExtra("id",category.productId);
            i.putExtra("name",category.name);
            startActivity(i);
        } else{
            c.close();
            // loadInBackground is called directly, so the product query runs synchronously on the
            // calling thread instead of under a loader manager.
            CursorLoader loader = new CursorLoader(this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID + "=?", new String[]{category.productId}, ProductItem.KEY_POSITION + " ASC") ;
            items = new ArrayList<ProductItem>() ;
            Cursor cc = loader.loadInBackground() ;
            if(cc!= null && cc.getCount() >0 ){
                while(cc.moveToNext()){
                    ProductItem item = new ProductItem() ;
                    item.createdAt  = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
                    item.description  = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
                    item.shortDescription  = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                    item.imageId  = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
                    item.name  = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
                    // If the price column cannot be read as a double, the price falls back to 0
                    // instead of dropping the product or the whole list.
                    try {
                        item.price  = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
                    } catch (Exception e){
                        item.price  = 0;
                        e.printStackTrace();
                    }
                    item.qty  = cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
                    item.productId  = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                    item.updatedAt  = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
                    item.type  = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
                    item.isFav  = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
                    item.user  = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
                    item.email  = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
                    item.ins_time  = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
                    item.catId  = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));
                    items.add(item);
                }
            }
            if(cc != null)
                cc.close();
            Intent i = new Intent(this,CategoryDetailsActivity.class);
            i.putExtra("products",items);
            // The tapped tile's own item goes along as "cat", so the details screen receives the
            // category's id and name.
            i.putExtra("cat",category);
            startActivity(i);

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Keeps the list reference it is given, so it reads topData directly. Each tile shows a name
     * and an image loaded through ImageLoader.
     */
    class MyAdapter extends BaseAdapter {
        Context context ;
        LayoutInflater inflater ;
        ImageLoader loader ;
        ArrayList<ProductItem> data;
        public MyAdapter(ArrayList<ProductItem> data,Context context,LayoutInflater inflater){
            this.context = context ;
            this.inflater = inflater ;
            this.loader = new ImageLoader(context,this);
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
            // Items have no stable ids, so the id is just the position.
            return position;
        }

        /**
         * A new view is inflated on every call and convertView is not reused. HOME_ITEM_CONTAINER
         * 0 selects big_list_item; any other value selects big_det_item_grid.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ProductItem item = getItem(position);
            View view = null ;
            if(Constant.HOME_ITEM_CONTAINER == 0){
                Log.d("http", "getView HOME_ITEM_CONTAINER 0");
                view = this.inflater.inflate(R.layout.big_list_item, parent,false);
            }else {
                view = this.inflater.inflate(R.layout.big_det_item_grid, parent,false);
            }
            ImageView img = (ImageView)view.findViewById(R.id.img);
            TextView txt = (TextView)view.findViewById(R.id.text1);
            txt.setText(item.name);
            Log.d("http", "getView item.name" + item.imageId);
            Log.d("http", "getView imageView " + item.imageId);
            if (item.imageId != null){
                Log.d("http", "getView imageView length" + item.imageId.length());
            }
            // A null or blank image id switches the image to CENTER scaling. DisplayImage is still
            // called with that id afterwards.
            if(item.imageId==null||item.imageId.trim().length() ==0){
                Log.d("http", "getView imageView null" + item.imageId);
                img.setScaleType(ImageView.ScaleType.CENTER);
            }
            this.loader.DisplayImage(item.imageId,img);
            return  view ;
        }
    }


    /**
     * Result type of RetrieveMainCategoryTask; onPostExecute only checks whether it is null.
     */
    public class ResponseData{
        public String sessionId ;
    }
    /**
     * Performs only the login. It returns its first argument as a mode flag: "refresh" makes
     * onPostExecute start the category download, and any other non-null value reloads the local
     * tables through loadData. Any failure makes it return null.
     */
    class RetrieveLoginTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... urls) {
            SoapSerializationEnvelope env = null;
            ArrayList<ProductItem> itemsList = new ArrayList<ProductItem>();
            ArrayList<CategoryItem> categoriesExist = new ArrayList<CategoryItem>();
            ArrayList<CategoryItem> toInsert = new ArrayList<CategoryItem>();

            try{
                Log.d("RetrieveMainCategoryTask", "RetrieveMainCategoryTask doInBackground  ");

                // Builds a SOAP 1.1 envelope with dotNet mode and explicit schema and encoding
                // namespaces. RetrieveMainCategoryTask repeats the same setup.
                env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                env.dotNet = true;
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

                SoapObject request = new SoapObject("urn:Magento", "login");
                request.addProperty("username", Constant.username);              //key and value
                request.addProperty("apiKey", Constant.apikey);
                // Content-Type is added here as a SOAP request parameter, not as an HTTP header.
                request.addProperty("Content-Type", "application/xml");

                Log.d("RetrieveMainCategoryTask", "request " + request.getName());

                env.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
                androidHttpTransport.debug = true;
                // The empty string is passed as the SOAPAction.
                androidHttpTransport.call("", env);

                Object response = env.getResponse();

                Log.d("RetrieveMainCategoryTask", "result received");

                // The response's string form is taken as the session id. It is stored in the field
                // and the app singleton along with the login time, which refreshCalled later
                // checks against SESSION_EXPIRY.
                String newSessionId = response.toString();
                Log.d("RetrieveMainCategoryTask -- sessionId", "result id received");

                if(newSessionId != null) {
                    sessionId = newSessionId ;
                    Wellenix.getInstance().setSessionId(newSessionId);
                    Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
                }
                // execute must receive at least one argument. With none, urls[0] throws, and the
                // generic catch below shows unknown_error.
                return urls[0];

            } catch (SoapFault f) {
                // Either catch falls through to return null. onPostExecute then also hides the
                // progress dialog and shows no_data.
                try {
                    f.printStackTrace();
                    showError(R.string.error_in_server);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    Log.e("11XXXXXXXXXXXXXXXXXXXXXX", ""+ e);
                    showError(R.string.unknown_error);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return null;
        }
        /**
         * Runs on the UI thread. It reloads sessionId from the singleton because the login above
         * wrote it there.
         */
        protected void onPostExecute(String data) {
            if (data != null) {
                sessionId = Wellenix.getInstance().getSessionId();
                if(data.equals("refresh")){
                    RetrieveMainCategoryTask task = new RetrieveMainCategoryTask();
                    task.execute();
                }else{
                    loadData();
                }
            } else{
                hideProgress();
                showError(R.string.no_data);
            }
        }
    }

    /**
     * Logs in again even when RetrieveLoginTask has just run. It then requests catalogCategoryTree
     * with the id from this new login and saves the tree through Parser.
     */
    public class RetrieveMainCategoryTask extends AsyncTask<String, Void, ResponseData> {
        protected ResponseData doInBackground(String... urls) {

            try {
                ArrayList<ProductItem> itemsList = new ArrayList<ProductItem>();
                ArrayList<CategoryItem> categoriesExist = new ArrayList<CategoryItem>();
                ArrayList<CategoryItem> toInsert = new ArrayList<CategoryItem>();
                Log.d("RetrieveMainCategoryTask", "RetrieveMainCategoryTask doInBackground  ");

                SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                env.dotNet = true;
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
                SoapObject treeResponse ;
                SoapObject request = new SoapObject("urn:Magento", "login");
                request.addProperty("username", Constant.username);              //key and value
                request.addProperty("apiKey", Constant.apikey);
                request.addProperty("Content-Type", "application/xml");
                Log.d("RetrieveMainCategoryTask", "request "+request.getName());
                env.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
                androidHttpTransport.debug = true;
                // An exception from the login call is only logged here. The getResponse call below
                // either yields a session or throws into the outer catches.
                try {
                    androidHttpTransport.call("", env);
                } catch (Exception e){
                    Log.e(TAG+" RetrieveMainCategoryTask1 : ", e.toString()) ;
                    e.printStackTrace();
                }
                Object response = env.getResponse();

                Log.d("RetrieveMainCategoryTask", "result received");

                // This local sessionId hides the activity field. The new id reaches only the
                // singleton and the returned ResponseData.
                String sessionId = response.toString();
                Wellenix.getInstance().setSessionId(sessionId);
                Wellenix.getInstance().setLastLogin(System.currentTimeMillis());

                Log.d("RetrieveMainCategoryTask -- ", "calling tree ");

                SoapObject treeRequest = new SoapObject("urn:Magento", "catalogCategoryTree");

                Log.d("RetrieveMainCategoryTask -- ","result request "+treeRequest);
                treeRequest.addProperty("sessionId", sessionId);

                // The envelope and transport are reused for the second call, with the tree request
                // replacing the login request as the outgoing object.
                env.setOutputSoapObject(treeRequest);
                androidHttpTransport.debug = true;

                androidHttpTransport.call("", env);

                // The cast expects a SoapObject reply. Any other reply type throws into the
                // generic catch and ends in unknown_error.
                treeResponse = (SoapObject) env.getResponse();

                Log.d("RetrieveMainCategoryTask -- catalogCategoryTree", "result response " + treeResponse.toString());

                // The parser writes the downloaded categories into the provider that loadData
                // reads on the next start.
                Parser.parseAndSaveCategories(HomeActivityList.this, treeResponse);

                ResponseData data = new ResponseData();
                data.sessionId = sessionId;

                return data;

            } catch (SoapFault f) {
                // Failures log the fault details, hide the progress dialog, and show
                // MyAlertDialogFragment with this activity as its listener. The task then returns
                // null, so onPostExecute shows another dialog with no_data.
                try {
                    Log.e(TAG, "" + f.faultactor);
                    Log.e(TAG, "" + f.faultcode);
                    Log.e(TAG, "" + f.faultstring);

                    f.printStackTrace();
                    hideProgress();

                    DialogFragment newFragment = MyAlertDialogFragment.newInstance(
                            R.string.error_in_server, HomeActivityList.this);
                    newFragment.show(getSupportFragmentManager(), "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    Log.e(TAG, e + "");
                    hideProgress();
                    DialogFragment newFragment = MyAlertDialogFragment.newInstance(
                            R.string.unknown_error, HomeActivityList.this);
                    newFragment.show(getSupportFragmentManager(), "dialog");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return null;
        }

        /**
         * The progress dialog is hidden first, whether the download succeeded or not.
         */
        protected void onPostExecute(ResponseData data) {
            hideProgress();

            if (data != null) {
                // On success the activity starts a fresh copy of itself and finishes. The new
                // onCreate then rebuilds the list from the refilled tables. Calling loadData on
                // this instance would instead append to topData and duplicate every tile.
                Intent i = new Intent(HomeActivityList.this, HomeActivityList.class);
                startActivity(i);
                finish();
            } else {
                DialogFragment newFragment = MyAlertDialogFragment.newInstance(
                        R.string.no_data, HomeActivityList.this);
                newFragment.show(getSupportFragmentManager(), "dialog");
            }
        }
    }
}
