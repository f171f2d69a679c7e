/*
 * Central store of app settings, read from string resources and turned into booleans, ints, longs
 * and doubles, plus fixed table names, cursor content types and content URIs built from those
 * names. Static fields are set in declaration order the first time the class is touched, except
 * compile-time constant strings and primitives, which javac inlines. Several fields are not final,
 * so other code may reassign them later; readers then see the new value. getProductSortingOrder
 * turns the configured sort number into an ordering clause for product queries.
 */
package in.wellenix.sellqwik.screens.utils;

import android.net.Uri;

import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;

/**
 * Most values are read from string resources when the class is first used, so
 * Wellenix.getInstance() must already return a usable instance by then. Any parse failure below
 * aborts class initialization, and every later use of Constant in the same process then fails too.
 */
public class Constant {

    // Global static access to the attributes from resource file
    public static final boolean LITEAPP = false;
    /**
     * LITEAPP and this flag are compile-time constants and never call getString, so they are
     * copied into callers when compiled; changing them needs every caller rebuilt, not just this
     * class.
     */
    public static final boolean STORE_DATA_FOR_LITEAPP = true;

    /**
     * These URL fields are not final, so code elsewhere may swap them at runtime; nothing here
     * synchronizes or marks them volatile, so a change made on one thread has no guaranteed
     * visibility on another.
     */
    public static String URL = getString(R.string.url);
    public static String ORDER_URL = getString(R.string.order_url);
    public static String LOGIN_URL = getString(R.string.loginurl);
    public static String ENQUIRY_URL = getString(R.string.enquiryurl);
    public static String LOCATION_URL = getString(R.string.locationurl);

