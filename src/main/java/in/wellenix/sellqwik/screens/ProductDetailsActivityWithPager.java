/*
 * Marks every notification read, then loads a list of products from the content provider and pages
 * through it, one fragment per product, opening on the product passed in the intent. For the
 * favourites category the rows come from the favourites table; otherwise they are the rows of the
 * item's category or, when it has no category, the single row with its product id. init() fills
 * the shared `items`, `currentItemIndex` and `NUM_PAGES` before the adapter is attached, and the
 * adapter reads them to build pages. Button handlers find the visible page's fragment and share,
 * cart or order its product. The options menu shows cart and favourite badges and launches search,
 * refresh, enquiry and favourites.
 */
package in.wellenix.sellqwik.screens;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import dev.dworks.libs.astickyheader.loader.FileCache;
import dev.dworks.libs.astickyheader.loader.ImageLoader;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the products of a category in a {@link ViewPager}, starting at the selected product.
 */
public class ProductDetailsActivityWithPager extends BaseActivity implements DialogClickListener {

    String TAG = ProductDetailsActivityWithPager.class.getName();
    private ViewPager mPager;
    String productId;
    ProductItem productItem;
    @SuppressWarnings("unused")
    private ScreenSlidePagerAdapter mPagerAdapter;
    ArrayList<String> urlDetails;
    /**
     * Page count returned by the adapter's getCount(); init() overwrites it with the size of items
     * before the adapter is attached.
     */
    private int NUM_PAGES = 5;
    boolean isNotify;
    @SuppressWarnings("unused")
    private ImageSwitcher imageSwitcher;
    /**
     * Position of the shown product in items; init() sets it from the matching product id and the
     * page change listener keeps it in step with swipes.
     */
    int currentItemIndex = 0;
    ImageLoader loader;
    SearchView searchView;
    /**
     * Products being paged; init() loads it only when it is null or empty, so a later init() keeps
     * the existing list and only searches it again for the passed product.
     */
    ArrayList<ProductItem> items;
    ImageLoader imageLoader;
    /**
     * Products added to the quick cart while this screen is open; each init() replaces it with an
     * empty list.
     */
    ArrayList<ProductItem> itemsSelected;
    String customer;
    FileCache fileCache = new FileCache(this);
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ProductDetailsActivityWithPager onCreate ");
        setContentView(R.layout.activity_screen_slide);

        // Make all notification read
        ContentValues values = new ContentValues();
        values.put(NotificationItem.KEY_ISREAD_NOTIFY, 1);
        // No selection is passed, so the read flag is set on every notification row.
        getContentResolver().update(Constant.NOTIFICATION_CONTENT_URI, values, null, null);

        Cursor c = getContentResolver().query(Constant.NOTIFICATION_CONTENT_URI, null, null, null, null);
        Log.d(TAG, "NotificationTextActivity oncreate c count" + c.getCount());
        // The cursor is opened only to log the row count and is closed at once.
        c.close();
        // Callers must supply the product under the extra "item"; init() reads its fields with no
        // null check.
        productItem = (ProductItem) getIntent().getSerializableExtra("item");
        productId = getIntent().getStringExtra("productId");
        customer = getIntent().getStringExtra("name");
        isNotify = getIntent().getBooleanExtra("isNotify", false);
        if (isNotify) {
        }
        Log.d(TAG, "ProductDetailsActivityWithPager productItem " + productItem);

