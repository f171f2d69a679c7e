/*
 * Holds one extra product attribute as two strings, a code and a value, reachable only through its
 * getters and setters. The static keys name the columns that store such a pair against a product
 * id.
 */
package in.wellenix.sellqwik.DTO;

import java.io.Serializable;

/**
 * One additional attribute of a product, a code/value pair such as "screen_size"/"5 inch". It is
 * Serializable because ProductItem keeps a list of these and travels in intents.
 */
public class AttrItem implements Serializable {

	/**
	 * Column names of the productaddattrs table.
	 */
	public static String KEY_ID = "_id";
	public static String KEY_PRODUCT_ID = "product_id";
	public static String KEY_ATTRIBUTE_CODE = "code";
	public static String KEY_ATTRIBUTE_VALUE = "value";

	private String attr_code;
	private String attr_value;

	public String getAttr_code() {
		return attr_code;
	}

	public void setAttr_code(String attr_code) {
		this.attr_code = attr_code;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

}
