/*
 * Launch screen that shows a loader, then either forwards to the home screen after a short delay
 * when the cached category data is still fresh, or clears the cached catalog tables and fetches
 * the category tree again from a SOAP service. onCreate reads the first row of the category
 * content provider and compares its stored time with the current time against Constant.CAT_EXPIRY
 * to pick a path. The fetch path runs getData, which checks connectivity and starts
 * RetrieveMainCategoryTask. Its background step logs in, stores the session id and login time in
 * the shared application object, and hands the tree to Parser. onPostExecute then hides the loader
 * and opens the home screen, or shows an error dialog. The static isDialogDisplayed flag is shared
 * by the dialog code and onStop, which finishes the activity every time it stops. Helpers for
 * fetching category and product details and for posting an update check are also kept here.
 */
package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;
import in.wellenix.sellqwik.view.GifMovieView;
import in.wellenix.sellqwik.view.SplashGifMovieView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements DialogClickListener so that both dialog kinds can route their OK button to okClicked,
 * which ends this activity.
 */
public class SplashScreen extends Activity implements DialogClickListener {

	/* Dialog stuff */
	public static boolean isDialogDisplayed = false;
	private PendingIntent pendingIntent;
	LinearLayout animatedloader;
	GifMovieView gifview;
	SplashGifMovieView splashgif;
	public long movieStart;
	String versionName;
	ProgressDialog progressDialog;
	ProgressBar progressbar;

	/**
	 * Alert with a title and a single OK button. The title is a string resource id kept in the
	 * fragment arguments, while the listener is held only in the field that newInstance sets.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {

		DialogClickListener listener;

		/**
		 * The title must be a string resource id, because onCreateDialog passes it to
		 * setTitle(int).
		 */
		public static MyAlertDialogFragment newInstance(int title,
				DialogClickListener listener) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			frag.setArguments(args);
			frag.listener = listener;
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int title = getArguments().getInt("title");
			// Marks a dialog as open so that onStop can treat leaving the screen as pressing OK.
			isDialogDisplayed = true;

