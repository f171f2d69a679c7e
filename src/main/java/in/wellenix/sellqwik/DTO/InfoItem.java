/*
 * Links a product id to an associated SKU string, with keys for both and for an index.
 */
package in.wellenix.sellqwik.DTO;

public class InfoItem {

	public static String KEY_ID = "_id";
	public static String KEY_PRODUCT_ID = "product_id";
	public static String KEY_ASSOCIATED_SKU = "associated";
	/**
	 * No field holds the index, so the caller keeps it outside this object.
	 */
	public static String KEY_INDEX = "ind";

	private String productid;
	private String associated_sku;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getAssociated_sku() {
		return associated_sku;
	}

	public void setAssociated_sku(String associated_sku) {
		this.associated_sku = associated_sku;
	}

}