    public static final String username = getString(R.string.login_username);
    public static final String apikey = getString(R.string.apikey);
    /**
     * Double.parseDouble accepts fractional text such as "1.5" and trims surrounding whitespace,
     * while the Long.parseLong fields below reject both "1.5" and padded text like " 30" by
     * throwing.
     */
    public static final double DISTRIBUTOR_LIST_EXPIRY = Double.parseDouble(getString(R.string.distributor_list_expiry));
    public static final long CAT_EXPIRY = Long.parseLong(getString(R.string.cat_expiry));
    public static final long BANNER_EXPIRY = Long.parseLong(getString(R.string.banner_expiry));
    public static final double LOGIN_EXPIRY = Double.parseDouble(getString(R.string.login_expiry));
    public static final long PRO_INFO_EXPIRY = Long.parseLong(getString(R.string.pro_info_expiry));
    public static final long PRO_EXPIRY = Long.parseLong(getString(R.string.pro_expiry));
    /**
     * Integer.parseInt takes only an optionally signed decimal that fits in an int, so "30" works
     * but "30 ", "1e3" or "3000000000" throws during class load.
     */
    public static final int SESSION_EXPIRY = Integer.parseInt(getString(R.string.session_expiry));
    public static String CAT_IMG_URL = getString(R.string.cat_img_url);
    public static String CAT_IMG_PATH = "/catalog/category/";
    public static final String DB_NAME = "QwikCell";
    /**
     * Boolean.parseBoolean never throws: only "true" in any letter case gives true, so a resource
     * holding "yes" or "1" quietly gives false and leaves that feature off.
     */
    public static final boolean DEBUG = Boolean.parseBoolean(getString(R.string.debug));
    public static final boolean ENABLE_LOGIN = Boolean.parseBoolean(getString(R.string.enable_login));
    public static final boolean ENABLE_PAYMENT_METHOD = Boolean.parseBoolean(getString(R.string.enable_payment_method));
    public static final boolean ENABLE_COPYRIGHT = Boolean.parseBoolean(getString(R.string.enable_copyright));
    public static final boolean ENABLE_ORDER_REF = Boolean.parseBoolean(getString(R.string.enable_order_ref));
    public static final boolean ENABLE_SHARE_BRANDING = Boolean.parseBoolean(getString(R.string.enable_share_branding));
    public static final boolean POTRAIT_BANNER_DISPLAY = Boolean.parseBoolean(getString(R.string.potrait_banner_display));
    public static final boolean ENABLE_LOGIN_FOR_ORDER = Boolean.parseBoolean(getString(R.string.enable_login_for_order));
    public static final boolean ENABLE_ORDER_QUICK_CART = Boolean.parseBoolean(getString(R.string.enable_order_quick_cart));
    public static final String PRODUCT_TYPE_CONFIGURABLE = getString(R.string.product_type_configurable);
    public static final String PRODUCT_TYPE_ASSOCIATED_SIMPLE = getString(R.string.product_type_associated_simple);
    public static final String ENQUIRY_PRODUCT_ID = getString(R.string.enquiry_product_id);
    public static final String ENQUIRY_PRODUCT_SKU = getString(R.string.enquiry_product_sku);
    public static final String CUSTOMER_GROUP_TYPE = getString(R.string.customer_group_type);
    public static final String DISTRIBUTOR_GROUP_TYPE = getString(R.string.distributor_group_id);
    public static final String NOTIFICATION_URL = getString(R.string.notification_url);
    public static final boolean MAP_CUSTOMER_SELECTION = Boolean.parseBoolean(getString(R.string.map_customer_selection));
    public static final boolean ALIGN_TITLE_LEFT = Boolean.parseBoolean(getString(R.string.align_title_left));
    public static final boolean ENABLE_PRODUCTINFO = Boolean.parseBoolean(getString(R.string.enable_productinfo));
    public static final boolean ENABLE_STOCK_QTY_CHECK = Boolean.parseBoolean(getString(R.string.enable_stock_qty_check));
    public static final boolean ENABLE_STOCK_DISPLAY = Boolean.parseBoolean(getString(R.string.enable_stock_display));
    public static final boolean ENABLE_STOCK_DISPLAY_FLOW = Boolean.parseBoolean(getString(R.string.enable_stock_display_flow));
    public static final boolean ENABLE_DISC_STOCK_DISPLAY_FLOW = Boolean.parseBoolean(getString(R.string.enable_dist_stock_display_flow));
    public static final boolean ENABLE_DISC_STOCK_STATUS_DISPLAY_FLOW = Boolean.parseBoolean(getString(R.string.enable_dist_stock_status_display_flow));
    public static final boolean ENABLE_LOGIN_EXPIRY = Boolean.parseBoolean(getString(R.string.enable_login_expiry));
    public static final int ORDER_LIST_EXPIRY = Integer.parseInt(getString(R.string.order_list_expiry));
    public static final boolean ENABLE_PRODUCTINFO_REFRESH_ALWAYS = Boolean.parseBoolean(getString(R.string.enable_productinfo_refresh_always));
    public static final boolean EANBLE_LOGIN_CHECK_ALWAYS = Boolean.parseBoolean(getString(R.string.login_check_always));
    public static final int FAV_TYPE = Integer.parseInt(getString(R.string.fav_type));
    public static final boolean ENABLE_IMAGE_TITLE = Boolean.parseBoolean(getString(R.string.enable_image_title));
    public static final boolean ENABLE_PRODUCT_IMAGE_DISPLAY_FIX = Boolean.parseBoolean(getString(R.string.enable_product_image_display_fix));
    public static final boolean ENABLE_SPEC_TABLE_MULTI_COLUMNS_FIT_OK = Boolean.parseBoolean(getString(R.string.enable_spec_table_multi_columns_fit_ok));
    public static final boolean ENABLE_ASSOCIATED_TABLE_VERTICAL = Boolean.parseBoolean(getString(R.string.enable_associated_table_vertical));
    public static final boolean ENABLE_ASSOCIATED_TABLE_PRICEROW_HORIZONTAL = Boolean.parseBoolean(getString(R.string.enable_associated_table_pricerow_horizontal));
    public static final int MINIMUM_QTY_ALLOWED = Integer.parseInt(getString(R.string.minimum_qty_allowed));
    public static final int NUM_OF_ROWS = Integer.parseInt(getString(R.string.num_of_rows));
    public static final int NUM_OF_COLUMNS = Integer.parseInt(getString(R.string.num_of_columns));
    /**
     * Because this goes through Integer.parseInt, the resource must hold a decimal integer; a
     * value written as "#FF0000" or "0xFF0000" throws instead of parsing.
     */
    public static final int SEARCHVIEW_COLOR = Integer.parseInt(getString(R.string.searchtext_color));

