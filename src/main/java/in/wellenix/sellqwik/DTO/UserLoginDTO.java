/*
 * Holds twelve strings of a customer's shop and contact details, each with a plain getter and
 * setter and no defaults or checks. OrderScreen3 copies every field into its order form and
 * ServerUtilities.register sends the shop name. Because post drops null values, an unset field is
 * simply left out of those requests.
 */
package in.wellenix.sellqwik.DTO;

/**
 * The shop and contact details of the logged-in user (or of the favourites user). Preferences
 * stores each field under its own key; a null field means "not set".
 */
public class UserLoginDTO {

	/**
	 * Sent as "name" when registering for push and as "shop_name" with an order.
	 */
	private String shopName;
	private String address;
	/**
	 * Posted separately from address, as "shipping_address".
	 */
	private String shippingaddress;
	private String city;
	private String pin;
	private String contactno;
	private String email;
	private String person;
	/**
	 * Posted as "tin_no" with an order.
	 */
	private String tinno;
	private String transport;
	private String company;
	private String comment;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShippingaddress() {
		return shippingaddress;
	}

	public void setShippingaddress(String shippingaddress) {
		this.shippingaddress = shippingaddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getContactno() {
		return contactno;
	}

	public void setContactno(String contactno) {
		this.contactno = contactno;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getTinno() {
		return tinno;
	}

	public void setTinno(String tinno) {
		this.tinno = tinno;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * The accessor names are lower-case; OrderScreen3 calls getcomment to post the "comment"
	 * field.
	 */
	public String getcomment() {
		return comment;
	}

	public void setcomment(String comment) {
		this.comment = comment;
	}

}
