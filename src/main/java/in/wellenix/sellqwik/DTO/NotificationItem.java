/*
 * Holds one notification's id, text, read flag and time as public fields beside their key strings.
 */
package in.wellenix.sellqwik.DTO;

import java.io.Serializable;

public class NotificationItem implements Serializable {

	private static final long serialVersionUID = 5761244643064919480L;
	public static String KEY_ID = "Id";
	public static String KEY_TYPE_MSG = "notificationtext";
	public static String KEY_ISREAD_NOTIFY = "isRead";
	public static String KEY_TIME = "ins_time";

	public String notification_id;
	public String notification_text;
	/**
	 * Stored as an int rather than a boolean, so the caller decides which values count as read.
	 */
	public int isread;
	public String time;
}
