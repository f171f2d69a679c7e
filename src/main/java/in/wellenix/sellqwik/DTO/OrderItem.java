/*
 * Describes one order line for a configurable product: the chosen variant's SKU, price, image and
 * quantity, with up to two attribute choices each held as id, code, code label, value and value
 * label. Fields are private behind plain getters and setters that store and return values
 * unchanged, and every value is a String. The key constants describe one attribute set only, so
 * the code that fills an instance from stored rows decides which slot, attr1 or attr2, each row
 * goes to. The class is not Serializable, unlike AssociatedItem, whose keys it repeats.
 */
package in.wellenix.sellqwik.DTO;

public class OrderItem {

	/**
	 * These keys carry the same strings as AssociatedItem's, so both classes can be filled from
	 * the same kind of row.
	 */
	public static String KEY_ID = "_id";
	public static String KEY_CONFIG_PROD_ID = "confiproductId";
	public static String KEY_ASSOCIATED_PROD_ID = "assoproductId";
	/**
	 * One attribute key set serves both slots, so reading two attributes takes two rows or two
	 * passes with the same keys.
	 */
	public static String KEY_ATTRIBUTE_CODE = "code";
	public static String KEY_ATTRIBUTE_ID = "attrid";
	public static String KEY_ATTRIBUTE_VALUE = "value";
	public static String KEY_ATTRIBUTE_VALUE_LABEL = "optionslabel";
	public static String KEY_ATTRIBUTE_CODE_LABEL = "label";
	public static String KEY_PRICE = "price";
	public static String KEY_QTY = "qty";
	public static String KEY_ASSOC_IMAGE = "image";
	public static String KEY_INDEX = "ind";

	/**
	 * The attr1 and attr2 fields form two parallel groups; a line with a single attribute leaves
	 * the attr2 group null.
	 */
	private String attr1_id;
	private String attr2_id;
	private String sku;
	private String price;
	private String image;
	private String attr1_value_label;
	private String attr1_value;
	private String attr1_code_label;
	private String attr1_code;
	private String attr2_value_label;
	private String attr2_value;
	private String attr2_code_label;
	private String attr2_code;
	private String associated_productid;
	/**
	 * Product name, product id, total and imageId have no key here, so callers fill them from
	 * other sources or compute them.
	 */
	private String productName;
	private String productid;
	private String qty;
	/**
	 * Total is a String, so any arithmetic such as price times quantity is done by the caller and
	 * stored back as text.
	 */
	private String total;
	/**
	 * Separate from image, which pairs with the image key; the two may hold different forms of the
	 * same picture.
	 */
	private String imageId;

	public String getAttr1_id() {
		return attr1_id;
	}

	public void setAttr1_id(String attr1_id) {
		this.attr1_id = attr1_id;
	}

	public String getAttr2_id() {
		return attr2_id;
	}

	public void setAttr2_id(String attr2_id) {
		this.attr2_id = attr2_id;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAttr1_value_label() {
		return attr1_value_label;
	}

	public void setAttr1_value_label(String attr1_value_label) {
		this.attr1_value_label = attr1_value_label;
	}

	public String getAttr1_value() {
		return attr1_value;
	}

	public void setAttr1_value(String attr1_value) {
		this.attr1_value = attr1_value;
	}

	public String getAttr1_code_label() {
		return attr1_code_label;
	}

	public void setAttr1_code_label(String attr1_code_label) {
		this.attr1_code_label = attr1_code_label;
	}

	public String getAttr1_code() {
		return attr1_code;
	}

	public void setAttr1_code(String attr1_code) {
		this.attr1_code = attr1_code;
	}

	public String getAttr2_value_label() {
		return attr2_value_label;
	}

	public void setAttr2_value_label(String attr2_value_label) {
		this.attr2_value_label = attr2_value_label;
	}

	public String getAttr2_value() {
		return attr2_value;
	}

	public void setAttr2_value(String attr2_value) {
		this.attr2_value = attr2_value;
	}

	public String getAttr2_code_label() {
		return attr2_code_label;
	}

	public void setAttr2_code_label(String attr2_code_label) {
		this.attr2_code_label = attr2_code_label;
	}

	public String getAttr2_code() {
		return attr2_code;
	}

	public void setAttr2_code(String attr2_code) {
		this.attr2_code = attr2_code;
	}

	/**
	 * The accessor uses camel case while the field uses underscores, so reflection-based mappers
	 * see the property as associatedProductid.
	 */
	public String getAssociatedProductid() {
		return associated_productid;
	}

	public void setAssociatedProductid(String productid) {
		this.associated_productid = productid;
	}

	/**
	 * Kept apart from associated_productid, so one line can name both the parent product and the
	 * chosen variant.
	 */
	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

}
