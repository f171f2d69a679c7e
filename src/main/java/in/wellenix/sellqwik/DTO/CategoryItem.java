/*
 * Describes one catalogue category as public fields: its id, parent id, name, level, position,
 * image id and child count, with string keys for the matching stored columns.
 */
package in.wellenix.sellqwik.DTO;

import java.io.Serializable;

public class CategoryItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 5761244643064919480L;
	public static String KEY_ID = "_id";
	public static String KEY_CATEGORY_ID = "category_id";
	public static String KEY_PARENTID = "parent_id";
	public static String KEY_NAME = "name";
	public static String KEY_POSTION = "position";
	public static String KEY_LEVEL = "level";
	public static String KEY_IMAGE = "image";
	public static String KEY_CHILDREN_COUNT = "children_count";
	public static String KEY_TIME = "ins_time";
	public static String KEY_FAV = "Favourites";

	/**
	 * Level and position are ints and are parsed by the caller, while childrenCount stays a
	 * String.
	 */
	public int level;
	public String id;
	public String childrenCount;
	public String name;
	public int position;
	public String imageId;
	public boolean ins_time;
	public String parentId;

}