    /**
     * Unlike the final values around them, these five container ints are plain static fields, so
     * they start from the resources but may be reassigned later by other code.
     */
    public static int CONTAINER = Integer.parseInt(getString(R.string.container));
    public static int HOME_ITEM_CONTAINER = Integer.parseInt(getString(R.string.home_item_container));
    public static int CATEGORY_ITEM_CONTAINER = Integer.parseInt(getString(R.string.category_item_container));
    public static int SUBCAT_CONTAINER = Integer.parseInt(getString(R.string.subcat_container));
    public static int HOME_SCREEN = Integer.parseInt(getString(R.string.home_screen));
    public static final String CURRENCY_SYMBOL = getString(R.string.currency_symbol);
    public static final int MIN_EMS = Integer.parseInt(getString(R.string.min_ems));
    public static final boolean USE_LOGIN_ORDER = Boolean.parseBoolean(getString(R.string.use_login_order));
    public static final boolean ENABLE_DISTRIBUTOR_SELECTION = Boolean.parseBoolean(getString(R.string.enable_distributor_selection));
    public static final boolean DISABLE_TOP_SLIDER_CLICK = Boolean.parseBoolean(getString(R.string.disable_slider_click));
    public static final boolean ENABLE_ANIMATED_LOADER = Boolean.parseBoolean(getString(R.string.enable_animated_loader));

    public static final String CHECK_UPDATE_URL = getString(R.string.updateurl);
    public static final boolean TRACK_SHARE_CONTACT_INFO = Boolean.parseBoolean(getString(R.string.trackinfo));
    public static final boolean TRACK_LOCATION_INFO = Boolean.parseBoolean(getString(R.string.alarmlocation));
    public static String FLURRY_ACCOUNT = getString(R.string.flurry_account);
    public static boolean ZOOM_ENABLE = Boolean.parseBoolean(getString(R.string.zoom_enable));
    /**
     * PRODUCT_SORT_ORDER is not final and getProductSortingOrder reads it on every call, so
     * assigning a new value changes the clause the next call returns.
     */
    public static int PRODUCT_SORT_ORDER = Integer.parseInt(getString(R.string.product_sort_order));
    public static boolean DISPLAY_CUSTOMER_DATA_ALWAYS = Boolean.parseBoolean(getString(R.string.display_customer_data_always));
    public static int CART_DEFAULT_QTY = Integer.parseInt(getString(R.string.cart_default_qty));
    public static final boolean ENABLE_SPLASH_GIF = Boolean.parseBoolean(getString(R.string.enable_splash_gif));

    /**
     * Maps the configured number to an ordering clause: a resource value "1" gives
     * ProductItem.KEY_NAME + " ASC", "2" orders by KEY_UPDATED_AT ascending, and "3" gives
     * "RANDOM()", an expression rather than a column. The returned text is a clause, not a column
     * name.
     */
    public static String getProductSortingOrder() {
        String sortOrder;
        switch (Constant.PRODUCT_SORT_ORDER) {
            case 0:
                sortOrder = ProductItem.KEY_POSITION + " ASC";
                break;
            case 1:
                sortOrder = ProductItem.KEY_NAME + " ASC";
                break;
            case 2:
                sortOrder = ProductItem.KEY_UPDATED_AT + " ASC";
                break;
            case 3:
                sortOrder = "RANDOM()";
                break;
            // Any value outside 0 to 3, such as 7 or -1, lands here and gets the same position
            // ordering as case 0; the branch also means sortOrder is assigned on every path, which
            // Java requires before the return.
            default:
                sortOrder = ProductItem.KEY_POSITION + " ASC";
                break;
        }
        return sortOrder;
    }

    public static final String TREE_TEXT_FILE_NAME = "tree.txt";


