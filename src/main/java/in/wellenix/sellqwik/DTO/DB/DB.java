/*
 * Exposes a local SQLite store of catalogue, cart, customer, order and notification data through
 * content URIs under one authority. Each public operation (delete, getType, insert, query, update)
 * asks the shared UriMatcher for a code and switches on it to pick one of sixteen tables by
 * literal name. Query also applies a per-table projection map that limits which columns callers
 * may request. The nested helper creates every table on the first database open and drops and
 * recreates them all when the version changes. The platform calls onCreate first, which sets the
 * helper used by the other operations; writes notify the ContentResolver and query cursors
 * register on their URI to be refreshed.
 */
package in.wellenix.sellqwik.DTO.DB;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import in.wellenix.sellqwik.DTO.AssociatedItem;
import in.wellenix.sellqwik.DTO.AttrItem;
import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.Customer;
import in.wellenix.sellqwik.DTO.CustomerGroup;
import in.wellenix.sellqwik.DTO.InfoItem;
import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.DTO.SalesComment;
import in.wellenix.sellqwik.DTO.SalesOrder;
import in.wellenix.sellqwik.DTO.SalesOrderInfo;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.HashMap;

/**
 * Each table is addressed as a whole: there are no per-row URI patterns, so rows are chosen only
 * through the selection and selectionArgs that callers pass.
 */
public class DB extends ContentProvider {

	/**
	 * Set in onCreate and shared by every operation; each call fetches its database from it, and
	 * the helper keeps one connection open across calls.
	 */
	OpenHelper openHelper;
    /**
     * A URI is matched only when its authority equals this string exactly; the single path segment
     * after it selects the table.
     */
    public static final String AUTHORITY = "in.wellenix.sellqwik.mex.DTO.DB.DB";
   
    /**
     * Codes returned by sUriMatcher and used as switch labels; only their distinctness matters,
     * which is why ORDER_SELECTED can be 12 while declared among the lower values.
     */
    private static final int CATEGORY = 1;
    private static final int PRODUCT = 2;
	private static final int PRODUCT_DETAILS = 3;
	private static final int PRODUCT_IMAGES = 4;
	private static final int FAVPRODUCT = 5;
	private static final int ORDER = 6;
	private static final int ORDER_SELECTED = 12;
	private static final int PRODUCT_ASSOCIATED_SKUS = 7;
	private static final int PRODUCT_ASSOCIATED_OPTIONS = 8;
	private static final int PRODUCT_ADDITIONAL_ATTRIBUTES = 9;
	private static final int CUSTOMER = 10;
	private static final int CUSTOMER_GROUP = 11;
    private static final int NOTIFICATION = 13;
	/**
	 * Passed to the helper; when the stored version is lower, onUpgrade runs and drops every
	 * table, so all locally stored rows are lost on a version bump.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Codes for the three sales tables: order headers, order line items and order comments.
	 */
	private static final int ORDER_LIST = 14;
	private static final int ORDER_INFO = 15;
	private static final int ORDER_COMMENT = 16;

	/**
	 * Built once in the static block and only read afterwards, so all provider calls share it.
	 */
	private static final UriMatcher sUriMatcher;
    static {
        // NO_MATCH is the code for the root, so any URI whose path is not listed below matches as
        // NO_MATCH. Paths are registered without a "#" wildcard, so a URI with an appended id such
        // as .../category/5 also yields NO_MATCH.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each path string is identical to the table name that delete, insert, query and update
        // use for the same code.
        sUriMatcher.addURI(AUTHORITY, "category", CATEGORY);
        sUriMatcher.addURI(AUTHORITY, "product", PRODUCT); 
        sUriMatcher.addURI(AUTHORITY, "productDetails", PRODUCT_DETAILS);
        sUriMatcher.addURI(AUTHORITY, "productImages", PRODUCT_IMAGES);
        sUriMatcher.addURI(AUTHORITY, "favProduct", FAVPRODUCT);
        sUriMatcher.addURI(AUTHORITY, "ordert", ORDER);
        sUriMatcher.addURI(AUTHORITY, "orderselected", ORDER_SELECTED);
        sUriMatcher.addURI(AUTHORITY, "productAssSkus", PRODUCT_ASSOCIATED_SKUS);
        sUriMatcher.addURI(AUTHORITY, "productAssOptions", PRODUCT_ASSOCIATED_OPTIONS);
        sUriMatcher.addURI(AUTHORITY, "productaddattrs", PRODUCT_ADDITIONAL_ATTRIBUTES);
        sUriMatcher.addURI(AUTHORITY, "customer", CUSTOMER);
        sUriMatcher.addURI(AUTHORITY, "customergroup", CUSTOMER_GROUP);
        sUriMatcher.addURI(AUTHORITY, "notifications", NOTIFICATION);
		sUriMatcher.addURI(AUTHORITY, "orderlist", ORDER_LIST);
		sUriMatcher.addURI(AUTHORITY, "orderinfo", ORDER_INFO);
		sUriMatcher.addURI(AUTHORITY, "ordercomment", ORDER_COMMENT);
    }
    
    /**
     * Projection maps handed to SQLiteQueryBuilder in query. Each maps a column name to itself, so
     * nothing is renamed; the map acts as a whitelist, and asking for a column not in it makes the
     * builder throw IllegalArgumentException. A null projection selects exactly the mapped
     * columns.
     */
    private static HashMap<String, String> categoryProjectionMap;
    private static HashMap<String, String> productProjectionMap;
    private static HashMap<String, String> productDetailsProjectionMap;
    private static HashMap<String, String> productImagesProjectionMap;
    private static HashMap<String, String> favProductProjectionMap;
    private static HashMap<String, String> orderProjectionMap;
    private static HashMap<String, String> orderSelectionMap;
	private static HashMap<String, String> productassociatedskusProjectionMap;
	private static HashMap<String, String> productoptionsProjectionMap;
	private static HashMap<String, String> productadditionattrsProjectionMap;
	private static HashMap<String, String> customerProjectionMap;
	private static HashMap<String, String> orderlistProjectionMap;
	private static HashMap<String, String> orderinfoProjectionMap;
	private static HashMap<String, String> ordercommentProjectionMap;
	private static HashMap<String, String> customerGroupProjectionMap;

