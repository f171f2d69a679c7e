/*
 * Holds one associated variant of a product as attribute code, label, value and option label, with
 * its SKU, price, image, quantity, two stock figures and a total. Static KEY_ constants name
 * string keys, and the private fields sit behind plain getters and setters that store and return
 * values unchanged. Every value is kept as a String, so callers parse price, quantity or stock
 * themselves. Nothing in the class reads its keys, so the code that fills or saves an instance
 * pairs each key with a field.
 */
package in.wellenix.sellqwik.DTO;

import java.io.Serializable;

public class AssociatedItem implements Serializable {

	/**
	 * Static fields are not written by Java serialization, so these keys are never part of a
	 * serialized instance.
	 */
	public static String KEY_ID = "_id";
	public static String KEY_CONFIG_PROD_ID = "confiproductId";
	public static String KEY_ASSOCIATED_PROD_ID = "assoproductId";
	public static String KEY_ATTRIBUTE_CODE = "code";
	public static String KEY_ATTRIBUTE_ID = "attrid";
	public static String KEY_ATTRIBUTE_VALUE = "value";
	/**
	 * The option label key pairs with attr_value_label, and the plain "label" key below pairs with
	 * attr_code_label.
	 */
	public static String KEY_ATTRIBUTE_VALUE_LABEL = "optionslabel";
	public static String KEY_ATTRIBUTE_CODE_LABEL = "label";
	public static String KEY_PRICE = "price";
	public static String KEY_QTY = "qty";
	/**
	 * No field in this class holds the index or the configurable product id, so those two keys
	 * describe data kept outside the instance.
	 */
	public static String KEY_INDEX = "ind";
	public static String KEY_ASSOC_IMAGE = "image";
	public static String KEY_STOCK1 = "stock1";
	public static String KEY_STOCK2 = "stock2";

	/**
	 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
	 * removing a field breaks reading of instances serialized earlier.
	 */
	private String attr_id;
	private String sku;
	private String price;
	private String image;
	private String attr_value_label;
	private String attr_value;
	private String attr_code_label;
	private String attr_code;
	private String associated_productid;
	private String qty;
	private String stock1;
	private String stock2;
	/**
	 * No key constant pairs with total, so it is set only by code that works it out, not loaded
	 * under a key from this class.
	 */
	private String total;

	public String getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAttr_value_label() {
		return attr_value_label;
	}

	public void setAttr_value_label(String attr_value_label) {
		this.attr_value_label = attr_value_label;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

	public String getAttr_code_label() {
		return attr_code_label;
	}

	public void setAttr_code_label(String attr_code_label) {
		this.attr_code_label = attr_code_label;
	}

	public String getAttr_code() {
		return attr_code;
	}

	public void setAttr_code(String attr_code) {
		this.attr_code = attr_code;
	}

	/**
	 * The accessor is spelled in camel case while the field uses underscores, so reflection-based
	 * mappers see the property as associatedProductid.
	 */
	public String getAssociatedProductid() {
		return associated_productid;
	}

	public void setAssociatedProductid(String productid) {
		this.associated_productid = productid;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStock1() {
		return stock1;
	}

	public void setStock1(String stock1) {
		this.stock1 = stock1;
	}

	public String getStock2() {
		return stock2;
	}

	public void setStock2(String stock2) {
		this.stock2 = stock2;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
