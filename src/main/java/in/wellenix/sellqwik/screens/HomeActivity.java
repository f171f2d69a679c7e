/*
 * Builds a store home screen from a locally cached category and product catalog, and downloads
 * data over SOAP when the cache is stale or empty. onCreate finds the category named "Home" and
 * sorts its children into a New Products id, a Banner Categories id and ordinary categories. It
 * then either shows cached products through init, or downloads through loadData1, RetrieveTopTask
 * and RetrieveBottomTask; those save results through Parser before initTop and initBottom rebuild
 * the screen. The top area is a JazzyViewPager that a Timer advances and one of two pager adapters
 * fills from topData; the bottom area is a sectioned list or grid whose BookcaseAdapter reads
 * sectionHeaders and sectionItems. Loader ids TOP_PRODUCTS, TOP_CATEGORIES and BOTTOM send cursor
 * results through onLoadFinished, and error dialogs finish the activity through okClicked.
 */
package in.wellenix.sellqwik.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.flurry.android.FlurryAgent;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import dev.dworks.libs.astickyheader.loader.ImageLoader;
import dev.dworks.libs.astickyheader.loader.TiltImageLoader;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Preferences;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import velosmobile.utils.SectionableAdapter;

/**
 * The activity serves its own cursor loaders through LoaderCallbacks and acts as the
 * DialogClickListener that error dialogs call back, so okClicked here decides what pressing OK on
 * any error does.
 */
@SuppressLint("NewApi") 
public class HomeActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, DialogClickListener {

    String TAG = HomeActivity.class.getName();


    /**
     * Reassigned every time setupJazziness runs. Both pager adapters call setObjectForPosition and
     * findViewFromObject on it, so it must be set before either adapter builds or removes a page.
     */
    private JazzyViewPager mJazzy;
    PageIndicator mIndicator;

    /**
     * At most one of these is created by each setup path. RemindTask advances topBannerCatAdapter
     * whenever it is non-null and falls back to topAdapter, and onConfigurationChanged notifies
     * whichever exists.
     */
    MyCategoryBannerAdapter topBannerCatAdapter;
    MyAdapter topAdapter;
    ViewGroup topContainer;
    /**
     * Shared backing list for whichever top adapter is active. It holds ProductItem entries after
     * TOP_PRODUCTS and CategoryItem entries after TOP_CATEGORIES, and each adapter casts to its
     * own type, so only one kind of entry may be in the list at a time.
     */
    ArrayList topData = new ArrayList();
    /**
     * catIds and catNames are parallel lists of Home's children, where index i of one matches
     * index i of the other; init and initBottom later trim them to the ordinary children only.
     */
    private ArrayList<String> catIds = new ArrayList<String>();
    private ArrayList<String> catNames = new ArrayList<String>();
    /**
     * Working copies of catIds and catNames. The New Products entry, the Banner Categories entry
     * and every child that has its own children are removed from them, so what remains are
     * categories whose products fill the bottom sections; onLoadFinished consumes them from index
     * 0.
     */
    private ArrayList<String> dummyCatIds = new ArrayList<String>();
    private ArrayList<String> dummyCatNames = new ArrayList<String>();
    /**
     * Children of Home that have child categories of their own; each becomes one bottom section
     * listing those children, keyed in parentCategories by the name at the same index.
     */
    private ArrayList<String> subCatIds = new ArrayList<String>();
    private ArrayList<String> subCatNames = new ArrayList<String>();

    String sessionId;
    String[] params = null;
    /**
     * Ids already placed in topData. onLoadFinished skips a row whose id is present, so a product
     * or category delivered twice, for example when a loader redelivers after a content change,
     * shows as one page.
     */
    ArrayList<String> inserted;
    /**
     * Loader ids that init, initTop and initBottom start and that onCreateLoader and
     * onLoadFinished switch on; BOTTOM loads products for dummy categories rather than for the top
     * pager.
     */
    private final int TOP_PRODUCTS = 1;
    private final int TOP_CATEGORIES = 2;

    private final int BOTTOM = 3;
    /**
     * Ids of the Home children named "New Products" and "Banner Categories", null until found.
     * When both are set, New Products takes precedence when choosing the top pager's content.
     */
    String newProductId;
    String bannerCatId;


    Boolean status = true;
    /**
     * Set true when an error dialog is built. While it is true, onStop calls okClicked, which
     * finishes the activity. It is static, so every instance of this activity shares one flag.
     */
    public static boolean isDialogDisplayed = false;

    int count = -1 ;
    int favcount = -1;
    int notifycount = -1;


    /**
     * Created by pageSwitcher; onDestroy cancels the timer held here so RemindTask stops posting
     * page changes.
     */
    Timer timer;

    String responseData;
    String responseDataDirect;
    ProgressDialog progressDialog;

    GridView grid;
    String transactionId;


    BookcaseAdapter adapter;
    ListView list;
    DisplayMetrics dm;
    PagerContainer mContainer;
    /**
     * sectionHeaders[i] is the header of section i and sectionItems[i] holds that section's
     * items. Both are rebuilt together from a TreeMap, so their indexes line up, and both must be
     * set before a BookcaseAdapter is attached.
     */
    String[] sectionHeaders;
    private ProductItem[][] sectionItems;
    /**
     * Maps a section header, which is a category name, to the items shown under it. init and
     * initBottom rebuild it as a fresh HashMap, the BOTTOM load adds product categories, and a
     * TreeMap copy then fixes the header order.
     */
    static Map<String, ArrayList<ProductItem>> parentCategories;

    /**
     * Switchers for the top and bottom areas; each is moved to child 1 once its area's data has
     * been loaded from the cache or downloaded.
     */
    ViewSwitcher view1;
    ViewSwitcher view2;
    LinearLayout bannerLayout;
    /**
     * Id of the first category named "Home" by position. The child queries in init, initBottom and
     * loadData1 all filter on it, so onCreate must set it before any of those runs.
     */
    String categoryIDForHome;
    String versionName;
    String img_size;
    SearchView searchView;