	private static HashMap<String, String> notificationProjectionMap;

    
    static {
    	// Lists all nine columns of the category table.
    	categoryProjectionMap = new HashMap<String, String>();
    	categoryProjectionMap.put(CategoryItem.KEY_ID, CategoryItem.KEY_ID);
    	categoryProjectionMap.put(CategoryItem.KEY_CATEGORY_ID, CategoryItem.KEY_CATEGORY_ID);
    	categoryProjectionMap.put(CategoryItem.KEY_CHILDREN_COUNT, CategoryItem.KEY_CHILDREN_COUNT);
    	categoryProjectionMap.put(CategoryItem.KEY_IMAGE, CategoryItem.KEY_IMAGE);
    	categoryProjectionMap.put(CategoryItem.KEY_LEVEL, CategoryItem.KEY_LEVEL);
    	categoryProjectionMap.put(CategoryItem.KEY_NAME, CategoryItem.KEY_NAME);
    	categoryProjectionMap.put(CategoryItem.KEY_TIME, CategoryItem.KEY_TIME);
    	categoryProjectionMap.put(CategoryItem.KEY_PARENTID, CategoryItem.KEY_PARENTID);
    	categoryProjectionMap.put(CategoryItem.KEY_POSTION, CategoryItem.KEY_POSTION);
    	
    	
    	// Lists all columns of the product table.
    	productProjectionMap = new HashMap<String, String>();
    	productProjectionMap.put(ProductItem.KEY_ID, ProductItem.KEY_ID);
    	productProjectionMap.put(ProductItem.KEY_CREATED_AT, ProductItem.KEY_CREATED_AT);
    	productProjectionMap.put(ProductItem.KEY_DESCRIPTION, ProductItem.KEY_DESCRIPTION);
    	productProjectionMap.put(ProductItem.KEY_SHORTDESCRIPTION, ProductItem.KEY_SHORTDESCRIPTION);
    	productProjectionMap.put(ProductItem.KEY_ISFAV, ProductItem.KEY_ISFAV);
    	productProjectionMap.put(ProductItem.KEY_CATID, ProductItem.KEY_CATID);
    	productProjectionMap.put(ProductItem.KEY_TIME, ProductItem.KEY_TIME);
    	productProjectionMap.put(ProductItem.KEY_IMAGE, ProductItem.KEY_IMAGE);
    	productProjectionMap.put(ProductItem.KEY_NAME, ProductItem.KEY_NAME);
    	productProjectionMap.put(ProductItem.KEY_PRICE, ProductItem.KEY_PRICE);
    	productProjectionMap.put(ProductItem.KEY_PRODUCT_ID , ProductItem.KEY_PRODUCT_ID);
    	productProjectionMap.put(ProductItem.KEY_TYPE , ProductItem.KEY_TYPE);
    	productProjectionMap.put(ProductItem.KEY_SKU, ProductItem.KEY_SKU);
    	productProjectionMap.put(ProductItem.KEY_UPDATED_AT, ProductItem.KEY_UPDATED_AT);
    	productProjectionMap.put(ProductItem.KEY_USER, ProductItem.KEY_USER);
    	productProjectionMap.put(ProductItem.KEY_EMAIL, ProductItem.KEY_EMAIL);
    	productProjectionMap.put(ProductItem.KEY_QTY, ProductItem.KEY_QTY);
    	productProjectionMap.put(ProductItem.KEY_VIDEOURL , ProductItem.KEY_VIDEOURL);
    	productProjectionMap.put(ProductItem.KEY_POSITION, ProductItem.KEY_POSITION);
    	
    	// Same keys as the product map, since the favProduct table is created with the same
    	// columns as product.
    	favProductProjectionMap = new HashMap<String, String>();
    	favProductProjectionMap.put(ProductItem.KEY_ID, ProductItem.KEY_ID);
    	favProductProjectionMap.put(ProductItem.KEY_CREATED_AT, ProductItem.KEY_CREATED_AT);
    	favProductProjectionMap.put(ProductItem.KEY_DESCRIPTION, ProductItem.KEY_DESCRIPTION);
    	favProductProjectionMap.put(ProductItem.KEY_SHORTDESCRIPTION, ProductItem.KEY_SHORTDESCRIPTION);
    	favProductProjectionMap.put(ProductItem.KEY_ISFAV, ProductItem.KEY_ISFAV);
    	favProductProjectionMap.put(ProductItem.KEY_CATID, ProductItem.KEY_CATID);
    	favProductProjectionMap.put(ProductItem.KEY_TIME, ProductItem.KEY_TIME);
    	favProductProjectionMap.put(ProductItem.KEY_IMAGE, ProductItem.KEY_IMAGE);
    	favProductProjectionMap.put(ProductItem.KEY_NAME, ProductItem.KEY_NAME);
    	favProductProjectionMap.put(ProductItem.KEY_PRICE, ProductItem.KEY_PRICE);
    	favProductProjectionMap.put(ProductItem.KEY_PRODUCT_ID , ProductItem.KEY_PRODUCT_ID);
    	favProductProjectionMap.put(ProductItem.KEY_TYPE , ProductItem.KEY_TYPE);
    	favProductProjectionMap.put(ProductItem.KEY_SKU, ProductItem.KEY_SKU);
    	favProductProjectionMap.put(ProductItem.KEY_UPDATED_AT, ProductItem.KEY_UPDATED_AT);
    	favProductProjectionMap.put(ProductItem.KEY_USER, ProductItem.KEY_USER);
    	favProductProjectionMap.put(ProductItem.KEY_EMAIL, ProductItem.KEY_EMAIL);
    	favProductProjectionMap.put(ProductItem.KEY_QTY, ProductItem.KEY_QTY);
    	favProductProjectionMap.put(ProductItem.KEY_VIDEOURL , ProductItem.KEY_VIDEOURL);
    	favProductProjectionMap.put(ProductItem.KEY_POSITION, ProductItem.KEY_POSITION);
    	
    	
    	// The literal "oq" key matches the column created as "oq TEXT" in productDetails; the two
    	// strings must stay equal or queries on that column throw.
    	productDetailsProjectionMap = new HashMap<String, String>();
    	productDetailsProjectionMap.put(PriceItem.KEY_ID, PriceItem.KEY_ID);
    	productDetailsProjectionMap.put(PriceItem.KEY_PRODUCT_ID, PriceItem.KEY_PRODUCT_ID);
    	productDetailsProjectionMap.put(PriceItem.KEY_PRICE, PriceItem.KEY_PRICE);
    	productDetailsProjectionMap.put(PriceItem.KEY_SIZE, PriceItem.KEY_SIZE);
    	productDetailsProjectionMap.put(PriceItem.KEY_QTY, PriceItem.KEY_QTY);
    	productDetailsProjectionMap.put(PriceItem.KEY_STOCK, PriceItem.KEY_STOCK);
    	productDetailsProjectionMap.put("oq", "oq");
        productDetailsProjectionMap.put(PriceItem.KEY_INDEX, PriceItem.KEY_INDEX);

    	
    	// Images are stored one row per image, linked to their product by the product id column.
    	productImagesProjectionMap = new HashMap<String, String>();
    	productImagesProjectionMap.put(PriceItem.KEY_ID, PriceItem.KEY_ID);
    	productImagesProjectionMap.put(PriceItem.KEY_PRODUCT_ID, PriceItem.KEY_PRODUCT_ID);
    	productImagesProjectionMap.put(PriceItem.KEY_IMG, PriceItem.KEY_IMG);
    	
    

    	// The literal names time, pid, keys, pname and os match columns written literally in the
    	// ordert CREATE statement, so renaming one side alone breaks queries.
    	orderProjectionMap = new HashMap<String, String>();
    	orderProjectionMap.put(PriceItem.KEY_ID, PriceItem.KEY_ID);
    	orderProjectionMap.put("time", "time");
    	orderProjectionMap.put(PriceItem.KEY_PRICE, PriceItem.KEY_PRICE);
    	orderProjectionMap.put(PriceItem.KEY_QTY, PriceItem.KEY_QTY);
    	orderProjectionMap.put(PriceItem.KEY_STOCK, PriceItem.KEY_STOCK);
    	orderProjectionMap.put("pid", "pid");
    	orderProjectionMap.put("keys", "keys");
    	orderProjectionMap.put(PriceItem.KEY_IMG, PriceItem.KEY_IMG);
    	orderProjectionMap.put("pname", "pname");
    	orderProjectionMap.put("os", "os");
    	orderProjectionMap.put(PriceItem.KEY_SIZE, PriceItem.KEY_SIZE);
    	orderProjectionMap.put(PriceItem.KEY_ATTR_ID1, PriceItem.KEY_ATTR_ID1);
    	orderProjectionMap.put(PriceItem.KEY_ATTR_ID2, PriceItem.KEY_ATTR_ID2);
    	orderProjectionMap.put(PriceItem.KEY_VALUE_ID1, PriceItem.KEY_VALUE_ID1);
    	orderProjectionMap.put(PriceItem.KEY_VALUE_ID2, PriceItem.KEY_VALUE_ID2);
    	orderProjectionMap.put(PriceItem.KEY_UNITPRICE, PriceItem.KEY_UNITPRICE);

    	
    	// Used for the orderselected table, which has only these four columns.
    	orderSelectionMap = new HashMap<String, String>();
    	orderSelectionMap.put(PriceItem.KEY_ID, PriceItem.KEY_ID);
    	orderSelectionMap.put("pid", "pid");
    	orderSelectionMap.put(PriceItem.KEY_QTY, PriceItem.KEY_QTY);
    	orderSelectionMap.put("time", "time");
    	
    	// Three columns: row id, product id and associated SKU.
    	productassociatedskusProjectionMap = new HashMap<String, String>();
    	productassociatedskusProjectionMap.put(InfoItem.KEY_ID, InfoItem.KEY_ID);
    	productassociatedskusProjectionMap.put(InfoItem.KEY_PRODUCT_ID, InfoItem.KEY_PRODUCT_ID);
    	productassociatedskusProjectionMap.put(InfoItem.KEY_ASSOCIATED_SKU, InfoItem.KEY_ASSOCIATED_SKU);
    	
    	// Covers all fourteen columns of productAssOptions, including the two stock columns and
    	// the index column.
    	productoptionsProjectionMap = new HashMap<String, String>();
    	productoptionsProjectionMap.put(AssociatedItem.KEY_ID, AssociatedItem.KEY_ID);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_CONFIG_PROD_ID, AssociatedItem.KEY_CONFIG_PROD_ID);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_ASSOCIATED_PROD_ID, AssociatedItem.KEY_ASSOCIATED_PROD_ID);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_ATTRIBUTE_ID, AssociatedItem.KEY_ATTRIBUTE_ID);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_ATTRIBUTE_CODE, AssociatedItem.KEY_ATTRIBUTE_CODE);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_ATTRIBUTE_VALUE, AssociatedItem.KEY_ATTRIBUTE_VALUE);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL, AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL, AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_PRICE, AssociatedItem.KEY_PRICE);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_QTY, AssociatedItem.KEY_QTY);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_ASSOC_IMAGE, AssociatedItem.KEY_ASSOC_IMAGE);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_STOCK1, AssociatedItem.KEY_STOCK1);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_STOCK2, AssociatedItem.KEY_STOCK2);
    	productoptionsProjectionMap.put(AssociatedItem.KEY_INDEX, AssociatedItem.KEY_INDEX);

    	// Product attributes are stored as code/value pairs, one row per attribute.
    	productadditionattrsProjectionMap = new HashMap<String, String>();
    	productadditionattrsProjectionMap.put(AttrItem.KEY_ID, AttrItem.KEY_ID);
    	productadditionattrsProjectionMap.put(AttrItem.KEY_PRODUCT_ID, AttrItem.KEY_PRODUCT_ID);
    	productadditionattrsProjectionMap.put(AttrItem.KEY_ATTRIBUTE_CODE, AttrItem.KEY_ATTRIBUTE_CODE);
    	productadditionattrsProjectionMap.put(AttrItem.KEY_ATTRIBUTE_VALUE, AttrItem.KEY_ATTRIBUTE_VALUE);
    	
    	// Lists all fifteen customer columns, including the address id, which is the only column
    	// besides the row id declared INTEGER.
    	customerProjectionMap = new HashMap<String, String>();
    	customerProjectionMap.put(Customer.KEY_ID, Customer.KEY_ID);
    	customerProjectionMap.put(Customer.KEY_CUSTOMER_ID, Customer.KEY_CUSTOMER_ID);
    	customerProjectionMap.put(Customer.KEY_GROUP_ID, Customer.KEY_GROUP_ID);
    	customerProjectionMap.put(Customer.KEY_GROUP_NAME, Customer.KEY_GROUP_NAME);
    	customerProjectionMap.put(Customer.KEY_FIRSTNAME, Customer.KEY_FIRSTNAME);
    	customerProjectionMap.put(Customer.KEY_LASTNAME, Customer.KEY_LASTNAME);
    	customerProjectionMap.put(Customer.KEY_MIDDLENAME, Customer.KEY_MIDDLENAME);
    	customerProjectionMap.put(Customer.KEY_EMAIL, Customer.KEY_EMAIL);
    	customerProjectionMap.put(Customer.KEY_CITY, Customer.KEY_CITY);
    	customerProjectionMap.put(Customer.KEY_POSTCODE, Customer.KEY_POSTCODE);
    	customerProjectionMap.put(Customer.KEY_COMPANY, Customer.KEY_COMPANY);
    	customerProjectionMap.put(Customer.KEY_CUSTOMER_ADDRESS_ID, Customer.KEY_CUSTOMER_ADDRESS_ID);
    	customerProjectionMap.put(Customer.KEY_TELEPHONE, Customer.KEY_TELEPHONE);
    	customerProjectionMap.put(Customer.KEY_STREET, Customer.KEY_STREET);
    	customerProjectionMap.put(Customer.KEY_SUFFIX, Customer.KEY_SUFFIX);
    	
    	// Several keys below are put more than once; a HashMap keeps a single entry per key, so a
    	// repeat with the same value leaves the map as it was.
    	orderlistProjectionMap = new HashMap<String, String>();
    	orderlistProjectionMap.put(SalesOrder.KEY_ID, SalesOrder.KEY_ID);
    	orderlistProjectionMap.put(SalesOrder.KEY_CUSTOMER_ID, SalesOrder.KEY_CUSTOMER_ID);
    	orderlistProjectionMap.put(SalesOrder.KEY_INCREMENT_ID, SalesOrder.KEY_INCREMENT_ID);
    	orderlistProjectionMap.put(SalesOrder.KEY_PARENT_ID, SalesOrder.KEY_PARENT_ID);
    	orderlistProjectionMap.put(SalesOrder.KEY_STORE_ID, SalesOrder.KEY_STORE_ID);
    	orderlistProjectionMap.put(SalesOrder.KEY_CREATED_AT, SalesOrder.KEY_CREATED_AT);
    	orderlistProjectionMap.put(SalesOrder.KEY_UPDATED_AT, SalesOrder.KEY_UPDATED_AT);
    	orderlistProjectionMap.put(SalesOrder.KEY_IS_ACTIVE, SalesOrder.KEY_IS_ACTIVE);
    	orderlistProjectionMap.put(SalesOrder.KEY_CITY, SalesOrder.KEY_CITY);
    	orderlistProjectionMap.put(SalesOrder.KEY_POSTCODE, SalesOrder.KEY_POSTCODE);
    	orderlistProjectionMap.put(SalesOrder.KEY_SHIPPING_AMOUNT, SalesOrder.KEY_SHIPPING_AMOUNT);
    	orderlistProjectionMap.put(SalesOrder.KEY_GRAND_TOTAL, SalesOrder.KEY_GRAND_TOTAL);
    	orderlistProjectionMap.put(SalesOrder.KEY_TOTAL_PAID, SalesOrder.KEY_TOTAL_PAID);
    	orderlistProjectionMap.put(SalesOrder.KEY_TOTAL_REFUNDED, SalesOrder.KEY_TOTAL_REFUNDED);
    	orderlistProjectionMap.put(SalesOrder.KEY_TOTAL_QTY_ORDERED, SalesOrder.KEY_TOTAL_QTY_ORDERED);
    	orderlistProjectionMap.put(SalesOrder.KEY_TOTAL_INVOICED, SalesOrder.KEY_TOTAL_INVOICED);
    	orderlistProjectionMap.put(SalesOrder.KEY_BILLING_ADDRESS_ID, SalesOrder.KEY_BILLING_ADDRESS_ID);
    	orderlistProjectionMap.put(SalesOrder.KEY_BILLING_FIRSTNAME, SalesOrder.KEY_BILLING_FIRSTNAME);
    	// Same key and value as the line above; the map still holds one billing-first-name entry.
    	orderlistProjectionMap.put(SalesOrder.KEY_BILLING_FIRSTNAME, SalesOrder.KEY_BILLING_FIRSTNAME);
    	orderlistProjectionMap.put(SalesOrder.KEY_BILLING_LASTNAME, SalesOrder.KEY_BILLING_LASTNAME);
		orderlistProjectionMap.put(SalesOrder.KEY_SHIPPING_ADDRESS_ID, SalesOrder.KEY_SHIPPING_ADDRESS_ID);
		orderlistProjectionMap.put(SalesOrder.KEY_SHIPPING_FIRSTNAME, SalesOrder.KEY_SHIPPING_FIRSTNAME);
    	orderlistProjectionMap.put(SalesOrder.KEY_SHIPPING_LASTNAME, SalesOrder.KEY_SHIPPING_LASTNAME);
    	orderlistProjectionMap.put(SalesOrder.KEY_BILLING_NAME, SalesOrder.KEY_BILLING_NAME);
		orderlistProjectionMap.put(SalesOrder.KEY_SHIPPING_NAME, SalesOrder.KEY_SHIPPING_NAME);
    	orderlistProjectionMap.put(SalesOrder.KEY_STATUS, SalesOrder.KEY_STATUS);
    	orderlistProjectionMap.put(SalesOrder.KEY_SHIPPING_METHOD, SalesOrder.KEY_SHIPPING_METHOD);
    	orderlistProjectionMap.put(SalesOrder.KEY_CUSTOMER_GROUP_ID, SalesOrder.KEY_CUSTOMER_GROUP_ID);
    	orderlistProjectionMap.put(SalesOrder.KEY_CUSTOMER_EMAIL, SalesOrder.KEY_CUSTOMER_EMAIL);
    	orderlistProjectionMap.put(SalesOrder.KEY_CUSTOMER_FIRSTNAME, SalesOrder.KEY_CUSTOMER_FIRSTNAME);
    	orderlistProjectionMap.put(SalesOrder.KEY_CUSTOMER_LASTNAME, SalesOrder.KEY_CUSTOMER_LASTNAME);
    	orderlistProjectionMap.put(SalesOrder.KEY_CUSTOMER_NOTE_NOTIFY, SalesOrder.KEY_CUSTOMER_NOTE_NOTIFY);
    	orderlistProjectionMap.put(SalesOrder.KEY_EMAIL_SENT, SalesOrder.KEY_EMAIL_SENT);
    	orderlistProjectionMap.put(SalesOrder.KEY_ORDER_ID, SalesOrder.KEY_ORDER_ID);
		orderlistProjectionMap.put(SalesOrder.KEY_BILLING_NAME, SalesOrder.KEY_BILLING_NAME);
    	orderlistProjectionMap.put(SalesOrder.KEY_SHIPPING_ADDRESS, SalesOrder.KEY_SHIPPING_ADDRESS);
    	orderlistProjectionMap.put(SalesOrder.KEY_BILLING_ADDRESS, SalesOrder.KEY_BILLING_ADDRESS);
    	orderlistProjectionMap.put(SalesOrder.KEY_ITEMS, SalesOrder.KEY_ITEMS);
    	orderlistProjectionMap.put(SalesOrder.KEY_PAYMENT, SalesOrder.KEY_PAYMENT);
    	orderlistProjectionMap.put(SalesOrder.KEY_STATUS_HISTORY, SalesOrder.KEY_STATUS_HISTORY);
    	orderlistProjectionMap.put(SalesOrder.KEY_CITY, SalesOrder.KEY_CITY);
    	orderlistProjectionMap.put(SalesOrder.KEY_POSTCODE, SalesOrder.KEY_POSTCODE);
    	orderlistProjectionMap.put(SalesOrder.KEY_COUNTRY_ID, SalesOrder.KEY_COUNTRY_ID);


    	// The orderinfo table also has an "_id" column that is not listed here, so a null
    	// projection returns rows without it and asking for "_id" by name is rejected by the
    	// builder.
    	orderinfoProjectionMap = new HashMap<String, String>();
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_INCREMENT_ID, SalesOrderInfo.KEY_INCREMENT_ID);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_ITEM_ID, SalesOrderInfo.KEY_ITEM_ID);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_ORDER_ID, SalesOrderInfo.KEY_ORDER_ID);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_CREATED_AT, SalesOrderInfo.KEY_CREATED_AT);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_UPDATED_AT, SalesOrderInfo.KEY_UPDATED_AT);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_PRODUCT_ID, SalesOrderInfo.KEY_PRODUCT_ID);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_PRODUCT_TYPE, SalesOrderInfo.KEY_PRODUCT_TYPE);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_SKU, SalesOrderInfo.KEY_SKU);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_NAME, SalesOrderInfo.KEY_NAME);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_QTY_ORDERED, SalesOrderInfo.KEY_QTY_ORDERED);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_COST, SalesOrderInfo.KEY_COST);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_PRICE, SalesOrderInfo.KEY_PRICE);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_BASE_PRICE, SalesOrderInfo.KEY_BASE_PRICE);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_ORIGINAL_PRICE, SalesOrderInfo.KEY_ORIGINAL_PRICE);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_BASE_ORIGINAL_PRICE, SalesOrderInfo.KEY_BASE_ORIGINAL_PRICE);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_DISCOUNT_PERCENT, SalesOrderInfo.KEY_DISCOUNT_PERCENT);
    	orderinfoProjectionMap.put(SalesOrderInfo.KEY_DISCOUNT_AMOUNT, SalesOrderInfo.KEY_DISCOUNT_AMOUNT);

    	// The ordercomment table declares no id column, so every requestable column is one of
    	// these seven.
    	ordercommentProjectionMap = new HashMap<String, String>();
    	ordercommentProjectionMap.put(SalesComment.KEY_INCREMENT_ID, SalesComment.KEY_INCREMENT_ID);
    	ordercommentProjectionMap.put(SalesComment.KEY_COMMENT, SalesComment.KEY_COMMENT);
    	ordercommentProjectionMap.put(SalesComment.KEY_CREATED_AT, SalesComment.KEY_CREATED_AT);
    	ordercommentProjectionMap.put(SalesComment.KEY_IS_CUSTOMER_NOTIFIED, SalesComment.KEY_IS_CUSTOMER_NOTIFIED);
    	ordercommentProjectionMap.put(SalesComment.KEY_PARENT_ID, SalesComment.KEY_PARENT_ID);
    	ordercommentProjectionMap.put(SalesComment.KEY_STATUS, SalesComment.KEY_STATUS);
    	ordercommentProjectionMap.put(SalesComment.KEY_UPDATED_AT, SalesComment.KEY_UPDATED_AT);

    	// Three columns: row id, group id and group code.
    	customerGroupProjectionMap = new HashMap<String, String>();
    	customerGroupProjectionMap.put(CustomerGroup.KEY_ID, CustomerGroup.KEY_ID);
    	customerGroupProjectionMap.put(CustomerGroup.KEY_GROUP_ID, CustomerGroup.KEY_GROUP_ID);
    	customerGroupProjectionMap.put(CustomerGroup.KEY_GROUP_CODE, CustomerGroup.KEY_GROUP_CODE);
    	
    	// Four columns: row id, message text, read flag and time.
    	notificationProjectionMap = new HashMap<String, String>();
    	notificationProjectionMap.put(NotificationItem.KEY_ID, NotificationItem.KEY_ID);
    	notificationProjectionMap.put(NotificationItem.KEY_TYPE_MSG, NotificationItem.KEY_TYPE_MSG);
    	notificationProjectionMap.put(NotificationItem.KEY_ISREAD_NOTIFY, NotificationItem.KEY_ISREAD_NOTIFY);
    	notificationProjectionMap.put(NotificationItem.KEY_TIME, NotificationItem.KEY_TIME);
    	
    	
    	
    }
    
    
	/**
	 * Removes rows matching selection from the table chosen by the URI and returns the count from
	 * SQLiteDatabase.delete. A null selection removes every row of that table.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The first call that reaches the helper may create or upgrade the database file before
		// the delete runs.
		SQLiteDatabase db = openHelper.getWritableDatabase();

        int count = 0;
        // An unmatched URI throws here, before notifyChange, so observers are only told about URIs
        // that reached a table.
        switch (sUriMatcher.match(uri)) {
        case CATEGORY:
            count = db.delete(
            		"category",
                    selection,
                    selectionArgs);
            break;
        case PRODUCT:
        	count = db.delete(
            		"product",
                    selection,
                    selectionArgs);
        	break;
        case PRODUCT_DETAILS:
        	count = db.delete(
            		"productDetails",
                    selection,
                    selectionArgs);
        	break;
        case PRODUCT_IMAGES:
        	count = db.delete(
            		"productImages",
                    selection,
                    selectionArgs);
        	break;	
        case FAVPRODUCT:
        	count = db.delete(
            		"favProduct",
                    selection,
                    selectionArgs);
        	break;	
        case ORDER:	
        	count = db.delete(
            		"ordert",
                    selection,
                    selectionArgs);
        	break;
        case ORDER_SELECTED:
        	count = db.delete(
					"orderselected",
					selection,
					selectionArgs);
			break;	
        case PRODUCT_ASSOCIATED_SKUS:	
        	count = db.delete(
            		"productAssSkus",
                    selection,
                    selectionArgs);
        	break;
        case PRODUCT_ASSOCIATED_OPTIONS:	
        	count = db.delete(
            		"productAssOptions",
                    selection,
                    selectionArgs);
        	break;
        case PRODUCT_ADDITIONAL_ATTRIBUTES:	
        	count = db.delete(
            		"productaddattrs",
                    selection,
                    selectionArgs);
        	break;
        case CUSTOMER:	
        	count = db.delete(
            		"customer",
                    selection,
                    selectionArgs);
        	break;
        case CUSTOMER_GROUP:	
        	count = db.delete(
            		"customergroup",
                    selection,
                    selectionArgs);
        	break;

        case ORDER_LIST:
            count = db.delete(
                    "orderlist",
                    selection,
                    selectionArgs);
            break;

        case ORDER_INFO:
            count = db.delete(
                    "orderinfo",
                    selection,
                    selectionArgs);
            break;
        case ORDER_COMMENT:
        	count = db.delete(
        			"ordercomment",
        			selection,
        			selectionArgs);
        	break;
        case NOTIFICATION:
        	count = db.delete(
        			"notifications",
        			selection,
        			selectionArgs);
        	break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies the exact URI passed in, even when no row was removed; cursors returned by
        // query for this URI (or one above it) are told to refresh.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
		
	}

	/**
	 * Returns a directory MIME type built from "vnd.android.cursor.dir/" and a name per table; no
	 * item types exist because no URI addresses a single row.
	 */
	@Override
	public String getType(Uri uri) {
		 String type;
	        switch (sUriMatcher.match(uri)) {
	            case CATEGORY:
	                type = "vnd.android.cursor.dir/category";
	                break;
			case PRODUCT:
				type = "vnd.android.cursor.dir/product";
				break;
			case PRODUCT_DETAILS:
				type = "vnd.android.cursor.dir/productDetails";
				break;
			case PRODUCT_IMAGES:
				type = "vnd.android.cursor.dir/productImages";
				break;
			case FAVPRODUCT:
				type = "vnd.android.cursor.dir/favProduct";
				break;
			case ORDER:
				type = "vnd.android.cursor.dir/ordert";
				break;
			case PRODUCT_ASSOCIATED_SKUS:
				type = "vnd.android.cursor.dir/productAssSkus";
				break;
			case PRODUCT_ASSOCIATED_OPTIONS:
				type = "vnd.android.cursor.dir/productAssOptions";
				break;
			case PRODUCT_ADDITIONAL_ATTRIBUTES:
				type = "vnd.android.cursor.dir/productaddattrs";
				break;
			case CUSTOMER:


				type = "vnd.android.cursor.dir/customert";
				break;
			case CUSTOMER_GROUP:


				type = "vnd.android.cursor.dir/customergroup";
				break;
					case ORDER_SELECTED:
						type = "vnd.android.cursor.dir/orderselected";
						break;

				case NOTIFICATION:
					type = "vnd.android.cursor.dir/notifications";
					break;

			case ORDER_LIST:
				type = "vnd.android.cursor.dir/orderlist";
				break;

			case ORDER_INFO:
				type = "vnd.android.cursor.dir/orderinfo";
				break;
			case ORDER_COMMENT:
				type = "vnd.android.cursor.dir/ordercomment";
				break;


				// Any code outside the sixteen cases, including NO_MATCH, is rejected with
				// IllegalArgumentException.
				default:
	                throw new IllegalArgumentException("Unknown URI " + uri);
	        }
	        return type;
	}

	/**
	 * Inserts one row into the table chosen by the URI and returns a URI for it made from the
	 * matching Constant content URI plus the new row id. Every table uses replace-on-conflict, so
	 * a row that clashes with a UNIQUE column replaces the existing row instead of failing.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Checks the match code against all sixteen supported codes before the database is opened,
		// so an unknown URI fails without creating or opening the file.
		if ((sUriMatcher.match(uri) != CATEGORY) && (sUriMatcher.match(uri) != PRODUCT)  && (sUriMatcher.match(uri) != PRODUCT_DETAILS)
				 && (sUriMatcher.match(uri) != PRODUCT_IMAGES) && (sUriMatcher.match(uri) != FAVPRODUCT)
				 && (sUriMatcher.match(uri) != ORDER) && (sUriMatcher.match(uri) != PRODUCT_ASSOCIATED_SKUS)
				 && (sUriMatcher.match(uri) != PRODUCT_ASSOCIATED_OPTIONS) && (sUriMatcher.match(uri) != PRODUCT_ADDITIONAL_ATTRIBUTES)
				 && (sUriMatcher.match(uri) != CUSTOMER) && (sUriMatcher.match(uri) != CUSTOMER_GROUP) && (sUriMatcher.match(uri) != ORDER_SELECTED) && (sUriMatcher.match(uri) != NOTIFICATION)
				&& (sUriMatcher.match(uri) != ORDER_LIST) && (sUriMatcher.match(uri) != ORDER_INFO) && (sUriMatcher.match(uri) != ORDER_COMMENT)){
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = openHelper.getWritableDatabase();
        // insertUri stays null until a case succeeds; every path through the switch either returns
        // it or throws.
        Uri insertUri = null;
        long rowId = 0;
        // insertWithOnConflict returns the new rowid, or -1 on error, hence the rowId > 0 test in
        // each case.
        switch (sUriMatcher.match(uri)) {
            case CATEGORY:
                // With CONFLICT_REPLACE the conflicting row is deleted and the new one inserted
                // with a fresh id. For example, inserting into ordert a row whose keys value
                // already exists under _id 1 removes that row and the new row gets _id 2 (or
                // higher) because _id is AUTOINCREMENT and not supplied.
                rowId = db.insertWithOnConflict("category", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    // ContentUris.withAppendedId appends the id as a path segment, so row 7 gives
                    // the base URI followed by "/7". The change notice goes to this row URI, which
                    // reaches cursors registered on the base URI because cursor notification URIs
                    // also watch their descendants.
                    insertUri = ContentUris.withAppendedId(Constant.CATEGORY_CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                // A failed insert (rowId of -1) raises the same exception and message as an
                // unmatched URI, so callers cannot tell the two apart by the exception alone.
                throw new IllegalArgumentException("Unknown URI " + uri);
			case PRODUCT:
				rowId = db.insertWithOnConflict("product", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(Constant.PRODUCT_CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                throw new IllegalArgumentException("Unknown URI " + uri);
			case PRODUCT_DETAILS:
				rowId = db.insertWithOnConflict("productDetails", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(Constant.PRODUCT_DETAILS_CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                throw new IllegalArgumentException("Unknown URI " + uri);
			case PRODUCT_IMAGES:
				rowId = db.insertWithOnConflict("productImages", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(Constant.PRODUCT_IMAGES_CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                throw new IllegalArgumentException("Unknown URI " + uri);
				
			case FAVPRODUCT:
				rowId = db.insertWithOnConflict("favProduct", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(Constant.FAVPRODUCT_CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                throw new IllegalArgumentException("Unknown URI " + uri); 
			case ORDER:
				// Replacement in ordert is driven by its UNIQUE keys column.
				rowId = db.insertWithOnConflict("ordert", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(Constant.ORDER_CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                throw new IllegalArgumentException("Unknown URI " + uri);
			case PRODUCT_ASSOCIATED_SKUS:
				rowId = db.insertWithOnConflict("productAssSkus", null, values,SQLiteDatabase.CONFLICT_REPLACE);
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(Constant.PRODUCT_ASSOCIATED_SKUS_CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				throw new IllegalArgumentException("Unknown URI " + uri);
			case PRODUCT_ASSOCIATED_OPTIONS:
				rowId = db.insertWithOnConflict("productAssOptions", null, values,SQLiteDatabase.CONFLICT_REPLACE);
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				throw new IllegalArgumentException("Unknown URI " + uri);
			case PRODUCT_ADDITIONAL_ATTRIBUTES:
				rowId = db.insertWithOnConflict("productaddattrs", null, values,SQLiteDatabase.CONFLICT_REPLACE);
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				throw new IllegalArgumentException("Unknown URI " + uri);
			case CUSTOMER:
				rowId = db.insertWithOnConflict("customer", null, values,SQLiteDatabase.CONFLICT_REPLACE);
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(Constant.CUSTOMER_CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				throw new IllegalArgumentException("Unknown URI " + uri);
			case CUSTOMER_GROUP:
				rowId = db.insertWithOnConflict("customergroup", null, values,SQLiteDatabase.CONFLICT_REPLACE);
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(Constant.CUSTOMER_GROUP_CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				throw new IllegalArgumentException("Unknown URI " + uri);
				case ORDER_SELECTED:
					// orderselected has no UNIQUE column besides its id, so each insert adds a new
					// row.
					rowId = db.insertWithOnConflict("orderselected", null, values,SQLiteDatabase.CONFLICT_REPLACE);
					if (rowId > 0) {
						insertUri = ContentUris.withAppendedId(Constant.ORDER_SELECTED_URI, rowId);
						getContext().getContentResolver().notifyChange(insertUri, null);
						return insertUri;
					}
					throw new IllegalArgumentException("Unknown URI " + uri);

                case NOTIFICATION:

                    rowId = db.insertWithOnConflict("notifications", null, values,SQLiteDatabase.CONFLICT_REPLACE);
                    if (rowId > 0) {
                        insertUri = ContentUris.withAppendedId(Constant.NOTIFICATION_CONTENT_URI, rowId);
                        getContext().getContentResolver().notifyChange(insertUri, null);
                        return insertUri;
                    }
                    throw new IllegalArgumentException("Unknown URI " + uri);


			case ORDER_LIST:

				// In orderlist both created_at and updated_at are UNIQUE, so one insert can
				// replace two different existing rows if it matches one on each column.
				rowId = db.insertWithOnConflict("orderlist", null, values,SQLiteDatabase.CONFLICT_REPLACE);
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(Constant.ORDER_LIST_CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				throw new IllegalArgumentException("Unknown URI " + uri);

			case ORDER_INFO:

				// Debug log line for the orderinfo insert path.
				Log.d("DB"," DB.java savesalesOrderItemEntity  inside case orderinfo  ");
				// orderinfo rows are replaced when item_id repeats, since that column is UNIQUE.
				rowId = db.insertWithOnConflict("orderinfo", null, values,SQLiteDatabase.CONFLICT_REPLACE);
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(Constant.ORDER_INFO_CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				throw new IllegalArgumentException("Unknown URI " + uri);
			case ORDER_COMMENT:

				// Debug log line for the ordercomment insert path.
				Log.d("DB"," DB.java orderhistoryEntity  inside case orderComment  ");
				// ordercomment has no UNIQUE column, so replace never triggers there and repeated
				// comments accumulate; the returned id is SQLite's implicit rowid.
				rowId = db.insertWithOnConflict("ordercomment", null, values,SQLiteDatabase.CONFLICT_REPLACE);
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(Constant.ORDER_COMMENT_CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				throw new IllegalArgumentException("Unknown URI " + uri);

            // Needed so the method cannot fall off the end without returning; the guard above
            // already rejects codes that have no case.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
		
	}

	/**
	 * Only builds the helper; SQLiteOpenHelper opens or creates the database lazily on the first
	 * getWritableDatabase or getReadableDatabase call. Returning true tells the platform the
	 * provider loaded.
	 */
	@Override
	public boolean onCreate() {
		openHelper = new OpenHelper(getContext());
		return true;
	}

	/**
	 * Builds a query on the table for the URI, restricted to that table's projection map, and
	 * returns a cursor that watches the URI for changes.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		 // A new builder per call, so tables and projection map never carry over between queries.
		 SQLiteQueryBuilder qb = new SQLiteQueryBuilder(); 
	        switch (sUriMatcher.match(uri)) {
	            case CATEGORY:
	                qb.setTables("category");
	                qb.setProjectionMap(categoryProjectionMap);
	                break;
	            case PRODUCT:
	            	qb.setTables("product");
	                qb.setProjectionMap(productProjectionMap);
	                break;
	            case PRODUCT_DETAILS:
	            	qb.setTables("productDetails");
	                qb.setProjectionMap(productDetailsProjectionMap);
	                break;
	            case PRODUCT_IMAGES:
	            	qb.setTables("productImages");
	                qb.setProjectionMap(productImagesProjectionMap);
	                break;
	            case FAVPRODUCT:
	            	qb.setTables("favProduct");
	                qb.setProjectionMap(favProductProjectionMap);
	                break;
	            case ORDER:
	            	qb.setTables("ordert");
	                qb.setProjectionMap(orderProjectionMap);
	                break;
	            case PRODUCT_ASSOCIATED_SKUS:
	            	qb.setTables("productAssSkus");
	                qb.setProjectionMap(productassociatedskusProjectionMap);
	                break;
	            case PRODUCT_ASSOCIATED_OPTIONS:
	            	qb.setTables("productAssOptions");
	                qb.setProjectionMap(productoptionsProjectionMap);
	                break;
	            case PRODUCT_ADDITIONAL_ATTRIBUTES:
	            	qb.setTables("productaddattrs");
	                qb.setProjectionMap(productadditionattrsProjectionMap);
	                break;
	            case CUSTOMER:
	            	qb.setTables("customer");
	                qb.setProjectionMap(customerProjectionMap);
	                break;
	            case CUSTOMER_GROUP:
	            	qb.setTables("customergroup");
	                qb.setProjectionMap(customerGroupProjectionMap);
	                break;
					case ORDER_SELECTED:
		            	qb.setTables("orderselected");
		                qb.setProjectionMap(orderSelectionMap);
		                break;

                case NOTIFICATION:
                    qb.setTables("notifications");
                    qb.setProjectionMap(notificationProjectionMap);
                    break;


			case ORDER_LIST:
				qb.setTables("orderlist");
				qb.setProjectionMap(orderlistProjectionMap);
				break;
			case ORDER_INFO:
				qb.setTables("orderinfo");
				qb.setProjectionMap(orderinfoProjectionMap);
				break;
			case ORDER_COMMENT:
				qb.setTables("ordercomment");
				qb.setProjectionMap(ordercommentProjectionMap);
				break;
	            default:
	        }
	        // SQLiteOpenHelper normally hands back the same connection here as for writes, so
	        // reads see committed writes from the other operations.
	        SQLiteDatabase db = openHelper.getReadableDatabase();
	        // No GROUP BY or HAVING is applied; projection, selection, arguments and sort order go
	        // through as given, with each requested column checked against the projection map.
	        Cursor c = qb.query(db,projection,selection,selectionArgs,null,null,sortOrder);
	        // Registers the cursor with the ContentResolver so that notifyChange on this URI, or
	        // on a row URI beneath it such as those built by insert, marks it for refresh.
	        c.setNotificationUri(getContext().getContentResolver(), uri);
	        return c;
	}

	/**
	 * Updates rows matching selection in the table for the URI and returns the number of rows
	 * changed. Values must name existing columns of that table, or SQLite raises an exception; a
	 * null selection updates every row.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
	    // Starts at -1 so an unmatched URI returns -1 instead of a row count, without touching any
	    // table.
	    int count = -1;
	    switch (sUriMatcher.match(uri)) {
        case CATEGORY:
            // Unlike insert, update does no conflict replacement; a value that duplicates a UNIQUE
            // column (for example ordert.keys) fails with a constraint exception.
            count = db.update("category", values, selection, selectionArgs);
            break;
        case PRODUCT:
        	count = db.update("product", values, selection, selectionArgs);
        	break;
        case PRODUCT_DETAILS:
        	count = db.update("productDetails", values, selection, selectionArgs);
        	break;
        case PRODUCT_IMAGES:
        	count = db.update("productImages", values, selection, selectionArgs);
        	break;	
        	
        case FAVPRODUCT:
        	count = db.update("favProduct", values, selection, selectionArgs);
        	break;	
        case ORDER:	
        	count = db.update("ordert", values, selection, selectionArgs);
        	break;
        case PRODUCT_ASSOCIATED_SKUS:	
        	count = db.update("productAssSkus", values, selection, selectionArgs);
        	break;
        case PRODUCT_ASSOCIATED_OPTIONS:
        	count = db.update("productAssOptions", values, selection, selectionArgs);
        	break;
        case PRODUCT_ADDITIONAL_ATTRIBUTES:
        	count = db.update("productaddattrs", values, selection, selectionArgs);
        	break;
        case CUSTOMER:	
        	count = db.update("customer", values, selection, selectionArgs);
        	break;
        case CUSTOMER_GROUP:	
        	count = db.update("customergroup", values, selection, selectionArgs);
        	break;

			case ORDER_SELECTED:
				count = db.update("orderselected", values, selection, selectionArgs);
				break;

                case NOTIFICATION:
                    count = db.update("notifications", values, selection, selectionArgs);
                    break;


					case ORDER_LIST:
						count = db.update("orderlist", values, selection, selectionArgs);
						break;

					case ORDER_INFO:
						count = db.update("orderinfo", values, selection, selectionArgs);
						break;
					case ORDER_COMMENT:
						count = db.update("ordercomment", values, selection, selectionArgs);
						break;



        	
        

	    default:
    	}
	    // Runs for matched and unmatched URIs alike and even when no row changed.
	    getContext().getContentResolver().notifyChange(uri, null);
    	return count;
		
	}


	/**
	 * Owns the schema of the database file "QwikCell": creates all tables on first open and
	 * rebuilds them when DATABASE_VERSION differs from the stored version.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
            // A null cursor factory gives the platform's default cursors.
            super(context, "QwikCell", null,
                    DATABASE_VERSION);
        }


        /**
         * Called once, when the database file has no tables yet; SQLiteOpenHelper runs it inside a
         * transaction, so if any CREATE fails none of the tables remain. Columns declared NUMBER
         * get SQLite's NUMERIC affinity: the text "12" is stored as the integer 12, while "abc"
         * stays text.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
			// Category rows keep a parent id, level, position and child count alongside name and
			// image; _id is the local key, separate from the category id column.
			db.execSQL("CREATE TABLE category("+
				      CategoryItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
					  CategoryItem.KEY_CATEGORY_ID + " NUMBER , " +
					  CategoryItem.KEY_PARENTID + " NUMBER , " +
					  CategoryItem.KEY_NAME + " TEXT , " +
					  CategoryItem.KEY_TIME + " TEXT , " +
					  CategoryItem.KEY_POSTION + " NUMBER , " +
					  CategoryItem.KEY_LEVEL + " NUMBER , " +
					  CategoryItem.KEY_IMAGE + " TEXT , " +
					  CategoryItem.KEY_CHILDREN_COUNT + " NUMBER"+
					  ")");
			
		  // Column set must stay equal to favProduct's, since both tables share the same column
		  // constants and near-identical projection maps.
		  db.execSQL("CREATE TABLE product("+
				  ProductItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
				  ProductItem.KEY_PRODUCT_ID + " NUMBER , " +
				  ProductItem.KEY_TYPE + " TEXT , " +
				  ProductItem.KEY_SKU + " TEXT , " +
				  ProductItem.KEY_NAME + " TEXT , " +
				  ProductItem.KEY_DESCRIPTION + " TEXT , " +
				  ProductItem.KEY_SHORTDESCRIPTION + " TEXT , " +
				  ProductItem.KEY_ISFAV + " TEXT , " +
				  ProductItem.KEY_CATID + " TEXT , " +
				  ProductItem.KEY_TIME + " TEXT , " +
				  ProductItem.KEY_PRICE + " NUMBER , " +
				  ProductItem.KEY_IMAGE + " TEXT , " +
				  ProductItem.KEY_CREATED_AT + " TEXT , " +
				  ProductItem.KEY_UPDATED_AT + " TEXT , " +
				  ProductItem.KEY_USER + " TEXT, " +
				  ProductItem.KEY_EMAIL + " TEXT , " +
				  ProductItem.KEY_QTY + " TEXT , " +
				  ProductItem.KEY_VIDEOURL + " TEXT , " +
				  ProductItem.KEY_POSITION + " NUMBER  " +
				  ")");
		  
		  // Same columns and types as product, so a product row's values can be inserted here
		  // unchanged.
		  db.execSQL("CREATE TABLE favProduct("+
				  ProductItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
				  ProductItem.KEY_PRODUCT_ID + " NUMBER , " +
				  ProductItem.KEY_TYPE + " TEXT , " +
				  ProductItem.KEY_SKU + " TEXT , " +
				  ProductItem.KEY_NAME + " TEXT , " +
				  ProductItem.KEY_DESCRIPTION + " TEXT , " +
				  ProductItem.KEY_SHORTDESCRIPTION + " TEXT , " +
				  ProductItem.KEY_ISFAV + " TEXT , " +
				  ProductItem.KEY_CATID + " TEXT , " +
				  ProductItem.KEY_TIME + " TEXT , " +
				  ProductItem.KEY_PRICE + " NUMBER , " +
				  ProductItem.KEY_IMAGE + " TEXT , " +
				  ProductItem.KEY_CREATED_AT + " TEXT , " +
				  ProductItem.KEY_UPDATED_AT + " TEXT , " +
				  ProductItem.KEY_USER + " TEXT, " +
				  ProductItem.KEY_EMAIL + " TEXT," +
				  ProductItem.KEY_QTY + " TEXT," +
				  ProductItem.KEY_VIDEOURL + " TEXT , " +
				  ProductItem.KEY_POSITION + " NUMBER  " +
				  ")");
		  
		  
		  // The literal oq column must match the "oq" key in productDetailsProjectionMap.
		  db.execSQL("CREATE TABLE productDetails("+
				  PriceItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
				  PriceItem.KEY_PRODUCT_ID + " NUMBER , " +
				  PriceItem.KEY_PRICE + " NUMBER , " +
				  PriceItem.KEY_SIZE + " NUMBER , " +
                  PriceItem.KEY_INDEX + " NUMBER , " +
				  "oq TEXT , " +
				  PriceItem.KEY_QTY + " NUMBER ," +
				  PriceItem.KEY_STOCK + " NUMBER" +
				  ")");
		  
		  
		  // One row per product image; several rows can share a product id.
		  db.execSQL("CREATE TABLE productImages("+
				  PriceItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
				  PriceItem.KEY_PRODUCT_ID + " NUMBER , " +
				  PriceItem.KEY_IMG + " TEXT" +
				  ")");
		  
		  // keys is the only UNIQUE column besides _id, so inserts with an existing keys value
		  // replace that row. Quantity and stock are TEXT here while size, attribute and value ids
		  // and unit price are NUMBER.
		  db.execSQL("CREATE TABLE ordert("+PriceItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
				  "time NUMBER , "+
				  PriceItem.KEY_PRICE + " NUMBER , " +
				  PriceItem.KEY_QTY + " TEXT , " +
				  "pid TEXT , "+
				  "keys TEXT UNIQUE, "+
				  "pname TEXT , "+
                  PriceItem.KEY_IMG + " TEXT , "+
                  "os TEXT , "+
                  PriceItem.KEY_SIZE + " NUMBER ," +
                  PriceItem.KEY_ATTR_ID1 + " NUMBER ," +
                  PriceItem.KEY_VALUE_ID1 + " NUMBER, " +
                  PriceItem.KEY_ATTR_ID2 + " NUMBER ," +
                  PriceItem.KEY_VALUE_ID2 + " NUMBER, " +
                  PriceItem.KEY_UNITPRICE + " NUMBER , "+
                  PriceItem.KEY_STOCK + " TEXT  "+
				  ")");


				  // Holds only time, product id and quantity, matching orderSelectionMap.
				  db.execSQL("CREATE TABLE orderselected("+PriceItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
						  "time NUMBER , "+
						  "pid TEXT  ," +
						  PriceItem.KEY_QTY + " TEXT  "+

						  ")");

		  // created_at and updated_at are each UNIQUE on their own, which is what insert's
		  // replace-on-conflict acts on for this table. The payment and country id columns are
		  // NUMBER, so textual values stay as text under NUMERIC affinity.
		  db.execSQL("CREATE TABLE orderlist("+
				  SalesOrder.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+
				  SalesOrder.KEY_CUSTOMER_ID + " NUMBER , "+
				  SalesOrder.KEY_INCREMENT_ID + " TEXT , "+
				  SalesOrder.KEY_PARENT_ID + " TEXT , "+
				  SalesOrder.KEY_STORE_ID + " NUMBER , "+

				  SalesOrder.KEY_CREATED_AT + " TEXT UNIQUE, "+
				  SalesOrder.KEY_UPDATED_AT + " TEXT UNIQUE , "+
				  SalesOrder.KEY_IS_ACTIVE + " TEXT , "+
				  SalesOrder.KEY_SHIPPING_AMOUNT + " NUMBER , "+
				  SalesOrder.KEY_GRAND_TOTAL + " NUMBER ,"+
				  SalesOrder.KEY_TOTAL_PAID + " NUMBER ,"+
				  SalesOrder.KEY_TOTAL_REFUNDED + " NUMBER, " +
				  SalesOrder.KEY_TOTAL_QTY_ORDERED + " NUMBER ,"+
				  SalesOrder.KEY_TOTAL_INVOICED + " NUMBER, " +
				  SalesOrder.KEY_BILLING_ADDRESS_ID + " TEXT , "+
				  SalesOrder.KEY_BILLING_FIRSTNAME + " TEXT , "+
				  SalesOrder.KEY_BILLING_LASTNAME + " TEXT , "+

				  SalesOrder.KEY_SHIPPING_ADDRESS_ID + " TEXT , "+
				  SalesOrder.KEY_SHIPPING_FIRSTNAME + " TEXT ," +
				  SalesOrder.KEY_SHIPPING_LASTNAME + " TEXT ," +
				  SalesOrder.KEY_BILLING_NAME + " TEXT, "+
				  SalesOrder.KEY_SHIPPING_NAME + " TEXT ," +
				  SalesOrder.KEY_STATUS + " TEXT, "+
				  SalesOrder.KEY_SHIPPING_METHOD + " TEXT , " +
				  SalesOrder.KEY_CUSTOMER_GROUP_ID + " TEXT , "+
				  SalesOrder.KEY_CUSTOMER_EMAIL + " TEXT , "+
				  SalesOrder.KEY_CUSTOMER_FIRSTNAME + " TEXT , "+
				  SalesOrder.KEY_CUSTOMER_LASTNAME + " TEXT ," +
				  SalesOrder.KEY_CUSTOMER_NOTE_NOTIFY + " TEXT ," +
							SalesOrder.KEY_EMAIL_SENT + " TEXT, " +
							SalesOrder.KEY_ORDER_ID + " TEXT ," +
							SalesOrder.KEY_SHIPPING_ADDRESS+" TEXT, " +
							SalesOrder.KEY_BILLING_ADDRESS+" TEXT , " +
							SalesOrder.KEY_ITEMS+" TEXT , " +
							SalesOrder.KEY_PAYMENT+" NUMBER , " +
                            SalesOrder.KEY_STATUS_HISTORY+" TEXT ," +
							SalesOrder.KEY_CITY  + " TEXT, " +
							SalesOrder.KEY_POSTCODE + " NUMBER , " +
							SalesOrder.KEY_COUNTRY_ID + " NUMBER  "+
							")");


			// The key column is written literally as "_id" rather than through a constant; item_id
			// is UNIQUE, so re-inserting the same order item replaces the stored row.
			db.execSQL("CREATE TABLE orderinfo("+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+

					SalesOrderInfo.KEY_INCREMENT_ID + " TEXT, "+
					SalesOrderInfo.KEY_ITEM_ID + " TEXT UNIQUE, "+
					SalesOrderInfo.KEY_ORDER_ID + " TEXT , "+
					SalesOrderInfo.KEY_CREATED_AT + " TEXT , "+
					SalesOrderInfo.KEY_UPDATED_AT + " TEXT , "+
					SalesOrderInfo.KEY_PRODUCT_ID + " TEXT , "+
					SalesOrderInfo.KEY_PRODUCT_TYPE + " TEXT , "+
					SalesOrderInfo.KEY_SKU + " TEXT  , "+
					SalesOrderInfo.KEY_NAME + " TEXT , "+
					SalesOrderInfo.KEY_QTY_ORDERED + " NUMBER , "+
					SalesOrderInfo.KEY_COST + " NUMBER ,"+
					SalesOrderInfo.KEY_PRICE + " NUMBER , "+
					SalesOrderInfo.KEY_BASE_PRICE + " TEXT , "+
					SalesOrderInfo.KEY_ORIGINAL_PRICE + " TEXT , "+
					SalesOrderInfo.KEY_BASE_ORIGINAL_PRICE + " NUMBER , "+
					SalesOrderInfo.KEY_DISCOUNT_PERCENT + " NUMBER ,"+
					SalesOrderInfo.KEY_DISCOUNT_AMOUNT + " NUMBER  "+
							")");

				// No primary key or UNIQUE column is declared, so rows are identified only by
				// SQLite's implicit rowid and duplicates are allowed.
				db.execSQL("CREATE TABLE ordercomment("+
						SalesComment.KEY_COMMENT + " TEXT, "+
						SalesComment.KEY_CREATED_AT + " TEXT , "+
						SalesComment.KEY_INCREMENT_ID + " TEXT  ,"+
						SalesComment.KEY_IS_CUSTOMER_NOTIFIED + " TEXT  ,"+
						SalesComment.KEY_PARENT_ID + " TEXT  ,"+
						SalesComment.KEY_STATUS + " TEXT  ," +
						SalesComment.KEY_UPDATED_AT + " TEXT  " +
						")");
			
		  // The associated SKU column is NUMBER, so SKUs made only of digits are stored as numbers
		  // and lose any leading zeros.
		  db.execSQL("CREATE TABLE productAssSkus("+
				  InfoItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
				  InfoItem.KEY_PRODUCT_ID + " NUMBER , " +
				  InfoItem.KEY_ASSOCIATED_SKU + " NUMBER  " +
				  ")");
		  
		  // Attribute value and quantity are NUMBER while price and the two stock columns are
		  // TEXT; the index column is NUMBER.
		  db.execSQL("CREATE TABLE productAssOptions("+
				  AssociatedItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
				  AssociatedItem.KEY_CONFIG_PROD_ID + " TEXT , " +
				  AssociatedItem.KEY_ASSOCIATED_PROD_ID + " TEXT , " +
				  AssociatedItem.KEY_ATTRIBUTE_ID + " TEXT , " +
				  AssociatedItem.KEY_ATTRIBUTE_CODE + " TEXT , " +
				  AssociatedItem.KEY_ATTRIBUTE_VALUE + " NUMBER , " +
				  AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL + " TEXT , " +
				  AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL + " TEXT , " +
				  AssociatedItem.KEY_PRICE + " TEXT , " +
				  AssociatedItem.KEY_QTY + " NUMBER , " +
				  AssociatedItem.KEY_ASSOC_IMAGE + " TEXT , " +
				  AssociatedItem.KEY_STOCK1 + " TEXT , " +
				  AssociatedItem.KEY_STOCK2 + " TEXT , " +
				  AssociatedItem.KEY_INDEX + " NUMBER  " +
				  ")");
		  
		  // Generic code/value pairs; both code and value are TEXT, so any attribute value is kept
		  // as given.
		  db.execSQL("CREATE TABLE productaddattrs("+
				  AttrItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
				  AttrItem.KEY_PRODUCT_ID + " NUMBER , " +
				  AttrItem.KEY_ATTRIBUTE_CODE + " TEXT ,  " +
				  AttrItem.KEY_ATTRIBUTE_VALUE + " TEXT   " +
				  ")");
		  
		  
		  // Customer id, group id and postcode are TEXT, so they keep leading zeros; only the
		  // address id column has INTEGER affinity.
		  db.execSQL("CREATE TABLE customer("+
				  Customer.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
				  Customer.KEY_CUSTOMER_ID  + " TEXT , " +
				  Customer.KEY_GROUP_ID + " TEXT , " +
				  Customer.KEY_GROUP_NAME + " TEXT , " +
				  Customer.KEY_FIRSTNAME + " TEXT , " +
				  Customer.KEY_MIDDLENAME + " TEXT , " +
				  Customer.KEY_LASTNAME + " TEXT , "  +
				  Customer.KEY_EMAIL + " TEXT , "  +
				  Customer.KEY_CITY + " TEXT , " +
				  Customer.KEY_POSTCODE + " TEXT , " +
				  Customer.KEY_COMPANY + " TEXT , " +
				  Customer.KEY_CUSTOMER_ADDRESS_ID + " INTEGER , " +
				  Customer.KEY_STREET + " TEXT , "  +
				  Customer.KEY_TELEPHONE + " TEXT , " +
                  Customer.KEY_SUFFIX + " TEXT  " +
				  ")");
		  
		  

		  
		  // Maps a group id to its code; both columns are TEXT.
		  db.execSQL("CREATE TABLE customergroup("+
				  CustomerGroup.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
				  CustomerGroup.KEY_GROUP_ID  + " TEXT , " +
				  CustomerGroup.KEY_GROUP_CODE + " TEXT  " +
				  ")");

            // Built with a StringBuilder, but the resulting statement has the same form as the
            // others: an AUTOINCREMENT id, message text, a NUMBER read flag and a text time.
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("CREATE TABLE ");
            strBuilder.append("notifications");
            strBuilder.append('(');

            strBuilder.append(NotificationItem.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            strBuilder.append(NotificationItem.KEY_TYPE_MSG + " TEXT , ");
            strBuilder.append(NotificationItem.KEY_ISREAD_NOTIFY + " NUMBER , ");
            strBuilder.append(NotificationItem.KEY_TIME + " TEXT  ");
            strBuilder.append(')');
            db.execSQL(strBuilder.toString());
            // Logs the finished CREATE statement under the "GCM" tag.
            Log.d("GCM", "strBuilder.toString() " + strBuilder.toString());

		  

			
        }
			
        /**
         * SQLiteOpenHelper calls this only when the stored version is lower than DATABASE_VERSION;
         * a lower requested version goes to onDowngrade, which by default throws.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
        	// Any version change drops all tables and recreates them empty
        	if(oldVersion != newVersion) {
        	// IF EXISTS lets the drops succeed even when a table is missing from the older file,
        	// so every table can be listed unconditionally.
        	db.execSQL("DROP TABLE IF EXISTS category");
        	db.execSQL("DROP TABLE IF EXISTS product");
        	db.execSQL("DROP TABLE IF EXISTS favProduct");
        	db.execSQL("DROP TABLE IF EXISTS productDetails");
        	db.execSQL("DROP TABLE IF EXISTS productImages");
        	db.execSQL("DROP TABLE IF EXISTS ordert");
        	db.execSQL("DROP TABLE IF EXISTS productAssSkus");
        	db.execSQL("DROP TABLE IF EXISTS productAssOptions");
        	db.execSQL("DROP TABLE IF EXISTS productaddattrs");
        	db.execSQL("DROP TABLE IF EXISTS customer");
        	db.execSQL("DROP TABLE IF EXISTS customergroup");
					db.execSQL("DROP TABLE IF EXISTS orderselected");

                db.execSQL("DROP TABLE IF EXISTS notifications");

					db.execSQL("DROP TABLE IF EXISTS orderlist");
					db.execSQL("DROP TABLE IF EXISTS orderinfo");
					db.execSQL("DROP TABLE IF EXISTS ordercomment");
        	// Recreates all sixteen tables empty inside the same upgrade transaction, so a failure
        	// leaves the old version and tables in place.
        	onCreate(db);
        	}
        }
	}
	
}
