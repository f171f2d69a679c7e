/*
 * Presents one product from three local tables: product, price details and images. The last two
 * are filled from the urn:Magento SOAP service at Constant.URL when no price rows exist. onCreate
 * shows the cached name and description, sets up the image switcher and gallery, then calls
 * populateData(true). When it finds no price rows, populateData starts RetrieveFeedTask, which
 * logs in and stores the tier prices. If no image rows exist, it then passes its session id to
 * RetrieveImageTask to store the media list. Both tasks finish with populateData(false), which
 * redraws from the tables and rebuilds urlDetails, the list the gallery and the large image share.
 */
package in.wellenix.sellqwik.screens;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import dev.dworks.libs.astickyheader.loader.ImageLoader;

import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Shows one product's name, description, up to five price and size rows, and an image gallery.
 * Data is read from the content provider first, and the server is asked only when no price rows
 * are stored.
 */
public class ProductDetailsActivity extends BaseActivity implements ViewSwitcher.ViewFactory{

	/**
	 * Loads the gallery thumbnails; loader below draws the large image, so the two use separate
	 * ImageLoader instances.
	 */
	ImageLoader imageLoader;
	private ImageSwitcher imageSwitcher;
	/**
	 * Only its productId is read on this screen.
	 */
	ProductItem productItem;

	/**
	 * Receives each price row populateData reads, in cursor order, and is appended to on every
	 * call.
	 */
	ArrayList<PriceItem> productDetails;
	/**
	 * Image URLs in table order; the gallery adapter and the large view both index into it.
	 */
	ArrayList<String> urlDetails;
	ImageAdapter adapter;
	ImageLoader loader;
	ViewSwitcher loadingSwitcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		// The "item" extra's productId keys every query and request below.
		productItem = (ProductItem) getIntent().getSerializableExtra("item");
		// A pushed product not in the local cache comes without an item, only its productId.
		if (productItem == null) {
			// Built bare so the productId lookups below work; name and description then come only
			// from the cache query.
			productItem = new ProductItem();
			productItem.productId = getIntent().getStringExtra("productId");
		}
		productDetails = new ArrayList<PriceItem>();
		urlDetails = new ArrayList<String>();
		
		
		
		Log.e("JJJJJJJJJJJJJJJJJ", productItem.productId);
		// Matches on the product id as a bound argument; with no matching row, the name and
		// description views keep their layout text.
		Cursor c = getContentResolver().query(Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_PRODUCT_ID+"=?", new String[]{productItem.productId}, null);
		// Only the first matching product row is used.
		if(c!= null && c.getCount() > 0) {
			c.moveToFirst();
			String name = c.getString(c.getColumnIndex(ProductItem.KEY_NAME));
			String desc = c.getString(c.getColumnIndex(ProductItem.KEY_DESCRIPTION));
			
			TextView txtName = (TextView) findViewById(R.id.txt_brand_name);
			txtName.setText(name);
			
			TextView txtDesc = (TextView) findViewById(R.id.txt_brand_category);
			txtDesc.setText(desc);
		}
		c.close();
		
		loadingSwitcher = (ViewSwitcher) findViewById(R.id.switcher11);
		
