/*
 * Holds one status-history comment on a sales order: parent id, times, text, status and
 * notification flag, all as public Strings.
 */
package in.wellenix.sellqwik.DTO;

import java.io.Serializable;

public class SalesComment implements Serializable {
	
	public static String KEY_INCREMENT_ID = "increment_id";
	public static String KEY_CREATED_AT = "created_at";
	public static String KEY_PARENT_ID = "parent_id";
	public static String KEY_UPDATED_AT = "updated_at";
	public static String KEY_COMMENT = "comment";
	public static String KEY_STATUS = "status";
	/**
	 * Kept as a String, so the caller interprets its value.
	 */
	public static String KEY_IS_CUSTOMER_NOTIFIED = "is_customer_notified";
	
	public String increment_id;
	public String createdAt;
	public String parentId;
	public String updatedAt;
	public String comment;
	public String status;
	public String is_customer_notified;

}
