/*
 * Shows a pick list of customers from the local content provider, and refreshes it from a SOAP
 * service when the cache is empty or older than an expiry. initView reads the groups whose code
 * matches a configured type, then the customers of a group, and either fills the list or starts
 * downloadData. A download clears both tables. RetrieveCustomerList then fetches and stores
 * customers and chains RetrieveGroupList to fetch and store groups. That task calls initView again
 * with REQUEST_DOWNLOAD, so a still-empty result ends in an error dialog rather than another
 * download. Tapping a row either returns the customer id as the activity result or opens its
 * detail screen, and the action bar shows the order count as a cart badge.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import dev.dworks.libs.astickyheader.loader.ImageLoader;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.Customer;
import in.wellenix.sellqwik.DTO.CustomerGroup;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CustomerSelectionActivity extends BaseActivity {

	private final static String TAG = "CustomerSelectionActivity";
	/**
	 * Request types passed to initView. REQUEST_LAUNCH lets an empty or stale cache start a
	 * download. REQUEST_DOWNLOAD marks the pass after a download, so an empty result shows an
	 * error instead of looping into another download.
	 */
	private static int REQUEST_LAUNCH = 0;
	private static int REQUEST_DOWNLOAD = 1;
	/**
	 * Shared by both download tasks: RetrieveCustomerList creates and shows it, and either that
	 * task or RetrieveGroupList dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Number of rows in the order table, or -1 when the query gives no cursor or no rows; it
	 * drives the cart badge and whether the cart can be opened.
	 */
	int count = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_list);
		TextView productBrand = (TextView) findViewById(R.id.txt_brand_name);
		if (productBrand != null)
			productBrand.setText(R.string.select_customer);
		// The first load may start a download if the local customer cache is empty or expired.
		initView(REQUEST_LAUNCH);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recounted on every resume so the badge reflects orders added on other screens;
		// supportInvalidateOptionsMenu then makes onCreateOptionsMenu run again with the new
		// count.
		Cursor c = getContentResolver().query(Constant.ORDER_CONTENT_URI, null,
				null, null, null);
		if (c != null && c.getCount() > 0) {
			count = c.getCount();
		} else {
			count = -1;
		}
		supportInvalidateOptionsMenu();
	}

	private void initView(int requestType) {

		String id = null;
		String fname = null;
		String mname = null;
		String suffix = null;
		String city = null;
		String postcode = null;
		String telephone = null;
		String company = null;
		String email = null;
		String groupID = null;
		Cursor cCustomer = null;
		try {
			// Only groups whose code equals Constant.CUSTOMER_GROUP_TYPE decide which customers
			// appear.
			Cursor cGroup = getContentResolver().query(
					Constant.CUSTOMER_GROUP_CONTENT_URI,
					null,
					CustomerGroup.KEY_GROUP_CODE + "=?",
					new String[] { Constant.CUSTOMER_GROUP_TYPE }, null);

			Log.d(TAG, "saveCustomerList cGroup  " + cGroup);
			Log.d(TAG, "saveCustomerList cGroup.getCount()  " + cGroup.getCount());

			if (cGroup != null && cGroup.getCount() > 0) {
				while (cGroup.moveToNext()) {
					groupID = cGroup.getString(cGroup
							.getColumnIndex(CustomerGroup.KEY_GROUP_ID));
					Log.d(TAG, "saveCustomerList groupID  " + groupID);
					// cCustomer is reassigned for each matching group, so when several groups
					// match, the list is built from the cursor of the last one read; its rows are
					// sorted by middle name ascending.
					if (groupID != null) {
						cCustomer = getContentResolver()
								.query(Constant.CUSTOMER_CONTENT_URI,
										null,
										Customer.KEY_GROUP_ID + "=?",
										new String[] { groupID },
										Customer.KEY_MIDDLENAME + " ASC");

					}
				}
			}

			// timeDiff is the number of milliseconds since the last successful customer download;
			// for a download 10 minutes ago it is 600000. If reading the stored time throws,
			// timeDiff stays -1, which is below any positive expiry, so the cache is then treated
			// as fresh.
			long current = System.currentTimeMillis();
			long timeDiff = -1;
			try {
				timeDiff = current
						- (Wellenix.getInstance().getPrefs()
								.getCustomerListDownloadTime());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The cached list is shown only when it has rows and is younger than
			// DISTRIBUTOR_LIST_EXPIRY. Otherwise the request type chooses between downloading
			// (first launch) and reporting no data (after a download).
			if (cCustomer != null && cCustomer.getCount() > 0
					&& timeDiff < Constant.DISTRIBUTOR_LIST_EXPIRY) {

				Log.d(TAG, "saveCustomerList count db  " + cCustomer.getCount());

				// Each row becomes a Customer holding id, names, email, suffix, city, postcode,
				// telephone and company; lastname and group id are not copied onto it.
				ArrayList<Customer> items = new ArrayList();
				while (cCustomer.moveToNext()) {
					Customer customer = new Customer();
					id = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_CUSTOMER_ID));
					customer.customerId = id;
					Log.d(TAG, "saveCustomerList id  " + id);

					fname = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_FIRSTNAME));
					customer.firstname = fname;

					mname = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_MIDDLENAME));
					customer.middlename = mname;

					Log.d(TAG, "saveCustomerList mname  " + mname);

					email = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_EMAIL));
					customer.email = email;

					suffix = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_SUFFIX));
					customer.suffix = suffix;

					city = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_CITY));
					customer.city = city;
					Log.d(TAG, "saveCustomerList city-----  " + city);

					postcode = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_POSTCODE));
					customer.postcode = postcode;

					telephone = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_TELEPHONE));
					customer.telephone = telephone;

					company = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_COMPANY));
					customer.company = company;
					items.add(customer);
					Log.d(TAG, "saveCustomerList fname  " + fname);
					Log.d(TAG, "saveCustomerList suffix  " + suffix);
					Log.d(TAG, "saveCustomerList city  " + city);
					Log.d(TAG, "saveCustomerList postcode  " + postcode);
					Log.d(TAG, "saveCustomerList telephone  " + telephone);
					Log.d(TAG, "saveCustomerList company  " + company);

					groupID = cCustomer.getString(cCustomer
							.getColumnIndex(Customer.KEY_GROUP_ID));
				}

				// Closed once every row is copied into items, since the adapter works from the
				// list and not from the cursor.
				cCustomer.close();

				ListView listView = (ListView) findViewById(R.id.product_details);
				// Row taps are handled by the click listener set in the adapter's getView, not by
				// the ListView.
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				final CustomArrayAdapter adapter = new CustomArrayAdapter(this,
						items);
				listView.setAdapter(adapter);
			} else if (requestType == REQUEST_LAUNCH) {
				downloadData();
			} else if (requestType == REQUEST_DOWNLOAD) {
				showError(R.string.no_data);
			}

		} catch (Exception e) {
			// Any failure while reading, including a null group cursor, ends here with only a log
			// line and leaves the list as it was.
			Log.d(TAG, "read data " + e);
		}
	}

	/**
	 * Can be called from a background thread (RetrieveCustomerList.doInBackground), so the dialog
	 * is built inside runOnUiThread. isDialogDisplayed is a BaseActivity field that stays true
	 * while the dialog is up.
	 */
	public void showError(final int messageId) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isDialogDisplayed = true;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							new ContextThemeWrapper(
									CustomerSelectionActivity.this,
									android.R.style.Theme_Dialog));

					LinearLayout myLayout = new LinearLayout(
							CustomerSelectionActivity.this);
					myLayout.setOrientation(LinearLayout.VERTICAL);
					myLayout.setMinimumHeight(30);
					myLayout.setMinimumWidth(100);
					TextView t1 = new TextView(CustomerSelectionActivity.this);
					t1.setText(getResources().getString(messageId));
					t1.setTextSize(20);
					t1.setTextColor(getResources().getColor(
							R.color.actionbar_text));
					t1.setPadding(5, 5, 5, 5);

					myLayout.addView(t1);

					builder.setView(myLayout);
					// OK calls okClicked, which finishes this screen with RESULT_OK, so every
					// error shown here, including no internet, closes the activity.
					builder.setPositiveButton(
							R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									okClicked();
									isDialogDisplayed = false;
								}
							});

					AlertDialog alertDialog = builder.show();
					alertDialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menudef, menu);
		// The cart icon must be a LayerDrawable for Utils.setBadgeCount; no badge is drawn while
		// count is -1.
		if (count != -1) {
			MenuItem item = menu.findItem(R.id.action_cart);
			LayerDrawable icon = (LayerDrawable) item.getIcon();
			Utils.setBadgeCount(this, icon, count);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Refresh always clears and re-downloads, even when the cached list is still within its
		// expiry.
		case R.id.action_refresh:
			downloadData();
			break;
		case R.id.action_cart:
			// count is either -1 or a positive row count, so the cart opens only when the order
			// table has rows; OrderScreen3 receives isCart=true.
			if (count > 0) {
				Intent i = new Intent(this, OrderScreen3.class);
				i.putExtra("isCart", true);
				startActivity(i);
			} else {
				Toast.makeText(this, "Cart is empty", Toast.LENGTH_LONG).show();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void downloadData() {
		// When offline, nothing is deleted or fetched, and the no_internet dialog is shown
		// instead.
		if (Wellenix.getInstance().isConnectingToInternet()) {
		try {
			// Both tables are cleared only when online, so a download while offline keeps the
			// cached customers.
			getContentResolver().delete(Constant.CUSTOMER_CONTENT_URI, null,
					null);
			getContentResolver().delete(Constant.CUSTOMER_GROUP_CONTENT_URI,
					null, null);
		} catch (Exception e) {
			Log.d(TAG, "Exception in delete ");
		}

			// doInBackground ignores the empty string argument.
			new RetrieveCustomerList().execute("");
		} else {
			showError(R.string.no_internet);
		}
	}

	@Override
	public void okClicked() {
		setResult(RESULT_OK);
		finish();
	}

	@SuppressWarnings("unchecked")
	private void saveCustomerList(Hashtable retrievedCustomerlist) {
		if (retrievedCustomerlist == null || retrievedCustomerlist.size() <= 0) {
			return;
		}

		Log.d(TAG, "saveCustomerList count customers  "
				+ retrievedCustomerlist.size());

		Enumeration<Customer> en = retrievedCustomerlist.elements();

		Log.d(TAG, "Screen after parsing ");

		while (en.hasMoreElements()) {

			Customer customer = en.nextElement();

			if (null == customer)
				continue;

			ContentValues values = new ContentValues();

			if (null != customer.customerId) {
				values.put(Customer.KEY_CUSTOMER_ID, customer.customerId);

			}

			if (null != customer.group_id) {
				values.put(Customer.KEY_GROUP_ID, customer.group_id);

			}

			if (null != customer.firstname) {
				values.put(Customer.KEY_FIRSTNAME, customer.firstname);

			}

			if (null != customer.lastname) {
				values.put(Customer.KEY_LASTNAME, customer.lastname);

			}

			if (null != customer.middlename) {
				values.put(Customer.KEY_MIDDLENAME, customer.middlename);

			}
			Log.d("Parser", "save customer middlename " + customer.middlename);

			if (null != customer.suffix) {
				values.put(Customer.KEY_SUFFIX, customer.suffix);

			}
			Log.d("Parser", "save customer suffix " + customer.suffix);

			if (null != customer.city) {
				values.put(Customer.KEY_CITY, customer.city);

			}
			Log.d("Parser", "save customer city " + customer.city);

			if (null != customer.email) {
				values.put(Customer.KEY_EMAIL, customer.email);

			}


			if (null != customer.telephone) {
				values.put(Customer.KEY_TELEPHONE, customer.telephone);

			}

			try {
				getContentResolver().insert(Constant.CUSTOMER_CONTENT_URI,
						values);
			} catch (Exception ex) {
				Log.d(TAG, "saveCustomerList infoTask exception " + ex);
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void saveCustomerGroupList(Hashtable customerGroupList) {
		if (customerGroupList == null || customerGroupList.size() <= 0) {
			return;
		}

		Log.d(TAG, "saveCustomerList count customers  "
				+ customerGroupList.size());

		Enumeration<CustomerGroup> en = customerGroupList.elements();

		Log.d(TAG, "Screen after parsing ");

		while (en.hasMoreElements()) {

			CustomerGroup group = en.nextElement();

			if (null == group)
				continue;

			ContentValues values = new ContentValues();

			if (null != group.groupId) {
				values.put(CustomerGroup.KEY_GROUP_ID, group.groupId);

			}

			if (null != group.groupCode) {
				values.put(CustomerGroup.KEY_GROUP_CODE, group.groupCode);

			}

			Log.d(TAG, "saveCustomerList groupCode  " + group.groupCode);

			try {
				getContentResolver().insert(
						Constant.CUSTOMER_GROUP_CONTENT_URI, values);
			} catch (Exception ex) {
				Log.d(TAG, "saveCustomerList infoTask exception " + ex);
			}
		}

		// Re-reads every group row only to log its code and id; nothing from this query is
		// returned or kept.
		try {
			Cursor c = getContentResolver().query(
					Constant.CUSTOMER_GROUP_CONTENT_URI, null, null, null,
					null);
			Log.d(TAG, "saveCustomerList read count db  " + c.getCount());

			if (c != null && c.getCount() > 0) {

				Log.d(TAG, "saveCustomerList count db  " + c.getCount());

				while (c.moveToNext()) {
					String groupCode = c.getString(c
							.getColumnIndex(CustomerGroup.KEY_GROUP_CODE));
					Log.d(TAG, "saveCustomerList read groupCode code  "
							+ groupCode);

					String groupid = c.getString(c
							.getColumnIndex(CustomerGroup.KEY_GROUP_ID));
					Log.d(TAG, "saveCustomerList read groupid  " + groupid);

				}
				c.close();
			}

		} catch (Exception e) {
			Log.d(TAG, "read data " + e);

		}

	}

	/**
	 * Row adapter over the list built in initView. isCustomerlist comes from the launching intent,
	 * and when it is true the radio button in each row is hidden.
	 */
	class CustomArrayAdapter extends ArrayAdapter<Customer> {

		ImageLoader loader;
		boolean isCustomerlist = getIntent().getBooleanExtra("isCustomerlist",
				false);

		private LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public CustomArrayAdapter(Context context, ArrayList<Customer> customers) {
			// getView inflates customer_item itself, so the layout given to the superclass here is
			// not used for rows.
			super(context, R.layout.det_item_grid, customers);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			final Customer itm = getItem(position);
			Holder holder;

			// A new row is inflated and its views looked up once, and a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.customer_item, parent,
						false);
				holder = new Holder();
				holder.txtName = (TextView) convertView
						.findViewById(R.id.text1);

				holder.rbtncheck = (RadioButton) convertView
						.findViewById(R.id.radio);

				if (isCustomerlist) {
					holder.rbtncheck.setVisibility(View.GONE);
				} else {
					holder.rbtncheck.setVisibility(View.VISIBLE);
				}

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// pos is rewritten on every bind, so a click on a recycled row resolves to the
			// customer it shows now and not the one it was created for.
			holder.pos = position;
			holder.txtName.setText(itm.firstname);

			Log.d(TAG, "selected item id" + itm.customerId);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Holder holder = (Holder) v.getTag();
					Customer itm = getItem(holder.pos);
					if (itm != null) {
						Log.d(TAG, "selected item " + itm.customerId);
						Log.d(TAG, "selected firstname " + itm.firstname);
						Log.d(TAG, "selected lastname " + itm.lastname);
						Log.d(TAG, "selected city " + itm.city);
						Log.d(TAG, "selected item email " + itm.email);

						// With distributor selection enabled, a customer that has an email is
						// returned to the caller as the distributor extra and this screen closes;
						// if no login DTO is stored, the tap does nothing. In every other case,
						// including a customer without an email, the detail screen opens with the
						// customer id.
						if (Constant.ENABLE_DISTRIBUTOR_SELECTION
								&& itm.email != null) {
							UserLoginDTO dto = Wellenix.getInstance()
									.getPrefs().getUserLoginDTO();
							if (dto != null) {
								// The stored DTO is written back unchanged before returning.
								Wellenix.getInstance().getPrefs()
										.setUserLoginDTO(dto);
								setResult(RESULT_OK, new Intent().putExtra("distributor", itm.customerId));
								finish();
							}

						} else {
							Intent intent = new Intent(
									CustomerSelectionActivity.this,
									CustomerInfo.class);
							intent.putExtra("id", (itm.customerId));
							startActivity(intent);
						}

					}

				}
			});

			return convertView;
		}

		/**
		 * getView never assigns txtDesc.
		 */
		class Holder {
			public TextView txtName;
			public RadioButton rbtncheck;
			public TextView txtDesc;
			int pos;

		}

	}

	/**
	 * First stage of a download: it fetches customers over SOAP, stores them, and then
	 * onPostExecute starts RetrieveGroupList. retrievedCustomerlist is filled in doInBackground
	 * and read on the UI thread in onPostExecute.
	 */
	class RetrieveCustomerList extends AsyncTask<String, Void, Void> {
		Hashtable retrievedCustomerlist = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The user cannot cancel this dialog; RetrieveGroupList.onPostExecute is where it is
			// dismissed, or this task's onPostExecute when no customers came back.
			progressDialog = new ProgressDialog(CustomerSelectionActivity.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				try {
					SoapSerializationEnvelope env = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					String sessionId;
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constant.URL);
					// An empty tag means no XML declaration is prepended to the request body.
					androidHttpTransport.setXmlVersionTag("");

					long latLogin = Wellenix.getInstance().getLastLogin();

					// Log in again once the stored session has expired
					if (Wellenix.getInstance().compareTime(latLogin,
							System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {
						Log.d("onCreate", "asynctask doInBackground  ");
						// These encoding settings are applied only on the login path; with a
						// cached session the envelope keeps its defaults for the list call.
						env.dotNet = false;
						env.xsd = "http://www.w3.org/2001/XMLSchema";
						env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
						SoapObject request = new SoapObject("urn:Magento",
								"login");
						request.addProperty("username", Constant.username);
						request.addProperty("apiKey", Constant.apikey);

						try {
							env.setOutputSoapObject(request);

							androidHttpTransport.call("", env);
							Log.d("sessionId", "Logging in... ");
							Object sessionresponse = env.getResponse();

							Log.d("sessionId", "Login completed.");
							// The new session id is used only for the list call below. This method
							// neither stores it nor updates the last login time, so later tasks
							// check the same expiry again.
							sessionId = sessionresponse.toString();
							Log.d("sessionId", "response sessionId received");
						} catch (Exception e) {
							throw e;
						}

					} else {
						sessionId = Wellenix.getInstance().getSessionId();
					}

					SoapObject request;
					try {
						request = new SoapObject("urn:Magento",
								"customerCustomerList");
					} catch (Exception e) {
						throw e;
					}
					// The list request carries only the session id, taken either from the login
					// above or from Wellenix.
					request.addProperty("sessionId", sessionId);

					Log.d(TAG, "saveCustomerList soapobj request " + request);
					env.setOutputSoapObject(request);

					androidHttpTransport.call("", env);

					Object response = env.getResponse();

					Log.d(TAG, "saveCustomerList soapobj response "
							+ response.toString());

					if (response != null) {

						// The response must be a SoapObject; any other type throws
						// ClassCastException, which the catch below logs, leaving
						// retrievedCustomerlist null.
						SoapObject soapObject = (SoapObject) response;

						Log.d(TAG, "saveCustomerList soapobj  " + soapObject);

						Parser parser = new Parser();
						Parser.customerList = null;
						retrievedCustomerlist = parser
								.parseCustomers(soapObject);
						Log.d(TAG,
								"saveCustomerList soapobj retrievedCustomerlist "
										+ retrievedCustomerlist);

						Log.d(TAG,
								"saveCustomerList soapobj retrievedCustomerlist size"
										+ retrievedCustomerlist.size());

						// An empty parse shows no_data from this background thread through
						// showError. downloadData has already cleared the tables, so they stay
						// empty.
						if (retrievedCustomerlist != null
								&& retrievedCustomerlist.size() > 0) {
							saveCustomerList(retrievedCustomerlist);
						} else {
							showError(R.string.no_data);
						}
					}
				} catch (Exception e) {
					// Any network, login or parse failure is only logged. onPostExecute then sees
					// no customers and just dismisses the dialog, so the tables cleared by
					// downloadData stay empty.
					Log.e("11XXXXXXXXXXXXXXXXXXXXXX", "" + e);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void response) {
			// The download time is stamped and the group list fetched only when at least one
			// customer came back; otherwise the dialog is dismissed here.
			if (retrievedCustomerlist != null
					&& retrievedCustomerlist.size() > 0) {
				Wellenix.getInstance().getPrefs()
						.setCustomerListDownloadTime(System.currentTimeMillis());
				new RetrieveGroupList().execute("");
			} else if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}
	}

	/**
	 * Second stage of a download, run only after customers were stored. It has no dialog of its
	 * own and relies on the one RetrieveCustomerList showed.
	 */
	class RetrieveGroupList extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				try {
					SoapSerializationEnvelope env = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					String sessionId;
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constant.URL);
					androidHttpTransport.setXmlVersionTag("");

					// Same session check and login as in RetrieveCustomerList. A session obtained
					// there is not passed here, so an expired session logs in a second time.
					long latLogin = Wellenix.getInstance().getLastLogin();

					// Log in again once the stored session has expired
					if (Wellenix.getInstance().compareTime(latLogin,
							System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {
						Log.d("onCreate", "asynctask doInBackground  ");
						env.dotNet = false;
						env.xsd = "http://www.w3.org/2001/XMLSchema";
						env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
						SoapObject request = new SoapObject("urn:Magento",
								"login");
						request.addProperty("username", Constant.username);
						request.addProperty("apiKey", Constant.apikey);

						try {
							env.setOutputSoapObject(request);

							androidHttpTransport.call("", env);
							Log.d("sessionId", "Logging in... ");
							Object sessionresponse = env.getResponse();

							Log.d("sessionId", "Login completed.");
							sessionId = sessionresponse.toString();
							Log.d("sessionId", "response sessionId received");
						} catch (Exception e) {
							throw e;
						}

					} else {
						sessionId = Wellenix.getInstance().getSessionId();
					}

					SoapObject request;
					try {
						request = new SoapObject("urn:Magento",
								"customerGroupList");
					} catch (Exception e) {
						throw e;
					}
					request.addProperty("sessionId", sessionId);

					env.setOutputSoapObject(request);

					androidHttpTransport.call("", env);

					Object response = env.getResponse();

					if (response != null) {

						SoapObject soapObject = (SoapObject) response;

						Log.d(TAG, "saveCustomerList soapobj  " + soapObject);

						Parser parser = new Parser();
						// The parse result may be null or empty; saveCustomerGroupList then
						// returns without inserting anything.
						Hashtable customerGroupList = parser.parseCustomerGroups(soapObject);
						saveCustomerGroupList(customerGroupList);
					}
				} catch (Exception e) {
					Log.e("11XXXXXXXXXXXXXXXXXXXXXX", "" + e);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void response) {
			// Dismissed whether or not groups were saved, since every exception above is caught.
			if (progressDialog != null && progressDialog.isShowing()) {
				Log.d(TAG, "progressDialog dismissed");
				progressDialog.dismiss();
			}

			// REQUEST_DOWNLOAD makes initView show the freshly stored list, or the no_data dialog
			// if no matching group or customer was stored, and never start another download. The
			// download time was just stamped, so timeDiff is near zero and the expiry check
			// passes.
			initView(REQUEST_DOWNLOAD);
		}
	}

}
