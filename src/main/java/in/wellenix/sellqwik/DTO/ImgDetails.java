/*
 * Plain holder whose two public fields callers set and read directly, with no accessors.
 */
package in.wellenix.sellqwik.DTO;

/**
 * One entry of a product's media list: the image URL and its file name on the shop.
 */
public class ImgDetails {

	public String url;
	public String file;

}