    //Content Uris
    public static final Uri CATEGORY_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_CATEGORY);
    public static final Uri PRODUCT_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_PRODUCT);
    public static final Uri FAVPRODUCT_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_FAVPRODUCT);
    public static final Uri PRODUCT_DETAILS_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_PRODUCT_DETAILS);
    public static final Uri PRODUCT_IMAGES_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_PRODUCT_IMAGES);
    public static final Uri ORDER_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_ORDER);
    public static final Uri ORDER_SELECTED_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_ORDER_SELECTED);
    public static final Uri CUSTOMER_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_CUSTOMER);
    public static final Uri CUSTOMER_GROUP_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_CUSTOMER_GROUP);
    public static final Uri ORDER_LIST_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_ORDER_LIST);
    public static final Uri ORDER_INFO_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_ORDER_INFO);
    public static final Uri ORDER_COMMENT_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_ORDER_COMMENT);
    public static final Uri PRODUCT_ASSOCIATED_SKUS_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_PRODUCT_ASSOCIATED_SKUS);
    public static final Uri PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_PRODUCT_ASSOCIATED_OPTIONS);
    public static final Uri PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_PRODUCT_ADDITIONAL_ATTRIBUTES);
    public static final Uri NOTIFICATION_CONTENT_URI = Uri.parse("content://in.wellenix.sellqwik.mex.DTO.DB.DB/"+Constant.TABLE_NOTIFICATION);


    // Parameters for display/download data..
    public static final int SAVE_CATEGORY = 0;
    /**
     * SAVE_CATEGORY is 0 and this is 1; code that branches on them depends on the two values
     * staying different.
     */
    public static final int SAVE_PRODUCTS = 1;

    /**
     * These two mutable timestamps start at 0 and are shared process-wide; nothing here sets them,
     * and writes from different threads are not synchronized.
     */
    public static long START_TIME = 0L;
    public static long END_TIME = 0L;


    // Table name
    public static final String TABLE_CATEGORY = "category";
    /**
     * Each table name is also the last path segment of the matching content URI above, so renaming
     * a table here changes that URI too.
     */
    public static final String TABLE_CUSTOMER = "customer";
    public static final String TABLE_CUSTOMER_GROUP = "customergroup";
    public static final String TABLE_PRODUCT = "product";
    public static final String TABLE_FAVPRODUCT = "favProduct";
    public static final String TABLE_PRODUCT_DETAILS = "productDetails";
    public static final String TABLE_PRODUCT_IMAGES = "productImages";
    public static final String TABLE_ORDER = "ordert";
    public static final String TABLE_ORDER_SELECTED = "orderselected";
    public static final String TABLE_ORDER_INFO = "orderinfo";
    public static final String TABLE_ORDER_LIST = "orderlist";
    public static final String TABLE_ORDER_COMMENT = "ordercomment";
    public static final String TABLE_PRODUCT_ASSOCIATED_SKUS = "productAssSkus";
    public static final String TABLE_PRODUCT_ASSOCIATED_OPTIONS = "productAssOptions";
    public static final String TABLE_PRODUCT_ADDITIONAL_ATTRIBUTES = "productaddattrs";
    public static final String TABLE_NOTIFICATION = "notifications";


    //Content Types
    public static final String CATEGORY_CONTENT_TYPE = "vnd.android.cursor.dir/category";
    /**
     * The "vnd.android.cursor.dir/" prefix is Android's MIME form for a cursor over many rows; the
     * part after the slash mostly repeats the table name.
     */
    public static final String PRODUCT_CONTENT_TYPE = "vnd.android.cursor.dir/product";
    public static final String FAVPRODUCT_CONTENT_TYPE = "vnd.android.cursor.dir/favProduct";
    public static final String PRODUCT_DETAILS_CONTENT_TYPE = "vnd.android.cursor.dir/productDetails";
    public static final String PRODUCT_IMAGES_CONTENT_TYPE = "vnd.android.cursor.dir/productImages";
    public static final String ORDER_CONTENT_TYPE = "vnd.android.cursor.dir/ordert";
    public static final String ORDER_SELECTED_TYPE = "vnd.android.cursor.dir/orderselected";
    public static final String CUSTOMER_CONTENT_TYPE = "vnd.android.cursor.dir/customert";
    public static final String CUSTOMER_GROUP_CONTENT_TYPE = "vnd.android.cursor.dir/customergroup";
    public static final String ORDER_LIST_CONTENT_TYPE = "vnd.android.cursor.dir/orderlist";
    public static final String ORDER_INFO_CONTENT_TYPE = "vnd.android.cursor.dir/orderinfo";
    public static final String ORDER_COMMENT_CONTENT_TYPE = "vnd.android.cursor.dir/ordercomment";
    public static final String PRODUCT_ASSOCIATED_SKUS_CONTENT_TYPE = "vnd.android.cursor.dir/productAssSkus";
    public static final String PRODUCT_ASSOCIATED_OPTIONS_CONTENT_TYPE = "vnd.android.cursor.dir/productAssOptions";
    public static final String PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_TYPE = "vnd.android.cursor.dir/productaddattrs";
    public static final String NOTIFICATION_CONTENT_TYPE = "vnd.android.cursor.dir/notifications";

    public static final String NAMESPACE = "urn:Magento";

    public static final int JAZZY_CONTAINER = 0;


    public static final String BANNER_CAT_NAME = "Banner Categories";

    /**
     * Every resource-backed field above calls this once, in declaration order, when the class
     * loads. It does not cache, so later calls go through Wellenix.getInstance() again and read
     * the resource afresh.
     */
    public static String getString(int id) {
        return Wellenix.getInstance().getString(id);
    }
}