    /**
     * Chooses the layout, computes the banner size, reads Home's children, drops stale cached New
     * Products and then picks the path that fills the screen: cached data, a full refresh, a
     * download, or a login followed by a download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HOME_ITEM_CONTAINER selects the layout. A value of 0 pairs with a ListView and any other
        // value with a GridView under R.id.sectionedGrid_list, and later code casts that view by
        // the same value, so layout and cast must stay in step.
        if(Constant.HOME_ITEM_CONTAINER == 0)
        {
            Log.d(TAG,"onCreate HomeActivity activity_main ");
            setContentView(R.layout.activity_main);
        }
        else if(Constant.HOME_ITEM_CONTAINER == 1)
        {
            Log.d(TAG,"onCreate HomeActivity activity_main_backup ");
            setContentView(R.layout.activity_main_backup);
        }
        else
        {
            setContentView(R.layout.activity_main_with_no_scroll_gridview);
        }


        // Session id handed over by the launching screen under "session". A null value sends
        // onCreate to RetrieveLoginTask before any download.
        sessionId = getIntent().getStringExtra("session");
        ImageView img = (ImageView) findViewById(R.id.bannerStatic);

        bannerLayout	    = 	(LinearLayout) findViewById(R.id.banner_container);

        // When POTRAIT_BANNER_DISPLAY is set, the banner fills the screen width and the height
        // left after the action bar and an estimated status bar. Example: a 1280 px display, a 112
        // px action bar and density 2.0 give 1280 - (112 + 50) = 1118 px.
        if(Constant.POTRAIT_BANNER_DISPLAY){
            ViewGroup.LayoutParams params	=	bannerLayout.getLayoutParams();

            TypedValue tv 	= 	new TypedValue();
            getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            int bar 	=	getResources().getDimensionPixelSize(tv.resourceId);
            // Status bar height is estimated as 25dp
            int status 	= 	(int) Math.ceil(25 * getResources().getDisplayMetrics().density);

            Log.d(TAG,"onCreate HomeActivity bar "+bar);

            int height 		=	getWindow().getWindowManager().getDefaultDisplay().getHeight();

            Log.d(TAG,"onCreate HomeActivity statusBarHeight "+status);

            Display display	= 	getWindow().getWindowManager().getDefaultDisplay();
            int width 			= 	display.getWidth();
            height 			=	display.getHeight();

            height	-= 	bar + status;
            Log.d(TAG,"onCreate HomeActivity width "+width);
            Log.d(TAG,"onCreate HomeActivity height "+height);

            params.height = height;
            params.width = width;
            bannerLayout.setLayoutParams(params);
        }


        // Categories named exactly "Home", ordered by position; only the first row is used. If
        // there is none, the screen shows a "No data available" toast and nothing else loads.
        Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_NAME+"=?", new String[]{"Home"},CategoryItem.KEY_POSTION +" ASC");
        Log.d(TAG,"onCreate HomeActivity c " + c.getCount());
        if(c != null  && c.getCount() > 0){
            c.moveToFirst();
            categoryIDForHome = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
            Log.d(TAG,"onCreate HomeActivity categoryIDForHome " + categoryIDForHome);
            view1 = (ViewSwitcher) findViewById(R.id.switcher1);
            view2 = (ViewSwitcher) findViewById(R.id.switcher2);
            // Home's children are sorted by name, compared case-insensitively: "New Products" sets
            // newProductId, "Banner Categories" sets bannerCatId, and any other name goes into
            // ids. Both fields then drive the branch choice below.
            c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_PARENTID+" =?", new String[]{categoryIDForHome},CategoryItem.KEY_NAME +" ASC");
            Log.d(TAG,"loadData1 HomeActivity c "+c);
            Log.d(TAG,"loadData1 HomeActivity c "+c.getCount());
            ArrayList<String> ids = new ArrayList<String>();
            if(c!=null && c.getCount() > 0){
                String id ;
                String name ;
                while(c.moveToNext()){
                    id = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                    Log.d(TAG,"retB loaddata1 id " + id);
                    name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                    Log.d(TAG,"retB loaddata1 name " + name);
                    if(name != null && !name.equalsIgnoreCase("New Products") && !name.equalsIgnoreCase("Banner Categories")) {
                        Log.d(TAG,"retB loaddata1 adding to ids "+id);
                        ids.add(id);
                    }
                    else if (name.equalsIgnoreCase("New Products")) {
                        newProductId = id;
                        Log.d(TAG,"retB loaddata1 adding to newProductId "+newProductId);
                    }
                    else if (name.equalsIgnoreCase("Banner Categories")){
                        bannerCatId = id;
                        Log.d(TAG,"retB loaddata1 bannerCatId-- "+bannerCatId);
                    }
                }
            }
            // Ages in milliseconds since the last New Products download and the last category
            // refresh, taken from stored timestamps. If reading the preferences throws, both stay
            // -1, which is below any non-negative expiry.
            long current = System.currentTimeMillis();
            long newProductsAge = -1;
            long categoriesAge = -1;
            try {


                newProductsAge = (current -  Wellenix.getInstance().getPrefs().getHomeDownloadCat());
                categoriesAge = (current -  Wellenix.getInstance().getPrefs().getHomeCat());
                Log.d(TAG,"onCreate HomeActivity bannerTest  duration1 "+newProductsAge);
                Log.d(TAG,"onCreate HomeActivity bannerTest  duration2 "+categoriesAge);
                Log.d(TAG,"onCreate HomeActivity bannerTest  current "+current);
                Log.d(TAG,"onCreate HomeActivity bannerTest  Constant.BANNER_EXPIRY "+Constant.BANNER_EXPIRY);
                Log.d(TAG,"onCreate HomeActivity bannerTest  Constant.CAT_EXPIRY "+Constant.CAT_EXPIRY);
                Log.d(TAG,"onCreate HomeActivity bannerTest Wellenix.getInstance().getPrefs().getHomeDownloadCat() "+ Wellenix.getInstance().getPrefs().getHomeDownloadCat());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stale New Products are deleted so the query below finds none and the code takes a
            // download branch. Example: with a BANNER_EXPIRY of 3600000 ms and a download two
            // hours earlier, the age is 7200000, which exceeds the limit and triggers the delete.
            if(newProductsAge > Constant.BANNER_EXPIRY){

                int k = getContentResolver().delete(Constant.PRODUCT_CONTENT_URI, ProductItem.KEY_CATID + " =?",new String[]{newProductId});
                Log.d(TAG,"onCreate HomeActivity cursor product k "+k);
            }
            // The branches are tried in this order: cached New Products, then a full catalog
            // refresh if the category stamp has expired, then the normal download in loadData1.
            // Only the first branch reassigns c. The other two build the screen themselves, so the
            // check further down is skipped for them.
            if(newProductId != null){
                // Cached New Products rows in the app-wide product sort order. The count of this
                // cursor decides whether init can build the screen from the cache or whether a
                // download is needed.
                c = getContentResolver().query(Constant.PRODUCT_CONTENT_URI, null,ProductItem.KEY_CATID+" =?", new String[]{newProductId},Constant.getProductSortingOrder());
                Log.d(TAG,"onCreate HomeActivity cursor product "+c);
                Log.d(TAG,"onCreate HomeActivity cursor product count"+c.getCount());
            }
            else if (categoriesAge > Constant.CAT_EXPIRY) {
                Log.d(TAG,"Home bannerTest else if refresh   ");
                Wellenix.getInstance().getPrefs().setHomeCat(System.currentTimeMillis());
                refreshCalled();

            }
            else{
                Log.d(TAG,"Home bannerTest calling else loadData1  ");
                loadData1();
            }

            // Must exist before any TOP_PRODUCTS or TOP_CATEGORIES result arrives, because
            // onLoadFinished checks every id against it.
            inserted = new ArrayList<String>();
            if (newProductId == null) {
                // The refresh or loadData1 above builds the screen.
            } else if (c != null && c.getCount() > 0) {
                Log.d(TAG,"onCreate bannerTest HomeActivity init method");
                init();
                Log.d(TAG,"onCreate HomeActivity setDisplayedChild ");
                view1.setDisplayedChild(1);
                view2.setDisplayedChild(1);
            } else if (this.sessionId != null) {
                Log.d(TAG,"onCreate bannerTest HomeActivity loadData1 calling ");
                Wellenix.getInstance().getPrefs().setHomeDownloadCat(System.currentTimeMillis());
                Wellenix.getInstance().getPrefs().setHomeCat(System.currentTimeMillis());
                loadData1();

            } else if (this.sessionId == null) {
                if (Wellenix.getInstance().isConnectingToInternet()) {
                    Log.d(TAG,"onCreate HomeActivity bannerTest session null ");
                    RetrieveLoginTask task = new RetrieveLoginTask();
                    task.execute("oncreate");
                } else {
                    showError(R.string.no_internet);
                }
            }
        }else{
            Toast.makeText(this,"No data available",Toast.LENGTH_LONG).show();
        }


        Log.d(TAG,"onCreate HomeActivity after RetrieveLoginTask ");
        // Runs on every path, including the no-data toast, so an upgraded app shows its tour even
        // when the catalog is empty.
        checkShowTutorial();

    }
    /**
     * Opens a Flurry analytics session that onStop closes with onEndSession, and logs a launch
     * event. The two login times read here are only logged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constant.FLURRY_ACCOUNT);
        FlurryAgent.logEvent("Home screen launched ");
        long LoginInTime= Wellenix.getInstance().getPrefs().getLoginInTime();
        Log.d(TAG,"onStart LoginInTime "+LoginInTime);
        long lastLogin = Wellenix.getInstance().getLastLogin();
        Log.d(TAG,"onStart lastLogin "+lastLogin);


    }
    /**
     * Notifies whichever top adapter exists so the pager redraws its pages with the new
     * configuration. Android delivers this callback only for changes the manifest says the
     * activity handles itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(this.TAG,"Home onConfigurationChanged ");
        if(topBannerCatAdapter !=null){
            Log.d(this.TAG,"Top banner not null "+topBannerCatAdapter);
            topBannerCatAdapter.notifyDataSetChanged();

        }
        if(topAdapter !=null){
            Log.d(this.TAG,"Top banner topadapter "+topAdapter);
            topAdapter.notifyDataSetChanged();

        }

        Log.d(this.TAG,"Top banner onConfigurationChanged "+newConfig);
        super.onConfigurationChanged(newConfig);
    }
    /**
     * If an error dialog is showing, leaving the screen counts as pressing OK, so the activity
     * finishes rather than remaining behind the error.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(isDialogDisplayed)
            okClicked();

        FlurryAgent.onEndSession(this);
    }

    /**
     * Stops the page timer so RemindTask no longer posts to this activity, and clears the stored
     * favorite customer, as clearCustomer does.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        Wellenix.getInstance().getPrefs().setFavUserDTONull();
    }

    /**
     * Recomputes the cart, favorite and notification counts into static Wellenix fields, using -1
     * for none, and asks for the options menu to be rebuilt so onCreateOptionsMenu redraws the
     * badges.
     */
    @Override
    protected void onResume() {
        super.onResume();


        Wellenix.getInstance().updateCounts();
        this.supportInvalidateOptionsMenu();

        Cursor c ;
        // The cart count comes from the selected-orders table when ENABLE_ORDER_QUICK_CART is set
        // and from all orders otherwise. An empty result stores -1 rather than 0, which hides the
        // badge and makes the cart menu report an empty cart.
        if(Constant.ENABLE_ORDER_QUICK_CART)
            c = getContentResolver().query(Constant.ORDER_SELECTED_URI, null, null, null, null);
        else
            c = getContentResolver().query(Constant.ORDER_CONTENT_URI, null, null, null, null);

        if(c!=null && c.getCount() > 0)
            Wellenix.count = c.getCount();
        else
            Wellenix.count =-1;
        if(c!=null)
            c.close();

        // Only favorite rows whose category column equals the CategoryItem.KEY_FAV value are
        // counted; other rows in the favorite table do not affect the badge.
        Cursor cc = getContentResolver().query(
                Constant.FAVPRODUCT_CONTENT_URI,
                new String[]{ProductItem.KEY_USER},
                ProductItem.KEY_CATID+ "=?",
                new String[]{CategoryItem.KEY_FAV},
                null);


        if(cc!=null && cc.getCount() > 0)
            Wellenix.favcount = cc.getCount();
        else
            Wellenix.favcount =-1;
        if(cc!=null)
            cc.close();

        // Every notification row counts toward the badge, whatever its message type.
        Cursor crows = getContentResolver().query(
                Constant.NOTIFICATION_CONTENT_URI,
                new String[]{NotificationItem.KEY_TYPE_MSG},
                null,
                null,null);

        Log.d(TAG," Notification crows count " +crows .getColumnCount());


        if(crows!=null && crows.getCount() > 0)
            Wellenix.notifycount = crows.getCount();
        else
            Wellenix.notifycount =-1;
        if(crows!=null)
            crows.close();



    }

    /**
     * Builds both areas from cached data without network calls. It reads Home's children, sets
     * aside New Products and Banner Categories, separates children that have subcategories and
     * picks the top adapter. It then starts the BOTTOM loader for categories holding products, or
     * fills the section arrays directly when there are none. Any exception is only logged, leaving
     * the screen partly built.
     */
    public void init(){
        try{
            Cursor c;
            //  To save parent ids, names
            c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, new String[]{ CategoryItem.KEY_NAME , CategoryItem.KEY_CATEGORY_ID},CategoryItem.KEY_PARENTID+"=?", new String[]{ categoryIDForHome },CategoryItem.KEY_POSTION +" ASC");
            if (c!=null &&c.getCount() > 0){
                while(c.moveToNext()){

                    catIds.add(c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID)));
                    Log.d(this.TAG,"Top banner catIds "+catIds);
                    catNames.add(c.getString(c.getColumnIndex(CategoryItem.KEY_NAME)));
                    Log.d(this.TAG,"Top banner catNames "+catNames);
                }
                // The dummy lists are copies, so indexes found in catNames stay valid while
                // entries are removed from the copies. New Products is removed first, and the
                // Banner Categories index is then looked up in the shortened list. Both names must
                // match exactly, including case.
                dummyCatIds = new ArrayList<String>(catIds);
                dummyCatNames = new ArrayList<String>(catNames);
                int index = catNames.indexOf(new String("New Products"));
                if(index != -1){
                    newProductId = dummyCatIds.get(index);
                    dummyCatIds.remove(index);
                    dummyCatNames.remove(index);
                }
                index = dummyCatNames.indexOf(new String("Banner Categories"));
                Log.d(this.TAG,"Top banner index "+index);
                if(index != -1){
                    bannerCatId = dummyCatIds.get(index);
                    Log.d(this.TAG,"Top banner index bannerCatId "+bannerCatId);
                    Log.d(this.TAG,"Top banner index bannerCatId removing "+bannerCatId);
                    dummyCatIds.remove(index);
                    dummyCatNames.remove(index);
                }

                // Example: children New Products (1), Banner Categories (2), Men (3) and Shoes
                // (4), where only 3 has children, leave catIds [3, 4], subCatIds [3], subCatNames
                // [Men] and dummyCatIds [4].
                catIds = new ArrayList<String>(dummyCatIds);
                catNames = new ArrayList<String>(dummyCatNames);

