/*
 * Carries one customer record, name parts, email, group, and one address line with city, postcode,
 * company and phone, as public String fields with matching key constants.
 */
package in.wellenix.sellqwik.DTO;

public class Customer {

	/**
	 * Each key pairs with the field of the same meaning, for example customer_address_id with
	 * customeraddressId.
	 */
	public static String KEY_ID = "_id";
	public static String KEY_CUSTOMER_ID = "customer_id";
	public static String KEY_FIRSTNAME = "firstname";
	public static String KEY_EMAIL = "email";
	public static String KEY_MIDDLENAME = "middlename";
	public static String KEY_LASTNAME = "lastname";
	public static String KEY_GROUP_ID = "group_id";
	public static String KEY_GROUP_NAME = "group_name";
	public static String KEY_CITY = "city";
	public static String KEY_COMPANY = "company";
	public static String KEY_POSTCODE = "postcode";
	public static String KEY_TELEPHONE = "telephone";
	public static String KEY_CUSTOMER_ADDRESS_ID = "customer_address_id";
	public static String KEY_STREET = "street";
	public static String KEY_SUFFIX = "suffix";

	public String id;
	public String customerId;
	public String firstname;
	public String email;
	public String group_id;
	public String group_name;
	public String city;
	public String company;
	public String postcode;
	public String telephone;
	/**
	 * The class is not Serializable, so it cannot be passed where Java serialization is needed.
	 */
	public String customeraddressId;
	public String street;
	public String middlename;
	public String lastname;
	public String suffix;

}
