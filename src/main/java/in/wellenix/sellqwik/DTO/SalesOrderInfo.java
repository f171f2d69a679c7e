/*
 * Describes one line of a sales order: ids, times, product id, type and options, SKU, name,
 * weight, rule ids, flags, ordered, invoiced, shipped, cancelled and refunded quantities, and
 * cost, price, discount, refund and row-total amounts in plain and base forms. Each is a public
 * String field, with key constants naming the stored values. The trailing status and comment
 * fields let one line also carry a note.
 */
package in.wellenix.sellqwik.DTO;

import java.io.Serializable;

public class SalesOrderInfo implements Serializable {

	/**
	 * Only this key is final; the rest are plain static fields that any code can reassign.
	 */
	public static final String KEY_ID = "_id";
	public static String KEY_INCREMENT_ID = "increment_id";
	public static String KEY_ITEM_ID = "item_id";
	public static String KEY_ORDER_ID = "order_id";
	public static String KEY_CREATED_AT = "created_at";
	public static String KEY_UPDATED_AT = "updated_at";
	public static String KEY_PRODUCT_ID = "product_id";
	public static String KEY_PRODUCT_TYPE = "product_type";
	public static String KEY_PRODUCT_OPTIONS = "product_options";
	public static String KEY_WEIGHT = "weight";
	public static String KEY_SKU = "sku";
	/**
	 * The key string is used exactly as written, including all its characters, when matching
	 * stored names.
	 */
	public static String KEY_NAME = "name ";
	public static String KEY_APPLIED_RULE_IDS = "applied_rule_ids";
	public static String KEY_FREE_SHIPPING = "free_shipping";
	public static String KEY_IS_QTY_DECIMAL = "is_qty_decimal";
	public static String KEY_NO_DISCOUNT = "no_discount";
	public static String KEY_QTY_CANCELED = "qty_canceled";
	public static String KEY_QTY_INVOICED = "qty_invoiced";
	public static String KEY_QTY_ORDERED = "qty_ordered";
	public static String KEY_QTY_REFUNDED = "qty_refunded";
	public static String KEY_QTY_SHIPPED = "qty_shipped";
	public static String KEY_COST = "cost";
	public static String KEY_PRICE = "price";
	public static String KEY_BASE_PRICE = "base_price";
	public static String KEY_ORIGINAL_PRICE = "original_price";
	public static String KEY_BASE_ORIGINAL_PRICE = "base_original_price";
	public static String KEY_DISCOUNT_PERCENT = "discount_percent";
	public static String KEY_DISCOUNT_AMOUNT = "discount_amount";
	public static String KEY_BASE_DISCOUNT_AMOUNT = "base_discount_amount";
	public static String KEY_AMOUNT_REFUNDED = "amount_refunded";
	public static String KEY_BASE_AMOUNT_REFUNDED = "base_amount_refunded";
	public static String KEY_ROW_TOTAL = "row_total";
	public static String KEY_BASE_ROW_TOTAL = "base_row_total";
	public static String KEY_COMMENT = "comments";
	public static String KEY_STATUS = "status";
	/**
	 * The comment and notification keys use the shorter names "comments" and "notified", which
	 * match the field names below.
	 */
	public static String KEY_IS_CUSTOMER_NOTIFIED = "notified";

	/**
	 * No field holds the _id key, so the row id is not kept on the instance.
	 */
	public String incrementId;
	public String itemId;
	public String orderId;
	public String createdAt;
	public String updatedAt;
	public String productId;
	public String productType;
	public String productOptions;
	public String weight;
	public String sku;
	public String name;
	public String appliedRuleIds;
	public String freeShipping;
	public String isQtyDecimal;
	public String noDiscount;
	/**
	 * Quantities are Strings, so the caller parses them before any count such as ordered minus
	 * shipped.
	 */
	public String qtyCanceled;
	public String qtyInvoiced;
	public String qtyOrdered;
	public String qtyRefunded;
	public String qtyShipped;
	public String cost;
	public String price;
	/**
	 * Each amount has a base twin, for example price and basePrice, both stored as text.
	 */
	public String basePrice;
	public String originalPrice;
	public String baseOriginalPrice;
	public String discountPercent;
	public String discountAmount;
	public String baseDiscountAmount;
	public String amountRefunded;
	public String baseAmountRefunded;
	public String rowTotal;
	public String baseRowTotal;
	public String comments;
	public String status;
	public String notified;
}
