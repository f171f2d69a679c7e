/*
 * Describes one sales order as public String fields, ids, times, totals, billing and shipping
 * names and addresses, status, shipping method, customer details and payment, with a key constant
 * for each stored name. Two lists attach the order's line items as SalesOrderInfo and its status
 * history as SalesComment. Amounts are kept as text, so any sum or comparison is done by the
 * caller after parsing.
 */
package in.wellenix.sellqwik.DTO;

import java.io.Serializable;
import java.util.ArrayList;

public class SalesOrder implements Serializable {

	public static String KEY_ID = "_id";
	public static String KEY_CUSTOMER_ID = "customer_id";
	public static String KEY_INCREMENT_ID = "increment_id";
	public static String KEY_PARENT_ID = "parent_id";
	public static String KEY_STORE_ID = "store_id";
	public static String KEY_CREATED_AT = "created_at";
	public static String KEY_UPDATED_AT = "updated_at";
	public static String KEY_IS_ACTIVE = "is_active";
	/**
	 * Amount and quantity keys all map to String fields below, so their text form is kept as
	 * received.
	 */
	public static String KEY_SHIPPING_AMOUNT = "shipping_amount";
	public static String KEY_GRAND_TOTAL = "grand_total";
	public static String KEY_TOTAL_PAID = "total_paid";
	public static String KEY_TOTAL_REFUNDED = "total_refunded";
	public static String KEY_TOTAL_QTY_ORDERED = "total_qty_ordered";
	public static String KEY_TOTAL_INVOICED = "total_invoiced";
	public static String KEY_BILLING_ADDRESS_ID = "billing_address_id";

	public static String KEY_BILLING_FIRSTNAME = "billing_firstname";
	public static String KEY_BILLING_LASTNAME = "billing_lastname";
	public static String KEY_SHIPPING_ADDRESS_ID = "shipping_address_id";
	public static String KEY_SHIPPING_FIRSTNAME = "shipping_firstname";

	public static String KEY_SHIPPING_LASTNAME = "shipping_lastname";

	public static String KEY_BILLING_NAME = "billing_name";
	public static String KEY_SHIPPING_NAME = "shipping_name";
	public static String KEY_STATUS = "status";
	public static String KEY_SHIPPING_METHOD = "shipping_method";

	public static String KEY_CUSTOMER_GROUP_ID = "customer_group_id";
	public static String KEY_CUSTOMER_EMAIL = "customer_email";
	public static String KEY_CUSTOMER_FIRSTNAME = "customer_firstname";
	public static String KEY_CUSTOMER_LASTNAME = "customer_lastname";
	public static String KEY_CUSTOMER_NOTE_NOTIFY = "customer_note_notify";
	public static String KEY_EMAIL_SENT = "email_sent";
	public static String KEY_ORDER_ID = "order_id";
	/**
	 * Address, payment, status history and items keys each have a matching String field, which
	 * keeps the raw value beside the parsed lists.
	 */
	public static String KEY_SHIPPING_ADDRESS = "shipping_address";
	public static String KEY_BILLING_ADDRESS = "billing_address";
	public static String KEY_PAYMENT = "payment";
	public static String KEY_STATUS_HISTORY = "status_history";

	/**
	 * City, postcode and country keys sit at the order level, apart from the address ids and
	 * names.
	 */
	public static String KEY_CITY = "city";
	public static String KEY_POSTCODE = "postcode";
	public static String KEY_COUNTRY_ID = "country_id";

	public static String KEY_ITEMS = "items";

	/**
	 * Both lists start null; they hold the parsed forms of items and status_history, and nothing
	 * here keeps them in step with those String fields.
	 */
	public ArrayList<SalesOrderInfo> salesorderinfoItems;
	public ArrayList<SalesComment> salesorderinfoStatusHistory;

	public String id;
	public String customerId;
	public String incrementId;
	public String parentId;
	public String createdAt;
	/**
	 * Field names mix camel case and underscores; each still pairs with the key of the same
	 * meaning, for example updated_at with KEY_UPDATED_AT.
	 */
	public String updated_at;
	public String is_active;
	public String shipping_amount;
	public String grand_total;
	public String total_paid;
	public String total_refunded;
	public String total_qty_ordered;
	public String total_invoiced;
	public String billing_address_id;
	public String billing_firstname;
	public String billing_lastname;
	public String shipping_address_id;
	public String shipping_firstname;
	public String shipping_lastname;
	public String billing_name;
	public String shipping_name;
	public String status;
	public String shipping_method;
	public String customer_firstname;
	public String customer_group_id;
	public String customer_email;
	public String customer_lastname;
	public String customer_note_notify;
	public String storeId;
	public String order_id;
	public String shipping_address;
	public String billing_address;
	public String payment;
	public String status_history;
	public String city;
	public String postcode;
	public String country_id;
	/**
	 * Holds the items value as text, apart from salesorderinfoItems which holds the parsed lines.
	 */
	public String items;

}