        if (productItem != null) {
            Log.d(TAG, "ProductDetailsActivityWithPager productItem type " + productItem.type);
            Log.d(TAG, "ProductDetailsActivityWithPager  productItem.productId " + productItem.productId);
        }
        Log.d(TAG, "ProductDetailsActivityWithPager productId " + productId);
        Log.d(TAG, "ProductDetailsActivityWithPager customer " + customer);
        init();
    }

    /**
     * Loads the products of the current item's category (or the item alone) and shows the pager at the current item.
     */
    public void init() {

        // Stays null when the item has neither a category id nor a product id; items then stays
        // empty and the pager has no pages.
        CursorLoader cursorLoader = null;
        Log.d(TAG, "ProductDetailsActivityWithPager init productItem.catId " + productItem.catId);

        // The favourites key is matched ignoring case and read from the favourites table without a
        // sort order; any other category is read from the product table in the configured order.
        if (productItem.catId != null && productItem.catId.equalsIgnoreCase(CategoryItem.KEY_FAV)) {

            Log.d(TAG, "ProductDetailsActivityWithPager customer first case ");
            cursorLoader = new CursorLoader(this, Constant.FAVPRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID
                            + "=?  ",
                    new String[]{CategoryItem.KEY_FAV}, null);
        } else {

            Log.d(TAG, "ProductDetailsActivityWithPager customer second case ");
            if (productItem.catId != null) {
                cursorLoader = new CursorLoader(this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID + "=?",
                        new String[]{productItem.catId}, Constant.getProductSortingOrder());
            } else if (productItem.productId != null) {
                cursorLoader = new CursorLoader(this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_PRODUCT_ID
                        + "=?", new String[]{productItem.productId}, Constant.getProductSortingOrder());
            }
        }

        Log.d(TAG, "ProductDetailsActivityWithPager init items " + items);
        if (items != null) {

            Log.d(TAG, "ProductDetailsActivityWithPager init items size " + items.size());
        }

        // Only a null or empty list is loaded from the cursor; otherwise the existing list is kept
        // and only the start index is searched for again.
        if (items == null || items.size() == 0) {

            items = new ArrayList<ProductItem>();
            Cursor cc = null;
            if (cursorLoader != null) {
                // Calling loadInBackground directly runs the query on the calling thread, so the
                // list is filled synchronously during onCreate.
                cc = cursorLoader.loadInBackground();
            }
            Log.d(TAG, "ProductDetailsActivityWithPager c " + (cc != null ? cc.getCount() : 0));
            if (cc != null && cc.getCount() > 0) {
                int i = 0;
                while (cc.moveToNext()) {
                    ProductItem item = new ProductItem();
                    item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
                    item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
                    item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                    item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
                    item.name = (cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME)));
                    try {
                        // A failure while reading the price sets it to 0.0 and keeps the row.
                        item.price = (cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE)));
                        Log.d(TAG, "ProductDetailsActivityWithPager item.price " + item.price);

                        Log.d(TAG, "ProductDetailsActivityWithPager item.imageId " + item.imageId);

                    } catch (Exception e) {
                        item.price = 0.0;
                        e.printStackTrace();
                        Log.d(TAG, "ProductDetailsActivityWithPager item.price exception" + e.getMessage());
                    }
                    item.productId = (cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID)));
                    item.updatedAt = (cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT)));
                    item.type = (cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE)));
                    item.isFav = (cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV)));
                    item.ins_time = (cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME)));
                    item.catId = (cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID)));
                    item.user = (cc.getString(cc.getColumnIndex(ProductItem.KEY_USER)));
                    item.email = (cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL)));
                    item.videourl = (cc.getString(cc.getColumnIndex(ProductItem.KEY_VIDEOURL)));
                    item.sku = (cc.getString(cc.getColumnIndex(ProductItem.KEY_SKU)));
                    // Quantity is read as text and parsed to an int.
                    item.qty = Integer.parseInt(cc.getString(cc.getColumnIndex(ProductItem.KEY_QTY)));

                    // The last row whose id equals the passed product's id, ignoring case, becomes
                    // the start page. For example, rows with ids A, B, C and a passed id of b give
                    // index 1. With no match the index keeps its earlier value, which is 0 on the
                    // first load.
                    if (productItem.productId.equalsIgnoreCase(item.productId)) {
                        currentItemIndex = i;
                    }
                    items.add(item);
                    i++;
                }
            }
        } else {

            for (int j = 0; j < items.size(); j++) {

                Log.d(TAG, "Productdetail getItem inside loop ");
                ProductItem item = items.get(j);
                if (item != null) {

                    Log.d(TAG, "Productdetail getItem loop " + item.associatedItemList);
                    if (productItem.productId.equalsIgnoreCase(item.productId)) {
                        currentItemIndex = j;
                    }
                }
            }
        }

        // The list must be final before the adapter is attached below, because getCount() returns
        // this value.
        NUM_PAGES = items.size();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When changing pages, reset the action bar actions since they are dependent
                // on which page is currently active
                ProductDetailsActivityWithPager.this.supportInvalidateOptionsMenu();
                // Keeps the index in step with the visible page.
                currentItemIndex = position;
            }
        });
        // Opens the pager on the product the screen was started with.
        mPager.setCurrentItem(currentItemIndex);
        // A fresh init(), such as the one run by clearCustomer(), forgets the products added to
        // the quick cart here.
        itemsSelected = new ArrayList<ProductItem>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is called even after the default back handling.
        finish();
    }

    /**
     * Creates a page fragment for items.get(position) on demand and records it in pages by
     * position.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Latest fragment created for each position; getItem() only adds or replaces entries.
         */
        HashMap<Integer, ScreenSlidePageFragment> pages = null;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            pages = new HashMap<Integer, ScreenSlidePageFragment>();
        }

        @Override
        public Fragment getItem(int position) {
            ScreenSlidePageFragment fragment = ScreenSlidePageFragment.create(ProductDetailsActivityWithPager.this,
                    items.get(position), ProductDetailsActivityWithPager.this);

            ProductItem fitem = items.get(position);
            Log.d(TAG, "Productdetail getItem name " + fitem.name);
            Log.d(TAG, "Productdetail getItem assList  " + fitem.associatedItemList);

            // The thumbnail id comes from the product passed to the screen, not from the page's
            // own product, so every page gets the same id.
            fragment.setThumbnailUrl(productItem.imageId);
            String n = fragment.productItem.imageId;
            Log.d(TAG, "imageId n  " + n);

            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    /**
     * Returns the first fragment whose user visible hint is set, which FragmentStatePagerAdapter
     * sets on the current page, or null if there is none. Each such fragment is cast to
     * ScreenSlidePageFragment.
     */
    public ScreenSlidePageFragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment frag : fragments) {
            if (frag != null && frag.getUserVisibleHint()) {
                return (ScreenSlidePageFragment) frag;
            }
        }
        return null;
    }

    /**
     * Shares the visible page's product through Wellenix; the text built here is only logged.
     */
    public void onClick(android.view.View v) {

        ScreenSlidePageFragment fragment = getVisibleFragment();
        String productname = fragment.productItem.name + " \nPrice " + fragment.productItem.price + "\n"
                + fragment.productItem.shortDescription + "\n" + fragment.productItem.description + "\n"
                + " This product is from Sample Traders Co";
        Log.d(TAG, "Productdetail onclick  productname " + productname);
        Log.d(TAG, "Productdetail onclick  fragment.productItem " + fragment.productItem);

        if (fragment.productItem != null) {
            Wellenix.getInstance().share(this, fragment.productItem, false);
        }
    }

    public void onCheckVideo(android.view.View v) {
        // Opens the video screen with no extras.
        Intent myIntent = new Intent(this, VideoViewActivity.class);
        startActivity(myIntent);
    }

    /**
     * ENABLE_ORDER_QUICK_CART chooses between two modes. In quick cart mode the product id is
     * stored in the selected order table and the screen stays open. Otherwise an order screen
     * opens, with login first when it is required.
     */
    public void onOrder(android.view.View v) {

        ScreenSlidePageFragment fragment = getVisibleFragment();
        Log.d("Msg", "Productdetail order onOrder fragment  " + fragment);

        if (fragment != null) {
            Log.d("Msg", "Productdetail order onOrder fragment.productItem  " + fragment.productItem);
        }
        if (fragment != null && fragment.productItem != null) {
            Log.d("Msg", "Productdetail order onOrder product name  " + fragment.productItem.name);
            Log.d("Msg", "Productdetail order onOrder product type  " + fragment.productItem.type);
        }

        if (fragment != null && fragment.productItem != null) {

            Log.d("Msg", "Productdetail order onOrder product name  " + fragment.productItem.name);

            if (Constant.ENABLE_ORDER_QUICK_CART) {
                Log.d("Msg", "Productdetail order onOrder enable quick cart  " + Constant.ENABLE_ORDER_QUICK_CART);

                // A product already held in itemsSelected is skipped, so writing, the count
                // refresh and the toast happen only once for it.
                if (!itemsSelected.contains(fragment.productItem)) {
                    itemsSelected.add(fragment.productItem);
                    ContentValues vals = new ContentValues();
                    vals.put("time", System.currentTimeMillis());
                    Log.d("OrderScreen3", "Productdetail order onOrder storing id " + fragment.productItem.productId);
                    vals.put("pid", fragment.productItem.productId);

                    Cursor crows = getContentResolver().query(
                            Constant.ORDER_SELECTED_URI,
                            new String[]{"pid"},
                            "pid =? ",
                            new String[]{fragment.productItem.productId},
                            null);
                    // Updates the row by pid when one exists, refreshing only its time; otherwise
                    // inserts a new row with time and pid.
                    if (crows != null && crows.getCount() > 0) {
                        getContentResolver().update(Constant.ORDER_SELECTED_URI, vals, "pid =? ",
                                new String[]{fragment.productItem.productId});
                        Log.d(TAG, "Productdetail order onOrder updated ");
                    } else {
                        getContentResolver().insert(Constant.ORDER_SELECTED_URI, vals);
                    }

                    Log.d(TAG, "Productdetail order onOrder Inserted ");
                    // Counts are refreshed before the menu is invalidated, so onCreateOptionsMenu
                    // draws the new cart badge.
                    Wellenix.getInstance().updateCounts();
                    ProductDetailsActivityWithPager.this.invalidateOptionsMenu();
                    ProductDetailsActivityWithPager.this.supportInvalidateOptionsMenu();
                    Toast.makeText(ProductDetailsActivityWithPager.this, "Product added to cart ", Toast.LENGTH_LONG)
                            .show();

                }
            } else {

                // Login is needed only when ENABLE_LOGIN_FOR_ORDER is set and prefs report no
                // login. Configurable products go to OrderScreen1 and all others to Order2Popup.
                if (!Constant.ENABLE_LOGIN_FOR_ORDER || Wellenix.getInstance().getPrefs().getIsLogin()) {
                    Log.d("Msg", "onOrder Productdetail type configurble fragment.productItem " + fragment.productItem);
                    Log.d("Msg", "onOrder Productdetail type configurble fragment.productItem.productId "
                            + fragment.productItem.productId);
                    if (Constant.PRODUCT_TYPE_CONFIGURABLE.equals(fragment.productItem.type)) {
                        Log.d("Msg", "onOrder Productdetail type configurble  ");
                        Intent i = new Intent(ProductDetailsActivityWithPager.this, OrderScreen1.class);
                        i.putExtra("item", fragment.productItem);
                        startActivity(i);
                    } else {
                        Log.d("Msg", "onOrder Productdetail type not configurble  ");
                        Intent i = new Intent(ProductDetailsActivityWithPager.this, Order2Popup.class);
                        i.putExtra("item", fragment.productItem);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(ProductDetailsActivityWithPager.this, LoginActivity.class);
                    i.putExtra("item", fragment.productItem);
                    // The login screen gets the product too and is started for a result with
                    // request code 100.
                    startActivityForResult(i, 100);
                }

                // Unless it was opened from a notification, this screen closes after starting the
                // next one.
                if (!isNotify) {
                    finish();
                }
            }
        }
    }

    public void clearCustomer() {
        Wellenix.getInstance().getPrefs().setFavUserDTONull();
        // items is already filled, so init() keeps the list, attaches a new adapter on the passed
        // product and empties itemsSelected.
        init();
        Toast.makeText(ProductDetailsActivityWithPager.this, "Customer info reset", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "Productdetail order onOrder onCreateOptionsMenu ");

        getMenuInflater().inflate(R.menu.menudef, menu);
        Log.d(TAG, "Productdetail order onOrder onCreateOptionsMenu inflate ");
        // A count of -1 leaves the badge unset; any other value is drawn on the icon.
        if (Wellenix.count != -1) {
            MenuItem item = menu.findItem(R.id.action_cart);
            Log.d(TAG, "Productdetail order onOrder onCreateOptionsMenu item " + item);
            // The menu icon must be a LayerDrawable for Utils.setBadgeCount to draw the count on
            // it.
            LayerDrawable icon = (LayerDrawable) item.getIcon();
            Log.d(TAG, "Productdetail order onOrder onCreateOptionsMenu icon " + icon);
            Utils.setBadgeCount(this, icon, Wellenix.count);
        }

        if (Wellenix.favcount != -1) {
            MenuItem item = menu.findItem(R.id.action_favorite);
            LayerDrawable icon = (LayerDrawable) item.getIcon();
            Utils.setBadgeCount(this, icon, Wellenix.favcount);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // A SEARCHVIEW_COLOR of 0 gives black query text; any other value gives white.
        if (Constant.SEARCHVIEW_COLOR == 0) {
            theTextArea.setTextColor(Color.BLACK);
        } else {
            theTextArea.setTextColor(Color.WHITE);
        }
        int searchImgId = R.id.search_button; // I used the explicit layout ID of searchview's ImageView
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.ic_action_search); // set the ic_action_search.png image resource
        // Links the search view to this activity's searchable configuration through SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                Intent intent = new Intent(ProductDetailsActivityWithPager.this, SearchResultsActivity.class);
                intent.putExtra("query", query);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Returning false leaves SearchView to run its own submit handling too, after
                // SearchResultsActivity has been started with the query.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                // The cart opens only when the count is above 0. Quick cart mode opens
                // OrderScreen1; otherwise OrderScreen3 opens with isCart set.
                if (Wellenix.count > 0) {
                    Log.d(TAG, "Productdetail order onOrder onOptionsItemSelected count " + Wellenix.count);
                    Intent i = null;
                    if (Constant.ENABLE_ORDER_QUICK_CART) {
                        i = new Intent(this, OrderScreen1.class);
                    } else {
                        i = new Intent(this, OrderScreen3.class);
                        i.putExtra("isCart", true);
                    }

                    startActivity(i);
                } else {
                    Toast.makeText(ProductDetailsActivityWithPager.this, "Cart is empty", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_refresh:

                Log.d(TAG, "Productdetail order onOrder onCreateOptionsMenu refresh click ");
                Log.d(TAG, "Productdetail order onOrder onCreateOptionsMenu refresh click !Constant.LITEAPP true");
                Log.d(TAG, "Productdetail order onOrder onCreateOptionsMenu refresh click ");
                // Reads the adapter's map at the pager's current position for logging only.
                Log.d(TAG, "Productdetail order onOrder onCreateOptionsMenu refresh click-- "
                        + mPagerAdapter.pages.get(mPager.getCurrentItem()));

                // Refresh reaches the visible page only when Wellenix reports a connection;
                // otherwise nothing happens.
                ScreenSlidePageFragment fragment = getVisibleFragment();
                if (Wellenix.getInstance().isConnectingToInternet()) {
                    fragment.refreshCalled();
                }
                break;
            case R.id.action_clearcust:
                clearCustomer();
                break;

            case R.id.action_enquiry:
                Intent intent = new Intent(this, EnquiryInputActivity.class);
                startActivity(intent);
                break;
            case R.id.action_favorite:
                // Favourites are opened through a static Wellenix call, with no intent built here.
                Wellenix.openFavorites();
                break;

            default:
                break;
        }
        // Every case falls through to the default handling, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        // Starts the search UI with a bundle holding "query", which a search activity can read
        // back as app data.
        Bundle appData = new Bundle();
        appData.putString("query", "query");
        startSearch(null, false, appData, false);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refreshed on each resume so the rebuilt menu shows current badges.
        Wellenix.getInstance().updateCounts();
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts an analytics session with the configured key; onStop ends it.
        FlurryAgent.onStartSession(this, Constant.FLURRY_ACCOUNT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // When a dialog is showing as the screen stops, okClicked() closes the activity.
        if (isDialogDisplayed) {
            okClicked();
        }
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void okClicked() {
        // Closes the screen when the dialog's OK is handled.
        finish();
    }

}