		imageLoader = new ImageLoader(this);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher1);
		// setFactory calls makeView for both of the switcher's children, so getCurrentView returns
		// an ImageView for the casts below.
		imageSwitcher.setFactory(this);
		// Platform fade animations run whenever the switcher changes its shown child.
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		
		loader = new ImageLoader(this);

		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		// Created before populateData runs, because populateData calls notifyDataSetChanged on it.
		adapter = new ImageAdapter(this);
		gallery.setAdapter(adapter);
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView parent, View v, int position, long id) {
	            // Position indexes urlDetails directly, so the adapter count must always match
	            // that list's size.
	            loader.DisplayImage(urlDetails.get(position), (ImageView) imageSwitcher.getCurrentView());
	        }
	    });
		
		// True permits one server fetch if no price rows are stored. The task callbacks pass
		// false, which stops a second fetch.
		populateData(true);

	}

	@Override
	public View makeView() {
		// One of the switcher's two frames: the black backing and FIT_CENTER show a picture of any
		// aspect ratio whole, with black bars.
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}
	/**
	 * Price rows map by cursor order: row 0 goes to txt_price1/txt_size1, up to row 4 to
	 * txt_price5/txt_size5. Rows past the fifth are added to productDetails but not shown.
	 * Matching views stay in their layout state until a row fills them.
	 */
	public void populateData(boolean calledFromTop) {
		// Rows come back in the provider's default order, which decides which row lands in slot 1.
		Cursor c = getContentResolver().query(Constant.PRODUCT_DETAILS_CONTENT_URI, null, PriceItem.KEY_PRODUCT_ID+"=?", new String[]{productItem.productId}, null);
		// Any stored row means the product was fetched before, so later visits do not ask the
		// server again.
		if(c != null && c.getCount() > 0) {
			int index = 0;
			while(c.moveToNext()) {
				PriceItem itm = new PriceItem();
				itm.setPrice(c.getString(c.getColumnIndex(PriceItem.KEY_PRICE)));
				itm.setQuantity(c.getString(c.getColumnIndex(PriceItem.KEY_QTY)));
				itm.setSize(c.getString(c.getColumnIndex(PriceItem.KEY_SIZE)));
				
				if(index == 0) {
					TextView txtPrice = (TextView) findViewById(R.id.txt_price1);
					TextView txtSize = (TextView) findViewById(R.id.txt_size1);
					txtPrice.setText(itm.getPrice());
					txtSize.setText(itm.getSize());
					txtPrice.setVisibility(View.VISIBLE);
					txtSize.setVisibility(View.VISIBLE);
				}else if(index == 1){
					TextView txtPrice = (TextView) findViewById(R.id.txt_price2);
					TextView txtSize = (TextView) findViewById(R.id.txt_size2);
					txtPrice.setText(itm.getPrice());
					txtSize.setText(itm.getSize());
					txtPrice.setVisibility(View.VISIBLE);
					txtSize.setVisibility(View.VISIBLE);
				}
				
				// This starts a second if-chain, but each index still matches only one branch.
				if(index == 2){
					TextView txtPrice = (TextView) findViewById(R.id.txt_price3);
					TextView txtSize = (TextView) findViewById(R.id.txt_size3);
					txtPrice.setText(itm.getPrice());
					txtSize.setText(itm.getSize());
					txtPrice.setVisibility(View.VISIBLE);
					txtSize.setVisibility(View.VISIBLE);
				}else if(index == 3){
					TextView txtPrice = (TextView) findViewById(R.id.txt_price4);
					TextView txtSize = (TextView) findViewById(R.id.txt_size4);
					txtPrice.setText(itm.getPrice());
					txtSize.setText(itm.getSize());
					txtPrice.setVisibility(View.VISIBLE);
					txtSize.setVisibility(View.VISIBLE);
				}else if(index == 4){
					TextView txtPrice = (TextView) findViewById(R.id.txt_price5);
					TextView txtSize = (TextView) findViewById(R.id.txt_size5);
					txtPrice.setText(itm.getPrice());
					txtSize.setText(itm.getSize());
					txtPrice.setVisibility(View.VISIBLE);
					txtSize.setVisibility(View.VISIBLE);
				}
				
				productDetails.add(itm);
				index++;
			}
		}else if(calledFromTop) {
			// Only fetch from the server on the initial load, so a failed or empty fetch does not loop
			RetrieveFeedTask task = new RetrieveFeedTask();
			task.execute();
		}
		
		// Rebuilt from the database on every call, so drop what a previous call added
		urlDetails.clear();
		c = getContentResolver().query(Constant.PRODUCT_IMAGES_CONTENT_URI, null, PriceItem.KEY_PRODUCT_ID+"=?", new String[]{productItem.productId}, null);
		// With no image rows, the switcher keeps its current child and the gallery stays empty.
		if(c != null && c.getCount() > 0) {
			int index = 0;
			// Child 1 is shown once stored images exist. RetrieveImageTask switches to child 0
			// while it loads.
			loadingSwitcher.setDisplayedChild(1);
			while(c.moveToNext()) {
				PriceItem itm = new PriceItem();
				// A null url column value is kept in the list; the adapter then shows an empty
				// thumbnail for it.
				itm.setUrl(c.getString(c.getColumnIndex(PriceItem.KEY_IMG)));
				urlDetails.add(itm.getUrl());
				index++;
			}
		}
		// Notify after urlDetails is rebuilt so the gallery never reads a stale position.
		adapter.notifyDataSetChanged();
		if(urlDetails.size() > 0) {
			// The first stored image is the default large view.
			loader.DisplayImage(urlDetails.get(0), (ImageView) imageSwitcher.getCurrentView());
		}
	}

	/**
	 * Reads the activity's urlDetails list live. getItem returns the position, not the URL.
	 */
	public class ImageAdapter extends BaseAdapter {
		/**
		 * The activity passed in; used only to create the thumbnail ImageViews.
		 */
		private Context context;

		LayoutInflater inflater;

		public ImageAdapter(Context c) {
			context = c;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// Live size of urlDetails, so a rebuild shows once notifyDataSetChanged is called.
			return urlDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call builds a new 150x120 thumbnail. A null URL gives an empty view.
			ImageView i = new ImageView(context);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			// Gallery layout sizes are in pixels, so a thumbnail's physical size varies with
			// screen density.
			i.setLayoutParams(new Gallery.LayoutParams(150, 120));
			String url = urlDetails.get(position);
			if(url != null){
				Log.e("----------------------------", url);
				imageLoader.DisplayImage(url, i);
			}

			return i;
		}

	}
	/**
	 * Logs in, fetches tier prices and stores them as product detail rows. It returns null if
	 * either call throws, so no image fetch follows.
	 */
	class RetrieveFeedTask extends AsyncTask<String, Void, SessionResult> {

		private Exception exception;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed by whichever runs first, a failure path in doInBackground or
			// onPostExecute; the isShowing checks make a second dismiss harmless.
			dialog = new ProgressDialog(ProductDetailsActivity.this);
			dialog.setMessage("Loading...");
			dialog.show();
		}
		protected SessionResult doInBackground(String... urls) {
			// Starts non-null with status unset, and becomes null if either call throws.
			SessionResult sResult = new SessionResult();
			try {

				try {
					Log.d("onCreate", "asynctask doInBackground  ");
					SoapObject result = null;
					// SOAP 1.1 with .NET-style encoding and the standard XML Schema and SOAP
					// encoding namespaces; the image task builds an identical envelope.
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.xsd = "http://www.w3.org/2001/XMLSchema";
					envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";

					String Ns = "urn:Magento";
					long requestTime = System.currentTimeMillis();
					SoapObject s_request = new SoapObject(Ns, "login");
					// Login uses the fixed Constant.username and Constant.apikey, and its reply is
					// the session id.
					s_request.addProperty("username", Constant.username);
					s_request.addProperty("apiKey", Constant.apikey);
					envelope.setOutputSoapObject(s_request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
					// An empty version tag sends the request without an XML declaration line.
					androidHttpTransport
					.setXmlVersionTag("");
					// The same envelope serves both calls. setOutputSoapObject replaces the
					// request, and getResponse reads the latest reply.
					androidHttpTransport.call("", envelope);
					Object resp = envelope.getResponse();
					Log.d("sessionId", "result id received");
					// The session id from login is required by the price call and is handed on to
					// the image task.
					sResult.sessionId = resp.toString();
					// Elapsed time of the login call, used only for logging.
					requestTime = System.currentTimeMillis() - requestTime;
					String timeLog = "response login reqtime  " + requestTime;
					Log.d("sessionId", timeLog);

					requestTime = System.currentTimeMillis();
					SoapObject sdownload = new SoapObject(Ns, "catalogProductAttributeTierPriceInfo");
					// With identifierType "productid", the product property is read as an id, not
					// as a SKU.
					sdownload.addProperty("product", productItem.productId);					
					sdownload.addProperty("identifierType", "productid");
					sdownload.addProperty("sessionId", sResult.sessionId);
					envelope.setOutputSoapObject(sdownload);
					androidHttpTransport.call("", envelope);
					resp = envelope.getResponse();
					// The cast expects a structured reply; any other reply throws and takes the
					// catch path below.
					result = (SoapObject) resp;
					Log.d("onCreate", "response " + result);
					requestTime = System.currentTimeMillis() - requestTime;
					timeLog = "response data reqtime  " + requestTime;
					Log.d("sessionId", timeLog);
					sResult.status = "true";
					
					if(result != null ){
						Parser parser = new Parser();
						// parseTierPrice adds to a shared static list: start it empty for this product.
						Parser.pricearrayList = null;
						ArrayList<PriceItem> priceItems = parser.parseTierPrice(result);							
						if (priceItems != null && priceItems.size() > 0) {
							Log.d("onCreate", "PriceItem change size " + priceItems.size());
							for(int i = 0 ; i < priceItems.size(); i++){
								PriceItem item = priceItems.get(i);
								// Null entries are skipped but i still advances, so a parsed list
								// [a, null, b] stores ind values "0" and "2".
								if(item != null){
									Log.d("onCreate", "PriceItem change Price "+item.getId());
									Log.d("onCreate", "PriceItem change index " + i);
									ContentValues cv = new ContentValues();
									cv.put(PriceItem.KEY_PRODUCT_ID, productItem.productId);
									cv.put(PriceItem.KEY_PRICE, item.getPrice());
									// The size column is filled from the parsed item's id, not
									// from a size field.
									cv.put(PriceItem.KEY_SIZE, item.getId());
									cv.put(PriceItem.KEY_QTY, item.getQuantity());
									// Stores each row's position in the parsed list as a string, 0
									// for the first.
									cv.put(PriceItem.KEY_INDEX, "" + i);
									// One row per tier; these are the rows populateData(false) in
									// onPostExecute reads back.
									getContentResolver().insert(Constant.PRODUCT_DETAILS_CONTENT_URI, cv);
								}
							}
						}
					}
				} catch (Exception e) {
					// A failure in either call lands here; rows inserted before the failure stay
					// in the table.
					Log.d("onCreate Exception", "" + e);
					if(dialog != null && dialog.isShowing())
						dialog.dismiss();
					// A null result skips the image fetch in onPostExecute. populateData still
					// runs there.
					sResult = null;
				}
				// Returns the filled result, or null after a caught failure.
				return sResult;
			} catch (Exception e) {
				this.exception = e;
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
				return null;
			}

		}

		/**
		 * Runs on the UI thread after the background work. Images are fetched only when none are
		 * stored yet. populateData(false) always runs so stored prices are shown, and a missing
		 * result cannot start this task again.
		 */
		protected void onPostExecute(SessionResult ss) {
			try{
				// Also runs on the success path; a failure path may already have dismissed the
				// dialog.
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (ss != null) {
					// Order matters: RetrieveImageTask reads the session id from urls[0].
					String[] parms = new String[]{ss.sessionId, ss.status};
					// Checked on the UI thread after prices are stored, so a product whose images
					// are already stored skips the media call.
					Cursor c = getContentResolver().query(Constant.PRODUCT_IMAGES_CONTENT_URI, null, PriceItem.KEY_PRODUCT_ID+"=?", new String[]{productItem.productId}, null);
					if(c == null || c.getCount() <= 0) {
						RetrieveImageTask task = new RetrieveImageTask();
						task.execute(parms);
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
			// Outside the try, so prices are redrawn even if the image check throws.
			populateData(false);
		}
	}
	/**
	 * Fetches the product's media list with the session id passed as urls[0], stores each image
	 * URL as a row, and redraws the screen when done.
	 */
	class RetrieveImageTask extends AsyncTask<String, Void, Void> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading child until onPostExecute switches back.
			loadingSwitcher.setDisplayedChild(0);
		}
		protected Void doInBackground(String... urls) {
			try {

				try {
					Log.d("onCreate", "asynctask doInBackground  ");
					SoapObject result = null;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.xsd = "http://www.w3.org/2001/XMLSchema";
					envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
					String Ns = "urn:Magento";
					SoapObject sdownload = new SoapObject(Ns, "catalogProductAttributeMediaList");
					Log.d("catalogProductAttributeMediaList -- ", "result request " + sdownload);
					// Session id from RetrieveFeedTask; this task does not log in by itself.
					sdownload.addProperty("sessionId", urls[0]);					
					sdownload.addProperty("identifierType", "productid");
					sdownload.addProperty("product", productItem.productId);
					envelope.setOutputSoapObject(sdownload);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
					androidHttpTransport.setXmlVersionTag("");
					// Keeps the raw request and reply on the transport for inspection; the result
					// is unaffected.
					androidHttpTransport.debug = true;
					androidHttpTransport.call("", envelope);
					// A reply that is not a structure throws ClassCastException, which is caught
					// below, and nothing is stored.
					result = (SoapObject) envelope.getResponse();
					Log.d("catalogProductAttributeMediaList -- catalogProductAttributeMediaList", "result response " + result.toString());	
					
					Hashtable<String,String> imgs;
					// Only the values are stored below, as image URLs; the keys are ignored.
					imgs = Parser.parseProductImgs(result);
					ArrayList<String> imageUrls = new ArrayList<String>();
					// Hashtable key order is not defined, so stored image rows may not follow
					// server order.
					for(String s : imgs.keySet()){
						imageUrls.add(imgs.get(s)) ;
					}
					// imageUrls is never null here; the size check keeps an empty media list from
					// inserting anything.
					if(imageUrls != null && imageUrls.size() > 0){
						for(int i = 0 ; i < imageUrls.size() ; i++){
							String url = imageUrls.get(i) ;
							Log.d("url", "url " + url) ;
							ContentValues val = new ContentValues();
							val.put(PriceItem.KEY_IMG, url);
							val.put(PriceItem.KEY_PRODUCT_ID, productItem.productId);
							// These rows are what the populateData(false) call in onPostExecute
							// reads into urlDetails.
							getContentResolver().insert(Constant.PRODUCT_IMAGES_CONTENT_URI, val);
						}
					}
					try{
						// Parser.imgInfoList is static and shared. It is cleared and replaced so
						// the next parse starts empty.
						Parser.imgInfoList.clear();
						Parser.imgInfoList = new Hashtable<String, String>();
					}catch(Exception e){
						e.printStackTrace();
					}
					Log.d("RetrieveMainCategoryTask -- ", "CategoryList size " + imageUrls.size());
				} catch (Exception e) {
					Log.d("onCreate Exception", "" + e);
				}
			} catch (Exception e) {
				this.exception = e;
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			try{
				// Runs after success and failure alike, so the loading child is always replaced.
				loadingSwitcher.setDisplayedChild(1);
				// Reloads prices and image URLs. False keeps this refresh from starting another
				// price fetch.
				populateData(false);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Carries the login session id to the image task. status is set to "true" only after both
	 * calls return.
	 */
	class SessionResult {
		/**
		 * Set from the login reply; the image call sends it as its sessionId property.
		 */
		String sessionId;
		String status;
	}
}
