/*
 * Pairs a customer group's id and code with the key strings used to store and read them.
 */
package in.wellenix.sellqwik.DTO;

public class CustomerGroup {

	public static String KEY_ID = "_id";
	public static String KEY_GROUP_ID = "customer_group_id";
	public static String KEY_GROUP_CODE = "customer_group_code";

	public String id;
	public String groupId;
	public String groupCode;
}
