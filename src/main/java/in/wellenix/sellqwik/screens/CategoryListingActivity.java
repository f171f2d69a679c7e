/*
 * Shows the child categories of one category in a grid or a list and lets the user drill down
 * through them. If the passed list holds an entry named "New Products", that entry is taken out of
 * the list and its products appear in a top slider that advances on a timer. Slider products come
 * from the local content provider; when none are stored yet, a background task fetches them from
 * the SOAP service, saves them through Parser, and then reads them back. Tapping a row opens this
 * screen again for its child categories or, when it has none, a details screen with its products.
 * The options menu shows cart and favourite badges and starts search; onResume refreshes the cart
 * and favourite counts that the menu relies on.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import dev.dworks.libs.astickyheader.loader.ImageLoader;
import dev.dworks.libs.astickyheader.loader.TiltImageLoader;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.view.GifMovieView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The fields are shared by onCreate, the row adapter, the slider adapter, the timer task and the
 * fetch task, so the order in which onCreate fills them matters: new_product_id must be set before
 * initTop runs, and newitems before the slider adapter is asked for pages.
 */
public class CategoryListingActivity extends BaseActivity {

    ListView listView;
    GridView gridView;
    /**
     * Subcategory rows from the "subcats" extra. After onCreate it no longer holds the "New
     * Products" entry, so that entry never shows as a row.
     */
    ArrayList<ProductItem> items;
    /**
     * Category id and title from the "id" and "name" extras. name is also copied into catName of
     * each product opened from a row tap.
     */
    String mainId, name;
    TextView txtBrandName;
    CustomArrayAdapter adapter;
    String TAG = CategoryListingActivity.class.getName();
    private JazzyViewPager mJazzy;
    ViewGroup topContainer;
    LinearLayout layout;
    ArrayList topData = new ArrayList();
    PageIndicator mIndicator;
    MyAdapter topAdapter;
    /**
     * Number of cart rows, or -1 when the query returns no rows or null. onResume sets it, and the
     * cart menu action opens a cart screen only when it is above zero.
     */
    int count = -1;
    /**
     * Number of favourite rows, or -1 when there are none. onResume sets it the same way as count.
     */
    int favcount = -1;
    /**
     * Index of the next slider page the timer task will request. It is read and changed only
     * inside the UI-thread runnable of RemindTask.
     */
    int page = 0;
    /**
     * Fixed-rate timer that advances the slider. pageSwitcher creates it and onDestroy cancels it.
     */
    Timer timer;
    SearchView searchView;

    LinearLayout linearlayout;
    /**
     * Category id of the "New Products" entry, or null when the passed list has no such entry. It
     * is the key for the slider's product query and for the SOAP request.
     */
    String new_product_id;
    /**
     * Products shown in the slider. populateData rebuilds it, and the slider adapter reads this
     * field directly for its page count and its items.
     */
    ArrayList<ProductItem> newitems;
    LinearLayout progressbar;
    LinearLayout animatedloader;
    ProgressDialog dialog;
    GifMovieView gifview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SUBCAT_CONTAINER equal to 1 picks the grid layout; any other value picks the list
        // layout. The same check later decides the row layout and the view class that
        // R.id.product_details is cast to, so the two checks must stay in step.
        if (Constant.SUBCAT_CONTAINER == 1) {
            setContentView(R.layout.activity_details);
        } else {
            setContentView(R.layout.activity_details_list);
        }
        // The list is null when the extra is missing. In that case the slider is never set up and
        // the adapter receives null.
        items = (ArrayList<ProductItem>) getIntent().getSerializableExtra("subcats");

