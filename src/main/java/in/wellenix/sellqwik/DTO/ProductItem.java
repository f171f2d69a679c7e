/*
 * Holds one catalogue product as public fields: ids, type, name, timestamps, price, image,
 * descriptions, category, SKU, favourite flag, status, position, quantity and video link. Two
 * lists attach its associated variants and extra attributes, so the whole product with its
 * children can be serialized at once. Key constants give the stored names for most fields.
 */
package in.wellenix.sellqwik.DTO;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -8739705262599183202L;
	public static String KEY_ID = "_id";
	public static String KEY_PRODUCT_ID = "product_id";
	public static String KEY_TYPE = "type";
	public static String KEY_NAME = "name";
	public static String KEY_CREATED_AT = "created_at";
	public static String KEY_UPDATED_AT = "updated_at";
	public static String KEY_PRICE = "price";
	public static String KEY_IMAGE = "image";
	public static String KEY_DESCRIPTION = "description";
	public static String KEY_SHORTDESCRIPTION = "short_description";
	public static String KEY_CATID = "catId";
	public static String KEY_SKU = "sku";
	public static String KEY_ISFAV = "isFav";
	public static String KEY_TIME = "ins_time";
	public static String KEY_USER = "usrs";
	public static String KEY_EMAIL = "email";
	/**
	 * The associated products key has no String field here; its data fills associatedItemList
	 * instead.
	 */
	public static String KEY_ASSOCIATED_PRODS = "associated_prod";
	public static String KEY_STATUS = "status";
	public static String KEY_SET = "set";
	public static String KEY_POSITION = "position";
	public static String KEY_QTY = "qty";
	public static String KEY_VIDEOURL = "video";

	/**
	 * Both lists start null, so callers check for null before looping; AssociatedItem is
	 * Serializable as the whole object graph needs.
	 */
	public ArrayList<AssociatedItem> associatedItemList;
	public ArrayList<AttrItem> additionalAttributeList;

	public int position;
	public int qty;
	public String id;
	public String productId;
	public String type;
	public String name;
	public String createdAt;
	public String updatedAt;
	/**
	 * Unlike most DTOs here, price is a double and qty and position are ints, so parsing happens
	 * before the fields are set.
	 */
	public double price;
	public String imageId;
	public String description;
	public String shortDescription;
	public String catId;
	/**
	 * catName and isSubCat have no key, so they are filled by code that derives them rather than
	 * read under a key.
	 */
	public String catName;
	public String sku;
	public String isFav;
	public String ins_time;
	public String user;
	public String email;
	public String status;
	public String videourl;
	public boolean isSubCat;

}
