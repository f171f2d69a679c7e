/*
 * Serves as one row type for several tables, with every field a nullable string and no checks.
 * Which fields mean anything depends on how an instance is made. The no-argument constructor plus
 * setters serves tier prices and image URLs, the seven-argument constructor serves stored cart
 * lines, and the eight-argument one serves cart lines with two option attribute/value pairs and
 * stock. The static keys are shared column and property names, so changing one changes every table
 * and request that uses it.
 */
package in.wellenix.sellqwik.DTO;

/**
 * One price line of a product: a tier price, a product image URL, or a cart line of the ordert
 * table. All values are kept as text, so callers parse them before doing arithmetic.
 */
public class PriceItem {

	/**
	 * Column names of the productDetails, productImages, ordert and orderselected tables. Within
	 * ordert they must differ from each other and from the literal columns "time", "pid", "keys",
	 * "pname", "os"; within productDetails also from "oq". KEY_PRODUCT_ID, KEY_PRICE and KEY_QTY
	 * are also the property names of a tier-price entry, and KEY_IMG that of the image URL in a
	 * media-list entry.
	 */
	public static String KEY_ID = "_id";
	public static String KEY_PRODUCT_ID = "product_id";
	public static String KEY_PRICE = "price";
	public static String KEY_QTY = "qty";
	public static String KEY_SIZE = "size";
	public static String KEY_STOCK = "stock";
	public static String KEY_INDEX = "ind";
	public static String KEY_IMG = "url";
	public static String KEY_UNITPRICE = "unitprice";
	public static String KEY_ATTR_ID1 = "attrid1";
	public static String KEY_VALUE_ID1 = "valueid1";
	public static String KEY_ATTR_ID2 = "attrid2";
	public static String KEY_VALUE_ID2 = "valueid2";

	/**
	 * Meaning depends on the source: a product id in the seven-argument constructor, and the
	 * parsed tier-price item's id that ProductDetailsActivity stores in the size column.
	 */
	private String id;
	private String name;
	/**
	 * For cart rows that OrderScreen3 reads, this is the line total, not the unit price; unitprice
	 * holds that.
	 */
	private String price;
	private String quantity;
	private String size;
	private String status;
	private String url;
	private String stock;
	private String oq;
	private String total;
	private String imageId;
	private String productID;
	private String productName;
	/**
	 * Price of one unit of a cart line; OrderScreen3 posts it as each item's "price", while price
	 * holds the line total it sums.
	 */
	private String unitprice;
	/**
	 * Option attribute and value ids of a cart line; only the eight-argument constructor sets
	 * them, and OrderScreen3 leaves an option with a null value id out of the order.
	 */
	private String attrId1;
	private String valueId1;
	private String attrId2;
	private String valueId2;
	/**
	 * Display texts of a cart line's two option columns; OrderScreen3 sets colTxt1 and colTxt2 to
	 * the option value labels it looks up.
	 */
	private String colTxt1;
	private String col1Title;
	private String colTxt2;
	private String col2Title;

	/**
	 * Leaves every field null; ProductDetailsActivity fills only what it needs through setters.
	 */
	public PriceItem() {
	}

	/**
	 * A stored cart line as OrderScreen2 reads it back: id is the product id, name the product name
	 * and img its image URL.
	 */
	public PriceItem(String id, String name, String price, String qty, String size, String status, String img) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.quantity = qty;
		this.size = size;
		this.status = status;
		this.url = img;
	}

	/**
	 * A cart line as OrderScreen1 builds it. size is the row key (name and the two option texts),
	 * stock the product's stock quantity.
	 */
	public PriceItem(String price, String quantity, String size, String attrId1, String valueId1, String attrId2, String valueId2, String stock) {
		// Leaves id, name, url and the product fields null; OrderScreen3 sets product id, name,
		// image and unit price afterwards through setters.
		this.price = price;
		this.quantity = quantity;
		this.size = size;
		this.attrId1 = attrId1;
		this.valueId1 = valueId1;
		this.attrId2 = attrId2;
		this.valueId2 = valueId2;
		this.stock = stock;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setOq(String oq) {
		this.oq = oq;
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

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	/**
	 * The four option ids have no setters, so they are fixed once the eight-argument constructor
	 * has run.
	 */
	public String getAttrId1() {
		return attrId1;
	}

	public String getValueId1() {
		return valueId1;
	}

	public String getAttrId2() {
		return attrId2;
	}

	public String getValueId2() {
		return valueId2;
	}

	public String getColTxt1() {
		return colTxt1;
	}

	public void setColTxt1(String colTxt1) {
		this.colTxt1 = colTxt1;
	}

	public String getCol1Title() {
		return col1Title;
	}

	public void setCol1Title(String col1Title) {
		this.col1Title = col1Title;
	}

	public String getColTxt2() {
		return colTxt2;
	}

	public void setColTxt2(String colTxt2) {
		this.colTxt2 = colTxt2;
	}

	public String getCol2Title() {
		return col2Title;
	}

	public void setCol2Title(String col2Title) {
		this.col2Title = col2Title;
	}

}