                // A child that has any child rows becomes a subcategory section. Passing a String
                // selects List.remove(Object), so the first equal value is removed, not the entry
                // at an index.
                for(int i=0; i< catIds.size(); i++){
                    c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, new String[]{CategoryItem.KEY_NAME, CategoryItem.KEY_CATEGORY_ID},CategoryItem.KEY_PARENTID+"=?",new String[]{catIds.get(i)},CategoryItem.KEY_POSTION +" ASC");
                    if (c!=null && c.getCount() > 0){
                        subCatIds.add(catIds.get(i));
                        subCatNames.add(catNames.get(i));
                        dummyCatIds.remove(new String(catIds.get(i)));
                        dummyCatNames.remove(new String(catNames.get(i)));
                    }

                }


            }

            Log.d(this.TAG,"Top banner newProductId "+newProductId);
            Log.d(this.TAG,"Top banner bannerCatId "+bannerCatId);
            // New Products wins over Banner Categories, so only one top adapter is created here
            // and RemindTask advances that one.
            if(newProductId != null && newProductId.length()>0){
                //  MANAGING THE TOP BANNER
                topAdapter = new MyAdapter();
                setupJazziness(JazzyViewPager.TransitionEffect.Accordion,topAdapter);

            }
            else if(bannerCatId != null && bannerCatId.length() > 0){
                topBannerCatAdapter = new MyCategoryBannerAdapter();
                setupJazziness(JazzyViewPager.TransitionEffect.Accordion,topBannerCatAdapter);

            }

            //  MANAGING THE BOTTOM CATEGORIES LISTING
            parentCategories = new HashMap<String, ArrayList<ProductItem>>();
            for(int i=0 ; i< subCatIds.size();i++){
                c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_PARENTID+"=?", new String[]{subCatIds.get(i)},CategoryItem.KEY_POSTION +" ASC");
                ArrayList<ProductItem> items = new ArrayList<ProductItem>();
                if(c != null){
                    while(c.moveToNext()){
                        ProductItem item = new ProductItem();
                        item.isSubCat = true;
                        item.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                        item.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                        item.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
                        item.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
                        items.add(item);
                    }
                }
                parentCategories.put(subCatNames.get(i), items);
            }
            // initLoader keeps an existing loader with the same id and redelivers its last cursor
            // rather than querying again, so calling this twice does not duplicate work.
            if(newProductId != null && newProductId.length()>0)
                getSupportLoaderManager().initLoader(TOP_PRODUCTS, null, this);
            else if(bannerCatId !=null && bannerCatId.length()>0)
                getSupportLoaderManager().initLoader(TOP_CATEGORIES, null, this);

            // Categories that hold products directly need a product query, so the BOTTOM loader
            // finishes the section arrays; otherwise only subcategory sections exist and they are
            // rendered immediately.
            if(dummyCatIds.size() > 0)
                getSupportLoaderManager().initLoader(BOTTOM, null, this);

            else{
                // TreeMap orders headers by String natural order, which is case-sensitive, so
                // "Zoo" sorts before "apple". sectionHeaders receives the keys in that order.
                Map<String, ArrayList<ProductItem>> tree = new TreeMap<String, ArrayList<ProductItem>>(parentCategories);
                sectionHeaders = new String[tree.size()];
                sectionItems = new ProductItem[tree.size()][];
                Set<String> keys = tree.keySet();
                int itr = 0;
                for(String key : keys){

                    sectionHeaders[itr] = key;
                    itr++;
                }
                for(int row =0 ; row<tree.size(); row++){
                    ArrayList<ProductItem> itms = tree.get(sectionHeaders[row]);
                    // Each section keeps at most NUM_OF_ROWS entries. Example: a cap of 4 and 6
                    // child categories keep the first 4 in position order, and a section with no
                    // children gets an empty array.
                    int mx = Math.min(Constant.NUM_OF_ROWS, itms.size());

                    sectionItems[row] = new ProductItem[mx];

                    for(int col =0 ; col<mx; col++){
                        ProductItem itm = itms.get(col);
                        sectionItems[row][col ] = itm;

                    }
                }

                // The last argument, 1, is the resizeMode handed to SectionableAdapter. A ListView
                // also has its divider height set to 0, so rows sit flush.
                if(Constant.HOME_ITEM_CONTAINER == 0)
                {
                    adapter = new BookcaseAdapter(this, getLayoutInflater(),
                            R.layout.book_row_vary_columns,
                            R.id.bookRow_header,
                            R.id.bookRow_itemHolder, 1
                    );

                    list = (ListView) findViewById(R.id.sectionedGrid_list);
                    list.setAdapter(adapter);
                    list.setDividerHeight(0);
                }
                else if(Constant.HOME_ITEM_CONTAINER == 1)
                {
                    adapter = new BookcaseAdapter(this, getLayoutInflater(),
                            R.layout.book_row_vary_columns_grid,
                            R.id.bookRow_header,
                            R.id.bookRow_itemHolder, 1
                    );
                    grid = (GridView) findViewById(R.id.sectionedGrid_list);
                    grid.setAdapter(adapter);
                }
                else
                {
                    adapter = new BookcaseAdapter(this, getLayoutInflater(),
                            R.layout.book_row_vary_columns_grid,
                            R.id.bookRow_header,
                            R.id.bookRow_itemHolder, 1
                    );
                    grid = (GridView) findViewById(R.id.sectionedGrid_list);
                    grid.setAdapter(adapter);
                }

            }




        }
        catch(Exception e){
            Log.d(this.TAG,"exception "+e);

        }
    }
    /**
     * Sets up the top pager after a download. With no New Products id but a banner id, it looks up
     * the Banner Categories row again, uses MyCategoryBannerAdapter with the Accordion effect and
     * loads TOP_CATEGORIES. Otherwise it looks up New Products, uses MyAdapter with the CubeOut
     * effect and loads TOP_PRODUCTS.
     */
    public void initTop(){

        Log.d(this.TAG,"Home banner initTop ");
        Cursor c;
        if(newProductId == null && bannerCatId != null && bannerCatId.length()>0){
            view1.setDisplayedChild(1);
            Log.d(this.TAG,"Home banner initTop bannerCatId  "+bannerCatId);
            topBannerCatAdapter = new MyCategoryBannerAdapter();

            // The lookup is by name across all categories, not only Home's children. The first row
            // by position wins, and bannerCatId keeps its old value when no row matches.
            c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, new String[]{ CategoryItem.KEY_NAME , CategoryItem.KEY_CATEGORY_ID},CategoryItem.KEY_NAME+"=?", new String[]{ "Banner Categories" },CategoryItem.KEY_POSTION +" ASC");
            if (c!=null &&c.getCount() > 0){
                c.moveToFirst();
                bannerCatId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
            }
            Log.d(this.TAG,"Home banner initTop DB bannerCatId  "+bannerCatId);
            setupJazziness(JazzyViewPager.TransitionEffect.Accordion,topBannerCatAdapter);
            getSupportLoaderManager().initLoader(TOP_CATEGORIES, null, this);
        }
        else{
            // newProductId is taken from the first category named "New Products" anywhere in the
            // table; if none exists, the earlier value is kept for the TOP_PRODUCTS query.
            c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, new String[]{ CategoryItem.KEY_NAME , CategoryItem.KEY_CATEGORY_ID},CategoryItem.KEY_NAME+"=?", new String[]{ "New Products" },CategoryItem.KEY_POSTION +" ASC");
            if (c!=null &&c.getCount() > 0){
                c.moveToFirst();
                newProductId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
            }
            topAdapter = new MyAdapter();
            setupJazziness(JazzyViewPager.TransitionEffect.CubeOut,topAdapter);
            getSupportLoaderManager().initLoader(TOP_PRODUCTS, null, this);
        }
    }

    /**
     * Repeats init's classification of Home's children after a download and records newProductId
     * and bannerCatId when found, but leaves the top pager alone. Product categories go to the
     * BOTTOM loader; when none remain, the subcategory sections are rendered here.
     */
    public void initBottom(){
        Log.d(this.TAG, "initBottom inside ");
        Cursor c;
        Log.d(this.TAG, "initBottom inside home id "+ categoryIDForHome);
        c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, new String[]{ CategoryItem.KEY_NAME , CategoryItem.KEY_CATEGORY_ID},CategoryItem.KEY_PARENTID+"=?", new String[]{categoryIDForHome },CategoryItem.KEY_POSTION +" ASC");
        Log.d(this.TAG, "initBottom c "+ c );
        if (c!=null && c.getCount() > 0){
            Log.d(this.TAG, "initBottom c count "+ c.getCount() );
            while(c.moveToNext()){

                catIds.add(c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID)));
                Log.d(this.TAG, "initBottom cat ID "+ c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                catNames.add(c.getString(c.getColumnIndex(CategoryItem.KEY_NAME)));
                Log.d(this.TAG, "initBottom cat name "+ c.getColumnIndex(CategoryItem.KEY_NAME));
            }
            dummyCatIds = new ArrayList<String>(catIds);
            dummyCatNames = new ArrayList<String>(catNames);
            int index = catNames.indexOf(new String("New Products"));
            Log.d(this.TAG, "initBottom cat index "+ index);
            if(index != -1){
                newProductId = dummyCatIds.get(index);
                dummyCatIds.remove(index);
                dummyCatNames.remove(index);
            }
            index = dummyCatNames.indexOf(new String("Banner Categories"));
            Log.d(this.TAG, "initBottom cat index "+ index);
            if(index != -1){
                bannerCatId = dummyCatIds.get(index);
                dummyCatIds.remove(index);
                dummyCatNames.remove(index);
            }

            catIds = new ArrayList<String>(dummyCatIds);
            Log.d(this.TAG, "initBottom cat index catIds"+ catIds);
            Log.d(this.TAG, "initBottom cat index catIds.size()"+ catIds.size());
            catNames = new ArrayList<String>(dummyCatNames);
            Log.d(this.TAG, "initBottom cat index catNames"+ catNames);
            for(int i=0; i< catIds.size(); i++){
                c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, new String[]{CategoryItem.KEY_NAME, CategoryItem.KEY_CATEGORY_ID},CategoryItem.KEY_PARENTID+"=?",new String[]{catIds.get(i)},CategoryItem.KEY_POSTION +" ASC");
                Log.d(this.TAG, "initBottom cat index c.getCount()"+ c.getCount());
                if (c!=null && c.getCount() > 0){
                    subCatIds.add(catIds.get(i));
                    subCatNames.add(catNames.get(i));
                    dummyCatIds.remove(new String(catIds.get(i)));
                    dummyCatNames.remove(new String(catNames.get(i)));
                }

            }

        }
        parentCategories = new HashMap<String, ArrayList<ProductItem>>();
        Log.d(this.TAG, "initBottom cat index parentCategories"+ parentCategories);
        Log.d(this.TAG, "initBottom cat index subCatIds.size()"+ subCatIds.size());
        for(int i=0 ; i< subCatIds.size();i++){
            c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_PARENTID+"=?", new String[]{subCatIds.get(i)},CategoryItem.KEY_POSTION +" ASC");
            ArrayList<ProductItem> items = new ArrayList<ProductItem>();
            if(c != null){
                while(c.moveToNext()){
                    ProductItem item = new ProductItem();
                    item.isSubCat = true;
                    item.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                    Log.d(this.TAG, "initBottom cat index item.productId"+ item.productId);
                    item.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                    Log.d(this.TAG, "initBottom cat index item.name"+ item.name);
                    item.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
                    Log.d(this.TAG, "initBottom cat index item.catId"+ item.catId);
                    item.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
                    items.add(item);
                }
            }
            parentCategories.put(subCatNames.get(i), items);
        }

        Log.d(this.TAG, "initBottom dummyCatIds.size() "+ dummyCatIds.size());

        // dummyCatIds is non-empty here only if some Home child has no subcategories; that list's
        // first entry is what onCreateLoader queries for BOTTOM.
        if(dummyCatIds.size() > 0)
            getSupportLoaderManager().initLoader(BOTTOM, null, this);
        else{

            Map<String, ArrayList<ProductItem>> tree = new TreeMap<String, ArrayList<ProductItem>>(parentCategories);

            sectionHeaders = new String[tree.size()];
            sectionItems = new ProductItem[tree.size()][];
            Set<String> keys = tree.keySet();
            int itr = 0;
            for(String key : keys){
                sectionHeaders[itr] = key;
                itr++;
            }
            for(int row =0 ; row<tree.size(); row++){
                ArrayList<ProductItem> itms = tree.get(sectionHeaders[row]);
                Log.d(this.TAG, "Top banner itms.size() "+itms.size());
                int mx = Math.min(Constant.NUM_OF_ROWS, itms.size());
                Log.d(this.TAG, "Top banner mx "+mx);
                sectionItems[row] = new ProductItem[mx];

                for(int col =0 ; col<mx; col++){
                    ProductItem itm = itms.get(col);
                    sectionItems[row][col ] = itm;
                    Log.d(this.TAG, "Top banner BOOKS[row][col]  "+sectionItems[row][col]);

                }
            }
            if(Constant.HOME_ITEM_CONTAINER == 0)
            {
                adapter = new BookcaseAdapter(this, getLayoutInflater(),
                        R.layout.book_row_vary_columns,
                        R.id.bookRow_header,
                        R.id.bookRow_itemHolder, 1
                );

                list = (ListView) findViewById(R.id.sectionedGrid_list);
                list.setAdapter(adapter);
            }
            else if(Constant.HOME_ITEM_CONTAINER == 1)
            {
                adapter = new BookcaseAdapter(this, getLayoutInflater(),
                        R.layout.book_row_vary_columns_grid,
                        R.id.bookRow_header,
                        R.id.bookRow_itemHolder, 1
                );
                grid = (GridView) findViewById(R.id.sectionedGrid_list);
                grid.setAdapter(adapter);
            }
            else
            {
                adapter = new BookcaseAdapter(this, getLayoutInflater(),
                        R.layout.book_row_vary_columns_grid,
                        R.id.bookRow_header,
                        R.id.bookRow_itemHolder, 1
                );
                grid = (GridView) findViewById(R.id.sectionedGrid_list);
                grid.setAdapter(adapter);
            }

        }


    }
    /**
     * Result of RetrieveMainCategoryTask; a non-null instance means the login and the category
     * tree download both completed.
     */
    class ResponseData{
        public String sessionId;
    }

    /**
     * Pager adapter for New Products that shows one page per ProductItem in topData. A new view is
     * inflated for each page, with no reuse.
     */
    private class MyAdapter extends PagerAdapter {
        private LayoutInflater mInflater;

        public ImageLoader imageLoader;
        public TiltImageLoader tiltImageLoader;
        Typeface face;

        /**
         * Loads the display font from assets once per adapter, and every page title uses it; a new
         * ImageLoader is also made per adapter.
         */
        public MyAdapter() {

            Log.d(TAG,"Home MyAdapter top ");
            mInflater = getLayoutInflater();
            imageLoader = new ImageLoader(HomeActivity.this);
            tiltImageLoader = new TiltImageLoader(HomeActivity.this);
            face=Typeface.createFromAsset(getAssets(), "fonts/AllerDisplay.ttf");
            Log.d(TAG,"Home MyAdapter top constructor done ");
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            View convertView = null;
            ViewHolder1 holder = null;
            ProductItem item = (ProductItem) topData.get(position);

            int layout = -1;
            // Pages cycle through four layouts by position. Example: page 0 uses det_item_hori1
            // and page 5 uses det_item_hori2, since 5 % 4 is 1.
            switch(position % 4){
                case 0: layout = R.layout.det_item_hori1;break;
                case 1: layout = R.layout.det_item_hori2;break;
                case 2: layout = R.layout.det_item_hori3;break;
                case 3: layout = R.layout.det_item_hori4;break;
            }
            convertView  =  mInflater.inflate(layout, null, false);
            holder = new ViewHolder1();
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            holder.textView1 = (TextView) convertView.findViewById(R.id.text2);
            holder.img = (ImageView) convertView.findViewById(R.id.img);

            holder.textView.setText(item.name);
            holder.textView.setTypeface(face);
            holder.textView1.setText(item.shortDescription);
            if(item.imageId != null){
                imageLoader.DisplayImage(item.imageId, holder.img);
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int itemWidth = (int) (150 * (metrics.density / 160f));

            // The page is registered with mJazzy under its position so the pager can animate it
            // and destroyItem can later find it by position.
            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mJazzy.setObjectForPosition(convertView, position);
            convertView.setTag(item);
            // Pages open product details only when DISABLE_TOP_SLIDER_CLICK is false. The item
            // travels as the view tag and is sent as the "item" extra.
            if(!Constant.DISABLE_TOP_SLIDER_CLICK){
                Log.d(TAG,"Home !Constant.DISABLE_TOP_SLIDER_CLICK "+(!Constant.DISABLE_TOP_SLIDER_CLICK));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductItem itm = (ProductItem) v.getTag();
                        Intent i = new Intent(HomeActivity.this,ProductDetailsActivityWithPager.class);
                        i.putExtra("item", itm);
                        startActivity(i);
                    }
                });
            }
            topContainer = container;

            return convertView;
        }
        @Override public int getCount() {
            return topData.size();
        }
        /**
         * JazzyViewPager may wrap a page in an OutlineContainer, so the wrapper's first child is
         * compared with the object instantiateItem returned.
         */
        @Override public boolean isViewFromObject(View view, Object obj) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }
        /**
         * Removes the view registered for this position instead of obj, relying on the
         * setObjectForPosition call made when the page was built.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(mJazzy.findViewFromObject(position));
        }

        @Override
        public void  notifyDataSetChanged(){
            super.notifyDataSetChanged();

        }
        protected class ViewHolder1{
            public ImageView img;
            public TextView textView;
            public TextView textView1;
        }
    }

    /**
     * Pager adapter for banner categories: each page shows the name and image of a CategoryItem
     * from topData, and a tap opens that category.
     */
    private class MyCategoryBannerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;
        public ImageLoader imageLoader;
        public TiltImageLoader tiltImageLoader;
        Typeface face;
        public MyCategoryBannerAdapter() {
            mInflater = getLayoutInflater();
            imageLoader = new ImageLoader(HomeActivity.this);
            tiltImageLoader = new TiltImageLoader(HomeActivity.this);
            face=Typeface.createFromAsset(getAssets(), "fonts/AllerDisplay.ttf");
            Log.d(TAG,"Home MyCategoryBannerAdapter top constructor done ");
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            View convertView = null;
            ViewHolder1 holder = null;
            CategoryItem item = (CategoryItem) topData.get(position);
            Log.d(TAG,"Home banner MyCategoryBannerAdapter instantiateItem position "+position+"item "+item.name);
            int layout = -1;
            switch(position % 4){
                case 0: layout = R.layout.det_item_hori1;break;
                case 1: layout = R.layout.det_item_hori2;break;
                case 2: layout = R.layout.det_item_hori3;break;
                case 3: layout = R.layout.det_item_hori4;break;
            }
            convertView  =  mInflater.inflate(layout, null, false);
            holder = new ViewHolder1();
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            holder.textView1 = (TextView) convertView.findViewById(R.id.text2);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            Log.d(TAG,"Home banner MyCategoryBannerAdapter instantiateItem item name "+item.name);
            Log.d(TAG,"Home banner MyCategoryBannerAdapter instantiateItem item image "+item.imageId);
            holder.textView.setText(item.name);
            holder.textView.setTypeface(face);
            if(item.imageId != null){
                imageLoader.DisplayImage(item.imageId,holder.img);
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int itemWidth = (int) (150 * (metrics.density / 160f));

            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mJazzy.setObjectForPosition(convertView, position);

            convertView.setTag(item);
            // A banner category with child categories opens CategoryListingActivity with those
            // children as isSubCat items. One without children has its products read at once
            // through loadInBackground and opens CategoryDetailsActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryItem itm = (CategoryItem) v.getTag();
                    Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_PARENTID+"=?", new String[]{itm.id},CategoryItem.KEY_POSTION +" ASC");
                    ArrayList<ProductItem> items = new ArrayList<ProductItem>();
                    if (c!=null && c.getCount() > 0){
                        while(c.moveToNext()){
                            ProductItem item = new ProductItem();
                            item.isSubCat = true;
                            item.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                            item.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                            item.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
                            item.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
                            items.add(item);
                        }
                        Intent i = new Intent(HomeActivity.this,CategoryListingActivity.class);
                        i.putExtra("subcats", items);
                        i.putExtra("id", itm.id);
                        i.putExtra("name", itm.name);
                        startActivity(i);
                    }
                    else{
                        CursorLoader loader = new CursorLoader(HomeActivity.this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID+"=?", new String[]{itm.id},Constant.getProductSortingOrder());
                        ArrayList<ProductItem> products = new ArrayList<ProductItem>();
                        Cursor cc= loader.loadInBackground();
                        if(cc != null &&  cc.getCount() > 0){
                            while(cc.moveToNext()){
                                ProductItem item = new ProductItem();
                                item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
                                item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
                                item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                                item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
                                item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
                                // A price that cannot be read as a double becomes 0, so one bad
                                // row does not abort the product list.
                                try{
                                    item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
                                }
                                catch(Exception e){
                                    item.price = 0;
                                    e.printStackTrace();
                                }
                                item.qty = cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
                                item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                                item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
                                item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
                                item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
                                item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
                                item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
                                item.email = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
                                String s = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));
                                item.catId = s;
                                int index = catIds.indexOf(new String(s));
                                item.catName = itm.name;
                                products.add(item);
                            }
                        }

                        // The "cat" extra is a ProductItem carrying the banner category's name and
                        // id, and each product's catName is that category's name.
                        Intent i = new Intent(HomeActivity.this,CategoryDetailsActivity.class);
                        i.putExtra("products", products);
                        ProductItem pitm = new ProductItem();
                        pitm.name = itm.name;
                        pitm.productId = itm.id;
                        i.putExtra("cat", pitm);
                        startActivity(i);

                    }
                }
            });
            topContainer = container;
            return convertView;
        }
        @Override public int getCount() {
            return topData.size();
        }
        @Override public boolean isViewFromObject(View view, Object obj) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }
        @Override public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(mJazzy.findViewFromObject(position));
        }

        @Override
        public void  notifyDataSetChanged(){
            super.notifyDataSetChanged();

        }
        protected class ViewHolder1{
            public ImageView img;
            public TextView textView;
            public TextView textView1;
        }
    }

    /**
     * Starts a Timer that runs RemindTask at once and then every given number of seconds. Example:
     * pageSwitcher(4) schedules a tick every 4000 ms.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    /**
     * Next page index for the auto-advance; all RemindTask runs share it.
     */
    int page = 0;

    /**
     * Runs on the Timer thread and posts its work to the UI thread, where pager changes must
     * happen. Example: with 3 pages, the ticks request items 0, 1, 2 and 3. The next tick finds
     * page 4 > 3, shows item 0 and leaves page at 0.
     */
    class RemindTask extends TimerTask {

        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PagerAdapter pageadapter =null;
                    if(topBannerCatAdapter != null)
                        pageadapter = topBannerCatAdapter;
                    else
                        pageadapter = topAdapter;
                    if (page > pageadapter.getCount()) {
                        page = 0;
                        mJazzy.setCurrentItem(page);
                    } else {
                        mJazzy.setCurrentItem(page++);
                    }
                }
            });
        }
    }


    private void setupViewPager(PagerAdapter adapter) {
        mContainer = (PagerContainer)findViewById(R.id.pager_container);
        ViewPager pager = mContainer.getViewPager();

        pager.setAdapter(topBannerCatAdapter);
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setPageMargin(15);
        pager.setClipChildren(false);
        mIndicator = null;
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
    }

    /**
     * Attaches the adapter with the given transition effect, binds the circle indicator and starts
     * a 4-second auto-advance. topData may still be empty here; the loader fills it later and
     * calls notifyDataSetChanged.
     */
    private void setupJazziness(JazzyViewPager.TransitionEffect effect,PagerAdapter adapter) {
        mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        mJazzy.setTransitionEffect(effect);
        Log.d(TAG,"Home setupJazziness"+effect);
        mJazzy.setAdapter(adapter);
        mJazzy.setPageMargin(5);
        mIndicator = null;
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mJazzy);
        pageSwitcher(4);
    }


    /**
     * Badges come from the static counts that onResume sets, and -1 leaves an icon bare. The cart
     * and favorite icons must be LayerDrawables for Utils.setBadgeCount to draw on them.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);
        if(Wellenix.count != -1 ){
            MenuItem item = menu.findItem(R.id.action_cart);
            LayerDrawable icon = (LayerDrawable) item.getIcon();
            Utils.setBadgeCount(this, icon, Wellenix.count);
        }
        if(Wellenix.favcount != -1 ){
            MenuItem item = menu.findItem(R.id.action_favorite);
            LayerDrawable icon = (LayerDrawable) item.getIcon();
            Utils.setBadgeCount(this, icon, Wellenix.favcount);
        }

        int notifycount=Wellenix.notifycount;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);

        // SEARCHVIEW_COLOR 0 gives black query text and any other value white, to contrast with
        // the action bar.
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        if(Constant.SEARCHVIEW_COLOR == 0)
            theTextArea.setTextColor(Color.BLACK);
        else
            theTextArea.setTextColor(Color.WHITE);


        int searchImgId = R.id.search_button; // explicit ID of the searchview's ImageView
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.ic_action_search);

        // Connects the search view to this activity's searchable configuration through
        // SearchManager, so its suggestions and intents follow that configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Submitting hides the cart icon's drawable and opens SearchResultsActivity with the
        // query, using NEW_TASK and CLEAR_TOP. Returning false lets the SearchView also run its
        // default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // User pressed the search button
                searchView.setQueryHint(getResources().getString(R.string.search_hint));
                MenuItem cartItem = menu.findItem(R.id.action_cart);
                LayerDrawable icon = (LayerDrawable) cartItem.getIcon();
                icon.setVisible(false, true);
                Intent intent=new Intent(HomeActivity.this,SearchResultsActivity.class);
                intent.putExtra("query", query);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // User changed the text
                return false;
            }

        });

        return true;
    }
    /**
     * Refresh needs a connection. The cart opens only when Wellenix.count is above 0, so both -1
     * and 0 show "Cart is empty". Quick-cart mode opens OrderScreen1; otherwise OrderScreen3 opens
     * with isCart set. The superclass is called for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent	i;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if(Wellenix.getInstance().isConnectingToInternet())
                    refreshCalled();
                else
                    showError(R.string.no_internet);
                break;
            case R.id.action_cart:
                if(Wellenix.count > 0){
                    if(Constant.ENABLE_ORDER_QUICK_CART)
                        i = new Intent(this,OrderScreen1.class);
                    else{
                        i = new Intent(this,OrderScreen3.class);
                        i.putExtra("isCart", true);
                    }
                    startActivity(i);
                }
                else
                    Toast.makeText(this, "Cart is empty", Toast.LENGTH_LONG).show();
                break;
            case R.id.action_enquiry:
                 i = new Intent(this, EnquiryInputActivity.class);
                startActivity(i);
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

        return super.onOptionsItemSelected(item);
    }
    /**
     * Starts the system search UI with an app-data bundle holding one fixed key/value pair and
     * returns true to report the request handled.
     */
    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putString("hello", "world");
        startSearch(null, false, appData, false);
        return true;
    }


    /**
     * Shows TourActivity once per installed version: the stored version_code is compared with the
     * installed one and replaced after launch. Example: stored 11 and installed 12 opens the tour
     * and stores 12, so later launches skip it.
     */
    private void checkShowTutorial(){
        int oldVersionCode = Preferences.getAppPrefInt(this, "version_code");
        int currentVersionCode = in.wellenix.sellqwik.util.Utils.getAppVersionCode(this);
        if(currentVersionCode > oldVersionCode){
            startActivity(new Intent(this,TourActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Preferences.putAppPrefInt(this, "version_code", currentVersionCode);
        }
    }

    /**
     * Clears the same stored favorite customer that onDestroy clears, then confirms with a toast.
     */
    public void clearCustomer(){
        Wellenix.getInstance().getPrefs().setFavUserDTONull();
        Toast.makeText(this, "Customer info reset", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a non-cancelable progress dialog, clears the cached catalog and reloads the category
     * tree. RetrieveMainCategoryTask.onPostExecute hides the dialog and restarts HomeActivity, so
     * the screen is rebuilt from the new data.
     */
    public void refreshCalled(){

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // All cached catalog tables, favorites included, are cleared only while online. Without a
        // connection the cache stays as it was.
        if(Wellenix.getInstance().isConnectingToInternet()) {
            getContentResolver().delete(Constant.PRODUCT_DETAILS_CONTENT_URI, null, null);

            getContentResolver().delete(Constant.PRODUCT_IMAGES_CONTENT_URI, null, null);

            getContentResolver().delete(Constant.PRODUCT_CONTENT_URI, null,null);


            getContentResolver().delete(Constant.CATEGORY_CONTENT_URI, null,null);

            getContentResolver().delete(Constant.FAVPRODUCT_CONTENT_URI, null,null);

            getContentResolver().delete(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI, null,null);

            getContentResolver().delete(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI,null,null);
        }

        long latLogin = Wellenix.getInstance().getLastLogin();
        if(Wellenix.getInstance().isConnectingToInternet()) {
            // A session older than SESSION_EXPIRY is renewed first. The "refresh" tag makes
            // RetrieveLoginTask continue with RetrieveMainCategoryTask.
            if(Wellenix.getInstance().compareTime(latLogin,System.currentTimeMillis()) > Constant.SESSION_EXPIRY ){
                RetrieveLoginTask loginTask = new RetrieveLoginTask();
                loginTask.execute("refresh");

            } else {
                this.sessionId = Wellenix.getInstance().getSessionId();
                RetrieveMainCategoryTask task = new RetrieveMainCategoryTask();
                task.execute();
            }

        }
        else
            showError(R.string.no_internet);

    }

    /**
     * Dismisses the dialog and drops the reference, so a second call does nothing.
     */
    public void hideProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Opens SearchActivity; the View parameter gives it the signature Android requires for a click
     * handler named in a layout.
     */
    public void onSearch(View v){
        Intent i = new Intent(this, SearchActivity.class);
        startActivity(i);
    }

    /**
     * Builds one query per id: New Products in the configured product order, children of the
     * banner category by position, and products of the first pending bottom category with no sort
     * order. BOTTOM reads dummyCatIds.get(0), so it must only start while that list is non-empty,
     * which init and initBottom check.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Log.d(TAG,"Home banner onCreateLoader case "+id);
        CursorLoader loader = null;
        switch(id){
            case TOP_PRODUCTS:
                loader = new CursorLoader(this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID+"=? ", new String[]{newProductId},Constant.getProductSortingOrder());
                break;

            case TOP_CATEGORIES:
                Log.d(this.TAG,"Home banner case TOP_CATEGORIES ");
                loader = new CursorLoader(this, Constant.CATEGORY_CONTENT_URI, null, CategoryItem.KEY_PARENTID+"=? ", new String[]{bannerCatId},CategoryItem.KEY_POSTION +" ASC");
                break;

            case BOTTOM:
                loader = new CursorLoader(this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID+"=?", new String[]{dummyCatIds.get(0)},null);
                break;
        }
        return loader;
    }


    /**
     * TOP_PRODUCTS appends ProductItems to topData, TOP_CATEGORIES replaces topData with
     * CategoryItems, and BOTTOM completes parentCategories and renders the section arrays.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        ProductItem item;
        Log.d(this.TAG,"Home banner onLoadFinished inside  "+loader.getId());
        switch(loader.getId()){
            case TOP_PRODUCTS:
                // New products are appended without clearing topData; the inserted check keeps a
                // redelivered cursor from adding the same product twice.
                if(c != null && c .getCount() > 0){
                    Log.e("onLoadFinished", "TOP : "+c.getCount());

                    while(c.moveToNext()){
                        item= new ProductItem();
                        item.createdAt = c.getString(c.getColumnIndex(ProductItem.KEY_CREATED_AT));
                        item.description = c.getString(c.getColumnIndex(ProductItem.KEY_DESCRIPTION));
                        item.shortDescription = c.getString(c.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                        item.imageId = c.getString(c.getColumnIndex(ProductItem.KEY_IMAGE));
                        item.name = c.getString(c.getColumnIndex(ProductItem.KEY_NAME));
                        try{
                            item.price = c.getDouble(c.getColumnIndex(ProductItem.KEY_PRICE));
                        }
                        catch(Exception e){
                            item.price = 0;
                            e.printStackTrace();
                        }
                        item.productId = c.getString(c.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                        item.updatedAt = c.getString(c.getColumnIndex(ProductItem.KEY_UPDATED_AT));
                        item.type = c.getString(c.getColumnIndex(ProductItem.KEY_TYPE));
                        item.isFav = c.getString(c.getColumnIndex(ProductItem.KEY_ISFAV));
                        item.sku = c.getString(c.getColumnIndex(ProductItem.KEY_SKU));
                        item.ins_time = c.getString(c.getColumnIndex(ProductItem.KEY_TIME));
                        // Every top product is labelled "New Products" as its category name,
                        // whatever its catId column holds.
                        item.catName="New Products";
                        item.user = c.getString(c.getColumnIndex(ProductItem.KEY_USER));
                        item.email = c.getString(c.getColumnIndex(ProductItem.KEY_EMAIL));
                        item.catId = c.getString(c.getColumnIndex(ProductItem.KEY_CATID));
                        if(!inserted.contains(new String(item.productId))){

                            topData.add(item);
                            inserted.add(item.productId);
                        }
                    }
                    topAdapter.notifyDataSetChanged();
                }
                else{
                    Log.e("onLoadFinished", "TOP : 00000000");
                }

                break;

            case TOP_CATEGORIES:

                Log.d(this.TAG, "Home banner onLoadFinished case TOP_CATEGORIES  ");
                if(c != null && c .getCount() > 0){
                    Log.e("onLoadFinished", "TOP : "+c.getCount());
                    // Banner categories replace the list: topData and inserted are both cleared
                    // first, so a reload yields exactly one page per distinct category row.
                    if(inserted != null)
                        inserted.clear();
                    if(topData != null)
                        topData.clear();
                    while(c.moveToNext()){
                        CategoryItem item1= new CategoryItem();
                        item1.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                        item1.id = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                        item1.childrenCount = c.getString(c.getColumnIndex(CategoryItem.KEY_CHILDREN_COUNT));
                        item1.position = c.getInt(c.getColumnIndex(CategoryItem.KEY_POSTION));
                        item1.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));

                        if(!inserted.contains(new String(item1.id))){

                            topData.add(item1);
                            inserted.add(item1.id);
                        }
                        Log.d(this.TAG, "Home banner onLoadFinished size  "+inserted.size());
                    }
                    Log.d(this.TAG, "Home banner onLoadFinished topBannerCatAdapter  "+topBannerCatAdapter);
                    topBannerCatAdapter.notifyDataSetChanged();
                }
                break;

            case BOTTOM:
                // The loader's cursor covers only the first pending category. Its products are
                // stored under dummyCatNames.get(0) and that entry is removed, so the loop below
                // starts at the next category; if the name is already a key, nothing changes.
                ArrayList<ProductItem> items = new ArrayList<ProductItem>();
                if(c != null && c.getCount() > 0){
                    while(c.moveToNext()){
                        item= new ProductItem();
                        item.createdAt = c.getString(c.getColumnIndex(ProductItem.KEY_CREATED_AT));
                        item.description = c.getString(c.getColumnIndex(ProductItem.KEY_DESCRIPTION));
                        item.shortDescription = c.getString(c.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                        item.imageId = c.getString(c.getColumnIndex(ProductItem.KEY_IMAGE));
                        item.name = c.getString(c.getColumnIndex(ProductItem.KEY_NAME));
                        try{
                            item.price = c.getDouble(c.getColumnIndex(ProductItem.KEY_PRICE));
                        }
                        catch(Exception e){
                            item.price = 0;
                            e.printStackTrace();
                        }
                        item.productId = c.getString(c.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                        item.updatedAt = c.getString(c.getColumnIndex(ProductItem.KEY_UPDATED_AT));
                        item.type = c.getString(c.getColumnIndex(ProductItem.KEY_TYPE));
                        item.isFav = c.getString(c.getColumnIndex(ProductItem.KEY_ISFAV));
                        item.ins_time = c.getString(c.getColumnIndex(ProductItem.KEY_TIME));
                        item.user = c.getString(c.getColumnIndex(ProductItem.KEY_USER));
                        item.email = c.getString(c.getColumnIndex(ProductItem.KEY_EMAIL));
                        String s = c.getString(c.getColumnIndex(ProductItem.KEY_CATID));

                        item.catId = s;
                        int index = dummyCatIds.indexOf(new String(s));
                        items.add(item);

                    }
                }
                try{
                    if(!parentCategories.containsKey(dummyCatNames.get(0))){
                        parentCategories.put(dummyCatNames.get(0), items);

                        dummyCatIds.remove(0);
                        dummyCatNames.remove(0);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // The remaining product categories are queried one by one through
                // loadInBackground. Each product's catName comes from finding its catId in
                // dummyCatIds, so the two dummy lists must stay parallel. A name already in
                // parentCategories keeps its first list.
                for(int i=0;i<dummyCatIds.size();i++){
                    CursorLoader pLoader = new CursorLoader(this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID+"=?", new String[]{dummyCatIds.get(i)},Constant.getProductSortingOrder());
                    items = new ArrayList<ProductItem>();
                    Cursor cc = pLoader.loadInBackground();
                    if(cc != null && cc.getCount() > 0){
                        while(cc.moveToNext()){
                            item= new ProductItem();
                            item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
                            item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
                            item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                            item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
                            item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
                            try{
                                item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
                            }
                            catch(Exception e){
                                item.price = 0;
                                e.printStackTrace();
                            }
                            item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                            item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
                            item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
                            item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
                            item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
                            item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
                            item.email = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
                            String s = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));
                            item.catId = s;
                            int index = dummyCatIds.indexOf(new String(s));
                            item.catName = dummyCatNames.get(index);
                            Log.e("CAT NAME -- ", item.catName);
                            items.add(item);
                        }
                    }
                    try{
                        if(!parentCategories.containsKey(dummyCatNames.get(i))){
                            parentCategories.put(dummyCatNames.get(i), items);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
                Map<String, ArrayList<ProductItem>> tree = new TreeMap<String, ArrayList<ProductItem>>(parentCategories);

                sectionHeaders = new String[tree.size()];
                sectionItems = new ProductItem[tree.size()][];
                Set<String> keys = tree.keySet();
                int itr = 0;
                for(String key : keys){
                    sectionHeaders[itr] = key;
                    itr++;
                }
                for(int row =0 ; row<tree.size(); row++){
                    ArrayList<ProductItem> itms = tree.get(sectionHeaders[row]);
                    // Here a section keeps at most NUM_OF_COLUMNS items. Example: a cap of 3 and a
                    // category with 10 products show the first 3 in the query's order.
                    int mx = Math.min(Constant.NUM_OF_COLUMNS, itms.size());

                    sectionItems[row] = new ProductItem[mx];

                    for(int col =0 ; col<mx; col++){
                        ProductItem itm = itms.get(col);
                        sectionItems[row][col ] = itm;
                    }
                }

                if(Constant.HOME_ITEM_CONTAINER == 0)
                {
                    adapter = new BookcaseAdapter(this, getLayoutInflater(),
                            R.layout.book_row_vary_columns,
                            R.id.bookRow_header,
                            R.id.bookRow_itemHolder
                            , 1
                    );

                    list = (ListView) findViewById(R.id.sectionedGrid_list);
                    list.setAdapter(adapter);
                    list.setDividerHeight(0);
                }
                else if(Constant.HOME_ITEM_CONTAINER == 1)
                {
                    adapter = new BookcaseAdapter(this, getLayoutInflater(),
                            R.layout.book_row_vary_columns_grid,
                            R.id.bookRow_header,
                            R.id.bookRow_itemHolder, 1
                    );
                    grid = (GridView) findViewById(R.id.sectionedGrid_list);
                    grid.setAdapter(adapter);
                }
                else
                {
                    adapter = new BookcaseAdapter(this, getLayoutInflater(),
                            R.layout.book_row_vary_columns_grid,
                            R.id.bookRow_header,
                            R.id.bookRow_itemHolder, 1
                    );
                    grid = (GridView) findViewById(R.id.sectionedGrid_list);
                    grid.setAdapter(adapter);
                }

                break;

        }

    }

    /**
     * Flattens sectionItems into one run of positions: all of section 0, then section 1, and so
     * on. With section sizes 3, 2 and 4, there are 9 items, and position 4 is sectionItems[1][1]
     * in section 1.
     */
    class BookcaseAdapter extends SectionableAdapter implements View.OnClickListener {
        ImageLoader loader ;
        public BookcaseAdapter(Activity activity,LayoutInflater inflater,
                               int rowLayoutID, int headerID, int itemHolderID,
                               int resizeMode) {
            super(inflater, rowLayoutID, headerID, itemHolderID, resizeMode);
            loader = new ImageLoader(activity,this);
        }
        @Override
        protected int getSectionsCount() {
            return sectionItems.length;
        }
        @Override
        protected int getDataCount() {
            // Sums the section sizes. Example: sizes 4, 0 and 2 give 6, and an empty section adds
            // nothing.
            int total=0;
            for(int i=0; i<sectionItems.length; i++){
                total+= sectionItems[i].length;
            }
            return total;
        }
        @Override
        protected String getHeaderForSection(int section) {
            return  sectionHeaders[section];
        }
        @Override
        protected int getCountInSection(int section) {
            return sectionItems[section].length;
        }
        /**
         * Walks the sections, subtracting each size until the position falls inside one. Example:
         * sizes 2 and 3 with position 3: 3 is not below 2, so it becomes 1, which is below 3 and
         * returns sectionItems[1][1]. A position past the end returns null.
         */
        @Override
        public Object getItem(int position) {
            for(int i=0; i<sectionItems.length; i++){
                if(position<sectionItems[i].length)
                    return sectionItems[i][position];
                else{
                    position-=sectionItems[i].length;
                }
            }
            return null;
        }
        /**
         * Returns the index of the section holding a flat position by comparing it with a running
         * total, or -1 past the end. Example: sizes 2 and 3 with position 4: 4 is not below 2,
         * then 4 is below 5, giving section 1.
         */
        @Override
        protected int getTypeFor(int position) {
            int runningTotal=0;
            for(int i=0, section=i; i<sectionItems.length; i++, section=i){
                int sectionCount = sectionItems[i].length;
                if(position<(runningTotal+sectionCount))
                    return section;
                runningTotal+= sectionCount;
            }
            return -1;
        }
        /**
         * Fills a cell from getItem(position) and tags the view with its item, so the single
         * onClick below can tell which item was tapped. The image is loaded only when imageId is
         * non-null.
         */
        @Override
        protected void bindView(View convertView, int position) {
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            TextView txt1 = (TextView) convertView.findViewById(R.id.text1);
            TextView txt2 = (TextView) convertView.findViewById(R.id.text2);
            ProductItem itm = (ProductItem) getItem(position);
            txt1.setText(itm.name);
            txt2.setText(itm.shortDescription);
            if(itm.imageId != null){
                loader.DisplayImage(itm.imageId,img);
            }
            convertView.setOnClickListener(this);
            convertView.setTag(itm);
        }
        /**
         * Subcategory entries open CategoryListingActivity with their children, or, when they have
         * none, CategoryDetailsActivity with their products and the tapped entry as "cat".
         * Ordinary product entries open ProductDetailsActivityWithPager.
         */
        @Override
        public void onClick(View v) {
            ProductItem itm = (ProductItem) v.getTag();
            if(itm.isSubCat){
                Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_PARENTID+"=?", new String[]{itm.productId},CategoryItem.KEY_POSTION +" ASC");
                ArrayList<ProductItem> items = new ArrayList<ProductItem>();
                if (c!=null && c.getCount() > 0){
                    while(c.moveToNext()){
                        ProductItem item = new ProductItem();
                        item.isSubCat = true;
                        item.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                        item.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                        item.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
                        item.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
                        items.add(item);
                    }
                    Intent i = new Intent(HomeActivity.this,CategoryListingActivity.class);
                    i.putExtra("subcats", items);
                    i.putExtra("id", itm.productId);
                    i.putExtra("name", itm.name);
                    startActivity(i);
                }
                else{
                    CursorLoader loader = new CursorLoader(HomeActivity.this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID+"=?", new String[]{itm.productId},Constant.getProductSortingOrder());
                    ArrayList<ProductItem> products = new ArrayList<ProductItem>();
                    Cursor cc= loader.loadInBackground();
                    if(cc != null &&  cc.getCount() > 0){
                        while(cc.moveToNext()){
                            ProductItem item = new ProductItem();
                            item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
                            item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
                            item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                            item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
                            item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
                            try{
                                item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
                            }
                            catch(Exception e){
                                item.price = 0;
                                e.printStackTrace();
                            }
                            item.qty = cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
                            item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                            item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
                            item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
                            item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
                            item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
                            item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
                            item.email = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
                            String s = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));
                            item.catId = s;
                            int index = catIds.indexOf(new String(s));
                            // Products read here take the tapped entry's catName, not a name
                            // looked up from their own catId.
                            item.catName = itm.catName;
                            products.add(item);
                        }
                    }

                    Intent i = new Intent(HomeActivity.this,CategoryDetailsActivity.class);
                    i.putExtra("products", products);
                    i.putExtra("cat", itm);
                    startActivity(i);
                }

            }
            else{
                Intent i = new Intent(HomeActivity.this,ProductDetailsActivityWithPager.class);
                i.putExtra("item", itm);
                startActivity(i);
            }
        }

        /**
         * The header text is a category name, so the category is found by name, taking the first
         * match by position. Its children or its products are then opened the same way onClick
         * does.
         */
        @Override
        protected void onHeaderClick(String headerName) {
            Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_NAME+"=?", new String[]{headerName},CategoryItem.KEY_POSTION +" ASC");
            ProductItem category = null;
            if(c != null && c.getCount() > 0){
                c.moveToFirst();
                category = new ProductItem();
                category.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                category.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                category.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
                category.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
                c.close();
            }
            if(category.productId != null){
                c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_PARENTID+"=?", new String[]{category.productId},CategoryItem.KEY_POSTION +" ASC");
                ArrayList<ProductItem> items = new ArrayList<ProductItem>();
                if (c!=null && c.getCount() > 0){
                    while(c.moveToNext()){
                        ProductItem item = new ProductItem();
                        item.isSubCat = true;
                        item.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                        item.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                        item.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
                        item.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
                        items.add(item);
                    }
                    Intent i = new Intent(HomeActivity.this,CategoryListingActivity.class);
                    i.putExtra("subcats", items);
                    i.putExtra("id", category.productId);
                    i.putExtra("name", category.name);
                    startActivity(i);
                }
                else{
                    CursorLoader loader = new CursorLoader(HomeActivity.this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID+"=?", new String[]{category.productId},Constant.getProductSortingOrder());
                    ArrayList<ProductItem> products = new ArrayList<ProductItem>();
                    Cursor cc= loader.loadInBackground();
                    if(cc != null &&  cc.getCount() > 0){
                        while(cc.moveToNext()){
                            ProductItem item = new ProductItem();
                            item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
                            item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
                            item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                            item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
                            item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
                            try{
                                item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
                            }
                            catch(Exception e){
                                item.price = 0;
                                e.printStackTrace();
                            }
                            item.qty = cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
                            item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                            item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
                            item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
                            item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
                            item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
                            item.email = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
                            item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
                            item.catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));

                            products.add(item);
                        }
                    }

                    Intent i = new Intent(HomeActivity.this,CategoryDetailsActivity.class);
                    i.putExtra("products", products);
                    i.putExtra("cat", category);
                    startActivity(i);
                }

            }
        }
    }

    /**
     * Items are copied out of each cursor in onLoadFinished and no cursor is kept, so a reset only
     * logs.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.e("Loader", "onLoaderReset");

    }
    public void loadData(){
        Cursor c;
        ArrayList<String> parentIds= new ArrayList<String>();
        ArrayList<String> subIds= new ArrayList<String>();
        ArrayList<String> hasSubIds= new ArrayList<String>();
        String newProductId = null;
        c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,null, null,CategoryItem.KEY_POSTION +" ASC");
        if(c!=null && c.getCount() > 0){
            while(c.moveToNext()){
                CategoryItem category = new CategoryItem();
                category.id = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                category.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
                category.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                category.parentId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));

                if(category.name != null && !category.name.equals("New Products"))
                {
                    if(category.id != null){
                        if(!category.parentId.equals("3"))
                            parentIds.add(category.id);
                    }
                    if(category.parentId != null){
                        if(parentIds.contains(new String(category.parentId))){

                            if(!category.parentId.equals("3")){
                                subIds.add(category.id);
                                hasSubIds.add(category.parentId);
                            }
                        }
                    }
                }
                else
                    newProductId = category.id;
            }
            Log.d(this.TAG, "retB inside loaddata ");
            if(parentIds != null && parentIds.size() > 0){
                int size = parentIds.size();
                ArrayList<String> ids = new ArrayList<String>();
                String catId;
                for(int i=0 ; i< size ; i++){
                    catId = parentIds.get(i);
                    if(!hasSubIds.contains(new String(catId)))

                        ids.add(parentIds.get(i));

                }
                if(Wellenix.getInstance().isConnectingToInternet()){
                    if(newProductId != null && newProductId.length()>0){
                        RetrieveTopTask task = new RetrieveTopTask();
                        task.execute(newProductId);
                    }
                    Log.d(this.TAG, "retB ids "+ids);
                    if(ids != null && ids.size() >0 ){
                        Log.d(this.TAG, "retB calling RetrieveBottomTask ");
                        RetrieveBottomTask task = new RetrieveBottomTask();
                        task.execute(ids.toArray(new String[ids.size()]));

                    }
                }
                else
                    showError(R.string.no_internet);

            }

        }

    }
    /**
     * Decides what to download for Home. Children are split by name as in onCreate, then those
     * with child categories are dropped, leaving categories that hold products. Online, New
     * Products goes to RetrieveTopTask, or else initTop builds the banner from the database, or
     * else the banner area is hidden. Product categories go to RetrieveBottomTask, or initBottom
     * runs at once when there are none.
     */
    public void loadData1(){
        Cursor c ;
        ArrayList<String> ids;
        String newProductId = null;
        Log.d(this.TAG, "Home banner loaddata1 ");
        String[] projection= {CategoryItem.KEY_CATEGORY_ID, CategoryItem.KEY_NAME};
        Log.d(TAG,"loadData1 HomeActivity projection "+projection);
        c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_PARENTID+" =?", new String[]{categoryIDForHome},CategoryItem.KEY_NAME +" ASC");
        Log.d(TAG,"loadData1 HomeActivity c "+c);
        Log.d(TAG,"loadData1 HomeActivity c "+c.getCount());
        ids = new ArrayList<String>();
        if(c!=null && c.getCount() > 0){
            String id ;
            String name ;
            while(c.moveToNext()){
                id = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                Log.d(TAG,"retB loaddata1 id " + id);
                name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                Log.d(TAG,"retB loaddata1 name " + name);
                if(name != null && !name.equalsIgnoreCase("New Products") && !name.equalsIgnoreCase("Banner Categories")) {
                    Log.d(TAG,"retB loaddata1 adding to ids "+id);
                    ids.add(id);
                }
                else if (name.equalsIgnoreCase("New Products")) {
                    newProductId = id;
                    Log.d(TAG,"retB loaddata1 adding to newProductId "+newProductId);
                }
                else if (name.equalsIgnoreCase("Banner Categories")){
                    bannerCatId = id;
                    Log.d(TAG,"retB loaddata1 bannerCatId-- "+bannerCatId);
                }
            }


        }
        // A copy of ids, so entries can be removed while the loop walks it.
        ArrayList<String> dummy = new ArrayList<String>(ids);
        Log.d(TAG,"retB loaddata1 dummy.size() "+dummy.size());
        if(dummy.size() >0){
            for(int i=0;i< dummy.size();i++){
                Log.d(TAG,"retB loaddata1 dummy.get(i) "+dummy.get(i));
                c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,CategoryItem.KEY_PARENTID+" =?", new String[]{dummy.get(i)},CategoryItem.KEY_POSTION +" ASC");
                Log.d(TAG,"retB loaddata1 dummy.get(i) c "+c);
                Log.d(TAG,"retB loaddata1 dummy.get(i) c "+" count" + c.getCount());
                if(c!=null && c.getCount() > 0){
                    // After the removal the index steps back, so the element that moved into slot
                    // i is checked next. Example: in [a, b, c] where a has children, a is removed
                    // at i = 0, i becomes -1 and then 0, and b is checked.
                    dummy.remove(i);
                    i--;
                    c.close();
                }
            }
        }
        Log.d(TAG,"retB Home banner loaddata1 newProductId "+newProductId);
        Log.d(TAG,"retB Home banner loaddata1 bannerCatId "+bannerCatId);
        if(Wellenix.getInstance().isConnectingToInternet()){
            Log.d(TAG, "Home bannerTest isConnecting in loadData1");
            if(newProductId != null && newProductId.length()>0){
                Log.d(TAG, "Home bannerTest newProductId != null ");
                RetrieveTopTask task = new RetrieveTopTask();
                task.execute(newProductId);
            }

            else if(bannerCatId != null && bannerCatId.length()>0){
                Log.d(TAG,"Home banner calling initTop  ");
                initTop();
            }
            else{
                Log.d(TAG,"Home bannerTest calling else gone  ");
                // Home has neither a New Products nor a Banner Categories child, so the whole
                // banner area is hidden.
                bannerLayout.setVisibility(View.GONE);
            }
            Log.d(TAG,"retB loaddata1 dummy.size() after toptask" + dummy.size());
            // Only categories holding products are downloaded; when none exist the bottom area is
            // built at once from the subcategory sections already cached.
            if(dummy.size()>0){
                Log.d(TAG,"retB loaddata1------- "+dummy.size());
                RetrieveBottomTask task = new RetrieveBottomTask();

                task.execute(dummy.toArray(new String[dummy.size()]));
            }
            else{
                Log.d(TAG,"retB loaddata1------- initbottom "+dummy.size());
                view2.setDisplayedChild(1);
                initBottom();

            }
        }
        else
            showError(R.string.no_internet);

    }


    /**
     * Logs in, stores the new session id and login time in Wellenix, downloads the whole category
     * tree and saves it through Parser.parseAndSaveCategories. On success a fresh HomeActivity
     * replaces this one so onCreate runs against the new categories; a null result shows the
     * no_data dialog.
     */
    class RetrieveMainCategoryTask extends AsyncTask<String, Void, ResponseData>{

        @Override
        protected ResponseData doInBackground(String... urls) {
            ResponseData data = null;
            ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
            try {
                ArrayList<ProductItem> items = new ArrayList<ProductItem>();
                ArrayList<String> images = new ArrayList<String>();
                ArrayList<String> largeimages = new ArrayList<String>();
                Log.d(TAG,"RetrieveMainCategoryTask1 doInBackground  ");
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                env.dotNet = true;
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
                SoapObject request = new SoapObject("urn:Magento","login");
                request.addProperty("username", Constant.username);
                request.addProperty("apiKey", Constant.apikey);
                request.addProperty("Content-Type","application/xml");
                env.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
                androidHttpTransport.debug = true;
                // A failed login call is only logged here. The code then reads getResponse, and
                // any exception from that point or from the tree call goes to the handlers below.
                try {
                    androidHttpTransport.call("", env);

                } catch (Exception e1) {
                    Log.e(TAG + " RetrieveMainCategoryTask1 : ", e1.toString());
                    e1.printStackTrace();
                }
                // The login result's text becomes the session id, and the login time is recorded
                // with it so the session age can be compared with SESSION_EXPIRY.
                Object result = env.getResponse();
                String sessionId = result.toString();
                Wellenix.getInstance().setSessionId(sessionId);
                Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
                Log.d(TAG,"RetrieveMainCategoryTask1 calling tree ");

                // The tree request reuses the same envelope and transport, now carrying the
                // session id obtained above.
                request = new SoapObject("urn:Magento","catalogCategoryTree");
                Log.d(TAG,"RetrieveMainCategoryTask1 result request "+request);
                request.addProperty("sessionId",sessionId);
                env.setOutputSoapObject(request);
                androidHttpTransport.debug = true;

                androidHttpTransport.call("",env);
                SoapObject response = (SoapObject) env.getResponse();
                Log.d(TAG, "RetrieveMainCategoryTask1 catalogCategoryTree result response " + response.toString());
                Parser.parseAndSaveCategories(HomeActivity.this, response);
                data = new ResponseData();
                data.sessionId = sessionId;

            }
            catch (SoapFault f){
                Log.e(TAG,""+f.faultactor);
                Log.e(TAG,""+f.faultcode);
                Log.e(TAG,""+f.faultstring);
                f.printStackTrace();
                hideProgress();
                DialogFragment newFragment = MyAlertDialogFragment.newInstance(R.string.error_in_server,HomeActivity.this);
                newFragment.show(getSupportFragmentManager(), "dialog");

            }
            catch(Exception e){
                Log.e(TAG,e+"");
                hideProgress();
                DialogFragment newFragment = MyAlertDialogFragment.newInstance(R.string.unknown_error,HomeActivity.this);
                newFragment.show(getSupportFragmentManager(), "dialog");

            }
            try {
                return data;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
        /**
         * Runs on the UI thread and always hides the progress dialog first. Success restarts the
         * screen and failure shows a dialog whose OK finishes the activity.
         */
        @Override
        protected void onPostExecute(ResponseData data) {
            hideProgress();
            if(data != null){
                Intent i = new Intent(HomeActivity.this,HomeActivity.class);
                startActivity(i);
                finish();
            }
            else{
                DialogFragment newFragment = MyAlertDialogFragment.newInstance(R.string.no_data,HomeActivity.this);
                newFragment.show(getSupportFragmentManager(), "dialog");

            }
        }

    }
    /**
     * Downloads New Products for the id in urls[0] in the background; any exception is logged and
     * dropped.
     */
    class RetrieveTopTask extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground(String... urls) {
            try{

                retrieveTopProducts(urls[0]);}
            catch(Exception e){
                try {
                    Log.e("11XXXXXXXXXXXXXXXXXXXXXX", ""+e);
                } catch (Exception e1) {

                    e1.printStackTrace();
                }
            }

            return null;
        }
        /**
         * Runs whether or not the download succeeded. initTop then loads whatever the database now
         * holds.
         */
        @Override
        protected void onPostExecute(Void data) {
            Log.d("RetrieveTopTask", "onPostExecute data"+data);
            view1.setDisplayedChild(1);
            initTop();

        }
    }
    /**
     * Downloads products for at most NUM_OF_ROWS of the given category ids, in order, one SOAP
     * call each. Example: 7 ids with a limit of 5 fetch only the first 5. An exception ends the
     * loop.
     */
    class RetrieveBottomTask extends AsyncTask<String, Void, Void>{
        @Override
        protected Void doInBackground(String... urls) {
            try{
                int size = urls.length;
                int mx = Math.min(size, Constant.NUM_OF_ROWS);
                for(int i=0;i <mx ;i++){
                    Log.d(TAG,"retB loop calling retrieveBottomProducts ");
                    retrieveBottomProducts(urls[i]);
                }
            }

            catch(Exception e){
                Log.e("11XXXXXXXXXXXXXXXXXXXXXX", ""+e);
            }

            return null;
        }
        /**
         * Runs even after a failed download, so the bottom area is rebuilt from whatever the
         * database holds.
         */
        @Override
        protected void onPostExecute(Void data) {
            view2.setDisplayedChild(1);
            initBottom();
        }
    }


    /**
     * Runs on a background thread. It requests the products assigned to catId for the stored
     * customer group, writes the raw response to a file named after catId, saves the products
     * through Parser.parseAndSaveProducts and stamps the New Products download time that
     * onCreate's expiry check reads.
     */
    public void retrieveTopProducts(String catId){
        ArrayList<ProductItem> items = new ArrayList<ProductItem>();
        try {
            Log.d("RetrieveMainCategoryTask", "doInBackground ");
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet = true;
            env.xsd = "http://www.w3.org/2001/XMLSchema";
            env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
            String sessionId;
            long latLogin = Wellenix.getInstance().getLastLogin();
            // The stored session is reused unless the last login is older than SESSION_EXPIRY; in
            // that case a new login runs and its session id and time are stored.
            if(Wellenix.getInstance().compareTime(latLogin,System.currentTimeMillis()) > Constant.SESSION_EXPIRY ){

                SoapObject request = new SoapObject("urn:Magento","login");
                request.addProperty("username", Constant.username);
                request.addProperty("apiKey", Constant.apikey);
                request.addProperty("Content-Type","application/xml");
                env.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("", env);
                Object result = env.getResponse();
                sessionId = result.toString();
                Wellenix.getInstance().setSessionId(sessionId);
                Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
            }
            else{
                sessionId = Wellenix.getInstance().getSessionId();
            }
            // The static START_TIME and END_TIME fields only bracket the request and the parse for
            // the timing logs.
            Constant.START_TIME = System.currentTimeMillis();
            SoapObject request = new SoapObject("urn:Magento","catalogCategoryAssignedProducts");
            Log.d("RetrieveProductTask", "" + "result request catdetails " + request);
            Log.d("RetrieveMainCategoryTask ", "result request catdetails category.productId  -- " + catId);
            request.addProperty("sessionId",sessionId);
            request.addProperty("categoryId",catId);
            request.addProperty("customergroupId", Wellenix.getInstance().getPrefs().getGroupID());
            env.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
            androidHttpTransport.debug = true;

            androidHttpTransport.call("",env);
            SoapObject response = (SoapObject) env.getResponse();
            Constant.END_TIME = System.currentTimeMillis();
            long timerequired=Constant.END_TIME-Constant.START_TIME;
            Log.d("RetrieveMainCategoryTask ", "Timer assigneProducts response time  -- " + timerequired);
            Wellenix.getInstance().writeSoapToFile(response, catId+"");
            Log.d("RetrieveMainCategoryTask ", "RetrieveMainCategoryTask Response -- " + response.toString());
            Log.e("JORDAN -- ProductTask -- ", response.toString());
            Constant.START_TIME = System.currentTimeMillis();
            Parser.parseAndSaveProducts(HomeActivity.this,response,catId);
            Constant.END_TIME = System.currentTimeMillis();
            // The download stamp is set only after the products are saved, so a failed call leaves
            // the earlier stamp.
            Wellenix.getInstance().getPrefs().setHomeDownloadCat(System.currentTimeMillis());
            timerequired=Constant.END_TIME-Constant.START_TIME;
            Log.d("RetrieveMainCategoryTask ", "Timer assigneProducts display time  -- " + timerequired);
        }
        catch(SoapFault f){
            f.printStackTrace();
            showError(R.string.unknown_error);

        }
        catch(Exception e){
            e.printStackTrace();
            showError(R.string.unknown_error);


        }
    }

    /**
     * Sends the same request as retrieveTopProducts for one bottom category, but the dump file
     * gets a .txt suffix and no download time is stored.
     */
    public void retrieveBottomProducts(String catId){
        Log.d(TAG,"retrieveBottomProducts called "+catId);
        ArrayList<ProductItem> items = new ArrayList<ProductItem>();
        try {
            Log.d("RetrieveMainCategoryTask", "doInBackground ");
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet = true;
            env.xsd = "http://www.w3.org/2001/XMLSchema";
            env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
            String sessionId ;
            long latLogin = Wellenix.getInstance().getLastLogin();
            if(Wellenix.getInstance().compareTime(latLogin,System.currentTimeMillis()) > Constant.SESSION_EXPIRY ){
                SoapObject request = new SoapObject("urn:Magento","login");
                request.addProperty("username", Constant.username);
                request.addProperty("apiKey", Constant.apikey);
                request.addProperty("Content-Type","application/xml");
                env.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("", env);
                Object result = env.getResponse();
                sessionId = result.toString();
                Wellenix.getInstance().setSessionId(sessionId);
                Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
            } else{
                sessionId = Wellenix.getInstance().getSessionId();
            }

            Constant.START_TIME = System.currentTimeMillis();
            SoapObject request = new SoapObject("urn:Magento","catalogCategoryAssignedProducts");
            Log.d("RetrieveProductTask", "" + "result request catdetails " + request);
            Log.d("RetrieveMainCategoryTask ", "result request catdetails category.productId  -- " + catId);
            request.addProperty("sessionId",sessionId);
            request.addProperty("categoryId",catId);
            request.addProperty("customergroupId", Wellenix.getInstance().getPrefs().getGroupID());

            env.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
            androidHttpTransport.debug = true;

            androidHttpTransport.call("",env);
            SoapObject response = (SoapObject) env.getResponse();
            Constant.END_TIME = System.currentTimeMillis();
            long timerequired=Constant.END_TIME-Constant.START_TIME;
            Log.d("RetrieveMainCategoryTask ", "Timer assigneProducts response time  -- " + timerequired);
            Wellenix.getInstance().writeSoapToFile(response, catId+".txt");
            Log.d("RetrieveMainCategoryTask ", "RetrieveMainCategoryTask Response -- " + response.toString());
            Log.e("JORDAN -- ProductTask -- ", response.toString());
            Constant.START_TIME = System.currentTimeMillis();
            Parser.parseAndSaveProducts(HomeActivity.this,response,catId);
            Constant.END_TIME = System.currentTimeMillis();
            timerequired=Constant.END_TIME-Constant.START_TIME;
            Log.d("RetrieveMainCategoryTask ", "Timer assigneProducts display time  -- " + timerequired);
        }

        catch(SoapFault f){
            f.printStackTrace();
            showError(R.string.unknown_error);
        }
        catch(Exception e){
            e.printStackTrace();
            showError(R.string.unknown_error);
        }
    }



    /**
     * Alert whose only button calls the listener's okClicked. The title resource id is kept in the
     * arguments bundle, so it is still available when the fragment is recreated.
     */
    static public class MyAlertDialogFragment extends DialogFragment{
        DialogClickListener listener;
        static public MyAlertDialogFragment newInstance(int title,DialogClickListener listener) {
            MyAlertDialogFragment frag = new MyAlertDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title", title);
            frag.setArguments(args);
            // The listener is a plain field, so it is lost when the system recreates the fragment.
            frag.listener = listener;
            return frag;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int title = getArguments().getInt("title");
            // Marks a dialog as showing, so onStop finishes the activity while it is up.
            isDialogDisplayed = true;
            // A fragment the system recreates has no listener; its activity takes that place.
            if (listener == null)
                listener = (DialogClickListener) getActivity();
            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    listener.okClicked();

                                }
                            }
                    )
                    .create();
        }
        /**
         * Cancelling with back or an outside tap clears the flag without finishing the activity.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            isDialogDisplayed = false;
        }
    }
    /**
     * Every error dialog's OK ends here, so acknowledging any error closes the home screen.
     */
    @Override
    public void okClicked() {
        finish();
    }

    /**
     * Callable from any thread, because the dialog is built inside runOnUiThread. The flag is set
     * while the dialog shows and cleared after OK has called okClicked.
     */
    public void showError(final int titleRes){
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isDialogDisplayed = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setTitle(getResources().getString(titleRes));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            okClicked();
                            isDialogDisplayed = false;
                        }
                    });
                    builder.show();
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Logs in and stores the session in this activity and in Wellenix, returning its tag argument
     * on success and null on any error.
     */
    class RetrieveLoginTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... urls) {
            ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
            ArrayList<String> catids = new ArrayList<String>();
            ArrayList<String> catnames = new ArrayList<String>();
            try {
                ArrayList<ProductItem> items = new ArrayList<ProductItem>();
                ArrayList<String> images = new ArrayList<String>();
                ArrayList<String> largeimages = new ArrayList<String>();
                Log.d(TAG,"RetrieveLoginTask doInBackground  ");
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                env.dotNet = true;
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
                SoapObject request = new SoapObject("urn:Magento","login");
                request.addProperty("username",Constant.username);
                request.addProperty("apiKey",Constant.apikey);
                request.addProperty("Content-Type","application/xml");
                env.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("", env);
                Object result = env.getResponse();
                String sessionId = result.toString();
                if(sessionId != null){
                    HomeActivity.this.sessionId = sessionId;
                    Wellenix.getInstance().setSessionId(sessionId);
                    Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
                }
                Log.d(TAG,"RetrieveLoginTask doInBackground urls[0] "+urls[0]);

                // Returning the tag passes the caller's intent, "refresh" or "oncreate", on to
                // onPostExecute.
                return urls[0];
            }
            catch (SoapFault f){
                try {
                    f.printStackTrace();
                    Log.d(TAG,"RetrieveLoginTask doInBackground f "+f);
                    showError(R.string.error_in_server);
                    return null;
                } catch (Exception e2) {
                    Log.d(TAG,"RetrieveLoginTask doInBackground e+ "+e2);
                    e2.printStackTrace();
                }
            }
            catch(Exception e){
                try {
                    Log.d(TAG,"RetrieveLoginTask doInBackground e "+e);
                    showError(R.string.unknown_error);
                    return null;
                } catch (Exception ex) {
                    Log.d(TAG,"RetrieveLoginTask doInBackground e+ "+ex);
                    ex.printStackTrace();
                }
            }
            return null;
        }
        /**
         * A null result hides the progress dialog and shows no_data. The tag "refresh" leads to
         * RetrieveMainCategoryTask, and any other tag to loadData1.
         */
        @Override
        protected void onPostExecute(String data) {
            Log.d(TAG, "RetrieveLoginTask doInBackground data "+ data);
            if(data != null){
                HomeActivity.this.sessionId = Wellenix.getInstance().getSessionId();
                if(data.equals("refresh")){
                    Log.e(TAG, "onPostExecute bannerTest data refresh called"+ data);
                    RetrieveMainCategoryTask task = new RetrieveMainCategoryTask();
                    task.execute();
                }
                else{
                    Log.e(TAG, "onPostExecute bannerTest data loadData1");
                    loadData1();
                }
            }
            else{
                hideProgress();
                showError(R.string.no_data);
            }
        }

    }
    class ViewHolder{
        ImageView img;
        TextView txt1;
        TextView txt2;
    }
}