			return new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The listener runs before the flag is cleared, so okClicked
									// still sees isDialogDisplayed as true.
									listener.okClicked();
									isDialogDisplayed = false;
								}
							}).create();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			// Dismissing with back or an outside touch clears the flag without calling the
			// listener.
			isDialogDisplayed = false;
		}
	}

	/* End of Dialog stuff */

	String TAG = SplashScreen.class.getName();
	PackageInfo pInfo = null;
	public boolean islogin = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Make full screen */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The full-screen window flag is applied before the content view is set, so the splash
		// layout is laid out without the status bar.
		setContentView(R.layout.splash);
		Log.d(TAG, "Rest Splash onCreate ");
		long current;

		Log.d(TAG, "Rest Splash onCreate Wellenix.checkLogin b4"
				+ Wellenix.checkLogin);
		// Looked up in every loader mode, so onPostExecute can hide the bar even when a GIF mode
		// was chosen.
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);

		// With this constant on, every launch forces a fresh login check, whatever value Wellenix
		// held before.
		if (Constant.EANBLE_LOGIN_CHECK_ALWAYS) {
			Wellenix.checkLogin = true;
		}

		Log.d(TAG, "Rest Splash onCreate Wellenix.checkLogin after"
				+ Wellenix.checkLogin);

		// Delay in milliseconds before the home screen opens on the fresh-cache path; the block
		// below decides its final value.
		long duration = 3000;
		// Three loader modes are tried in this order: the animated loader, then the splash GIF,
		// then the plain progress bar. Only the first mode that is enabled is shown.
		if (Constant.ENABLE_ANIMATED_LOADER) {
			animatedloader = (LinearLayout) findViewById(R.id.linear_gifview);
			gifview = (GifMovieView) findViewById(R.id.gifview);
			gifview.setVisibility(View.VISIBLE);
			Log.d(TAG, "Rest Splash on create Constant.ENABLE_ANIMATED_LOADER "
					+ Constant.ENABLE_ANIMATED_LOADER);
			SystemClock.uptimeMillis();
			if (animatedloader != null)
				animatedloader.setVisibility(View.VISIBLE);
			gifview.setVisibility(View.VISIBLE);

		} else if (Constant.ENABLE_SPLASH_GIF) {
			Log.d("SplashScreen",
					"Rest Splash on create ENABLE_SPLASH_GIF "
							+ Constant.ENABLE_SPLASH_GIF);
			splashgif = (SplashGifMovieView) findViewById(R.id.splashgif);
			if (splashgif != null)
				splashgif.setVisibility(View.VISIBLE);
			if (splashgif.gifMovie != null) {
				Log.d(TAG,
						"Rest Splash on create  timer splashgif.gifMovie.duration() "
								+ splashgif.gifMovie.duration());
				// The GIF movie length is read in milliseconds, so the wait would match one full
				// play of the animation.
				duration = splashgif.gifMovie.duration();
				Log.d(TAG,
						" Rest Splash on create splashgif timer delay "
								+ duration);
			}
		} else {
			Log.d("SplashScreen", " Rest Splash on create ENABLE_SPLASH_GIF "
					+ Constant.ENABLE_SPLASH_GIF);
			progressbar = (ProgressBar) findViewById(R.id.progressBar1);
			progressbar.setVisibility(ProgressBar.VISIBLE);
			Log.d(TAG, "  Rest Splash on create progressbar " + progressbar);
		}

		final Intent intent = getIntent();
		intent.getBooleanExtra("finish", false);
		Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI,
				null, null, null, null);
		// Only the animated-loader branch sets gifview. In the splash-GIF and progress-bar modes,
		// duration therefore ends up as 3000 ms at this point.
		if (gifview != null && gifview.getVisibility() == View.VISIBLE) {
			if (gifview.gifMovie != null) {
				Log.d(TAG,
						" Rest Splash on create gifview timer gifview.gifMovie.duration() "
								+ gifview.gifMovie.duration());
				duration = gifview.gifMovie.duration();
				Log.d(TAG,
						" Rest Splash on create gifview timer delay "
								+ duration);
			} else {
				Log.d(TAG, " Rest Splash on create gifview timer delay else ");
				duration = 3000;
			}
		} else {
			Log.d(TAG, " Rest Splash on create  gifview timer outer else delay ");
			duration = 3000;
			Log.d(TAG,
					" Rest Splash on create  gifview timer outer else delay= "
							+ duration);
		}

		// A launch from a notification skips the wait: with a delay of 0, the runnable is posted
		// to run as soon as possible.
		final boolean isNotification = intent.getBooleanExtra(
				"isNotification", false);
		if (isNotification)
			duration = 0;

		current = System.currentTimeMillis();

		// Only the first row's KEY_TIME is checked. Example: a stored time 60,000 ms older than
		// now gives diff = 60,000, which takes the fast path only if CAT_EXPIRY is larger than
		// 60,000.
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			// diff stays -1 when the time is missing or cannot be parsed. Whenever CAT_EXPIRY is
			// zero or more, that case counts as fresh.
			long diff = -1;
			try {
				diff = current - Long.parseLong(c.getString(c
						.getColumnIndex(CategoryItem.KEY_TIME)));
			} catch (Exception e) {
				Log.d(TAG, "Rest Splash on create e" + e);
			}
			if (diff < Constant.CAT_EXPIRY) {
				Handler handler = new Handler();
				// The posted runnable holds this activity until it fires.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// onStop finishes the activity, so a delay that ends after the user has
						// left would otherwise still open the home screen.
						if (isFinishing())
							return;
						if (gifview != null)
							gifview.setVisibility(View.GONE);
						gifview = null;
						Log.d(TAG,
								"Rest Splash on create runnable starthomeActivity ");
						// Reuses the session id held from an earlier login instead of logging in
						// again.
						Wellenix.getInstance().startHomeActivity(
								SplashScreen.this,
								Wellenix.getInstance().getSessionId());

					}

				}, duration);
			} else {
				// The cache is stale, so seven catalog URIs are emptied: category, product
				// details, product images, products, favourites, additional attributes and
				// associated options. The refetch then starts from empty tables.
				try {
					int count = getContentResolver().delete(
							Constant.CATEGORY_CONTENT_URI, null, null);
					Log.d(TAG,
							"Rest Splash on create runnable  else delete category count"
									+ count);
					count = getContentResolver().delete(
							Constant.PRODUCT_DETAILS_CONTENT_URI, null, null);
					Log.d(TAG,
							"Rest Splash on create runnable  else delete PRODUCT_DETAILS_CONTENT_URI count"
									+ count);
					count = getContentResolver().delete(
							Constant.PRODUCT_IMAGES_CONTENT_URI, null, null);
					Log.d(TAG,
							"Rest Splash on create runnable  else delete PRODUCT_IMAGES_CONTENT_URI count"
									+ count);
					count = getContentResolver().delete(
							Constant.PRODUCT_CONTENT_URI, null, null);
					Log.d(TAG,
							"Rest Splash on create runnable  else delete PRODUCT_CONTENT_URI count"
									+ count);
					count = getContentResolver().delete(
							Constant.FAVPRODUCT_CONTENT_URI, null, null);
					Log.d(TAG,
							"Rest Splash on create runnable  else delete FAVPRODUCT_CONTENT_URI count"
									+ count);

					count = getContentResolver()
							.delete(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI,
									null, null);
					Log.d(TAG,
							"Rest Splash on create runnable  else delete PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI count"
									+ count);

					count = getContentResolver()
							.delete(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI,
									null, null);
					Log.d(TAG,
							"Rest Splash on create runnable  else delete PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI count"
									+ count);
				} catch (Exception e2) {
					Log.d(TAG,
							"Rest Splash on create runnable  else delete e "
									+ e2);
				}
				Log.d(TAG,
						"Rest Splash on create starts runnable else getdata--------  ");
				getData();
			}
			Log.d(TAG, "Rest Splash on create c cursor if ends  ");
		} else {
			// A null or empty cursor means nothing is cached yet, so the fetch runs right away.
			Log.d(TAG,
					"Rest Splash on create c cursor else starts getdata ");
			getData();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			Log.d(TAG, "Rest Splash onStart ");

		} catch (Exception e) {
			Log.d(TAG, "Rest Splash getData exception " + e.getMessage());
		}
	}

	/**
	 * Runs on the UI thread and only starts the task. Offline, it shows the no_internet dialog,
	 * whose OK ends the activity.
	 */
	public void getData() {
		try {
			Log.d(TAG, "Rest Splash getData ");
			if (Wellenix.getInstance().isConnectingToInternet()) {
				Log.d(TAG, "Rest Splash getData isConnectingToInternet() ");
				RetrieveMainCategoryTask t = new RetrieveMainCategoryTask();
				t.execute();
			} else {
				showMyDialog(R.string.no_internet);
			}
		} catch (Exception e) {
			Log.d(TAG, "Rest Splash getData exception " + e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Only sessionId is filled. A null ResponseData means the fetch failed.
	 */
	class ResponseData {
		public String sessionId;
		public List<ContentValues> data;
	}

	/**
	 * Runs the login and the category-tree fetch off the UI thread. Its result drives
	 * onPostExecute: a non-null ResponseData opens the home screen.
	 */
	class RetrieveMainCategoryTask extends
			AsyncTask<String, Void, ResponseData> {
		@Override
		protected ResponseData doInBackground(String... arg0) {
			List<ContentValues> data1 = new ArrayList<ContentValues>();
			try {
				try {
					Log.d(TAG, "Rest Splash doInBackground ");
					SoapObject request, response;
					String sessionId = null;
					List<String> cat_ids = new ArrayList<String>();
					List<String> cids = new ArrayList<String>();
					List<String> child_ids = new ArrayList<String>();
					SoapSerializationEnvelope env = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					env.dotNet = true;

					env.xsd = "http://www.w3.org/2001/XMLSchema";
					env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

					// Logs in with the username and apiKey from Constant; the reply becomes the
					// session id used by the next call.
					request = new SoapObject("urn:Magento", "login");
					request.addProperty("username", Constant.username);
					request.addProperty("apiKey", Constant.apikey);
					request.addProperty("Content-Type", "application/xml");
					env.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constant.URL);
					androidHttpTransport.debug = true;
					// An exception from the login call is only logged, so whether the task goes on
					// depends on what env.getResponse() then yields.
					try {
						androidHttpTransport.call("", env);
					} catch (Exception e) {
						Log.e(TAG + " RetrieveMainCategoryTask1 : ",
								e.toString());
						e.printStackTrace();
					}
					Object result = env.getResponse();
					Log.d("RetrieveMainCategoryTask", "result "
							+ (result != null ? "received" : "null"));
					// The session id and the current time are stored in the shared application
					// object before the tree is requested, so they are set even if the tree fetch
					// fails.
					sessionId = result.toString();
					Wellenix.getInstance().setSessionId(sessionId);
					Wellenix.getInstance().setLastLogin(
							System.currentTimeMillis());

					request = new SoapObject("urn:Magento",
							"catalogCategoryTree");
					request.addProperty("sessionId", sessionId);
					// Replaces the login request on the same envelope, so this call sends
					// catalogCategoryTree with the new session id.
					env.setOutputSoapObject(request);
					androidHttpTransport.debug = true;
					androidHttpTransport.call("", env);
					response = (SoapObject) env.getResponse();
					// The raw tree response is handed to writeSoapToFile under the name tree.txt
					// before parsing.
					Wellenix.getInstance().writeSoapToFile(response, "tree.txt");
					Log.d("RetrieveMainCategoryTask",
							"Rest RetrieveMainCategoryTask response "
									+ response.toString());
					// Parsing and saving the tree into the content provider are left to Parser,
					// with this activity given as the context.
					Parser.parseAndSaveCategories(SplashScreen.this, response);
					ResponseData d = new ResponseData();
					d.sessionId = sessionId;
					return d;

				} catch (SoapFault f) {
					Log.e(TAG, "" + f.faultactor);
					Log.e(TAG, "" + f.faultcode);
					Log.e(TAG, "" + f.faultstring);
					f.printStackTrace();
					showMyDialog(R.string.error_in_server);

				} catch (Exception e) {
					Log.e("11XXXXXXXXXXXXXXXXXXXXXX", "Rest error" + e);
					showMyDialog(R.string.unknown_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every catch above falls through to here. The null result makes onPostExecute show
			// the no_data dialog.
			return null;
		}

		@Override
		protected void onPostExecute(ResponseData data) {
			// A splash that was stopped has finished; it shows no dialog and starts no screen.
			if (isFinishing())
				return;
			// When ENABLE_SPLASH_GIF is on, the GIF views are hidden; otherwise the progress bar
			// looked up in onCreate is hidden.
			if (Constant.ENABLE_SPLASH_GIF) {
				if (gifview != null)
					gifview.setVisibility(View.GONE);
				if (animatedloader != null)
					animatedloader.setVisibility(View.GONE);
				gifview = null;
			} else {
				if (progressbar != null)
					progressbar.setVisibility(ProgressBar.GONE);
			}

			// Only a completed login and tree fetch produce non-null data.
			if (data != null) {
				Log.e(TAG,
						"Rest StartHomeActivity onPostExecute !Constant.EANBLE_LOGIN_CHECK_ALWAYS"
								+ !Constant.EANBLE_LOGIN_CHECK_ALWAYS);
				Wellenix.getInstance().startHomeActivity(SplashScreen.this,
						data.sessionId);
			} else {
				showMyDialog(R.string.no_data);
			}
		}
	}

	/**
	 * Every stop ends this activity, including the stop caused by opening the home screen, so the
	 * splash never stays in the back stack. An open fragment dialog is settled as if OK were
	 * pressed, and okClicked calls finish as well.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (isDialogDisplayed) {
			okClicked();
		}
		finish();
	}

	/* Sends the given parameters to the given URL and handles the update check reply. */

	private void post(String endpoint, Map<String, String> params) {
		// Builds a body of the form key=value joined by '&' with no URL encoding. For example, a
		// map holding a=1 and b=2 gives "a=1&b=2", in the map's iteration order.
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// A malformed endpoint is rethrown as an unchecked IllegalArgumentException, so the
			// caller gets no checked exception to handle.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the request body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
					.append(param.getValue());
			if (param.getKey().equals("version")) {

				String versionname = param.getValue();
			}
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();

		Log.e(TAG, "Rest Posting '" + body + "' to " + url);
		// The body is encoded with the platform default charset, and that byte count is the fixed
		// length declared below.
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) url.openConnection();

			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Fixed-length streaming means exactly bytes.length bytes must be written before the
			// response is read.
			conn.setFixedLengthStreamingMode(bytes.length);

			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// send the request body

			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			// handle the response
			int status = conn.getResponseCode();
			Log.e(TAG, "Rest status : " + status);
			InputStream is = conn.getInputStream();

			if (is != null) {

				// Converting InputStream to ByteArrayOutputStream.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int read = 0;
				// Reads one byte at a time until the stream returns -1 at its end.
				while ((read = is.read()) != -1) {
					baos.write(read);
				}
				byte[] responseInByte = baos.toByteArray();
				Log.e(TAG, "Rest response : " + responseInByte);
				// The response bytes are decoded with the default charset before being parsed as
				// JSON.
				String message = new String(responseInByte);
				Log.e(TAG, "Rest message : " + message);
				String data = "";
				try {
					Log.d(TAG, "Rest json is Started ............. ");
					JSONObject reader = new JSONObject(message);

					// The reply must hold a "userdetails" array; if it is missing, the
					// JSONException handler below is reached and nothing is started.
					JSONArray jsonArray = reader.getJSONArray("userdetails");

					Log.d(TAG,
							"Rest json Array object  " + jsonArray.toString());

					// Each entry must have version, URL, force_upgrade and upgrade. A missing key
					// throws JSONException, which stops the loop for any later entries.
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObject = jsonArray.getJSONObject(i);

						double version_num = jsonObject.getDouble("version");
						Log.d(TAG, "Rest json version num  " + version_num);

						String _url = jsonObject.getString("URL");
						Log.d(TAG, "Rest json _url  " + _url);

						int force_upgrade = jsonObject
								.getInt("force_upgrade");
						Log.d(TAG, "Rest json force_upgrade" + force_upgrade);

						int upgrade = jsonObject.getInt("upgrade");
						Log.d(TAG, "Rest json upgrade" + upgrade);

						// An upgrade value of exactly 1 opens PlainActivity with the version, the
						// URL and both flags; any other value only shows a toast.
						if (upgrade == 1) {
							Log.d(TAG,
									"Rest json upgrade and force_upgrade is 1 update.. available"
											+ force_upgrade);

							Intent myIntent = new Intent(this,
									PlainActivity.class);
							myIntent.putExtra("message", message.toString());
							myIntent.putExtra("Forceupgrade", force_upgrade);
							myIntent.putExtra("new_version", version_num);
							myIntent.putExtra("url", _url);
							myIntent.putExtra("_upgrade", upgrade);

							// NEW_TASK together with CLEAR_TASK starts PlainActivity as the only
							// activity in a fresh task, which removes the splash from the back
							// stack.
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(myIntent);

						}

							else {
								Log.d(TAG, "Rest json no update is available"
										+ upgrade + "--upgrade---"
										+ force_upgrade + "----force upgrade");
								Toast.makeText(
										getApplicationContext(),
										"Rest json no update is available",
										Toast.LENGTH_LONG).show();
								
							}

							// Builds a text summary of each entry that is used only in the log
							// below.
							data = data
									+ "USER CHECK UPDATES"
									+ i
									+ " : \n version_num= "
									+ version_num
									+ " \n URL= "
									+ _url
									+ " \n force_upgrade= "
									+ force_upgrade
									+ " \n "
									+ " \n upgrade= "
									+ upgrade + " \n ";

						
					}

					Log.d(TAG, "Rest json data is printed as  " + data);

				} catch (JSONException e) {

					e.printStackTrace();
				}
				Log.d(TAG, "Rest response  " + message);

			}
		} catch (IOException e) {
			// Network and stream failures are only logged, and the finally block still disconnects
			// the connection.
			e.printStackTrace();
			Log.e(TAG, "Rest erro : " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/*
	 * This method does the get category info from server.
	 */
	public void getCategoryInfo(final String sessionId,
			final String categoryId) {
		Log.e("ALEX -- getCategoryInfo -- ", "-- " + categoryId);
		try {
			try {
				SoapObject request, response;
				Log.d("onCreate", "asynctask doInBackground  ");
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				env.dotNet = true;

				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

				request = new SoapObject("urn:Magento",
						"catalogCategoryInfo");
				Log.d("getCategoryInfo", "result request " + request);

				request.addProperty("sessionId", sessionId);
				request.addProperty("categoryId", categoryId);
				env.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constant.URL);
				Log.d("getCategoryInfo", "androidHttpTransport "
						+ androidHttpTransport);
				androidHttpTransport.debug = true;

				androidHttpTransport.call("", env);
				response = (SoapObject) env.getResponse();
				Log.d("getCategoryInfo", "result response "
						+ response.toString());

				// read the response
				Hashtable<String, CategoryItem> list = Parser
						.parseCategoryInfo(response);
				Log.d("getCategoryInfo", "CategoryList size " + list.size());
				// Null entries in the parsed table are skipped, and rows with no matching id are
				// left unchanged by the update.
				Enumeration<CategoryItem> en = list.elements();
				while (en.hasMoreElements()) {

					CategoryItem i = en.nextElement();
					Log.d("getCategoryInfo", "CategoryList category " + i);
					if (i != null) {
						ContentValues values = new ContentValues();
						values.put(CategoryItem.KEY_IMAGE, i.imageId);
						getContentResolver()
								.update(Constant.CATEGORY_CONTENT_URI,
										values,
										CategoryItem.KEY_CATEGORY_ID + "=?",
										new String[] { i.id });

					}
				}

			} catch (Exception e) {
				Log.d("22XXXXXXXXXXXXXXXXXXXXXX", "" + e);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * This method does the get product info from server.
	 */
	public void getProductInfo(final String sessionId,
			final String productId, final String catId) {

		try {
			try {
				Log.e("ALEX -- getProductInfo -- ", "-- " + productId);
				SoapObject request, response;
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				env.dotNet = true;

				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

				request = new SoapObject("urn:Magento",
						"catalogProductInfo");
				Log.d("getProductInfo", "result request " + request);

				request.addProperty("sessionId", sessionId);
				request.addProperty("productId", productId);
				env.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constant.URL);
				Log.d("getProductInfo", "androidHttpTransport "
						+ androidHttpTransport);
				androidHttpTransport.debug = true;

				androidHttpTransport.call("", env);
				response = (SoapObject) env.getResponse();
				Log.d("getProductInfo", "result response " + response.toString());
				// read the response
				Hashtable<String, ProductItem> list = Parser.parseProductsInfo(response);
				Log.d("onCreate", "ProductInfo List size " + list.size());

				Enumeration<ProductItem> en = list.elements();
				while (en.hasMoreElements()) {

					ProductItem i = en.nextElement();
					ContentValues val = new ContentValues();
					if (i != null) {
						val.put(ProductItem.KEY_NAME, i.name);
						val.put(ProductItem.KEY_CREATED_AT, i.createdAt);
						val.put(ProductItem.KEY_DESCRIPTION, i.description);
						val.put(ProductItem.KEY_SHORTDESCRIPTION,
								i.shortDescription);
						val.put(ProductItem.KEY_PRICE, Double.valueOf(i.price));
						val.put(ProductItem.KEY_UPDATED_AT, i.updatedAt);
						val.put(ProductItem.KEY_IMAGE, i.imageId);
						val.put(ProductItem.KEY_QTY, Integer.valueOf(i.qty));
						// Stamps the row with the time of this refresh.
						val.put(ProductItem.KEY_TIME, Long.valueOf(System.currentTimeMillis()));
					}
					getContentResolver().update(
							Constant.PRODUCT_CONTENT_URI,
							val,
							ProductItem.KEY_PRODUCT_ID + "=?",
							new String[] { i.productId });
				}

				// Comparing the literal first means a null catId simply skips the extra calls.
				if (catId != null && catId.equals("35")) {

					// Products of category 35 also need their tier prices
					// and media list
					request = new SoapObject("urn:Magento",
							"catalogProductAttributeTierPriceInfo");
					request.addProperty("product", productId);
					request.addProperty("identifierType", "productid");
					request.addProperty("sessionId", sessionId);
					env.setOutputSoapObject(request);
					androidHttpTransport.call("", env);
					response = (SoapObject) env.getResponse();
					Log.d("onCreate", "response " + response);
					if (response != null) {

						Parser p = new Parser();
						ArrayList<PriceItem> plist = p.parseTierPrice(response);
						if (plist != null && plist.size() > 0) {
							Log.d("onCreate", "PriceItem change size "
									+ plist.size());
							// Each tier price is inserted as a new details row with its list
							// position stored as a string. Three tiers, for example, give rows
							// with index "0", "1" and "2".
							for (int index = 0; index < plist.size(); index++) {
								PriceItem item = plist.get(index);
								if (item != null) {
									Log.d("onCreate", "PriceItem change Price "
											+ item.getId());
									Log.d("onCreate", "PriceItem change index "
											+ index);

									ContentValues values = new ContentValues();
									values.put(PriceItem.KEY_PRODUCT_ID,
											productId);
									values.put(PriceItem.KEY_PRICE,
											item.getPrice());
									values.put(PriceItem.KEY_SIZE,
											item.getId());
									values.put(PriceItem.KEY_QTY,
											item.getQuantity());
									values.put(PriceItem.KEY_INDEX, ""+index);
									values.put(PriceItem.KEY_IMG,
											item.getUrl());

									getContentResolver()
											.insert(Constant.PRODUCT_DETAILS_CONTENT_URI,
													values);
								}

							}

						}

						try {
							// The static list on Parser is emptied and then set to null. Any
							// exception while doing so is ignored.
							Parser.pricearrayList.clear();
							Parser.pricearrayList = null;
						} catch (Exception e) {
						}
					}

					// PRODUCT IMAGES:

					SoapObject request1 = new SoapObject("urn:Magento",
							"catalogProductAttributeMediaList");
					Log.d("catalogProductAttributeMediaList -- ",
							"result request " + request1);

					request1.addProperty("sessionId", sessionId);
					request1.addProperty("identifierType", "productid");
					request1.addProperty("product", productId);
					env.setOutputSoapObject(request1);
					androidHttpTransport.debug = true;
					androidHttpTransport.call("", env);
					SoapObject response2 = (SoapObject) env.getResponse();
					Log.d("catalogProductAttributeMediaList -- catalogProductAttributeMediaList",
							"result response " + response2.toString());

					// Only the values of the parsed table are kept, in the Hashtable's unspecified
					// order.
					Hashtable<String, String> data1 = Parser.parseProductImgs(response2);
					ArrayList<String> datas = new ArrayList<String>();
					for (String key : data1.keySet()) {
						datas.add(data1.get(key));
					}
					if (datas != null && datas.size() > 0) {

						// Each URL is written to the KEY_IMG column of every details row that has
						// this product id.
						for (int j = 0; j < datas.size(); j++) {

							String url1 = datas.get(j);
							Log.d("url", "url " + url1);
							ContentValues values1 = new ContentValues();

							values1.put(PriceItem.KEY_IMG, url1);
							getContentResolver().update(
									Constant.PRODUCT_DETAILS_CONTENT_URI,
									values1,
									PriceItem.KEY_PRODUCT_ID + "=?",
									new String[] { productId });
						}

					}

				}

			} catch (Exception e) {
				Log.d("44XXXXXXXXXXXXXXXXXXXXXX", "" + e);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This is the single exit used by both dialog kinds and by onStop.
	 */
	@Override
	public void okClicked() {
		finish();
	}

	/**
	 * Shows a plain alert on this activity's window, so it has to be called on the UI thread.
	 * Pressing OK finishes the activity through okClicked. This method never sets
	 * isDialogDisplayed, so only the fragment dialog marks it true.
	 */
	public void showMyDialog(int title) {

		String titlestring = getString(title);
		new AlertDialog.Builder(this)
				.setTitle(titlestring)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								okClicked();
								isDialogDisplayed = false;

							}
						}).show();
	}

}
