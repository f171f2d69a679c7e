/*
 * Application-wide helper for the app: onCreate stores the instance in a static field, so the
 * static helpers and the screens reach one shared context through getInstance, and it may start a
 * background read of the phone's contacts into shared static lists. Startup routing runs through
 * startHomeActivity, which launches a background login recheck, the login screen or a home screen,
 * then may schedule hourly location tracking and starts a background update check. After a reply,
 * the recheck's postlogin records login state, customer and group details in Preferences, clears
 * checkLogin and calls startHomeActivity again, so the second pass picks a screen. The static
 * counters count, favcount and notifycount are refreshed by updateCounts from the content
 * provider, with -1 meaning no rows. The remaining methods are separate helpers for sharing
 * product images, opening favourites and notifications, writing files to external storage, reading
 * assets and converting SOAP text to and from objects.
 */
package in.wellenix.sellqwik;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import dev.dworks.libs.astickyheader.loader.ImageLoader;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.Customer;
import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.gcm.ServerUtilities;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.EnquiryInputActivity;
import in.wellenix.sellqwik.screens.FCategoryDetailsActivity;
import in.wellenix.sellqwik.screens.HomeActivity;
import in.wellenix.sellqwik.screens.HomeActivityCircle;
import in.wellenix.sellqwik.screens.HomeActivityList;
import in.wellenix.sellqwik.screens.LoginActivity;
import in.wellenix.sellqwik.screens.NotificationDetailActivity;
import in.wellenix.sellqwik.screens.PlainActivity;
import in.wellenix.sellqwik.screens.UserList;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.service.LocationTrackingActivity;
import in.wellenix.sellqwik.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class Wellenix extends Application {

	
	/**
	 * Favourite and unread-notification totals shared with the screens. updateCounts sets each one
	 * either to a positive row count or to -1, so it never leaves 0 in them; -1 is also the value
	 * before the first refresh.
	 */
	public static int favcount = -1;
	public static int notifycount = -1;
	
	/**
	 * When true, and the preferences say the user is logged in, startHomeActivity runs the server
	 * login recheck instead of opening a screen. postlogin sets it back to false before calling
	 * startHomeActivity again, so the recheck branch is not taken twice in a row.
	 */
	public static boolean checkLogin;
	/**
	 * Parallel lists filled by readContactData: entry i of phoneValueArr is the first phone number
	 * of the contact whose name is entry i of nameValueArr. The adapter receives the same names in
	 * the same order.
	 */
	public static ArrayList<String> phoneValueArr = new ArrayList<String>();
	public static ArrayList<String> nameValueArr = new ArrayList<String>();
	/**
	 * Replaced with a new empty adapter each time RetrieveContacts runs, and null until then. The
	 * two lists above are not cleared, so a second run appends to them.
	 */
	public static ArrayAdapter<String> adapter;
	
	/**
	 * hideProgress dismisses this dialog only when it is non-null and showing, and then drops the
	 * reference, so repeated hideProgress calls are harmless.
	 */
	ProgressDialog progressDialog;
	/**
	 * True from the moment showError builds its dialog until the OK button is pressed.
	 */
	protected boolean isDialogDisplayed;
	
	/**
	 * Set at the start of onCreate. getInstance returns null before the application has been
	 * created.
	 */
	static Wellenix wellenix;
	
	private PendingIntent pendingIntent;
	
	/**
	 * Number of order rows found by updateCounts, or -1 when the query gives no rows or no cursor.
	 */
	public static int count = -1;
	
	/**
	 * Login DTO loaded from the preferences by RetrieveLoginTask before postlogin runs. The 403,
	 * 404 and 204 branches of postlogin clear its shop name and save it back.
	 */
	UserLoginDTO dto = null;
	private static final String TAG = null;
	
	Preferences prefs;
	
	/**
	 * The instance and the Preferences must be set before anything else, because the contact task
	 * and every static helper reach them through getInstance. The contact read starts only when
	 * TRACK_SHARE_CONTACT_INFO is on.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		wellenix = this;
		prefs = new Preferences(this);
		
		if (Constant.TRACK_SHARE_CONTACT_INFO) {
			RetrieveContacts contactsTask = new RetrieveContacts();
			contactsTask.execute();
		}
	}
	
	/**
	 * Removes the "SigmaEmail" entry at the external storage root. File.delete removes a directory
	 * only when it is empty, and any exception is only printed. The favourite-user DTO in the
	 * preferences is then cleared.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "SigmaEmail");
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		prefs.setFavUserDTONull();
	}
	
	public static Wellenix getInstance() {
		return wellenix;
	}
	/**
	 * Passing a null selection to delete removes every row, so the cached categories, products,
	 * product details and product images are all dropped together.
	 */
	public void expirData() {
		getContentResolver().delete(Constant.CATEGORY_CONTENT_URI, null, null);
		getContentResolver().delete(Constant.PRODUCT_CONTENT_URI, null, null);
		getContentResolver().delete(Constant.PRODUCT_DETAILS_CONTENT_URI, null, null);
		getContentResolver().delete(Constant.PRODUCT_IMAGES_CONTENT_URI, null, null);
	}
	public Preferences getPrefs() {
		return prefs;
	}
	/**
	 * Accepts text that parses as either a JSON object or a JSON array. For example "[1,2]" fails
	 * as an object, succeeds as an array and gives true, while a bare "202" fails both and gives
	 * false. postlogin uses this to tell a JSON reply from a plain-text one.
	 */
	public boolean isJSONValid(String test) {
	    try {
	        new JSONObject(test);
	        Log.d(Wellenix.class.getSimpleName(), "Rest json  test" + test);
	    } catch (JSONException ex) {
	        Log.d(Wellenix.class.getSimpleName(), "Rest json  ex" + ex.getMessage());
	        // e.g. in case JSONArray is valid as well...
	        try {
	            new JSONArray(test);
	        } catch (JSONException ex1) {
	            Log.d(Wellenix.class.getSimpleName(), "Rest json ex1 " + ex1.getMessage());
	            return false;
	        }
	    }
	    return true;
	}
	/**
	 * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp as day, abbreviated month name and four-digit
	 * year. The month text follows the default locale. Returns null when the input does not parse,
	 * and the stack trace is only printed.
	 */
	public String convertDate(String date) {
		final String INPUT_PATTERN = "yyyy-MM-dd HH:mm:ss";
		final String OUTPUT_PATTERN = "dd-MMM-yyyy";
		SimpleDateFormat inputFormat = new SimpleDateFormat(INPUT_PATTERN);
		SimpleDateFormat outputFormat = new SimpleDateFormat(OUTPUT_PATTERN);

		Date date1 = null;
		String str = null;

		try {
			date1 = inputFormat.parse(date);
			str = outputFormat.format(date1);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * Deletes every row of the order list and the order info tables. postlogin calls this after
	 * storing a customer's details, so a new login starts without earlier orders. Failures are
	 * only logged.
	 */
	public void deleteSalesOrder() {
		try {
			int count =   getContentResolver().delete(Constant.ORDER_LIST_CONTENT_URI,null, null);
			Log.e("BaseActivity", "Rest saveOrderList delete ORDER_LIST_CONTENT_URI count  " + count);
			int infocount  =   getContentResolver().delete(Constant.ORDER_INFO_CONTENT_URI,null, null);
			Log.e("BaseActivity", "Rest saveOrderList delete ORDER_INFO_CONTENT_URI infocount  " + infocount);
		} catch (Exception e) {
			Log.e("BaseActivity", "Rest Exception in delete ");
		}
	}
	/**
	 * Session, registration id and last login share the "Wellenix" preference file. commit writes
	 * synchronously before returning.
	 */
	public void setSessionId(String session) {
		SharedPreferences prefs = Wellenix.this.getSharedPreferences(
		        "Wellenix", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("session", session);
		editor.commit();
		
	}

	/**
	 * Returns null when no session has been stored in the "Wellenix" preference file.
	 */
	public  String getSessionId() {
		SharedPreferences prefs = Wellenix.this.getSharedPreferences(
		        "Wellenix", Context.MODE_PRIVATE);
		return prefs.getString("session", null);
		
		
	}
	public void setRegId(String regId) {
		SharedPreferences prefs = Wellenix.this.getSharedPreferences(
		        "Wellenix", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regID", regId);
		editor.commit();
		
	}

	/**
	 * Returns null until a registration id is stored. postlogin registers with the server only
	 * when this is non-null.
	 */
	public  String getRegId() {
		SharedPreferences prefs = Wellenix.this.getSharedPreferences(
		        "Wellenix", Context.MODE_PRIVATE);
		return prefs.getString("regID", null);
		
		
	}
	public void setLastLogin(long session) {
		SharedPreferences prefs = Wellenix.this.getSharedPreferences(
		        "Wellenix", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lastLogin", session);
		editor.commit();
		
	}

	/**
	 * Falls back to 86400000 ms, one day, when no last login has been stored.
	 */
	public  long getLastLogin() {
		SharedPreferences prefs = Wellenix.this.getSharedPreferences(
		        "Wellenix", Context.MODE_PRIVATE);
		return prefs.getLong("lastLogin", 86400000);
		
		
	}
	/**
	 * Elapsed milliseconds from prevTime to currentTime. For example, prev 1000 and current 4600
	 * give 3600. The result is negative when prevTime is the later of the two.
	 */
	public  long compareTime(long prevTime, long currentTime) {
		long duration = currentTime - prevTime;
		return duration;
	}
	
	/**
	 * Walks every contact and, for those flagged as having a phone number, queries that contact's
	 * phone rows by CONTACT_ID. The first number and the display name are added to the adapter and
	 * both static lists in the same step, which keeps the lists index-aligned. Contacts without
	 * numbers are skipped, and any exception ends the walk with only a log line.
	 */
	public void readContactData() {

		try {
			/*********** Reading Contacts Name And Number **********/
			Log.d("Wellenix ", " Wellenix readContactData");
			ContentResolver cr = getBaseContext().getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
					null, null, null, null);

			// A null cursor throws here, and the catch at the end of the method handles it.
			if (cur.getCount() > 0) {
				int k = 0;
				while (cur.moveToNext()) {
					String id = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					// HAS_PHONE_NUMBER comes back as text such as "0" or "1", so it is parsed
					// before the comparison.
					if (Integer
							.parseInt(cur.getString(cur
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { id },
										null);
						// j stays 0 until the first phone row has been taken, so later rows for
						// the same contact are read but ignored.
						int j = 0;
							// Only the first number of each contact is taken
							while (pCur.moveToNext()) {
								if (j == 0) {
									String phoneNumber = ""
											+ pCur.getString(pCur
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

									// Add contacts names to adapter
									adapter.add(name);
									Log.d("Wellenix ", " Wellenix readContactData adding " + name);
									// Add names and numbers to the lists
									phoneValueArr.add(phoneNumber.toString());
									nameValueArr.add(name.toString());

									j++;
									k++;
								}
							}
						pCur.close();
					}
				}
				
				Log.d("Wellenix ",
						" Wellenix readContactData nameValueArr.size() " + nameValueArr.size());
				Log.d("Wellenix ",
						" Wellenix readContactData phoneValueArr.size() " + phoneValueArr.size());
			}
			cur.close();
		} catch (Exception e) {
			Log.i("AutocompleteContacts", "Exception : " + e);
		}

	}

	/**
	 * Runs the contact read off the main thread. It builds a fresh adapter with the black-text
	 * list item first, because readContactData adds names straight into the adapter.
	 */
	class RetrieveContacts extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			adapter = new ArrayAdapter<String>(Wellenix.this,
					R.layout.list_item_black_text, new ArrayList<String>());

			readContactData();

			return null;
		}
	}
	/**
	 * Builds the caption, then gathers image URLs only when both context and item are non-null; an
	 * empty list ends in a toast. With contact tracking on and directshare false, the item goes to
	 * EnquiryInputActivity and nothing is shared here. Otherwise each http URL's cached file is
	 * renamed into the external storage root and collected as a file Uri for one multi-image
	 * chooser.
	 */
	public void share(Context context, ProductItem productItem, boolean directshare) {

		String caption = getCaptionText(productItem);
		Log.d("Msg", "share caption "+caption);
		ArrayList<String> urlList = null;
		if(context!=null &&productItem!=null)
			urlList =  getImageUrlList(context, productItem);
		Log.d("Msg", "share urlList "+urlList);
		if(urlList!=null && urlList.size() > 0){
			Log.d("Msg", "share urlList.size()  "+urlList.size());
			if(Constant.TRACK_SHARE_CONTACT_INFO && !directshare) {
				Intent intent = new Intent(Wellenix.this, EnquiryInputActivity.class);
				intent.putExtra("trackinfo", true);
				intent.putExtra("item", productItem);
				context.startActivity(intent);
				
			} else  if(context!=null && context!=null) {
				Log.d("Msg", "onClick urlList "+urlList);
				Log.d("Msg", "onClick urlList.length "+urlList.size());
				Intent shareIntent = null;
				ArrayList<Uri> files = new ArrayList<Uri>();
				for(int i = 0; i < urlList.size(); i++) {
					String url = urlList.get(i);
					Log.d("Msg", "share urlList.get()  "+urlList.get(i));
					// Entries that are null or do not start with "http" are skipped, so a product
					// with only such entries reaches the no-image toast below.
					if(url!=null && url.startsWith("http")) {
						Log.d("Msg", "share url inside "+url);
						// A new intent is built for every http URL and only the last one is sent.
						// The files list is shared across iterations, so all of the collected Uris
						// go out together.
						shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);


						shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						shareIntent.setType("image/jpeg");

						ImageLoader loader = new ImageLoader(Wellenix.this);
						File f;
						try {
							// ImageLoader returns the file it keeps for this URL; the rename below
							// moves that file out of the loader's storage.
							f = loader.getFile(url);
							Log.d("Msg", "onClick f "+f);
							File newfile = Environment.getExternalStorageDirectory();
							Log.d("Msg", "onClick newfile "+newfile);
							//Changing the downloaded file to have a name and extension. 
							String filename = "" + url.substring(url.lastIndexOf("/") + 1);
							Log.d("Msg", "onClick filename "+filename);
							//creates dest
							File dest = new File(newfile, filename);
							Log.d("Msg", "onClick dest "+dest);
							//Replacing the old file with old extension to a new extension. 
							boolean result = f.renameTo(dest);
							Log.d("Msg", "onClick result "+result);
							//file path
							Uri uri = Uri.fromFile(dest);
							Log.d("Msg", "onClick uri "+uri);
							
							files.add(uri);
						} catch (Exception e) {
							Log.d("Msg", "onClick exception "+e);
						}
						Log.d("Msg", "onClick files "+files);
					}
				}
				// Without any http image there is nothing to share.
				if(shareIntent == null) {
					Toast.makeText(Wellenix.this, "Product contains no available image to share", Toast.LENGTH_LONG).show();
					return;
				}
				// With branding enabled, a fixed quoted line is appended straight after the
				// caption, with no separator.
				if(Constant.ENABLE_SHARE_BRANDING)
					shareIntent.putExtra(Intent.EXTRA_TEXT, caption+"\u201cA product of Northwind Fabrics Co.\u201d");
				else
					shareIntent.putExtra(Intent.EXTRA_TEXT, caption);

				shareIntent.putExtra(Intent.EXTRA_STREAM, files);

				// The chooser is started from the caller's context, so the caller decides which
				// task it opens in.
				context.startActivity(Intent.createChooser(shareIntent, "Share Via"));
				return;
			}
		} else {
			Toast.makeText(Wellenix.this, "Product contains no available image to share", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Decodes the named asset, re-encodes it as JPEG at quality 100 and writes the bytes to a file
	 * of the same name at the external storage root. An asset that cannot be decoded leaves bitmap
	 * null and throws at compress, which the IOException catch does not handle.
	 */
	private void writeAssetFilePath(String filename) {
		Log.d("Msg", "getAssetFilePath filename "+filename);
		Bitmap bitmap = Wellenix.getInstance().getBitmapFromAsset(filename);
		Log.d("Msg", "getAssetFilePath bitmap "+bitmap);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String filepath = Environment.getExternalStorageDirectory() + File.separator + filename;
		Log.d("Msg", "getAssetFilePath filepath "+filepath);
		File f = new File(filepath);
		//create the file and write the bytes in it
		FileOutputStream fo;
		try {
			f.createNewFile();
			fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns the product's own imageId first, followed by each stored image URL whose file name
	 * differs from that thumbnail's and that is not already in the list. For example, imageId
	 * "a/p12.jpg" and rows "x/p12.jpg" and "x/p13.jpg" give ["a/p12.jpg", "x/p13.jpg"]. With no
	 * image rows the result is just imageId, or an empty list.
	 */
	private ArrayList<String> getImageUrlList(Context context, ProductItem item) {
		
		// Image rows are matched on the product id column named by PriceItem, with item.productId
		// as the argument.
		Cursor c = context.getContentResolver().query(Constant.PRODUCT_IMAGES_CONTENT_URI , null, PriceItem.KEY_PRODUCT_ID +"=?", new String[] {item.productId}, null);
		boolean cursorImages = (c!=null && c.getCount() > 0);
		ArrayList<String> urlDetails = new ArrayList<String>();
		Log.d("onCreate", "asynctask getImageUrlList cursorImages  "+cursorImages);

		if(cursorImages) {
			Log.d(TAG, "xxx getImageUrlList  if cursorImages "+cursorImages);
			String thumgimgname = null;
			Log.d(TAG, "xxx getImageUrlList thumgimgname "+thumgimgname);
			if(item.imageId != null) {
				//set the imageString instead of Url
				urlDetails.add(item.imageId);
				// The name after the last slash, e.g. "p12.jpg" (the whole string without a slash),
				// is compared with the same slice of each row's URL.
				thumgimgname = item.imageId.substring(item.imageId.lastIndexOf("/") + 1);
			}

			while (c.moveToNext()) {
				if(cursorImages) {
					PriceItem itm = new PriceItem();
					itm.setUrl(c.getString(c.getColumnIndex(PriceItem.KEY_IMG)));
					Log.d(TAG, "xxx getImageUrlList itm.getUrl() "+itm.getUrl());
					// Without a thumbnail name, or for a row with a null URL, the else branch adds
					// each distinct value; a null URL is added once and share skips it.
					if(thumgimgname!=null && itm.getUrl()!=null) {
						if(!thumgimgname.equals(itm.getUrl().substring(itm.getUrl().lastIndexOf("/") + 1))) {
							if(!urlDetails.contains(itm.getUrl()))
								urlDetails.add(itm.getUrl());
						}
					} else {
						if(!urlDetails.contains(itm.getUrl()))
							urlDetails.add(itm.getUrl());
					}

				}
			}

		} else {
			if(item.imageId != null)
				urlDetails.add(item.imageId);
		}

		return urlDetails;
	}
	/**
	 * Changes the passed item, replacing null descriptions with "". A price of 0 or less is left
	 * out. For example, name "Shirt", price 450.0, short "Cotton" and description "Blue" give
	 * "Shirt \nPrice 450.0\nCotton\nBlue".
	 */
	private String getCaptionText(ProductItem item) {

		if(item.description ==  null)
			item.description = "";
		if(item.shortDescription ==  null)
			item.shortDescription = "";
		String price = item.price+"";
		
		if(item.price <=0)
			price = "";

		Log.d(TAG, "order button onClick item if price"+price);
		String caption = "";
		if(price !=  null && price.length() > 0) {
			caption =  item.name  + " "+"\nPrice"+" "+ price+"\n"
					+ item.shortDescription +"\n"+ item.description;
			Log.d(TAG, "order button onClick item if caption"+caption);
		}else {
			caption =  item.name +"\n"+ item.shortDescription +"\n"+ item.description;
			Log.d("CatDeatails", "order button onClick item else caption"+caption);
		}
		return caption;

	}
	/**
	 * With FAV_TYPE 1 it only checks that favourite rows exist and opens UserList. Otherwise it
	 * loads every favourite row into a ProductItem and opens FCategoryDetailsActivity with them.
	 * NEW_TASK is needed because the activities are started from the application context, not from
	 * an activity.
	 */
	public void openFavorite() {
		if(Constant.FAV_TYPE == 1) {
			
			Cursor cc  = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI, new String[]{ProductItem.KEY_USER}, ProductItem.KEY_CATID +"=?", new String[] {CategoryItem.KEY_FAV}, null);
			if(cc!=null && cc.getCount() > 0) {

				Intent intent = new Intent(Wellenix.this,UserList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else {
				
				Toast.makeText(Wellenix.this,"No favourites items found.", Toast.LENGTH_LONG).show();
			
			}
		} else {
			
			//Storage option for favorites
			
			Cursor cc  = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID +"=?", new String[] {CategoryItem.KEY_FAV}, null);
			ArrayList<ProductItem> items = new ArrayList<ProductItem>();
			if(cc!=null && cc.getCount() > 0) {
				while(cc.moveToNext()) {
					ProductItem item = new ProductItem();  // Create new Product Item
		
					
					item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
					item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
					item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
					item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
					item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
					// A price that cannot be read as a double becomes 0, which getCaptionText
					// later treats as no price.
					try {
						item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
					} catch (Exception e) {

						item.price = 0;
						e.printStackTrace();
					}
					item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
					item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
					item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
					item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
					item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
					item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
					item.catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));

					items.add(item);

				}

				Intent intent = new Intent(Wellenix.this,FCategoryDetailsActivity.class);
				intent.putExtra("products", items);
				intent.putExtra("name", "");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Toast.makeText(Wellenix.this,"No favourites items found.", Toast.LENGTH_LONG).show();
		
			}
				
		}
		
	}
	/**
	 * The order total comes from the selected-items table when the quick cart is enabled, and from
	 * the full order table otherwise. Favourites are rows whose category id is the favourite key.
	 * Unread notifications are rows whose read flag is "0". Each total is a row count, or -1 when
	 * there are no rows.
	 */
	public void updateCounts() {
		
		Cursor c;
		if(Constant.ENABLE_ORDER_QUICK_CART){
			 c = getContentResolver().query(Constant.ORDER_SELECTED_URI,null, null, null, null);
		}else{
			 c = getContentResolver().query(Constant.ORDER_CONTENT_URI,null, null, null, null);	
		}
		
		if (c != null && c.getCount() > 0) {
			count = c.getCount();
		} else {
			count = -1;
		}
		if (c != null)
			c.close();
		Cursor cc  = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI, new String[]{ProductItem.KEY_USER}, ProductItem.KEY_CATID +"=?", new String[] {CategoryItem.KEY_FAV}, null);
		
		if (cc != null && cc.getCount() > 0) {
			favcount = cc.getCount();
		} else {
			favcount = -1;
		}
		if (cc != null)
			cc.close();
		Cursor crows  = getContentResolver().query(Constant.NOTIFICATION_CONTENT_URI, new String[]{NotificationItem.KEY_TYPE_MSG}, NotificationItem.KEY_ISREAD_NOTIFY +"=?", new String[] {String.valueOf(0)}, null);
		
		if (crows != null && crows.getCount() > 0) {
			notifycount  = crows.getCount();
		} else {
			notifycount = -1;
		}
		if (crows != null)
			crows.close();
		Log.i("wellenix","updateCounts notify count"+notifycount);
		
	}
	/**
	 * Returns a copy of src on a canvas 96 pixels larger in each direction, for example 196x176
	 * for a 100x80 image. A blurred white copy of src's alpha is drawn at the offset that
	 * extractAlpha reports, then src is drawn over it at the origin, so the added room lies to the
	 * right and below.
	 */
	public static Bitmap highlightImage(Bitmap src) {
		// create new bitmap, which will be painted and becomes result image
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth() + 96, src.getHeight() + 96, Bitmap.Config.ARGB_8888);
		// setup canvas for painting
		Canvas canvas = new Canvas(bmOut);

		// setup default color
		canvas.drawColor( 0, PorterDuff.Mode.CLEAR );

		// create a blur paint for capturing alpha
		Paint ptBlur = new Paint();
		// A blur radius of 15 spreads the extracted alpha outward, which turns the source's shape
		// into a glow.
		ptBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		int[] offsetXY = new int[2];
		// capture alpha into a bitmap
		Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);
		// create a color paint
		Paint ptAlphaColor = new Paint();
		ptAlphaColor.setColor(Color.WHITE);
		// paint color for captured alpha region (bitmap)
		canvas.drawBitmap(bmAlpha, offsetXY[0], offsetXY[1], ptAlphaColor);
		// free memory
		bmAlpha.recycle();

		// paint the image source
		canvas.drawBitmap(src, 0, 0, null);

		// return out final image
		return bmOut;
	}

	/**
	 * 
	 * Checking for all possible internet providers
	 * **/
	public boolean isConnectingToInternet(){
		ConnectivityManager connectivity = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) 
		{
			// Returns true as soon as any network reports CONNECTED, and false when there is no
			// manager, no info array or no connected entry.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) 
				for (int i = 0; i < info.length; i++) 
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}

		}
		return false;
	}  
	/**
	 * Loads every stored notification, newest first, and opens NotificationDetailActivity with
	 * them, or shows a toast when there are none. The "cat" extra is a placeholder item whose
	 * fields hold the column key names rather than row values.
	 */
	public static void openNotifications() {
		 
		NotificationItem notificationItem = new NotificationItem();
		notificationItem.notification_id = NotificationItem.KEY_ID;
		notificationItem.notification_text =NotificationItem.KEY_TYPE_MSG;
		notificationItem.time = NotificationItem.KEY_TIME;
		// Newest first by row id: the stored "dd-MM-yyyy hh:mm:ss a" text does not sort by time.
		Cursor cc  = getInstance().getContentResolver().query(Constant.NOTIFICATION_CONTENT_URI, null, null, null, NotificationItem.KEY_ID + " DESC");
		ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
		Log.d("Wellenix", " openNotifications cc count "+cc.getCount());
		if(cc!=null && cc.getCount() > 0) {
			while(cc.moveToNext()) {
				
				
				NotificationItem item = new NotificationItem();
				item.notification_id = cc.getString(cc.getColumnIndex(NotificationItem.KEY_ID));
				item.notification_text = cc.getString(cc.getColumnIndex(NotificationItem.KEY_TYPE_MSG));
				item.time = cc.getString(cc.getColumnIndex(NotificationItem.KEY_TIME));
				items.add(item);

			}
			Intent intent = new Intent(getInstance(),NotificationDetailActivity.class);
			intent.putExtra("products", items);
			intent.putExtra("cat", notificationItem);
			intent.putExtra("name", "");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getInstance().startActivity(intent);
		} else {
			Toast.makeText(getInstance(),"No notification found.", Toast.LENGTH_LONG).show();
			
		}
	}

		/**
		 * Static counterpart of the list branch of openFavorite, used without checking FAV_TYPE.
		 * It also passes a placeholder category item whose id, name and category id are all the
		 * favourite key, with no image.
		 */
		public static void openFavorites() {
			ProductItem categoryItem = new ProductItem();
			categoryItem.isSubCat = false;
			categoryItem.productId = CategoryItem.KEY_FAV;
			categoryItem.name = CategoryItem.KEY_FAV;
			categoryItem.catId = CategoryItem.KEY_FAV;
			categoryItem.imageId = null;
		
			Cursor cc  = getInstance().getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID +"=?", new String[] {CategoryItem.KEY_FAV}, null);
			ArrayList<ProductItem> items = new ArrayList<ProductItem>();
			if(cc!=null && cc.getCount() > 0) {
				while(cc.moveToNext()) {
					ProductItem item = new ProductItem();  // Create new Product Item


					item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
					item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
					item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
					item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
					item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
					try {
						item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
					} catch (Exception e) {

						item.price = 0;
						e.printStackTrace();
					}
					item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
					item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
					item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
					item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
					item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
					item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
					item.catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));

					items.add(item);

				}

				Intent intent = new Intent(getInstance(),FCategoryDetailsActivity.class);
				intent.putExtra("products", items);
				intent.putExtra("cat", categoryItem);
				intent.putExtra("name", "");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getInstance().startActivity(intent);
			} else {
				Toast.makeText(getInstance(),"No favourites items found.", Toast.LENGTH_LONG).show();
				
			}

		}
		
		/**
		 * duration is the time since the stored login time, and it stays -1 if reading that time
		 * fails, which keeps the expiry test false. One of three paths is taken: the recheck task,
		 * the login screen, or a home screen. The salesman alarm and the update check then run
		 * whichever path was taken, so on the recheck path they run again when postlogin calls
		 * back in.
		 */
		public void startHomeActivity(Context context, String sessionId) {
			long duration = -1;
			
			long current = System.currentTimeMillis();
			try {
				duration = Wellenix.this.compareTime(Wellenix
						.getInstance().getPrefs().getLoginInTime(), current);
				Log.d(TAG, "duration live duration "+duration);
				Log.d(TAG, "duration live current "+current);
				Log.d(TAG, "duration live getTime "+Wellenix.getInstance().getPrefs().getLoginInTime());
				Log.d(TAG, "duration live login expiry "+Constant.LOGIN_EXPIRY);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "duration live error "+e.getMessage());
			}
			Log.d(TAG, "Rest startHomeActivity checkLogin "+checkLogin);
			Log.d(TAG, "Rest startHomeActivity getIsLogin "+Wellenix.getInstance().getPrefs().getIsLogin());
			// The recheck sends the stored shop name; postlogin's reply handling then decides
			// between login and home.
			if (Constant.EANBLE_LOGIN_CHECK_ALWAYS && (checkLogin) && Wellenix.getInstance().getPrefs().getIsLogin()) {
				//TasK Call
				RetrieveLoginTask task = new RetrieveLoginTask(checkLogin);
				task.execute(new String[]{Wellenix.getInstance().getPrefs().getUserLoginDTO().getShopName()});
				
				
			} else {
				// Evaluated as (login enabled and not logged in) or (expiry enabled and duration
				// above LOGIN_EXPIRY), with duration in milliseconds. For example, LOGIN_EXPIRY
				// 3600000 and a login 4000000 ms ago send the user to the login screen.
				if (( Constant.ENABLE_LOGIN && (!Wellenix.getInstance().getPrefs().getIsLogin())) ||  Constant.ENABLE_LOGIN_EXPIRY && duration >   Constant.LOGIN_EXPIRY    ) {
					Log.d(TAG, "duration live inside if ");
					Intent i = new Intent(Wellenix.this, LoginActivity.class);
					i.putExtra("session", sessionId);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					// setFlags replaces the flags instead of adding to them, so only CLEAR_TOP and
					// NEW_TASK take effect here.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					
					startActivity(i);	
				} else {
					Log.d(TAG, "Rest startHomeActivity else when islogin is false");
					Log.d(TAG, "Rest startHomeActivity else when islogin is false sessionId"+sessionId);
					Intent i;
					// HOME_SCREEN 0 picks the list home, 1 picks HomeActivity, and any other value
					// picks the circle layout.
					if(Constant.HOME_SCREEN == 0)
						i = new Intent(context,
								HomeActivityList.class);
					else if(Constant.HOME_SCREEN == 1)
						i = new Intent(context, HomeActivity.class);
					else
						i = new Intent(context, HomeActivityCircle.class);
					i.putExtra("session", sessionId);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					
					startActivity(i);
					
				}
			}

			Log.d("WelleNix", "Invoke method ");
			Log.d("WelleNix", "Invoke method 1"+Wellenix.getInstance().getPrefs().getGroupName());
			Log.d("WelleNix", "Invoke method 2"+Constant.TRACK_LOCATION_INFO);
			// The group name compared here is the one postlogin stores from the server's customer
			// details.
			if(Constant.TRACK_LOCATION_INFO && Wellenix.getInstance().getPrefs().getGroupName() != null  && Wellenix.getInstance().getPrefs().getGroupName().equals("Salesman")) {
				invokeAlarm(context);
				Log.d("WelleNix", "Invoke method After ");
			}
			RetrieveFeedTask task = new RetrieveFeedTask(context);
			task.execute(new String[]{""});
		}
		
		/**
		 * Schedules a wake-up alarm that first fires now and then hourly, starting
		 * LocationTrackingActivity through a service PendingIntent. The same intent with request
		 * code 0 yields the same PendingIntent, and setRepeating with it replaces any earlier
		 * alarm, so repeated calls do not stack alarms.
		 */
		private void invokeAlarm(Context context){
			Log.d("WelleNix", "Invoke method inside ");
			Intent myIntent = new Intent(context, LocationTrackingActivity.class);
			Log.d("WelleNix", "Invoke method inside after intent ");
			pendingIntent = PendingIntent.getService(context, 0, myIntent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, 0);		
			// repeat every hour
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_HOUR, pendingIntent);
			Log.d("WelleNix", "Invoke method inside end  ");
		}
		
		
		
		
		/**
		 * Sends the update check request to the server and handles the response.
		 * 
		 * @param context
		 *            context used to open the upgrade screen.
		 * @param endpoint
		 *            request address.
		 * @param params
		 *            request parameters.
		 */
		private void post(Context context, String endpoint, Map<String, String> params) {
			URL url;

			try {
				url = new URL(endpoint);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException("invalid url: " + endpoint);
			}

			// Joins parameters as key=value pairs separated by '&' with no encoding;
			// {appversion=1.2} becomes "appversion=1.2". The same value also travels in the query
			// string that RetrieveFeedTask built.
			StringBuilder bodyBuilder = new StringBuilder();

			Iterator<Map.Entry<String, String>> iterator = params.entrySet()
					.iterator();
			// constructs the request body using the parameters
			String data = "";
			while (iterator.hasNext()) {

				Map.Entry<String, String> param = iterator.next();

				bodyBuilder.append(param.getKey()).append('=')
						.append(param.getValue());

				if (param.getKey().equals("version")) {
					String version = param.getValue();
				}

				if (iterator.hasNext()) {
					bodyBuilder.append('&');
				}

			}

			String body = bodyBuilder.toString();
			Log.e(TAG, "Rest Posting '" + body + "' to " + url);
			final byte[] bytes = body.getBytes();
			HttpURLConnection conn = null;
			try {

				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setFixedLengthStreamingMode(bytes.length);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");

				// send the request
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();

				// handle the response
				int status = conn.getResponseCode();
				Log.e(TAG, "Rest status : " + status);
				InputStream is = conn.getInputStream();
				if (is != null) {
					ByteArrayOutputStream response = new ByteArrayOutputStream();
					int ch;
					while ((ch = is.read()) != -1) {
						response.write(ch);
					}
					byte[] msgBytes = response.toByteArray();
					Log.e(TAG, "Rest response : " + msgBytes);
					final String message = new String(msgBytes);

					Log.e(TAG, "Rest message : " + message);
					//JSON Parse
					try {
						Log.d(TAG, "Rest json is Started ............. ");
						// Expects an object with a "userdetails" array such as
						// {"userdetails":[{"version":2.1,"URL":"u","force_upgrade":0,"upgrade":1}]}.
						// A missing key or wrong type throws JSONException, which stops the loop
						// and is only printed.
						final JSONObject reader = new JSONObject(message);
						final JSONArray jsonArray = reader.getJSONArray("userdetails");
						Log.d(TAG, "Rest json Array object  "+jsonArray.toString());					
						for (int i = 0; i < jsonArray.length(); i++) {
							final JSONObject jsonObject = jsonArray.getJSONObject(i);
							
							final double version_num = jsonObject.getDouble("version");
							Log.d(TAG, "Rest json version num  "+version_num);	
							final String _url = jsonObject.getString("URL");
							Log.d(TAG, "Rest json _url  "+_url);
							final int force_upgrade = jsonObject.getInt("force_upgrade");
							Log.d(TAG, "Rest json force_upgrade"+force_upgrade);
							final int upgrade = jsonObject.getInt("upgrade");
							Log.d(TAG, "Rest json upgrade"+upgrade);
							// Only upgrade equal to 1 opens PlainActivity. CLEAR_TASK with
							// NEW_TASK clears any existing task for that activity, and the force
							// flag, version and URL go along for PlainActivity to act on.
							if(upgrade == 1 ){
								Log.d(TAG, "Rest json upgrade and force_upgrade is 1 update.. available"+force_upgrade);
								final Intent intent = new Intent(context , PlainActivity.class);
								intent.putExtra("message", message.toString());
								intent.putExtra("Forceupgrade", force_upgrade);
								intent.putExtra("new_version", version_num);
								intent.putExtra("url", _url);
								intent.putExtra("_upgrade", upgrade);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							} else {
								Log.d(TAG, "Rest json no update is available"+upgrade+"--upgrade---"+force_upgrade+"----force upgrade");
								Toast.makeText(getApplicationContext(), "Rest json no update is available", Toast.LENGTH_LONG).show();
							}

							// data only collects a readable summary of each entry for the log line
							// after the loop.
							data = data + "USER CHECK UPDATES" + i + " : \n version_num= "
									+ version_num+ " \n URL= "+ _url+ " \n force_upgrade= "
									+force_upgrade	+ " \n "+ " \n upgrade= "
									+ upgrade + " \n ";
						}
						Log.d(TAG, "Rest json data is printed as  "+ data);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Log.d(TAG, "Rest response  "+ message);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "Rest erro : " + e.getMessage());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	
	
	/**
	 * Runs the update check off the main thread, sending the installed versionName both as the
	 * appversion query parameter and in the request body. Any exception, including an unknown
	 * package or the telephony call failing, is only logged.
	 */
	class RetrieveFeedTask extends AsyncTask<String, Void, String> {

		Context context;

		RetrieveFeedTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... urls) {

			try {

				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);

				String versionName = packageInfo.versionName;

				Log.d(TAG, "Rest version name====" + versionName);

				TelephonyManager mTelephonyMgr = (TelephonyManager) Wellenix.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				mTelephonyMgr.getDeviceId();
				String serverUrl = Constant.CHECK_UPDATE_URL+"?appversion="+versionName;
				Log.d(TAG, "Rest doInBackground Check UPDATE URL " + serverUrl );
				Log.d(TAG, "Rest doInBackground version " + versionName );
				final Map<String, String> params = new HashMap<String, String>();
				params.put("appversion", versionName);

				post(context, serverUrl, params);
			} catch (Exception e) {
				Log.d(TAG, "Rest exception " + e);
			}
			return null;
		}

		protected void onPostExecute() {
			
		}
	}

	/**
	 * Runs the login recheck off the main thread. The islogin value is kept but only logged.
	 */
	class RetrieveLoginTask extends AsyncTask<String, Void, String> {

		
		boolean islogin;
	
		public RetrieveLoginTask(boolean islogin) {
			this.islogin = islogin;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... urls) {

			try {
			Log.d(TAG, "Rest postlogin doInBackground inside ");
				// Filling the outer dto field here gives postlogin's error branches the DTO they
				// edit; a null DTO throws at the log line below and ends in the catch.
				dto =Wellenix.getInstance().getPrefs().getUserLoginDTO();
				Log.d(TAG, "Rest postlogin dto  "+dto);	
				Log.d(TAG, "Rest postlogin dto  this.islogin  "+ islogin);
				Log.d(TAG, "Rest postlogin dto getShopName"+ dto.getShopName());
				
				String name = urls[0];
				// An empty or null shop name is sent as "demouser".
				if (name == null || name.length() == 0) {
					name = "demouser";
				}
				TelephonyManager mTelephonyMgr = (TelephonyManager) Wellenix.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				String devIMEI = mTelephonyMgr.getDeviceId();
				// The shop name and device id are placed unencoded into both the query string and
				// the body.
				String serverUrl = Constant.LOGIN_URL+"?name="+name+"&imei="+devIMEI;
				Log.d(TAG, "Rest doInBackground serverUrl " + serverUrl );
				Log.d(TAG, "Rest doInBackground name " + name );
				final Map<String, String> params = new HashMap<String, String>();
				params.put("name", name);
				params.put("imei", devIMEI);

				postlogin(serverUrl, params);
			} catch (Exception e) {
				Log.d(TAG, "Rest exception " + e);
			}
			return null;
		}

		protected void onPostExecute() {
			hideProgress();
		}	
	}
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * The reply body is compared as text. "203" marks the user logged out and shows the
	 * already-logged-in dialog. "403", "404" and "204" mark the user logged out, and with expiry
	 * enabled they also clear the stored shop name. Any other body counts as success. On every
	 * reply, checkLogin is cleared and startHomeActivity runs again with a null session.
	 */
	private void postlogin(String endpoint, Map<String, String> params) {
		URL url;
		Log.d(TAG, "Rest postlogin");
		try {
			url = new URL(endpoint);
			Log.d(TAG, "Rest postlogin url"+url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}

		StringBuilder bodyBuilder = new StringBuilder();

		Iterator<Map.Entry<String, String>> iterator = params.entrySet()
				.iterator();
		// constructs the request body using the parameters
		String data = "";
		String name = null;
		while (iterator.hasNext()) {

			Map.Entry<String, String> param = iterator.next();

			bodyBuilder.append(param.getKey()).append('=')
					.append(param.getValue());

			// The sent name is kept so that the success branch can store it as the shop name.
			if (param.getKey().equals("name")) {
				name = param.getValue();
			}

			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}

		}

		String body = bodyBuilder.toString();
		Log.e(TAG, "Rest postlogin Posting '" + body + "' to " + url);
		final byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");

			// send the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			// handle the response
			int status = conn.getResponseCode();
			Log.e(TAG, "Rest postlogin status : " + status);
			InputStream is = conn.getInputStream();
			if (is != null) {
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				int ch;
				while ((ch = is.read()) != -1) {
					response.write(ch);
				}
				byte[] msgBytes = response.toByteArray();
				Log.e(TAG, "Rest postlogin msgBytes : " + msgBytes);
				Log.e(TAG, "Rest postlogin msgBytes responseBytes.toByteArray() : " + response.toByteArray());
				final String message = new String(msgBytes);

				Log.e(TAG, "Rest postlogin message : " + message);
				
				hideProgress();
				if (message.equals("203")) {
					Log.d(TAG, "Rest postlogin 203 : ");
					getInstance().getPrefs().setIsLogin(false);
					showError(R.string.already_login);
				}  else if (message.equals("403")) {
					if(Constant.ENABLE_LOGIN_EXPIRY) {
						Log.d(TAG, "Rest postlogin 403 : Constant.ENABLE_LOGIN_EXPIRY "+ Constant.ENABLE_LOGIN_EXPIRY);
						dto.setShopName(null);
						Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
						Log.d(TAG, "Rest postlogin 403 "+ dto.getShopName());
					}
					Log.d(TAG, "Rest postlogin 403 : ");
					getInstance().getPrefs().setIsLogin(false);
				} else if (message.equals("404")) {
					if(Constant.ENABLE_LOGIN_EXPIRY) {
						dto.setShopName(null);
						Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
					}
					Log.d(TAG, "Rest postlogin 404 : ");
					getInstance().getPrefs().setIsLogin(false);
				}   else if (message.equals("204")) {
					if(Constant.ENABLE_LOGIN_EXPIRY) {
						dto.setShopName(null);
						Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
					}
					Log.d(TAG, "Rest postlogin 204 : ");
					getInstance().getPrefs().setIsLogin(false);
				}  else {

					Log.d(TAG, "Rest postlogin current time : ");
					
					// The login time stamped here is what startHomeActivity subtracts from the
					// current time to test for expiry.
					getInstance().getPrefs().setLoginInTime(System.currentTimeMillis());
					getInstance().getPrefs().setIsLogin(true);
					Log.d(TAG, "Rest postlogin USE_LOGIN_ORDER: "+ Constant.USE_LOGIN_ORDER+" Constant.ENABLE_LOGIN_EXPIRY "+ Constant.ENABLE_LOGIN_EXPIRY);
					if(Constant.USE_LOGIN_ORDER || Constant.ENABLE_LOGIN_EXPIRY) {
						Log.d(TAG, "Rest postlogin inside USE_LOGIN_ORDER or ENABLE_LOGIN_EXPIRY: ");
						// This local DTO shadows the field. It replaces the stored DTO with a new
						// one on which only the shop name is set here.
						UserLoginDTO dto = new UserLoginDTO();
						dto.setShopName(name);
						Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
					}
						Log.d(TAG, "Rest postlogin setting login response  "+ message);
						// "202" counts as success with no further data. Any other success body is
						// either JSON customer details or a plain value stored as the group id.
						if (!message.equals("202") ) {
							Log.e(TAG, "Rest postlogin setting group id "+ message);
							Log.e(TAG, "Rest postlogin json Wellenix.getInstance().isJSONValid(message) "+ Wellenix.getInstance().isJSONValid(message));
							try{
								if (getInstance().isJSONValid(message)) {
							
									Log.e(TAG, "Rest postlogin json is Started ............. ");
									// Expects a "customersdetails" array of objects with custid,
									// groupid, customerName and groupname. With several entries,
									// each one overwrites the previous preferences, so the last
									// entry's values remain.
									final JSONObject reader = new JSONObject(message);
									final JSONArray jsonArray = reader
											.getJSONArray("customersdetails");
									Log.d(TAG,
											"Rest postlogin json Array object  "+ jsonArray.toString());
									for (int i = 0; i < jsonArray.length(); i++) {
										final JSONObject jsonObject = jsonArray.getJSONObject(i);
										final String custid = jsonObject.getString("custid");
										Log.d(TAG, "Rest postlogin json custid  "+ custid);
										final String groupid = jsonObject.getString("groupid");
										Log.d(TAG, "Rest  postlogin json groupid  "+ groupid);
										final String customername = jsonObject.getString("customerName");
										Log.d(TAG, "Rest postlogin json customerName  "+ customername);
										final String groupname = jsonObject.getString("groupname");
										Log.d(TAG, "Rest postlogin json groupname  "+ groupname);
										
										getInstance().getPrefs().setCustomerID(custid);
											Log.d(TAG,	"Rest postlogin json Wellenix.getInstance().getPrefs().getCustomerID(custid) "+ getInstance().getPrefs().getCustomerID());
											getInstance().getPrefs().setCustomerName(customername);
											Log.d(TAG,	"Rest postlogin json Wellenix.getInstance().getPrefs().getCustomerName(customername)"	+ getInstance().getPrefs().getCustomerName());
											Log.d(TAG, "Rest postlogin json groupname"+ groupname);
											// For salesmen the person name is set on the stored
											// DTO, next to the shop name saved above.
											if(groupname.equals("Salesman")) {
												UserLoginDTO dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
												dto.setPerson(customername);
												Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
												dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
												Log.d(TAG, "Rest json Preson set " + dto.getPerson());
											}
											getInstance().getPrefs().setGroupName(groupname);
											Log.d(TAG,	"Rest postlogin json Wellenix.getInstance().getPrefs().getGroupName(groupname) "+ getInstance().getPrefs().getGroupName());
											getInstance().getPrefs().setGroupID(groupid);
											Log.d(TAG,	"Rest postlogin json Wellenix.getInstance().getPrefs().getGroupID(groupid) "+ getInstance().getPrefs().getGroupID());
											// Clears earlier orders for every customer entry, then
											// registers the stored registration id with the server
											// when one exists.
											getInstance().deleteSalesOrder();
											if (getInstance().getRegId() != null)
												ServerUtilities.register(this,getInstance().getRegId());
											data = data + "USER CHECK UPDATES" + i + " : \n custid= "
													+ custid + " \n groupid= "+ groupid;
										}
										Log.d(TAG, "Rest postlogin json Wellenix.getInstance().getPrefs().setCustomerID(custid);  "+ getInstance().getPrefs().getCustomerID());
										Log.d(TAG, "Rest postlogin json data is printed as  "+  data);

								} else {
									// A non-JSON success body is stored whole as the group id; for
									// example, the reply "7" stores group id "7".
									getInstance().getPrefs().setGroupID(message);
								}// close json valid
							}catch(final JSONException e){
							
								Log.e(TAG, "Rest postlogin json exception  "+  e.getMessage());
							}
						
						
					}
				}

				// Cleared before re-entry so that this second startHomeActivity pass chooses
				// between the login and home screens instead of starting another recheck.
				checkLogin = false;
				
				startHomeActivity(getApplicationContext(), null);
				
				// Move to Home
			} else {
				hideProgress();
				showError(R.string.unknown_error);
			}
		} catch (IOException e) {
			e.printStackTrace();
			hideProgress();
			
		} finally {
			if (conn != null) {
				conn.disconnect();
				hideProgress();
			}
		}
	}
	/**
	 * Builds a dialog titled with the given string resource, with an OK button that clears
	 * isDialogDisplayed and runs okClicked. Exceptions while posting are only printed.
	 */
	public void showError(int messageId) {


		try {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					isDialogDisplayed = true;
					final AlertDialog.Builder builder = new AlertDialog.Builder(Wellenix.this);
					builder.setTitle(getResources().getString(messageId));
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							isDialogDisplayed = false;
							okClicked();
							   
						}

					});
					builder.show();
		 			
				}
			};
			// Called from the login check's worker thread, so the dialog is posted to the main
			// thread, as the screens do with runOnUiThread.
			new Handler(Looper.getMainLooper()).post(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * The OK button's handler; it leads to finish, which hides the progress.
	 */
	public void okClicked() {
		finish();
	}
	private void finish() {
		// The application has no screen to close; it only drops the login check's progress.
		hideProgress();

	}

	
	/**
	 * Creates the single-level "sellqwik" folder at the external storage root if needed, ignoring
	 * the mkdir result, and overwrites the named file with data in the default charset. Any
	 * failure is only logged.
	 */
	public void writeToExternalDir(String filename, String data){
		try{
		
		File sdcard = Environment.getExternalStorageDirectory();
		File dir = new File(sdcard.getAbsolutePath() + "/sellqwik");
		dir.mkdir();
		File file = new File(dir, filename);
		
		Log.d("Splash", "writeToExternalDir file path "+file.getPath());
	    FileOutputStream os = new FileOutputStream(file);
	    
	    // Write the string to the file
	   os.write(data.getBytes());
	    os.close();
	    Log.d("Splash", "writeToExternalDir file written ");
		}catch(Exception e){
			Log.d("Splash", "writeToExternalDir exception "+e);
		}
	}
	
	/**
	 * Appends data plus a line break to sellqwik/filename when the file exists. When the file does
	 * not exist yet, this call only creates it empty, and data is written from the next call
	 * onward. Failures are logged.
	 */
	public void writeToExternalDirAppend(String filename, String data){
		try{
		
		File sdcard = Environment.getExternalStorageDirectory();
		File dir = new File(sdcard.getAbsolutePath() + "/sellqwik");
		dir.mkdir();
		Log.d("Splash", "file.exists() outside data"+data);
		File file = new File(dir, filename);
		
		Log.d("Splash", "writeToExternalDirAppend file path "+file.getPath());

		    if (file.exists()) {
		    	Log.d("Splash", "file.exists() ");
		        try {
		        	Log.d("Splash", "file.exists() inside data"+data);
		        	Log.d("Splash", "file.exists() inside ");
		        FileOutputStream fostream = new FileOutputStream(file, true);
		        Log.d("Splash", "file.exists() fostream "+fostream.toString());
		        OutputStreamWriter oswriter = new OutputStreamWriter(fostream);
		        Log.d("Splash", "file.exists() oswriter "+oswriter.toString());
		        BufferedWriter bwriter = new BufferedWriter(oswriter);

		        bwriter.append(data);

		        // A newline after each appended record keeps the records one per line.
		        bwriter.newLine();
		        bwriter.flush();
		        bwriter.close();
		        oswriter.close();
		        fostream.close();
		   
		            
		        } catch (IOException e) {
		        	Log.d("Splash", "file.exists() else try "+e.getMessage());
		            e.printStackTrace();
		        }
		    } else {
		    	Log.d("Splash", "file.exists() else");
		        //create this file
		        try {
		            file.createNewFile();
		            Log.d("Splash", "file.exists() else try");
		        } catch (IOException e) {
		        	Log.d("Splash", "file.exists() else catch "+e.getMessage());
		            e.printStackTrace();
		        }
		    }
	    
	    
	    Log.d("Splash", "writeToExternalDirAppend file written ");
		}catch(Exception e){
			Log.d("Splash", "writeToExternalDirAppend exception "+e);
		}
	}
	
	
	  /**
	   * Joins every line of the asset with no separators, so "a\nb" comes back as "ab". Read or
	   * open errors are swallowed, and whatever was read so far is returned, which is an empty
	   * string when opening fails.
	   */
	  public String ReadFromAssets (String fileName,Context context)

	  {
	    BufferedReader reader = null;
	    InputStreamReader isr = null;
	            InputStream fIn = null;
	    StringBuilder returnString = new StringBuilder();  

	    try  

	    {

	     String lineResults = null;
	      fIn = context.getResources().getAssets()

	                                  .open(fileName,Context .MODE_WORLD_READABLE );

	      isr = new InputStreamReader (fIn);

	      reader = new BufferedReader (isr);

	      
	      while ((lineResults = reader.readLine()) != null) {

	        returnString.append(lineResults);   
	      }
	    } catch (Exception e) 

	    {

	        e.getMessage();  
	    }

	    finally  

	    {
	      try  

	      {

	        if (isr != null)

	        isr.close();

	        if (fIn != null)

	          fIn.close();

	        if (reader != null) 

	             reader.close();
	      } catch (Exception e) 

	      {
	          e.getMessage();

	      }
	    }

	    return returnString.toString();

	   } 
	  

	/**
	 * Opens the named asset and decodes it. An open failure is only logged and leaves the stream
	 * null, and the bitmap returned is null when decoding fails.
	 */
	public Bitmap getBitmapFromAsset(String strName)
	{
		Log.d("ImageLoader", "ImageLoader Bitmap String strName "+strName);
	    AssetManager assetManager = getAssets();
	    
	    InputStream istr = null;
	    try {
	        istr = assetManager.open(strName);
	        Log.d("ImageLoader", "ImageLoader Wellenix Bitmap String istr "+istr);
	    } catch (IOException e) {
	        Log.d("ImageLoader", "ImageLoader Wellenix Bitmap exception "+e.getMessage());
	    	e.printStackTrace();
	    }
	    Bitmap bitmap = BitmapFactory.decodeStream(istr);
	    Log.d("ImageLoader", "ImageLoader Wellenix Bitmap String assets bitmap "+bitmap);
	    return bitmap;
	}
	
	/**
	 * Parses SOAP 1.1 envelope text into its body object. Any failure, including a body that is
	 * not a SoapObject, is printed and gives null.
	 */
	public SoapObject convertStringToSoap(String data) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
		SoapObject soap = null;
		try { 
		ByteArrayInputStream inputStream= new ByteArrayInputStream(data.getBytes());
		XmlPullParser p = Xml
                .newPullParser();
		p.setInput(inputStream, "UTF-8");
		envelope.parse(p);
		
		 soap = (SoapObject) envelope.bodyIn;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return soap;
	}
	
	/**
	 * Wraps response in a SOAP 1.1 envelope, serialises it as UTF-8 XML and writes it through
	 * writeToExternalDir to sellqwik/filename, replacing any earlier file. The written text is the
	 * form that convertStringToSoap parses.
	 */
	public void writeSoapToFile(SoapObject response, String filename) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
		envelope.setOutputSoapObject(response);

		XmlSerializer aSerializer = Xml.newSerializer();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try {
			aSerializer.setOutput(os, "UTF-8");
			envelope.write(aSerializer);

			aSerializer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("RetrieveMainCategoryTask", "SPLASH RetrieveMainCategoryTask outputstrem size "+os.size());
		byte[] bytes = os.toByteArray();
		Log.d("RetrieveMainCategoryTask", "SPLASH RetrieveMainCategoryTask bytes "+bytes);
		if(bytes != null)
		Log.d("RetrieveMainCategoryTask", "SPLASH RetrieveMainCategoryTask bytes length "+bytes.length);
		String xml = new String(bytes);
		
		writeToExternalDir(filename,xml);
	}

	/**
	 * Applies three inserts as one batch: a raw contact with no account, then a name row and a
	 * mobile number row. contactIndex is 0, the position of the raw contact insert, so the two
	 * back references attach both rows to the contact created in the same batch. Batch failures
	 * are ignored.
	 */
	public void WritePhoneContact(String strDisplayName, String strNumber,
			Context cntx) {

		ArrayList<ContentProviderOperation> cntProOper = new ArrayList<ContentProviderOperation>();
		int contactIndex = cntProOper.size();

		cntProOper
				.add(ContentProviderOperation
						.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null).build());
		cntProOper
				.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID,
								contactIndex)
						.withValue(Data.MIMETYPE,
								StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME,
								strDisplayName).build());
		cntProOper
				.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID,
								contactIndex)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, strNumber)
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		try {

			cntx.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, cntProOper);

		} catch (RemoteException exp) {

			/* Error */

		} catch (OperationApplicationException exp) {

			/* Error */

		}

	}

	/**
	 * Returns the customer id of the last row whose city matches, or null when none match.
	 */
	public String getCustomerAddressInfo(String city) {
		Cursor c = getContentResolver().query(Constant.CUSTOMER_CONTENT_URI, null, Customer.KEY_CITY +"=?", new String[] {city},null);
		Log.d(TAG, "Init asynctask " + "cursor " + c);

		Log.d(TAG, "Init asynctask " + "cursor count " + c.getCount());
		String id = null;
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				id = c.getString(c.getColumnIndex(Customer.KEY_CUSTOMER_ID));
				Log.d(TAG, "Rest retrive id is-------------------------"+id);
			}
		}
		
		
		return id;
	}
}
