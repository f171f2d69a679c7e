/*
 * Lets the user set order quantities for the variants of a product, then writes the chosen lines
 * into the order store and moves on to OrderScreen2. populateData builds productDetails, with one
 * OrderItem per list row. It takes these either from the product passed in the intent or, in
 * quick-cart mode, from every product already in the selected-items store. MyAdapter draws those
 * rows, and each row's quantity field feeds selectedItems, a table of PriceItem entries. The
 * adapter's pre-fill and a text watcher do that feeding. onOrder enumerates selectedItems, upserts
 * order rows and starts the next screen. populateData must run before the adapter is set, since
 * getCount reads productDetails.
 */
package in.wellenix.sellqwik.screens;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dev.dworks.libs.astickyheader.loader.ImageLoader;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.AssociatedItem;
import in.wellenix.sellqwik.DTO.OrderItem;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.InputFilters;
import in.wellenix.sellqwik.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Activity whose state lives in fields shared by populateData, the adapter and onOrder.
 * productItem in particular is reassigned by populateData in quick-cart mode.
 */
public class OrderScreen1 extends BaseActivity {

    private static final String TAG = "OrderScreen1";
    /**
     * Rows for the list, one OrderItem per variant or plain product. populateData fills it once,
     * and MyAdapter reads it by position.
     */
    ArrayList<OrderItem> productDetails;
    ListView listView;
    /**
     * Product passed in the intent under "item". In quick-cart mode populateData overwrites it
     * with each product it loads, so afterwards it holds the last one read, and onCreate,
     * getView's log and onOrder all see that value.
     */
    ProductItem productItem;
    PriceItem priceitem;
    /**
     * Selections to order, keyed by product name plus the first and second attribute labels, each
     * "NA" when blank. getView and the text watcher write it and onOrder enumerates it. A
     * Hashtable has no fixed enumeration order, so order rows are written in no particular
     * sequence.
     */
    Hashtable<String, PriceItem> selectedItems;
    TextView txtTitleFirstColumn;
    TextView txtTitleSecondColumn;
    boolean firstcolumn;
    boolean secondcolumn;
    /**
     * Position of the row whose quantity field last gained or lost focus; getView asks that row's
     * freshly built field to take focus again. As an int field it starts at 0, so the first row
     * requests focus on its first draw.
     */
    int inputposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cust_order);

        // populateData and the title below read this product's fields directly, so the extra has
        // to be present.
        productItem = (ProductItem) getIntent().getSerializableExtra("item");

        Log.d("orderScreen1", "onOrder oncreate productItem " + productItem);
        // Must run before the adapter is created, since MyAdapter.getCount reads the list built
        // here. In quick-cart mode it may call finish() when nothing is selected, but onCreate
        // still runs to the end in that case.
        populateData();
        TextView txtTitle = (TextView) findViewById(R.id.txtProductName);
        // In quick-cart mode this is the name of the last product populateData loaded, which need
        // not be the product from the intent.
        txtTitle.setText(productItem.name);
        // The two column headers are kept as fields because getView later sets their text and
        // visibility from each row's attribute code labels.
        txtTitleFirstColumn = (TextView) findViewById(R.id.titleCol1);
        txtTitleSecondColumn = (TextView) findViewById(R.id.titleCol2);
        if (Constant.ENABLE_STOCK_DISPLAY) {
            TextView txtStk = (TextView) findViewById(R.id.titleStk);
            txtStk.setVisibility(View.VISIBLE);
        }


        listView = (ListView) findViewById(R.id.container);
        MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);

        Log.d("OrderScreen1", "productItem.type " + productItem.type);
        // A configurable product whose base price is 0 hides the price header. The null check
        // comes first so equals is never called on a null type.
        if (productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE) && productItem.price == 0) {
            TextView txtPrice = (TextView) findViewById(R.id.titlePrice);
            txtPrice.setVisibility(View.GONE);
        }

    }


    /**
     * Rebuilds productDetails and empties selectedItems. With quick cart on, it walks every row of
     * the selected-items store and loads each product by its pid. Otherwise it expands the
     * intent's configurable product into one row per associated product. All queries run
     * synchronously on the calling thread, which is onCreate's.
     */
    public void populateData() {

        productDetails = new ArrayList<OrderItem>();
        // selectedItems starts empty on every call; the adapter's getView fills it as rows are
        // drawn.
        selectedItems = new Hashtable<String, PriceItem>();


        if (Constant.ENABLE_ORDER_QUICK_CART) {
            // Each selected row carries a pid, and the same pid appearing in two rows gives two
            // passes of the loop below, hence two sets of list rows.
            Cursor c = getContentResolver().query(Constant.ORDER_SELECTED_URI, null, null, null, null);
            if (c != null && c.getCount() > 0) {

                while (c.moveToNext()) {
                    String pid = c.getString(c.getColumnIndex("pid"));
                    // loadInBackground is called directly, so this product query runs
                    // synchronously on the current thread rather than through loader callbacks.
                    CursorLoader productTask = new CursorLoader(this, Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_PRODUCT_ID + "=?", new String[]{pid}, Constant.getProductSortingOrder());
                    Cursor cc = productTask.loadInBackground();
                    if (cc != null && cc.getCount() > 0) {
                        // If several product rows match the pid, each one builds a fresh
                        // ProductItem and only the last survives for the code below.
                        while (cc.moveToNext()) {
                            productItem = new ProductItem();

                            productItem.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
                            productItem.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
                            productItem.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
                            productItem.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
                            productItem.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
                            productItem.qty = cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
                            Log.d("OrderScreen1", "order productItem.price if populatedata  " + productItem.price);
                            Log.d("OrderScreen1", "order productItem.qty if populatedata  " + productItem.qty);
                            Log.d("OrderScreen1", "order productItem.name if populatedata  " + productItem.name);
                        }

                        OrderItem orderItem = new OrderItem();

                        // Configurable products produce one row per distinct associated product;
                        // any other type produces a single row from the product's own fields.
                        if (productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE)) {
                            //get associated product ids of the particular config product
                            Cursor cinfo = null;
                            try {

                                // Option rows linked to this configurable product, ordered by
                                // associated product id. An exception here leaves cinfo null,
                                // which skips the product entirely.
                                cinfo = getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, AssociatedItem.KEY_CONFIG_PROD_ID + "=?", new String[]{productItem.productId}, AssociatedItem.KEY_ASSOCIATED_PROD_ID + " ASC");
                            } catch (Exception e) {

                            }
                            if (cinfo != null && cinfo.getCount() > 0) {
                                Log.d("OrderScreen1", "populatedata if infoTask db count " + cinfo.getCount());
                                ArrayList<String> associatedProductList = new ArrayList<String>();
                                // One associated id appears in several option rows, one per
                                // attribute, so each id is collected once while the ascending
                                // order is kept. For example, rows for ids 11, 11, 12 give the
                                // list [11, 12].
                                while (cinfo.moveToNext()) {
                                    String associatedProductId = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_ASSOCIATED_PROD_ID));
                                    if (!associatedProductList.contains(associatedProductId)) {
                                        associatedProductList.add(associatedProductId);
                                    }
                                }

                                if (associatedProductList != null && associatedProductList.size() > 0) {
                                    for (int j = 0; j < associatedProductList.size(); j++) {
                                        String associatedProductId = associatedProductList.get(j);
                                        if (associatedProductId != null) {
                                            // All option rows of one associated product, ordered
                                            // by index, so the first row fills the first attribute
                                            // and the second row fills the second.
                                            Cursor productInfo = getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, AssociatedItem.KEY_ASSOCIATED_PROD_ID + "=?", new String[]{associatedProductId}, AssociatedItem.KEY_INDEX + " ASC");
                                            if (productInfo != null && productInfo.getCount() > 0) {

                                                Log.d("OrderScreen1", "orderItem if productInfo.getCount() " + productInfo.getCount());
                                                int i = 0;String attrid = null;
                                                String  attrcodeLabel = null;
                                                String  acode=null;
                                                String  value = null;
                                                String  valueLabel = null;
                                                String  price = null;
                                                String  qty = null;
                                                String  image = null;

                                                // A fresh OrderItem per associated product, so each
                                                // list row holds its own attribute values.
                                                orderItem = new OrderItem();

                                                // With three option rows, row 0 fills attribute 1
                                                // and row 1 fills attribute 2. Row 2 is read but
                                                // only leaves its price, qty and image in the
                                                // locals, so those locals always carry the last
                                                // row's values.
                                                while (productInfo.moveToNext()) {
                                                    attrid = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_ID));
                                                    attrcodeLabel = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL));
                                                    acode = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_CODE));
                                                    value = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_VALUE));
                                                    valueLabel = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL));
                                                    price = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_PRICE));

                                                    qty = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_QTY));
                                                    image = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ASSOC_IMAGE));
                                                    Log.d("OrderScreen1", "orderItem image " + image);
                                                    if (i == 0) {
                                                        Log.d("OrderScreen1", "orderItem if i == 0 " + valueLabel);
                                                        orderItem.setAttr1_id(attrid);
                                                        Log.d("OrderScreen1", " order if orderItem.getAttr1_id() " + orderItem.getAttr1_id());
                                                        orderItem.setAttr1_code_label(attrcodeLabel);
                                                        Log.d("OrderScreen1", " order if orderItem.getAttr1_code_label() " + orderItem.getAttr1_code_label());
                                                        orderItem.setAttr1_code(acode);
                                                        Log.d("OrderScreen1", " order if orderItem.getAttr1_code() " + orderItem.getAttr1_code());
                                                        orderItem.setAttr1_value(value);
                                                        Log.d("OrderScreen1", " order if orderItem.getAttr1_value() " + orderItem.getAttr1_value());
                                                        orderItem.setAttr1_value_label(valueLabel);
                                                        Log.d("OrderScreen1", " order if orderItem.getAttr1_value_label() " + orderItem.getAttr1_value_label());

                                                    } else if (i == 1) {
                                                        Log.d("OrderScreen1", "orderItem if i == 1 " + valueLabel);
                                                        orderItem.setAttr2_id(attrid);
                                                        orderItem.setAttr2_code_label(attrcodeLabel);
                                                        orderItem.setAttr2_code(acode);
                                                        orderItem.setAttr2_value(value);
                                                        orderItem.setAttr2_value_label(valueLabel);
                                                    }

                                                    i++;

                                                }

                                                if (price != null) {
                                                    if (productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE)) {
                                                        if (productItem.price == 0) {
                                                            orderItem.setPrice("0");
                                                        } else {
                                                            orderItem.setPrice(price);
                                                        }
                                                    } else {
                                                        orderItem.setPrice(price);
                                                    }
                                                }
                                                // Only a quantity above zero is copied here;
                                                // parseInt runs only after the null check has
                                                // passed.
                                                if (qty != null && Integer.parseInt(qty) > 0) {
                                                    orderItem.setQty(qty);
                                                    Log.d("OrderScreen1", " order if orderItem.getQty() " + orderItem.getQty());
                                                }

                                                if (associatedProductId != null) {
                                                    orderItem.setAssociatedProductid(associatedProductId);
                                                }

                                                if (orderItem.getPrice() == null && productItem.price > 0) {
                                                    orderItem.setPrice(productItem.price + "");
                                                }
                                                // The product-level id, name, image and price are
                                                // applied after the variant fields. The row's price
                                                // is therefore the product's price as text, so a
                                                // price of 250 becomes "250.0". The variant qty is
                                                // stored as text too, and becomes "null" when it was
                                                // absent.
                                                orderItem.setProductid(productItem.productId);
                                                orderItem.setProductName(productItem.name);
                                                orderItem.setImageId(productItem.imageId);
                                                orderItem.setPrice(productItem.price + "");
                                                orderItem.setQty(qty + "");
                                                Log.d("OrderScreen1", " order if productItem.price " + productItem.price);
                                                // Only variants with a positive quantity become
                                                // rows: qty "0" or a missing qty leaves the variant
                                                // out of the list.
                                                if (orderItem != null && qty != null && Integer.parseInt(qty) > 0) {
                                                    productDetails.add(orderItem);
                                                }

                                            }

                                        }
                                    }


                                }

                            }
                        } else {
                            // Non-configurable product: one row built from the product's own id,
                            // name, image, price and quantity, each turned into text, so qty 5
                            // becomes "5".
                            if (orderItem.getPrice() == null && productItem.price > 0) {
                                orderItem.setPrice(productItem.price + "");
                            }
                            orderItem.setProductid(productItem.productId);
                            orderItem.setProductName(productItem.name);
                            orderItem.setImageId(productItem.imageId);
                            orderItem.setPrice(productItem.price + "");
                            orderItem.setQty(productItem.qty + "");
                            Log.d("OrderScreen1", " order if productItem.price " + productItem.price);
                            if (orderItem != null) {
                                productDetails.add(orderItem);
                            }
                        }

                    }
                }

            } else {
                // No selected items means there is nothing to list, so the activity is closed.
                // onCreate still continues after populateData returns.
                finish();
            }
        } else {
            // Without quick cart only the intent's product is used. Only the configurable case
            // below adds rows, so for any other product type productDetails stays empty.
            OrderItem orderItem = new OrderItem();

            if (productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE)) {
                //get associated product ids of the particular config product
                Log.d("Orderscreen1", "  onOrder populatedata configurable " + Constant.PRODUCT_TYPE_CONFIGURABLE);
                Log.d("Orderscreen1", "  onOrder populatedata productItem.type " + productItem.type);
                Cursor cinfo = null;
                try {

                    // Same option lookup as the quick-cart path. A failure is logged and leaves
                    // cinfo null, which skips the rest.
                    cinfo = getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, AssociatedItem.KEY_CONFIG_PROD_ID + "=?", new String[]{productItem.productId}, AssociatedItem.KEY_ASSOCIATED_PROD_ID + " ASC");
                } catch (Exception e) {
                    Log.d("OrderScreen1", "populatedata exception " + e.getMessage());
                }
                Log.d("OrderScreen1", "populatedata cinfo " + cinfo);
                Log.d("OrderScreen1", "populatedata cinfo.getCount() " + (cinfo != null ? cinfo.getCount() : 0));
                Log.d("OrderScreen1", "populatedata productItem.productId " + productItem.productId);
                Log.d("OrderScreen1", "populatedata AssociatedItem.KEY_CONFIG_PROD_ID " + AssociatedItem.KEY_CONFIG_PROD_ID);
                if (cinfo != null && cinfo.getCount() > 0) {
                    Log.d("OrderScreen1", "populatedata infoTask db count " + cinfo.getCount());
                    ArrayList<String> associatedProductList = new ArrayList<String>();
                    // Collects distinct associated ids in ascending order, as in the quick-cart
                    // path.
                    while (cinfo.moveToNext()) {
                        String associatedProductId = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_ASSOCIATED_PROD_ID));
                        Log.d("OrderScreen1", "populatedata infoTask associatedProductId " + associatedProductId);
                        if (!associatedProductList.contains(associatedProductId)) {
                            associatedProductList.add(associatedProductId);
                        }
                    }
                    Log.d("OrderScreen1", "populatedata infoTask associatedProductList.size() " + associatedProductList.size());
                    if (associatedProductList != null && associatedProductList.size() > 0) {
                        Log.d("OrderScreen1", "populatedata infoTask associatedProductList.size() inside " + associatedProductList.size());
                        for (int j = 0; j < associatedProductList.size(); j++) {

                            Log.d("OrderScreen1", "populatedata infoTask associatedProductList.get(j) inside for " + associatedProductList.get(j));
                            String associatedProductId = associatedProductList.get(j);
                            Log.d("OrderScreen1", "populatedata infoTask associatedProductId get(j)" + associatedProductId);
                            if (associatedProductId != null) {
                                Cursor productInfo = getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, AssociatedItem.KEY_ASSOCIATED_PROD_ID + "=?", new String[]{associatedProductId}, AssociatedItem.KEY_INDEX + " ASC");
                                if (productInfo != null && productInfo.getCount() > 0) {
                                    Log.d("OrderScreen1", "populatedata infoTask orderItem productInfo.getCount() " + productInfo.getCount());
                                    int i = 0;String attrid = null;
                                    String attrcodeLabel = null;
                                    String acode=null;String value=null;
                                    String valueLabel = null; String price = null;String qty = null;String image = null;
                            // New row object for each associated product, so rows do not share
                            // attribute values.
                            orderItem= new OrderItem();
                                    // Row 0 fills attribute 1 and row 1 fills attribute 2; any
                                    // later rows only move price, qty and image to their own
                                    // values.
                                    while (productInfo.moveToNext()) {
                                        attrid = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_ID));
                                        Log.d("OrderScreen1", "orderItem i attrid " + attrid);
                                        attrcodeLabel = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL));
                                        Log.d("OrderScreen1", "orderItem i attrcodeLabel " + attrcodeLabel);
                                        acode = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_CODE));
                                        Log.d("OrderScreen1", "orderItem i acode " + acode);
                                        value = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_VALUE));
                                        Log.d("OrderScreen1", "orderItem i value " + value);
                                        valueLabel = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL));
                                        Log.d("OrderScreen1", "orderItem i valueLabel " + valueLabel);
                                        price = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_PRICE));
                                        Log.d("OrderScreen1", "orderItem i price " + price);
                                        qty = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_QTY));
                                        Log.d("OrderScreen1", "orderItem i qty " + qty);
                                        image = productInfo.getString(productInfo.getColumnIndex(AssociatedItem.KEY_ASSOC_IMAGE));
                                        Log.d("OrderScreen1", "orderItem i image " + image);

                                        if (i == 0) {
                                            Log.d("OrderScreen1", "orderItem i == 0 " + valueLabel);
                                            orderItem.setAttr1_id(attrid);
                                            Log.d("OrderScreen1", "orderItem i == 0 orderItem.getAttr1_id() " + orderItem.getAttr1_id());
                                            orderItem.setAttr1_code_label(attrcodeLabel);
                                            Log.d("OrderScreen1", "orderItem i == 0 orderItem.getAttr1_code_label() " + orderItem.getAttr1_code_label());
                                            orderItem.setAttr1_code(acode);
                                            Log.d("OrderScreen1", "orderItem i == 0 orderItem.getAttr1_code() " + orderItem.getAttr1_code());
                                            orderItem.setAttr1_value(value);
                                            Log.d("OrderScreen1", "orderItem i == 0 orderItem.getAttr1_value() " + orderItem.getAttr1_value());
                                            orderItem.setAttr1_value_label(valueLabel);
                                            Log.d("OrderScreen1", "orderItem i == 0 orderItem.getAttr1_value_label() " + orderItem.getAttr1_value_label());

                                        } else if (i == 1) {
                                            Log.d("OrderScreen1", "orderItem i == 1 " + valueLabel);
                                            orderItem.setAttr2_id(attrid);
                                            Log.d("OrderScreen1", "orderItem i == 1 orderItem.getAttr2_id()" + orderItem.getAttr2_id());
                                            orderItem.setAttr2_code_label(attrcodeLabel);
                                            Log.d("OrderScreen1", "orderItem i == 1 orderItem.getAttr2_code_label() " + orderItem.getAttr2_code_label());
                                            orderItem.setAttr2_code(acode);
                                            Log.d("OrderScreen1", "orderItem i == 1 orderItem.getAttr2_code() " + orderItem.getAttr2_code());
                                            orderItem.setAttr2_value(value);
                                            Log.d("OrderScreen1", "orderItem i == 1 orderItem.getAttr2_value() " + orderItem.getAttr2_value());
                                            orderItem.setAttr2_value_label(valueLabel);
                                            Log.d("OrderScreen1", "orderItem i == 1 orderItem.getAttr2_value_label() " + orderItem.getAttr2_value_label());

                                        }

                                        i++;

                                    }

                                    // The variant's own price is used unless the product's base
                                    // price is 0, in which case the row shows "0". The inner type
                                    // check always passes here, since this branch already requires
                                    // a configurable product.
                                    if (price != null) {
                                        if (productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE)) {
                                            if (productItem.price == 0) {
                                                orderItem.setPrice("0");
                                            } else {
                                                orderItem.setPrice(price);
                                            }
                                        } else {
                                            orderItem.setPrice(price);
                                        }
                                    }
                                    // Unlike the quick-cart path, any non-null qty is kept here
                                    // and the row is added whatever its value, including "0".
                                    if (qty != null) {
                                        orderItem.setQty(qty);
                                    }

                                    // The associated product's own image is stored separately from
                                    // the product image id, and getView prefers it when drawing.
                                    if (image != null) {
                                        orderItem.setImage(image);
                                    }

                                    if (associatedProductId != null) {
                                        orderItem.setAssociatedProductid(associatedProductId);
                                    }

                                    orderItem.setImageId(productItem.imageId);
                                    Log.d("OrderScreen1", "Order item getProductid on populatedata imageId  " + productItem.imageId);
                                    orderItem.setProductName(productItem.name);
                                    orderItem.setProductid(productItem.productId);
                                    Log.d("OrderScreen1", "Order item getProductid on populatedata " + productItem.productId);

                                    if (orderItem != null) {
                                        productDetails.add(orderItem);
                                    }

                                }

                            }
                        }


                    }

                }
            }

        }
    }


    /**
     * Reuses the shared menu but hides cart, refresh and search on this screen. The favourites
     * badge is drawn only when Wellenix.favcount is not -1, and its icon must be a LayerDrawable
     * for the cast to succeed. Returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menudef, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        item.setVisible(false);

        MenuItem item_refresh = menu.findItem(R.id.action_refresh);
        item_refresh.setVisible(false);
        MenuItem item_search = menu.findItem(R.id.action_search);
        item_search.setVisible(false);
        if (Wellenix.favcount != -1) {
            MenuItem favitem = menu.findItem(R.id.action_favorite);
            LayerDrawable icon = (LayerDrawable) favitem.getIcon();
            Utils.setBadgeCount(this, icon, Wellenix.favcount);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the favourite action is handled here; every item, handled or not, is then passed on
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.action_favorite:
                Wellenix.openFavorites();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes every entry in selectedItems as an order row stamped with one shared time, and
     * records each entry's quantity against its product-details row. It then opens OrderScreen2
     * with the product and that time. With no entries it shows the product error toast and stays
     * on this screen.
     */
    public void onOrder(View v) {


        // Taken once so that all rows of this order share the same time value, which is also
        // passed to OrderScreen2 as a string.
        long orderTime = System.currentTimeMillis();
        if (Constant.ENABLE_ORDER_QUICK_CART) {
            // In quick-cart mode the whole order table is emptied first, so afterwards it holds
            // only the rows written by this call.
            getContentResolver().delete(Constant.ORDER_CONTENT_URI, null, null);
        }

        Log.d("OrderScreen1", "Order item selectedItems onOrder size  " + selectedItems.size());
        if (selectedItems != null && selectedItems.size() > 0) {
            Enumeration<PriceItem> en = selectedItems.elements();
            Log.d("OrderScreen1", "Order 1 selected " + selectedItems.size());
            while (en.hasMoreElements()) {
                PriceItem priceItem = en.nextElement();
                ContentValues vals = new ContentValues();
                // Each order row copies the selection's product id and name, price, unit price,
                // quantity, stock, size, both attribute and value ids and image; os is written as
                // "0".
                vals.put("time", Long.valueOf(orderTime));
                vals.put("pid", priceItem.getProductID());
                Log.d("OrderScreen1", "Order item getProductid  " + priceItem.getProductID());
                vals.put("pname", priceItem.getProductName());
                vals.put(PriceItem.KEY_PRICE, priceItem.getPrice());
                vals.put(PriceItem.KEY_UNITPRICE, priceItem.getUnitprice());

                vals.put(PriceItem.KEY_QTY, priceItem.getQuantity());
                Log.d("OrderScreen1", "OrderCheck priceItem.getStock() " + priceItem.getStock());
                Log.d("OrderScreen1", "Order 1 size " + priceItem.getSize());
                Log.d("OrderScreen1", "Order 1 pid " + priceItem.getProductID());
                Log.d("OrderScreen1", "OrderCheck priceItem.getPrice() " + priceItem.getPrice());
                Log.d("OrderScreen1", "OrderCheck priceItem.getUnitprice() " + priceItem.getUnitprice());
                vals.put(PriceItem.KEY_STOCK, priceItem.getStock());
                vals.put("os", "0");

                vals.put(PriceItem.KEY_SIZE, priceItem.getSize());
                vals.put(PriceItem.KEY_ATTR_ID1, priceItem.getAttrId1());
                vals.put(PriceItem.KEY_VALUE_ID1, priceItem.getValueId1());
                vals.put(PriceItem.KEY_ATTR_ID2, priceItem.getAttrId2());
                vals.put(PriceItem.KEY_VALUE_ID2, priceItem.getValueId2());
                vals.put(PriceItem.KEY_IMG, priceItem.getImageId());
                Log.d("OrderScreen1", "onOrder click priceItem.getImageId() " + priceItem.getImageId());

                // The row key is the product id followed by the size text; for example, id "101"
                // and size "M" give "101M". The query below uses it to choose between update and
                // insert.
                vals.put("keys", priceItem.getProductID() + priceItem.getSize());
                Log.d("OrderScreen1", "onOrder click key " + priceItem.getProductID() + priceItem.getSize());
                Log.d("OrderScreen1", "onOrder click getSize " + priceItem.getProductID() + priceItem.getSize());
                Log.d("OrderScreen1", "onOrder attrid " + priceItem.getAttrId1());
                Log.d("OrderScreen1", "onOrder valueid " + priceItem.getValueId1());
                Cursor crows;

                // update the existing order row for this key, otherwise insert a new one
                crows = getContentResolver().query(Constant.ORDER_CONTENT_URI, new String[]{"keys"}, "keys =?  ", new String[]{priceItem.getProductID() + priceItem.getSize()}, null);
                Log.d("OrderScreen1", "onOrder crows " + crows);
                // An existing row with this key is overwritten, so two entries that produce the
                // same key leave one row holding the later entry's values.
                if (crows != null && crows.getCount() > 0) {
                    Log.d("OrderScreen1", "onOrder crows count " + crows.getCount());
                    getContentResolver().update(Constant.ORDER_CONTENT_URI, vals, "keys =?", new String[]{priceItem.getProductID() + priceItem.getSize()});
                } else {
                    getContentResolver().insert(Constant.ORDER_CONTENT_URI, vals);

                }

                ContentValues val = new ContentValues();
                // The selected quantity is also written to the oq column of the product-details
                // row matching product id and size. count is the number of rows changed and is
                // only logged.
                val.put("oq", priceItem.getQuantity());
                int count = getContentResolver().update(Constant.PRODUCT_DETAILS_CONTENT_URI, val, PriceItem.KEY_PRODUCT_ID + " = ? AND " + PriceItem.KEY_SIZE + " = ?", new String[]{priceItem.getProductID(), priceItem.getSize()});
                Log.e("Count", count + "");
            }
            // The intent carries productItem, which in quick-cart mode is the last product
            // populateData loaded.
            Intent i = new Intent(this, OrderScreen2.class);
            i.putExtra("item", productItem);
            i.putExtra("time", String.valueOf(orderTime));
            startActivity(i);
        } else {
            Toast.makeText(this, getString(R.string.prduct_error), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * List adapter over productDetails. Besides drawing rows, getView writes into selectedItems,
     * and its text watcher writes into the selected-items store. Drawing or editing a row
     * therefore changes what onOrder will submit.
     */
    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        public ImageLoader imageLoader;

        MyAdapter() {
            inflater = getLayoutInflater();
            // One ImageLoader for the adapter, shared by every row's image.
            imageLoader = new ImageLoader(OrderScreen1.this);

        }

        @Override
        public int getCount() {

            return productDetails.size();
        }

        @Override
        public OrderItem getItem(int position) {
            return productDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. BaseAdapter's hasStableIds default is false, so the list
            // does not depend on these ids.
            return 0;
        }

        /**
         * Per-row view references plus the row's ids and unit price. They are captured in getView
         * so the focus and text listeners read this row's values without going back to the list.
         */
        class Holder {
            public ImageView img;
            public TextView txtCol1;
            public TextView txtCol2;
            public TextView txtName;
            public EditText sprQTY;
            public TextView txtStk;
            public TextView txtPrice;
            public String price;
            public String qty;
            public String Id;
            public String attrId1;
            public String valueId1;
            public String attrId2;
            public String valueId2;
            int position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder and a freshly inflated view on every call. convertView is not reused,
            // so each redraw also attaches new listeners to a new quantity field.
            final Holder holder = new Holder();
            View v = inflater.inflate(R.layout.cust_order_item, null);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.txtCol1 = (TextView) v.findViewById(R.id.txtCol1);
            holder.txtCol2 = (TextView) v.findViewById(R.id.txtCol2);
            holder.sprQTY = (EditText) v.findViewById(R.id.sprQTY);
            holder.txtStk = (TextView) v.findViewById(R.id.txtStk);
            holder.txtName = (TextView) v.findViewById(R.id.txtName);
            if (Constant.ENABLE_STOCK_DISPLAY) {
                holder.txtStk.setVisibility(View.VISIBLE);
            }
            holder.txtPrice = (TextView) v.findViewById(R.id.txtPrice);
            final OrderItem item = getItem(position);
            // A missing first attribute label hides column 1. Its empty text then becomes "NA" in
            // the selection key.
            if (item.getAttr1_value_label() != null) {
                holder.txtCol1.setText(item.getAttr1_value_label());
                Log.d("Order", "Order col 1 setting " + item.getAttr1_value_label());
            } else {
                holder.txtCol1.setVisibility(View.GONE);
            }
            Log.d("Order", "Order col 1 setting " + item.getAttr1_value_label());

            if (item.getAttr2_value_label() != null) {
                holder.txtCol2.setVisibility(View.VISIBLE);
                holder.txtCol2.setText(item.getAttr2_value_label());
                Log.d("Order", "Order col 2 setting " + item.getAttr2_value_label());
            } else {
                holder.txtCol2.setVisibility(View.GONE);
                Log.d("Order", "Order col 2 setting " + item.getAttr2_value_label());
            }

            // The unit price is shown first; the try block below replaces it with the stored total
            // when there is one.
            holder.txtPrice.setText(String.valueOf((item.getPrice())));
            Log.d("Order", "Order price setting " + item.getPrice());
            // The stock column shows the variant's quantity from the store, the same value later
            // passed to PriceItem as stock.
            holder.txtStk.setText(item.getQty());
            Log.d("Order", "Order stock quantity " + item.getQty());

            // Ids and unit price are copied into the holder because the listeners attached below
            // run after this call returns and need this row's values.
            holder.price = item.getPrice();
            holder.attrId1 = item.getAttr1_id();
            holder.valueId1 = item.getAttr1_value();
            holder.attrId2 = item.getAttr2_id();
            holder.valueId2 = item.getAttr2_value();
            holder.Id = item.getProductid();
            holder.position = position;
            // With stock checks on, the quantity field gets an InputFilters built from the minimum
            // allowed quantity and this item's quantity, so the item qty must parse as an int
            // here.
            if (item.getQty() != null && Constant.ENABLE_STOCK_QTY_CHECK) {
                holder.sprQTY.setFilters(new InputFilter[]{new InputFilters(OrderScreen1.this, Constant.MINIMUM_QTY_ALLOWED, Integer.parseInt(item.getQty()))});

            }

            // The associated product's own image takes priority; otherwise the product image id is
            // used, and with neither the ImageView keeps its layout default.
            if (item != null && item.getImage() != null && holder != null) {
                Log.d("OrderScreen1", "imageLoader.DisplayImage assoc image " + item.getImage());
                imageLoader.DisplayImage(item.getImage(), holder.img);
            } else if (item != null && item.getImageId() != null && holder != null) {

                Log.d("OrderScreen1", "imageLoader.DisplayImage assoc imageId " + item.getImageId());
                imageLoader.DisplayImage(item.getImageId(), holder.img);
            }
            Log.d("OrderScreen1", "imageLoader.DisplayImage(productItem.imageId, holder.img)" + productItem.imageId);

            // The headers sit outside the list, so each drawn row resets them from its own code
            // labels, and the last row drawn decides what they show.
            if (txtTitleFirstColumn!= null && item.getAttr1_code_label() != null) {
                txtTitleFirstColumn.setText(item.getAttr1_code_label());
                txtTitleFirstColumn.setVisibility(View.VISIBLE);
                Log.d("OrderScreen1", "txtTitleFirstColumn" + item.getAttr1_code_label());
            } else {
                txtTitleFirstColumn.setVisibility(View.GONE);
                Log.d("OrderScreen1", "txtTitleFirstColumn" + item.getAttr1_code_label());
            }

            if (txtTitleSecondColumn!= null && item.getAttr2_code_label() != null) {

                txtTitleSecondColumn.setText(item.getAttr2_code_label());
                txtTitleSecondColumn.setVisibility(View.VISIBLE);
                Log.d("OrderScreen1", "txtTitleSecondColumn " + txtTitleSecondColumn.getVisibility());
            } else {
                txtTitleSecondColumn.setVisibility(View.GONE);
                Log.d("OrderScreen1", "txtTitleSecondColumn gone" + txtTitleSecondColumn.getVisibility());
            }

            if (holder.txtName != null && item.getProductName() != null) {

                holder.txtName.setText(item.getProductName());
                Log.d("OrderScreen1", "txtName" + item.getProductName());
            }

            Log.d("OrderScreen1", " order qty item.getProductid() " + item.getProductid());
            // Pre-fills the quantity from the selected store by product id. With several matching
            // rows the last positive qty ends up in the field, and a zero or negative qty leaves
            // the field unchanged.
            if (Constant.ENABLE_ORDER_QUICK_CART) {

                Cursor c = getContentResolver().query(Constant.ORDER_SELECTED_URI, new String[]{PriceItem.KEY_QTY}, "pid =? ",
                        new String[]{item.getProductid()}, null);
                Log.d("OrderScreen1", "OrderScreen1order qty count c" + c.getCount());
                if (c != null && c.getCount() > 0) {

                    while (c.moveToNext()) {
                        String qty = c.getString(c.getColumnIndex(PriceItem.KEY_QTY));
                        Log.d("OrderScreen1", " order qty updated " + qty);
                        if (qty != null) {
                            int i = Integer.parseInt(qty);
                            Log.d("OrderScreen1", " order qty updated i" + i);
                            if (i != 0) {
                                if (i > 0)
                                    holder.sprQTY.setText(String.valueOf(i));
                            }
                        }
                    }
                }
                c.close();
            }


            Log.d("OrderScreen1", " order qty holder.sprQTY.getText() " + holder.sprQTY.getText());
            // An empty field gets the default cart quantity, but only when both that default and
            // the minimum allowed are positive.
            if (holder.sprQTY.getText() == null || holder.sprQTY.getText().length() == 0) {
                if (Constant.CART_DEFAULT_QTY > 0 && Constant.MINIMUM_QTY_ALLOWED > 0) {
                    holder.sprQTY.setText(String.valueOf(Constant.CART_DEFAULT_QTY));
                }
            }

            // With a positive default quantity every drawn row is put into selectedItems, so rows
            // count as selected without the user typing. Empty column texts become "NA": product
            // "Shirt", label "M" and no second label give the key "ShirtMNA".
            if (Constant.CART_DEFAULT_QTY > 0) {
                String size = holder.txtCol1.getText().toString();
                Log.d("OrderScreen1", "Order item size  " + size);
                if (size == null || size.equals("")) {
                    size = "NA";
                }
                String col2 = holder.txtCol2.getText().toString();
                if (col2 == null || col2.equals("")) {
                    col2 = "NA";
                }

                final String key = item.getProductName() + size + col2;
                // Here the price argument is the unit price from the holder and the quantity is
                // the field's current text; the last argument is the variant's quantity, used as
                // stock.
                final PriceItem priceItem = new PriceItem(
                        (holder.price),
                        holder.sprQTY.getText().toString(),
                        key, holder.attrId1, holder.valueId1, holder.attrId2, holder.valueId2, item.getQty());
                priceItem.setTotal(item.getTotal());
                if (item.getImage() != null) {
                    Log.d("OrderScreen1", "Order item getImage  " + item.getImage());
                    priceItem.setImageId(item.getImage());
                } else {
                    Log.d("OrderScreen1", "Order item getImageid()  " + item.getImageId());
                    if (item.getImageId() != null)
                        priceItem.setImageId(item.getImageId());
                }
                priceItem.setProductID(item.getProductid());
                Log.d("OrderScreen1", "Order item getProductid IN ADAPTER  " + item.getProductid());
                priceItem.setProductName(item.getProductName());
                Log.d("OrderScreen1", "Order item col2  " + col2);
                Log.d("OrderScreen1", "Order item key " + key);
                if (holder.price != null) {
                    priceItem.setUnitprice(holder.price);
                }
                // put replaces any entry already under this key each time the row is drawn,
                // including one the text watcher stored earlier with a computed total.
                selectedItems.put(key, priceItem);
                Log.d("OrderScreen1", "Order item itemsku  " + item.getSku());
                Log.d("OrderScreen1", "Order item selected size  " + selectedItems.size());
            }
            // Records this row's position whenever its focus changes in either direction, so a
            // later redraw lets this position take focus again. On gaining focus, the cursor is
            // moved to the end of the text.
            holder.sprQTY.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    inputposition = holder.position;
                    Log.d("OrderScreen1", "OrderCheck itm holder.position " + holder.position);
                    if (hasFocus)
                        holder.sprQTY.setSelection(holder.sprQTY.getText().length());
                }
            });
            try {

                holder.sprQTY.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The view is new on each redraw, so focus is requested again for the row the
                // focus listener recorded.
                if (position == inputposition)
                    holder.sprQTY.requestFocusFromTouch();
                // A total stored by the text watcher takes precedence over the unit price set
                // earlier.
                if (item.getTotal() != null && item.getTotal().length() > 0) {
                    holder.txtPrice.setText(item.getTotal());
                } else {
                    holder.txtPrice.setText(item.getPrice());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


            // Attached only after the field's text has been set above, so the cart pre-fill and
            // default quantity do not trigger this watcher's store writes.
            holder.sprQTY.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // The key is rebuilt from the column texts exactly as in getView, so it
                    // matches the entry the pre-fill put in.
                    String size = holder.txtCol1.getText().toString();
                    if (size == null || size.equals("")) {
                        size = "NA";
                    }

                    Log.d("OrderScreen1", "Order item size OnText " + size);

                    String col2 = holder.txtCol2.getText().toString();
                    if (col2 == null || col2.equals("")) {
                        col2 = "NA";
                    }
                    Log.d("OrderScreen1", " Order key col2 OnText " + col2);


                    final String key = item.getProductName() + size + col2;
                    Log.d("OrderScreen1", " Order key  " + key);
                    // Length is checked first so an empty field never reaches parseInt. A quantity
                    // at or above the minimum updates the row, and anything else goes to the else
                    // branch.
                    if (s.length() != 0 && (Integer.parseInt(s.toString()) >= Constant.MINIMUM_QTY_ALLOWED)) {
                        long i = Integer.parseInt(s.toString());

                        String price = null;
                        if (holder.price != null) {
                            // The total is the quantity times the unit price, computed in double.
                            // For example, 3 × "12.5" gives "37.5". It is also stored on the item,
                            // so a redraw shows the same total.
                            price = String.valueOf(i * Double.valueOf(holder.price));
                            holder.txtPrice.setText(price);
                            item.setTotal(price);
                        }

                        holder.qty = s.toString();
                        Log.d("OrderScreen1", "OrderScreen1order  qty onText " + holder.qty);
                        // Updates the quantity on this product's selected-store row, but only when
                        // such a row exists and the new quantity is above zero. This runs whether
                        // or not quick cart is on, and any exception from the query or parse is
                        // caught and dropped.
                        try{
                            int newqty = Integer.parseInt(s.toString());
                            Log.d("OrderScreen1", " order qty newqty " + newqty);
                            ContentValues values = new ContentValues();
                            Log.d("OrderScreen1", "OrderScreen1order qty entered " + newqty);
                            values.put(PriceItem.KEY_QTY, newqty);


                            Log.d("OrderScreen1", " order qty item.getProductid() holder.Id " + holder.Id);
                            Cursor crows = getContentResolver().
                                    query(Constant.ORDER_SELECTED_URI, new String[]{"pid"}, "pid =? ", new String[]{holder.Id}, null);
                            Log.d("OrderScreen1", "OrderScreen1order  count" + crows.getCount());
                            if (crows != null && crows.getCount() > 0) {
                                Log.d("OrderScreen1", " order qty holder.Id " + holder.Id);
                                if (newqty > 0) {
                                    getContentResolver().update(Constant.ORDER_SELECTED_URI, values, "pid =? ", new String[]{holder.Id});
                                    Cursor c = getContentResolver().query(Constant.ORDER_SELECTED_URI, new String[]{PriceItem.KEY_QTY}, "pid =? ",
                                            new String[]{holder.Id}, null);
                                    Log.d("OrderScreen1", "OrderScreen1order  count c" + c.getCount());
                                }
                            }
                        }catch (Exception ne){

                        }

                        Log.d("OrderScreen1", " Order key OnText" + key);
                        // The old entry is replaced by one holding the entered quantity and the
                        // computed total as its price; 4 at unit price "10" gives "40.0". The
                        // price stays null when the row has no unit price.
                        if (selectedItems.containsKey(key)) {
                            selectedItems.remove(key);
                        }
                        Log.d("OrderScreen1", " Order holder.attrId1 OnText " + holder.qty);
                        Log.d("OrderScreen1", "OrderCheck holder.stock OnText  " + item.getQty());
                        PriceItem priceItem = new PriceItem(
                                price,
                                String.valueOf(i), key, holder.attrId1, holder.valueId1, holder.attrId2, holder.valueId2, item.getQty());
                        priceItem.setTotal(item.getTotal());
                        // Here only the product image id is set, not the associated image that
                        // getView prefers.
                        priceItem.setImageId(item.getImageId());
                        priceItem.setProductID(item.getProductid());
                        Log.d("OrderScreen1", "Order item getProductid OnText  " + item.getProductid());
                        priceItem.setProductName(item.getProductName());
                        if (holder.price != null) {
                            priceItem.setUnitprice(holder.price);
                        }
                        selectedItems.put(key, priceItem);

                        Log.d("OrderScreen1", "Order item itemsku OnText  " + item.getSku());
                        Log.d("OrderScreen1", "Order item selected size OnText  " + selectedItems.size());
                    } else {
                        // Empty text or a quantity below the minimum warns the user and drops the
                        // selection. With a minimum of 1, typing "0" shows the toast and removes
                        // the key. In quick-cart mode it also deletes this product's rows from the
                        // selected store.
                        Toast.makeText(OrderScreen1.this, getString(R.string.prduct_error), Toast.LENGTH_LONG).show();
                        if (Constant.CART_DEFAULT_QTY > 0) {

                            // Removal is gated on a positive default quantity, the same condition
                            // under which getView puts the entry in.
                            if (selectedItems.containsKey(key)) {
                                selectedItems.remove(key);
                                Log.d("OrderScreen1", "Order item selectedItems remove key OnText  " + key);
                                Log.d("OrderScreen1", "Order item selectedItems size  " + selectedItems.size());
                            }
                        }
                        if (Constant.ENABLE_ORDER_QUICK_CART) {
                            Log.d("OrderScreen1", "Order item else OnText ENABLE_ORDER_QUICK_CART  ");
                            // Clearing the field only drops the selection. The store rows are
                            // deleted only when a number below the minimum was entered.
                            if (s != null && s.length() > 0 && (Integer.parseInt(s.toString()) < Constant.MINIMUM_QTY_ALLOWED)) {
                                Log.d("OrderScreen1", "Order item else OnText MINIMUM_QTY_ALLOWED  ");
                                Cursor crows = getContentResolver().
                                        query(Constant.ORDER_SELECTED_URI, new String[]{"pid"}, "pid =? ", new String[]{holder.Id}, null);
                                Log.d("OrderScreen1", "OrderScreen1order count c in else" + crows.getCount());
                                if (crows != null && crows.getCount() > 0) {
                                    Log.d("OrderScreen1", "Order item else OnText  crows");
                                    Log.d("OrderScreen1", " order qty holder.Id " + holder.Id);

                                    int deleted = getContentResolver().delete(Constant.ORDER_SELECTED_URI, "pid =? ", new String[]{holder.Id});
                                    Log.d("OrderScreen1", " order qty deleted " + deleted);
                                    Cursor c = getContentResolver().query(Constant.ORDER_SELECTED_URI, null, null, null, null);
                                    Log.d("OrderScreen1", "OrderScreen1order count c in else after delete" + c.getCount());

                                }
                            }
                        }

                    }


                }
            });


            // The holder is attached as the view's tag.
            v.setTag(holder);
            return v;
        }


    }


}
