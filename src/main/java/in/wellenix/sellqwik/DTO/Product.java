/*
 * Holds two strings exposed only through getters; no constructor or setter here assigns them, so
 * both start null.
 */
package in.wellenix.sellqwik.DTO;

/**
 * A product's name and description, as shown by CustomArrayAdapter.
 */
public class Product {

	private String productName;
	private String productDesc;

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

}