        // find product ID of New Product category

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ProductItem item = items.get(i);
                Log.d("CategoryListingActivity", "CategoryListingActivity getitem Name" + item.name);
                // The name must match exactly, with case and spaces. The entry is removed so it
                // shows only in the slider, and breaking right after the removal keeps the shifted
                // indexes from being read.
                if (item.name.equals("New Products")) {
                    new_product_id = item.productId;
                    Log.d("CategoryListingActivity", "CategoryListingActivity getItem id" + new_product_id);
                    items.remove(i);
                    break;
                }
            }

            // new Product
            if (new_product_id != null) {
                // The slider container is shown only when a "New Products" entry exists; otherwise
                // it keeps its layout visibility. initTop has to come after new_product_id is set,
                // because its query and the fetch task both use that id.
                linearlayout = (LinearLayout) findViewById(R.id.switcherContainer);
                linearlayout.setVisibility(View.VISIBLE);
                initTop();
                Log.d(TAG, "Init method");
            }
        }

        // The title view shows name; mainId is only logged here.
        mainId = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        txtBrandName = (TextView) findViewById(R.id.txt_brand_name);
        // This local count is separate from the cart count field, and the count text view stays
        // invisible whatever value it gets.
        int count = 0;
        if (items != null)
            count = items.size();
        TextView txtCount = (TextView) findViewById(R.id.txt_brand_count);
        txtBrandName.setText(name);
        Log.d(TAG, "Textname" + name);
        Log.d(TAG, "txtCount" + mainId);

        txtBrandName.setVisibility(View.VISIBLE);
        txtCount.setVisibility(View.INVISIBLE);
        // Both layouts use the same id, R.id.product_details, for their collection view, and only
        // the row layout differs: det_item_grid for the grid, list_item for the list.
        if (Constant.SUBCAT_CONTAINER == 1) {
            gridView = (GridView) findViewById(R.id.product_details);
            adapter = new CustomArrayAdapter(this, items, R.layout.det_item_grid);
            gridView.setAdapter(adapter);
        } else {
            listView = (ListView) findViewById(R.id.product_details);
            adapter = new CustomArrayAdapter(this, items, R.layout.list_item);
            listView.setAdapter(adapter);
        }


    }

    /**
     * Decides where the slider data comes from. If the provider already has rows whose catId
     * equals new_product_id, populateData builds the slider at once on this thread. Otherwise a
     * RetrieveProducts task fetches and stores them first, and its onPostExecute calls
     * populateData.
     */
    public void initTop() {

        Cursor c = getContentResolver().query(Constant.PRODUCT_CONTENT_URI,
                null,
                ProductItem.KEY_CATID + "=?",
                new String[]{new_product_id}, null);
        Log.d(TAG, "Init Inside initTop cursor " + c);
        Log.d(TAG, "Init Inside cursor " + c.getCount());

        // This cursor is used only to test for rows. moveToNext succeeds whenever the count is
        // above zero, so populateData runs on that branch, and populateData queries again on its
        // own.
        if (c.getCount() > 0) {
            if (c.moveToNext()) {

                populateData();
            }

        } else {
            Log.d(TAG, "Init Inside RetrieveProducts");
            RetrieveProducts task = new RetrieveProducts();
            task.execute();

        }

    }

    /**
     * Rebuilds newitems from the provider rows for new_product_id, ordered by
     * Constant.getProductSortingOrder, then creates the slider adapter and starts the pager and
     * its timer. It is called from initTop or from RetrieveProducts.onPostExecute, so it runs on
     * the UI thread.
     */
    public void populateData() {
        try {
            // Closes the activity-level progress dialog if one is showing before the slider is
            // built.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // loadInBackground is called directly, so the query runs on the current thread rather
            // than through a LoaderManager.
            CursorLoader loader = new CursorLoader(CategoryListingActivity.this,
                    Constant.PRODUCT_CONTENT_URI,
                    null,
                    ProductItem.KEY_CATID + "=?",
                    new String[]{new_product_id},
                    Constant.getProductSortingOrder());

            newitems = new ArrayList<ProductItem>();
            Cursor cc = loader.loadInBackground();
            // When the cursor is null or empty, newitems stays empty but the adapter and pager are
            // still set up, which gives a slider with zero pages.
            if (cc != null && cc.getCount() > 0) {
                while (cc.moveToNext()) {
                    ProductItem item = new ProductItem();

                    item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
                    Log.d(TAG, "Init onPostExecute item.createdAt " + item.createdAt);
                    item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
                    Log.d(TAG, "Init onPostExecute item.description " + item.description);
                    item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
                    Log.d(TAG, "Init onPostExecute item.shortDescription " + item.shortDescription);
                    item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
                    Log.d(TAG, "Init onPostExecute item.imageId " + item.imageId);
                    item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
                    Log.d(TAG, "Init onPostExecute item.name " + item.name);
                    item.position = cc.getInt(cc.getColumnIndex(ProductItem.KEY_POSITION));
                    Log.d(TAG, "Init onPostExecute item.position " + item.position);
                    // A price that cannot be read as a double becomes 0.0, so one bad row does not
                    // stop the loop.
                    try {
                        item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
                        Log.d(TAG, "Init onPostExecute item.price " + item.price);
                    } catch (Exception e) {
                        item.price = 0.0;
                        e.printStackTrace();
                    }
                    item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                    Log.d(TAG, "Init onPostExecute item.productId " + item.productId);

                    item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
                    Log.d(TAG, "Init onPostExecute item.updatedAt " + item.updatedAt);
                    item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
                    Log.d(TAG, "Init onPostExecute item.type " + item.type);
                    item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
                    Log.d(TAG, "Init onPostExecute item.isFav " + item.isFav);
                    item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
                    Log.d(TAG, "Init onPostExecute item.ins_time " + item.ins_time);
                    // In the slider each product's catName is its own name. Products opened from a
                    // row tap get this screen's title instead.
                    item.catName = item.name;
                    Log.d(TAG, "Init onPostExecute item.catName " + item.catName);
                    item.catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));
                    Log.d(TAG, "Init onPostExecute item.catId " + item.catId);
                    item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
                    Log.d(TAG, "Init onPostExecute item.user " + item.user);
                    item.email = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
                    Log.d(TAG, "Init onPostExecute item.email " + item.email);
                    item.qty = cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
                    Log.d(TAG, "Init onPostExecute item.qty " + item.qty);
                    Log.e("CAT NAME -- ", item.catName);

                    newitems.add(item);


                }


            }




            Log.d(TAG, "Init PostExecute -- ");
            // The adapter gets newitems, and setupJazziness binds it with the CubeOut transition,
            // attaches the indicator and starts the timer. Calling this again creates another
            // timer, and onDestroy cancels only the one held in the timer field.
            topAdapter = new MyAdapter(newitems);
            Log.d(TAG, "Init PostExecute -- " + topAdapter);
            setupJazziness(JazzyViewPager.TransitionEffect.CubeOut, topAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an alert with the text of the given string resource and an OK button. When OK is
     * pressed, it calls okClicked and then clears isDialogDisplayed.
     */
    public void showError(final int messageResId) {
        try {
            // RetrieveProducts calls this from doInBackground, so the dialog is posted to the UI
            // thread rather than built on the worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is raised before the dialog is shown and lowered only in the OK
                    // handler.
                    isDialogDisplayed = true;
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(new ContextThemeWrapper(
                            CategoryListingActivity.this, android.R.style.Theme_Dialog));

                    LinearLayout myLayout = new LinearLayout(CategoryListingActivity.this);
                    myLayout.setOrientation(LinearLayout.VERTICAL);
                    myLayout.setMinimumHeight(30);
                    myLayout.setMinimumWidth(100);

                    TextView t1 = new TextView(CategoryListingActivity.this);
                    t1.setText(getResources().getString(messageResId));
                    t1.setTextSize(20);
                    t1.setTextColor(getResources().getColor(R.color.actionbar_text));
                    t1.setPadding(5, 5, 5, 5);

                    alt_bld.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            okClicked();
                            isDialogDisplayed = false;
                        }
                    });
                    AlertDialog alert = alt_bld.create();
                    alert.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row adapter for the subcategory grid or list. Each row shows a name and an image, and a tap
     * drills into that category.
     */
    class CustomArrayAdapter extends ArrayAdapter<ProductItem> {

        private LayoutInflater mInflater;
        ImageLoader loader;
        int layout;

        public CustomArrayAdapter(Context context, ArrayList<ProductItem> data, int layout) {

            // The row layout id given here is passed to ArrayAdapter and also kept, because
            // getView inflates it itself.
            super(context, layout, data);
            this.layout = layout;
            mInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The ImageLoader is given this adapter as well as the activity.
            loader = new ImageLoader(CategoryListingActivity.this, this);

        }

        /**
         * Inflates a new row on every call, fills in the name and image, and attaches the tap
         * handler.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ProductItem itm = getItem(position);
            Log.d(TAG, "Catlist Rest ProductItem " + itm);

            View view;


            view = mInflater.inflate(layout, parent, false);
            Holder holder = new Holder();

            holder.txtName = (TextView) view.findViewById(R.id.text1);
            holder.img = (ImageView) view.findViewById(R.id.img);
            view.setTag(holder);


            holder.txtName.setText(itm.name);
            Log.d(TAG, "Catlist Rest item.name " + itm.name);
            // An image load is started only when imageId is non-null; otherwise the ImageView
            // keeps whatever its layout sets.
            if (itm.imageId != null)
                loader.DisplayImage(itm.imageId, holder.img);


            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag read here is the ProductItem set at the end of getView, which
                    // replaces the Holder tag set earlier. The click handler depends on that last
                    // setTag staying after the first.
                    ProductItem itm = (ProductItem) v.getTag();
                    // Looks up child categories whose parent id is this row's productId, ordered
                    // by position ascending.
                    final Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI,
                            null,
                            CategoryItem.KEY_PARENTID + "=?",
                            new String[]{itm.productId}, CategoryItem.KEY_POSTION + " ASC");

                    Log.d(TAG, "Rest product id  " + itm.productId);
                    Log.d(TAG, "Rest cursor c " + c);
                    Log.d(TAG, "Rest cursor count " + c.getCount());

                    ArrayList<ProductItem> items = new ArrayList<ProductItem>();
                    // Child categories take priority. For example, a row with two child categories
                    // opens this screen again with two rows; a row with none opens the details
                    // screen for its own products.
                    if (c != null && c.getCount() > 0) {
                        while (c.moveToNext()) {
                            ProductItem item = new ProductItem();
                            item.isSubCat = true;
                            item.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
                            item.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
                            item.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
                            item.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));

                            items.add(item);

                        }
                        // Opening the same activity with the child list as "subcats" gives
                        // drill-down to any depth. Each level repeats the "New Products" check on
                        // its own list.
                        Intent i = new Intent(CategoryListingActivity.this, CategoryListingActivity.class);
                        i.putExtra("subcats", items);
                        i.putExtra("id", itm.productId);
                        i.putExtra("name", itm.name);

                        startActivity(i);


                    } else {
                        // This query runs synchronously on the UI thread inside the click, using
                        // the same sort order as the slider.
                        CursorLoader loader = new CursorLoader(CategoryListingActivity.this,
                                Constant.PRODUCT_CONTENT_URI,
                                null,
                                ProductItem.KEY_CATID + "=?",
                                new String[]{itm.productId},
                                Constant.getProductSortingOrder());
                        Log.d(TAG, " parser sort order "+ loader.getSortOrder());
                        ArrayList<ProductItem> products = new ArrayList<ProductItem>();
                        Cursor cc = loader.loadInBackground();
                        Log.d(TAG, " parser sort count "+ cc.getCount());
                        // When the category has no products, an empty list is still passed to
                        // CategoryDetailsActivity.
                        if (cc != null && cc.getCount() > 0) {
                            while (cc.moveToNext()) {
                                ProductItem item = new ProductItem();

                                item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
                                Log.d(TAG, " parser sort item.createdAt "+ item.createdAt);

                                item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));

                                item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));

                                item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
                                Log.d(TAG, " parser sort item.imageId "+ item.imageId);
                                item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
                                Log.d(TAG, " parser sort item.name "+ item.name);
                                try {
                                    item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
                                    Log.d(TAG, " parser sort item.price "+ item.price);
                                } catch (Exception e) {
                                    item.price = 0.0;
                                    e.printStackTrace();
                                }
                                item.qty = cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
                                item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                                Log.d(TAG, " parser sort item.productId "+ item.productId);

                                item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
                                item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
                                item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
                                item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
                                String catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));
                                item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
                                item.email = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
                                item.videourl = cc.getString(cc.getColumnIndex(ProductItem.KEY_VIDEOURL));
                                item.position = cc.getInt(cc.getColumnIndex(ProductItem.KEY_POSITION));
                                // catName is this screen's title rather than a value from the row.
                                item.catName = name;
                                Log.d(TAG, " parser sort item.name "+ item.name);
                                Log.d(TAG, " parser sort item.position "+ item.position);



                                item.catId = catId;
                                products.add(item);
                                Log.d(TAG, " parser sort items.add(item) ");
                            }

                        }


                        // The details screen receives the product list under "products" and the
                        // tapped row item under "cat".
                        Intent i = new Intent(CategoryListingActivity.this, CategoryDetailsActivity.class);
                        i.putExtra("products", products);
                        i.putExtra("cat", itm);

                        startActivity(i);
                    }


                }
            });


            // This tag must be the item, because the click handler casts the view's tag to
            // ProductItem.
            view.setTag(itm);

            return view;
        }

        /**
         * Holds references to the row's views. getView fills only txtName and img.
         */
        private class Holder {

            public TextView txtName;
            public TextView txtDesc;
            public ImageView img;
            public Button btnshare;
        }

    }

    /**
     * Builds the action bar menu with the refresh item hidden, badges drawn on cart and
     * favourites, and a search view that opens the search results screen.
     * supportInvalidateOptionsMenu in onResume makes this run again, so the badges follow fresh
     * counts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menudef, menu);
        MenuItem item = menu.findItem(R.id.action_refresh);
        item.setVisible(false);
        // The badge numbers come from Wellenix.count and Wellenix.favcount, not from this
        // activity's count and favcount fields.
        if (Wellenix.count != -1) {
            MenuItem item2 = menu.findItem(R.id.action_cart);
            // The cart and favourite icons must be LayerDrawables, or this cast throws. Badges are
            // drawn only when Wellenix's counts are not -1.
            LayerDrawable icon = (LayerDrawable) item2.getIcon();
            Utils.setBadgeCount(this, icon, Wellenix.count);
        }
        if (Wellenix.favcount != -1) {
            MenuItem item2 = menu.findItem(R.id.action_favorite);
            LayerDrawable icon = (LayerDrawable) item2.getIcon();
            Utils.setBadgeCount(this, icon, Wellenix.favcount);
        }

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
        // SEARCHVIEW_COLOR equal to 0 gives black query text; any other value gives white.
        SearchView. SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);

        if (Constant.SEARCHVIEW_COLOR == 0) {
            theTextArea.setTextColor(Color.BLACK);
        } else {
            theTextArea.setTextColor(Color.WHITE);
        }

        // Replaces the search view's own search icon with the app's drawable.
        int searchImgId = R.id.search_button; // explicit layout ID of the SearchView's ImageView
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.ic_action_search);



        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // On submit, the query is sent as the "query" extra to SearchResultsActivity.
        // FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP are set, so an existing instance
        // above the root is brought forward and the screens over it are cleared.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(CategoryListingActivity.this, SearchResultsActivity.class);
                intent.putExtra("query", query);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Returning false tells the SearchView the query was not fully handled, so it may
                // still carry out its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes are ignored while the user types, so no live filtering happens.
                return false;
            }
        });

        return true;
    }

    /**
     * Handles the cart, enquiry, clear-customer and favourite actions, then always passes the item
     * on to the superclass, including for these handled ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_cart:
                // count comes from onResume, so an empty cart (count -1) shows a toast instead of
                // opening a screen.
                if (count > 0) {
                    Intent i = null;
                    // The quick-cart setting picks the screen: OrderScreen1 when enabled,
                    // otherwise OrderScreen3 with isCart set to true.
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
                clearCustomer();
                break;

            // Opening favourites is delegated to Wellenix.openFavorites.
            case R.id.action_favorite:
                Wellenix.openFavorites();
                break;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the system search with a bundle whose "query" entry holds the literal text "query",
     * and reports the request as handled.
     */
    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putString("query", "query");
        startSearch(null, false, appData, false);
        return true;
    }

    /**
     * Clears the stored favourite-user record in the app preferences, then confirms with a toast.
     */
    public void clearCustomer() {
        Wellenix.getInstance().getPrefs().setFavUserDTONull();
        Toast.makeText(this, "Customer info reset", Toast.LENGTH_LONG).show();
    }

    /**
     * Recounts cart and favourite rows every time the screen comes back, then rebuilds the menu so
     * badges and the cart check use the new numbers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Cursor c;
        // Cart rows are read from the selected-order URI when quick cart is on, otherwise from the
        // full order URI, matching the screen the cart action opens.
        if (Constant.ENABLE_ORDER_QUICK_CART) {
            c = getContentResolver().query(Constant.ORDER_SELECTED_URI,
                    null,
                    null,
                    null, null);

        } else {
            c = getContentResolver().query(Constant.ORDER_CONTENT_URI,
                    null,
                    null,
                    null, null);
        }
        // A null cursor and an empty one both store -1, so -1 means nothing to show.
        if (c != null && c.getCount() > 0) {
            count = c.getCount();
        } else {
            count = -1;
        }
        // Favourite rows are those whose catId column equals the CategoryItem.KEY_FAV constant.
        c = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI,
                new String[]{ProductItem.KEY_USER},
                ProductItem.KEY_CATID + "=?",
                new String[]{CategoryItem.KEY_FAV}, null);
        if (c != null && c.getCount() > 0) {
            favcount = c.getCount();
        } else {
            favcount = -1;
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slider's timer thread would otherwise keep running and hold this screen.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Opens CategoryDetailsActivity with no extras.
     */
    public void viewAll(View v) {
        Intent i = new Intent(this, CategoryDetailsActivity.class);

        startActivity(i);
    }


    /**
     * Binds the adapter to the pager with the given transition, links the circle indicator, and
     * starts auto-advance every 4 seconds. The pager and indicator are looked up here, so this
     * must run after setContentView.
     */
    private void setupJazziness(JazzyViewPager.TransitionEffect effect, PagerAdapter adapter) {
        mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        mJazzy.setTransitionEffect(effect);


        mJazzy.setAdapter(adapter);
        // Adds a 30 pixel gap between pages.
        mJazzy.setPageMargin(30);
        //Set up the custom indicator.
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mJazzy);
        pageSwitcher(4);
    }

    /**
     * Pager adapter for the "New Products" slider. Each page shows a product's name, short
     * description and image, and the page layout rotates through four layouts.
     */
    private class MyAdapter extends PagerAdapter {
        private LayoutInflater mInflater;
        ArrayList<ProductItem> array_top = null;
        public ImageLoader imageLoader;
        public TiltImageLoader tiltImageLoader;
        Typeface face;

        /**
         * The items argument is stored in array_top, but the page count and page items come from
         * the activity's newitems. populateData passes that same list.
         */
        public MyAdapter(ArrayList<ProductItem> items) {
            Log.d(TAG, "Home MyAdapter top ");
            this.array_top = items;
            mInflater = getLayoutInflater();
            imageLoader = new ImageLoader(CategoryListingActivity.this);
            tiltImageLoader = new TiltImageLoader(CategoryListingActivity.this);
            // The typeface is loaded from the app's assets once per adapter and used for every
            // page title.
            face = Typeface.createFromAsset(getAssets(), "fonts/AllerDisplay.ttf");
            Log.d(TAG, "Home MyAdapter top constructor done ");


        }

        /**
         * Builds the page for a position, adds it to the container, and registers it with the
         * pager so destroyItem can find it again. The page view itself is returned as the key
         * object.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "Home MyAdapter top instantiateItem ");
            ProductItem item = newitems.get(position);

            int layout = -1;
            // The layout cycles by position: positions 0 to 3 use hori1 to hori4, and position 5
            // uses hori2, because 5 % 4 = 1.
            switch (position % 4) {
                case 0:
                    layout = R.layout.det_item_hori1;
                    break;
                case 1:
                    layout = R.layout.det_item_hori2;
                    break;
                case 2:
                    layout = R.layout.det_item_hori3;
                    break;
                case 3:
                    layout = R.layout.det_item_hori4;
                    break;
                default:
                    break;

            }
            View convertView = mInflater.inflate(layout, container, false);
            ViewHolder holder = new ViewHolder();
            Log.d(TAG, "Home MyAdapter top instantiateItem view holder ");
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            holder.textView1 = (TextView) convertView.findViewById(R.id.text2);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.textView.setText(item.name);
            Log.d(TAG, "Home MyAdapter top item.name " + item.name);
            holder.textView.setTypeface(face);
            Log.d(TAG, "Home MyAdapter top face " + face);
            holder.textView1.setText(item.shortDescription);
            Log.d(TAG, "Home MyAdapter top item.shortDescription " + item.shortDescription);

            if (item.imageId != null) {
                imageLoader.DisplayImage(item.imageId, holder.img);
            }
            int itemHeight = (int) (150 * (getResources().getDisplayMetrics().density / 160f));

            // setObjectForPosition records this view for the position. JazzyViewPager needs that
            // record to animate the page, and destroyItem uses it to find the view.
            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mJazzy.setObjectForPosition(convertView, position);
            convertView.setTag(item);
            // When DISABLE_TOP_SLIDER_CLICK is set, pages do not respond to taps. Otherwise a tap
            // opens ProductDetailsActivityWithPager with the tagged item under "item".
            if (!Constant.DISABLE_TOP_SLIDER_CLICK) {
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductItem itm = (ProductItem) v.getTag();
                        Intent i = new Intent(CategoryListingActivity.this, ProductDetailsActivityWithPager.class);
                        i.putExtra("item", itm);

                        startActivity(i);
                    }
                });
            }

            topContainer = container;
            return convertView;
        }

        /**
         * Reads the activity's newitems, so the count follows whatever list that field holds.
         */
        @Override
        public int getCount() {
            return newitems.size();
        }

        /**
         * JazzyViewPager can wrap a page in an OutlineContainer. In that case the key object is
         * compared with the wrapper's first child instead of the wrapper itself.
         */
        public boolean isViewFromObject(View view, Object obj) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }

        }

        /**
         * Removes the view registered for the position rather than the obj argument, so it relies
         * on the registration made in instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(mJazzy.findViewFromObject(position));
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

        protected class ViewHolder {
            public TextView textView, textView1;
            public ImageView img;
            public Button btnshare;
        }

    }

    /**
     * Starts a fixed-rate timer with no initial delay and a period of seconds * 1000 ms;
     * setupJazziness passes 4, which gives 4000 ms.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000); // delay
    }

    /**
     * Runs on the timer's thread on each tick, and does its pager work through runOnUiThread.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {

            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PagerAdapter pageadapter;
                    if (topAdapter != null)
                        pageadapter = topAdapter;
                    else
                        pageadapter = topAdapter;
                    // With 3 pages, successive ticks request items 0, 1, 2 and 3 while page stays
                    // at or below the count. On the fifth tick page is 4, which is above 3, so it
                    // resets to 0 and item 0 is shown. The next tick shows item 0 again and sets
                    // page to 1.
                    if (page > pageadapter
                            .getCount()) {
                        page = 0;
                        mJazzy.setCurrentItem(page);

                    } else {

                        mJazzy.setCurrentItem(page++);
                    }

                }
            });

        }
    }

    /**
     * Fetches the "New Products" category's products from the SOAP service on a worker thread,
     * stores them through Parser, and then builds the slider from the stored rows.
     */
    class RetrieveProducts extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gifview = (GifMovieView) findViewById(R.id.gifview);
            progressbar = (LinearLayout) findViewById(R.id.linear_proressbar);
            animatedloader = (LinearLayout) findViewById(R.id.linear_gifview);

            Log.d("onCreate", "saveOrderList onPreExecute Constant.ENABLE_ANIMATED_LOADER  " + Constant.ENABLE_ANIMATED_LOADER);
            // With the animated loader on, only the plain progress bar is hidden and the animated
            // loader keeps its layout visibility. With it off, the progress bar is shown and the
            // animated loader is hidden.
            if (Constant.ENABLE_ANIMATED_LOADER) {
                Log.d("onCreate", "saveOrderList onPreExecute Constant.ENABLE_ANIMATED_LOADER  " + Constant.ENABLE_ANIMATED_LOADER);
                Log.d("onCreate", "saveOrderList onPreExecute gifview  " + gifview.getVisibility());
                Log.d("onCreate", "saveOrderList onPreExecute animatedloader  " + animatedloader.getVisibility());
                Log.d("onCreate", "saveOrderList onPreExecute progressbar  " + progressbar.getVisibility());
                progressbar.setVisibility(View.GONE);

            } else {
                progressbar.setVisibility(View.VISIBLE);
                animatedloader.setVisibility(View.GONE);
                Log.d("onCreate", "saveOrderList onPreExecute Constant.ENABLE_ANIMATED_LOADER  " + Constant.ENABLE_ANIMATED_LOADER);
                Log.d("onCreate", "saveOrderList onPreExecute gifview  " + gifview.getVisibility());
                Log.d("onCreate", "saveOrderList onPreExecute animatedloader  " + animatedloader.getVisibility());
                Log.d("onCreate", "saveOrderList onPreExecute progressbar  " + progressbar.getVisibility());
            }


        }

        /**
         * Reuses or renews a session, then requests the products assigned to new_product_id for
         * the user's customer group and saves them. A fault or any other error only shows an error
         * dialog, and the method returns null either way.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<ProductItem> items = new ArrayList<ProductItem>();
            try {
                Log.d("RetrieveMainCategoryTask", "doInBackground ");
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                env.dotNet = true;
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

                // call magento for session
                String sessionId;

                // A new login happens only when the time since the last login is above
                // SESSION_EXPIRY. Otherwise the stored session id is reused, which saves one
                // network call for each fetch.
                long latLogin = Wellenix.getInstance().getLastLogin();
                long timeDiff = Wellenix.getInstance().compareTime(latLogin, System.currentTimeMillis());
                if (timeDiff > Constant.SESSION_EXPIRY) {
                    // The login call sends the configured username and API key. The response's
                    // string form becomes the session id, and it is saved together with the
                    // current time for later reuse.
                    SoapObject request = new SoapObject("urn:Magento", "login");
                    request.addProperty("username", Constant.username);
                    request.addProperty("apiKey", Constant.apikey);
                    request.addProperty("Content-Type", "application/xml");
                    Log.d("RetrieveMainCategoryTask", "request " + request.getName());
                    env.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
                    androidHttpTransport.debug = true;
                    androidHttpTransport.call("", env);
                    Object result = env.getResponse();
                    Log.d("RetrieveMainCategoryTask", "result received");
                    Log.d("RetrieveMainCategoryTask -- sessionId", "result id received");
                    sessionId = result.toString();
                    Wellenix.getInstance().setSessionId(sessionId);
                    Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
                } else {
                    sessionId = Wellenix.getInstance().getSessionId();
                }

                //call magento for Data
                    Constant.START_TIME = System.currentTimeMillis();
                    // The SOAP envelope is reused for this second call, and setOutputSoapObject
                    // replaces the login request with this one.
                    SoapObject request = new SoapObject("urn:Magento", "catalogCategoryAssignedProducts");
                    Log.d("RetrieveProductTask", "result request catdetails " + request);
                    Log.d("RetrieveMainCategoryTask ", "result request catdetails category.productId  -- " + new_product_id);
                    // call magento
                    request.addProperty("sessionId", sessionId);
                    // categoryId is new_product_id, so the fetched rows match the catId that
                    // populateData later queries.
                    request.addProperty("categoryId", new_product_id);
                    request.addProperty("customergroupId", Wellenix.getInstance().getPrefs().getGroupID());
                    env.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
                    androidHttpTransport.debug = true;
                    androidHttpTransport.call("", env);
                    SoapObject response = (SoapObject) env.getResponse();
                    Constant.END_TIME = System.currentTimeMillis();
                    long timerequired = Constant.END_TIME - Constant.START_TIME;
                    Log.d("RetrieveMainCategoryTask ","Timer assigneProducts response time  -- "+ timerequired);
                    // Writes the raw response to a file named after the category id; for example,
                    // id 42 gives "42.txt".
                    Wellenix.getInstance().writeSoapToFile(response, new_product_id + ".txt");
                    Log.d("RetrieveMainCategoryTask ", "RetrieveMainCategoryTask Response -- " + response.toString());
                    Log.e("JORDAN -- ProductTask -- ", response.toString());

                    // process response and save to DB
                    Constant.START_TIME = System.currentTimeMillis();
                    // Parser must save the rows before onPostExecute runs, because populateData
                    // reads them back from the provider and not from this response.
                    Parser.parseAndSaveProducts(CategoryListingActivity.this, response, new_product_id);
                    Constant.END_TIME = System.currentTimeMillis();
                     timerequired = Constant.END_TIME - Constant.START_TIME;
                    Log.d("RetrieveMainCategoryTask ","Timer assigneProducts display time  -- "+ timerequired);

            } catch (SoapFault f) {
                // Because the error is only shown, onPostExecute still runs populateData, which
                // builds the slider from any rows already stored and gives an empty slider when
                // there are none.
                f.printStackTrace();
                showError(R.string.unknown_error);
            } catch (Exception e) {
                e.printStackTrace();
                showError(R.string.unknown_error);
            }
            // Returning null is the only possible result for Void.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, whether or not the fetch succeeded. It hides
         * both loaders and builds the slider from the provider.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressbar.setVisibility(View.GONE);
            animatedloader.setVisibility(View.GONE);
            populateData();

        }

    }


}
