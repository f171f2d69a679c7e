/*
 * Shows one customer's address details from a local content provider, and fetches them from a SOAP
 * web service when the stored row has no city. onCreate reads the customer id from the launching
 * intent and queries the provider. If rows exist and a city is present, populateData fills the
 * text views. Otherwise RetrieveCustomerInfo logs in or reuses a cached session, asks for the
 * customer's address list, updates the matching provider rows and then calls populateData on the
 * UI thread. The customer field is shared by these paths, and refreshCalled uses its city to
 * choose between fetching again and redrawing.
 */
package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.wellenix.sellqwik.DTO.Customer;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity showing one customer's stored address; it reads the provider first and falls back to a
 * background web fetch.
 */
public class CustomerInfo extends Activity {
	
	/**
	 * Customer id, first taken from the intent extra "id". onCreate then overwrites it with the
	 * value read back from the provider row, and refreshCalled resets it from the intent.
	 */
	String id;
	private static final String TAG = "CustomerInfo";
	String fname;
	/**
	 * Holds the fields of the last row read. populateData replaces it with a new instance, so
	 * after a redraw it reflects the provider and not onCreate's read.
	 */
	Customer customer;
	ProgressDialog progressDialog;
	/**
	 * Static, so it is shared by every instance of this activity. It is set true when showError
	 * builds its dialog and set false only when that dialog's OK button is pressed.
	 */
	public static boolean isDialogDisplayed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);setContentView(R.layout.customer_info);
		
		// Width fills the parent and height wraps the content, so the screen is only as tall as
		// the details it shows.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		customer = new Customer();
		id = getIntent().getStringExtra("id");
		Log.d(TAG, "Rest id is-------------------------" + id );
		
		
		// Selects every provider row whose customer id equals the intent's id; the id is passed as
		// a bind argument, not joined into the selection text.
		Cursor c = getContentResolver().query(
				Constant.CUSTOMER_CONTENT_URI, null,
				Customer.KEY_CUSTOMER_ID+"=?  ",new String[]{id}, null);
			
		Log.d(TAG, "oncreate cursor c"+c);
		Log.d(TAG, "oncreate cursor c"+c.getCount());

		// With no matching rows nothing is drawn and no fetch starts, so a customer absent from
		// the provider leaves the layout unfilled.
		if(c!=null&&c.getCount()>0)
		{
		
		
		// Each row overwrites the same fields, so when several rows match, the last row's values
		// are the ones kept.
		while (c.moveToNext()){
		
			id = c.getString(
			c.getColumnIndex(Customer.KEY_CUSTOMER_ID));
			Log.d(TAG, "Rest oncreate id is-------------------------" + id );
		
		customer.firstname = c.getString(
				c.getColumnIndex(Customer.KEY_FIRSTNAME));
		Log.d(TAG, "Rest oncreate firstname is-------------------------" + customer.firstname );
	
		customer.lastname = c.getString(
				c.getColumnIndex(Customer.KEY_LASTNAME));
		Log.d(TAG, "Rest oncreate lastname is-------------------------" + customer.lastname );
	
		customer.email = c.getString(c.getColumnIndex(Customer.KEY_EMAIL));
		Log.d(TAG, "Rest oncreate email is-------------------------" + customer.email );
	
		customer.city = c.getString(c.getColumnIndex(Customer.KEY_CITY));
		Log.d(TAG, "Rest oncreate city is-------------------------" + customer.city );
	
		customer.postcode = c.getString(
				c.getColumnIndex(Customer.KEY_POSTCODE));
		Log.d(TAG, "Rest oncreate postcode is-------------------------" + customer.postcode );
	
		customer.suffix = c.getString(c.getColumnIndex(Customer.KEY_SUFFIX));
		Log.d(TAG, "Rest oncreate suffix is-------------------------" + customer.suffix );
	
		customer.telephone = c.getString(
				c.getColumnIndex(Customer.KEY_TELEPHONE));
		Log.d(TAG, "Rest oncreate telephone is-------------------------" + customer.telephone );
	
		customer.street = c.getString(
				c.getColumnIndex(Customer.KEY_STREET));
		Log.d(TAG, "Rest oncreate email is-------------------------" + customer.street );

		}
		
			// A null city marks an incomplete local row. For example, a row saved with only a name
			// and an email starts the web fetch, while a row with a city is drawn at once.
			if(customer.city==null){
				Log.d(TAG, "Rest RetrieveCustomerInfo------------------------------");
				RetrieveCustomerInfo task = new RetrieveCustomerInfo(id);
				task.execute();
			}else{
				Log.d(TAG, "Rest populateData------------------------------");
				populateData(id);
			}
		}
	}
		
		
	

	/**
	 * Method for populating the activity
	 * */
	public void populateData(String custId){
		// Starting from a new Customer means that if the query below finds no rows, customer.city
		// is null afterwards, so a later refreshCalled starts a fetch.
		customer = new Customer();
		Cursor c = getContentResolver().query(
				Constant.CUSTOMER_CONTENT_URI, null,
				Customer.KEY_CUSTOMER_ID+"=?  ",new String[]{custId}, null);
			
		Log.d(TAG, "oncreate cursor c"+c);
		Log.d(TAG, "oncreate cursor c"+c.getCount());
		
		if(c!=null&&c.getCount()>0)
		{
			while (c.moveToNext())
			{
				Log.d(TAG, "populate custId" + c.getString(
						c.getColumnIndex(Customer.KEY_CUSTOMER_ID)));
				
				customer.firstname = c.getString(
						c.getColumnIndex(Customer.KEY_FIRSTNAME));
				Log.d(TAG, "populate firstname" +customer.firstname);
				customer.lastname = c.getString(
						c.getColumnIndex(Customer.KEY_LASTNAME));
				Log.d(TAG, "populate lastname" +customer.lastname);
				customer.email = c.getString(
						c.getColumnIndex(Customer.KEY_EMAIL));
				Log.d(TAG, "populate email" +customer.email);
				customer.city = c.getString(
						c.getColumnIndex(Customer.KEY_CITY));
				Log.d(TAG, "populate city" +customer.city);
				customer.postcode = c.getString(
						c.getColumnIndex(Customer.KEY_POSTCODE));
				Log.d(TAG, "populate postcode" +customer.postcode);
				customer.suffix = c.getString(
						c.getColumnIndex(Customer.KEY_SUFFIX));
				Log.d(TAG, "populate suffix" +customer.suffix);
				customer.telephone = c.getString(
						c.getColumnIndex(Customer.KEY_TELEPHONE));
				Log.d(TAG, "populate telephone" +customer.telephone);
				customer.street = c.getString(
						c.getColumnIndex(Customer.KEY_STREET));
				Log.d(TAG, "populate street" +customer.street);
			}
		TextView txtfname = (TextView)findViewById(R.id.txtfname); 
		// The first-name view is hidden, while the view after it is shown.
		txtfname.setVisibility(View.GONE);
		txtfname.setText(customer.firstname);	
		
		TextView txtlname = (TextView)findViewById(R.id.txtlname); 
		txtlname.setVisibility(View.VISIBLE);
		txtlname.setText(customer.firstname);
		
		TextView txtemail = (TextView)findViewById(R.id.txtemailid); 
		// Only the email has a fallback, a fixed placeholder address. The other fields are set
		// even when null, which a TextView shows as empty text.
		if(customer.email!=null){
			txtemail.setVisibility(View.VISIBLE);
			txtemail.setText(customer.email);
		}
			else{
				txtemail.setVisibility(View.VISIBLE);
				txtemail.setText("info@store.example");
			}
			TextView txtcity = (TextView)findViewById(R.id.txtcity); 
			txtcity.setVisibility(View.VISIBLE);
			txtcity.setText(customer.city);
				
			
			TextView txtstreet = (TextView)findViewById(R.id.txtstreet); 
				txtstreet.setVisibility(View.VISIBLE);
				// Built as last name, a space, then street. For example, "Lee" and "12 Main Rd"
				// give "Lee 12 Main Rd"; a null part appears as the text "null".
				txtstreet.setText(customer.lastname+" "+customer.street);
		
				TextView txtpostalcode = (TextView)findViewById(R.id.txtpostalcode); 
				txtpostalcode.setVisibility(View.VISIBLE);
				txtpostalcode.setText(customer.postcode);
		
				TextView txttelephone = (TextView)findViewById(R.id.txttelephone); 
				txttelephone.setVisibility(View.VISIBLE);
				txttelephone.setText(customer.telephone);
		
				TextView txtbranchname = (TextView)findViewById(R.id.txtbranchname); 
				txtbranchname.setVisibility(View.VISIBLE);
				// Appends the branch_details resource string to the city, separated by a space; a
				// null city appears as "null".
				txtbranchname.setText(customer.city+" "+getResources().getString(R.string.branch_details));
		}
		
	}
	
	/*
	 * Async task class for retrieving the customer's address details and storing them locally.
	 * */
	class RetrieveCustomerInfo extends AsyncTask<Void, Void, Void>{
		
		/**
		 * Set from the intent first and then replaced by the constructor argument, because field
		 * initialisers run before the constructor body.
		 */
		String _id = getIntent().getStringExtra("id");
		
		Hashtable retrievedCustomerlist = null;
		ProgressDialog dialog = null;
		
		 public RetrieveCustomerInfo(String customerId)
			{
				_id =customerId; 
			}
		
		 @Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new ProgressDialog(CustomerInfo.this);
			dialog.setMessage("Loading...");
			// Cancellable, so touching outside can close it. The key listener below consumes the
			// back key, so back finishes the whole activity instead of just closing the dialog.
			dialog.setCancelable(true);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					if(keyCode == KeyEvent.KEYCODE_BACK)
					{
						CustomerInfo.this.finish();
						handled = true;
					}
					// Other keys return false and keep the dialog's default handling.
					return handled;
				}
			});
			dialog.show();
		 }
		 
		@Override
		protected Void doInBackground(Void... params) {
			List<ContentValues> data = new ArrayList<ContentValues>();
			String sessionId = "";
			try{
				Log.d(TAG, "Rest RetrieveCustomerInfo doinBackground---------");
				// One SOAP 1.1 envelope is reused for both the login and the address-list calls.
				// The dotNet flag and the explicit schema and encoding namespaces control how
				// ksoap2 serialises each request.
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				env.dotNet = true;

				env.xsd = "http://www.w3.org/2001/XMLSchema";

				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				long latLogin =  Wellenix.getInstance().getLastLogin();
				// The login result is cached on the Wellenix instance. A new login runs only when
				// compareTime of the last login and now exceeds Constant.SESSION_EXPIRY; it stores
				// the new session id and the time. Otherwise the stored session id is reused.
				if(Wellenix.getInstance().compareTime(latLogin, System.currentTimeMillis()) > Constant.SESSION_EXPIRY)
				{
				SoapObject request = new SoapObject("urn:Magento", "login");
				request.addProperty("username", Constant.username);
				request.addProperty("apiKey", Constant.apikey);
				request.addProperty("Content-Type", "application/xml");
				Log.d(TAG, "Rest RetrieveCustomerInfo login request");
				env.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
				androidHttpTransport.debug = true; 
				// The SOAP action is empty, so the operation is named only by the request object.
				androidHttpTransport.call("", env);

				Object response= env.getResponse();
				Log.d(TAG, "Rest RetrieveCustomerInfo loin result received");
				Log.d(TAG, "Rest RetrieveCustomerInfo sessionId result received");
				// The string form of the login response becomes the session id sent with the next
				// call.
				sessionId = response.toString();
				Wellenix.getInstance().setSessionId(sessionId);
				Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
				
				}else{
					sessionId =  Wellenix.getInstance().getSessionId();
				}
				
				SoapObject request = new SoapObject("urn:Magento", "customerAddressList");
				request.addProperty("sessionId", sessionId);
				// _id is the constructor's customer id, not the intent value set by the field
				// initialiser.
				request.addProperty("customerId", _id);
				Log.d(TAG, "Rest RetrieveCustomerInfo customerAddressList request");
				Log.d(TAG, "Rest RetrieveCustomerInfo customerId -- " + _id);
				env.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call("", env);
				
				// The cast expects a structured response. Any other response type throws, lands in
				// the catch, and skips the provider update.
				SoapObject addressList =(SoapObject)env.getResponse();

				
				Log.d(TAG, "Rest RetrieveCustomerInfo Response -- " + addressList.toString());
				Log.e("DEVLOG -- RetrieveCustomerInfo -- ", addressList.toString());
				// The parser's static list is reset before parsing. The enumeration below relies
				// on the returned Hashtable holding Customer values.
				Parser.customerList = null;
				Hashtable customerList = Parser.parseCustomers(addressList);
				Log.d(TAG, "Rest RetrieveCustomerInfo list "+customerList);

				Log.d("RetrieveProductTask", "ProductItem size "+customerList.size());
				if(!customerList.isEmpty()){
				
					Enumeration<Customer> custenum = customerList.elements();

					
					// Every address updates the same rows, chosen by _id, so when several
					// addresses come back, the one enumerated last stays stored. Hashtable gives
					// no fixed enumeration order.
					while(custenum.hasMoreElements()){

						Customer customeritem = custenum.nextElement();

						Log.d(TAG, "Rest RetrieveCustomerInfo Customer "+customeritem);
						ContentValues customervalues = new ContentValues();
						// Only non-null fields are put, so a field missing from the response
						// leaves the stored column as it was instead of clearing it.
						if(customeritem!=null){

							if(_id!=null){
								customervalues.put(Customer.KEY_CUSTOMER_ID,
										_id);
							}
							Log.d(TAG, "Rest RetrieveCustomerInfo this._id " +_id);
							if(customeritem.firstname!=null){
							customervalues.put(Customer.KEY_FIRSTNAME, 
									customeritem.firstname);
							}
							Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.firstname" + customeritem.firstname);
							
							if(customeritem.lastname!=null){
							customervalues.put(Customer.KEY_LASTNAME, 
									customeritem.lastname);
							}
							Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.lastname" + customeritem.lastname);

							if(customeritem.suffix!=null){
							customervalues.put(Customer.KEY_SUFFIX, 
									customeritem.suffix);
							}
							Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.suffix" + customeritem.suffix);

							if(customeritem.city!=null){
							customervalues.put(Customer.KEY_CITY,
									customeritem.city);
							}
							Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.city" + customeritem.city);

							if(customeritem.postcode!=null){
							customervalues.put(Customer.KEY_POSTCODE, 
									customeritem.postcode);
							}
							Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.postcode" + customeritem.postcode);

							if(customeritem.telephone!=null){
							customervalues.put(Customer.KEY_TELEPHONE,
									customeritem.telephone);
							}
							Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.telephone" + customeritem.telephone);

							if(customeritem.street!=null){
							customervalues.put(Customer.KEY_STREET,
									customeritem.street);
							}
							Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.street" + customeritem.street);
						}


						data.add(customervalues);
						// Uses update, so it changes only rows already stored for _id. When none
						// exist, the fetched address is not saved, and populateData later finds
						// nothing to draw.
						getContentResolver().update(Constant.CUSTOMER_CONTENT_URI, 
								customervalues, Customer.KEY_CUSTOMER_ID+" =?", new String[]{_id});


					}
					Cursor c = getContentResolver().query(Constant.CUSTOMER_CONTENT_URI, null,
							Customer.KEY_CUSTOMER_ID+"=?",new String[]{_id},null);
					Log.d(TAG, "Init asynctask cursor " +c);
					Log.d(TAG, "Init asynctask cursor count " +c.getCount());
				}
				else{
					// Called on the background thread; showError posts the dialog to the UI
					// thread. onPostExecute still runs populateData afterwards.
					showError(R.string.no_data);
				}


			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Any failure, network or parsing, returns early and skips the cleanup below.
				// onPostExecute still runs, dismisses the dialog and redraws from whatever the
				// provider holds.
				return null;
			}

			// Release the parser's cached list; it may already be null
			try{
				Parser.customerList.clear();
				Parser.customerList = null;
			}
			catch(Exception e){}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed only if it is still showing, since the user may already have closed it by
			// touching outside.
			if(dialog!=null&&dialog.isShowing())
			{
				Log.d(TAG,"dialog dismissed");
				Log.d(TAG,"dialog dismissed" + dialog.isShowing());
				dialog.dismiss();
			}
			// Runs whether or not the fetch succeeded, reading back from the provider and not from
			// the parsed objects.
			populateData(_id);
		}
	
		
		
	}
	

/**
 * Can be called from the background task, because the dialog is built inside runOnUiThread.
 */
public void showError(final int messageId){
		
		try{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 isDialogDisplayed = true;
				 // Wraps the activity in the platform dialog theme and uses a custom vertical
				 // layout, at least 100 by 30 pixels, that holds one message line.
				 AlertDialog.Builder builder = new AlertDialog.Builder(new  ContextThemeWrapper(CustomerInfo.this, android.R.style.Theme_Dialog));	
						LinearLayout myLayout = new LinearLayout(CustomerInfo.this);
						myLayout.setOrientation(LinearLayout.VERTICAL);
						myLayout.setMinimumHeight(30);
						myLayout.setMinimumWidth(100);
						
						TextView t1 = new TextView(CustomerInfo.this);
						// messageId must be a string resource, such as R.string.no_data or
						// R.string.no_internet.
						t1.setText(getResources().getString(messageId));
						t1.setTextSize(20);
						t1.setTextColor(getResources().getColor(R.color.actionbar_text));
						t1.setPadding(5, 5, 5, 5);
						myLayout.addView(t1);
						builder.setView(myLayout);
		               builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int whichButton) {
		                   
		                	   // This is the only place the flag is cleared; closing the dialog
		                	   // any other way leaves it true.
		                	   isDialogDisplayed = false;
		                   }
		               });
		               
		            		AlertDialog alertDialog = builder.show();
		            		alertDialog.show();
		         }
		});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.menudef, menu);
			MenuItem itemrefresh = menu.findItem(R.id.action_refresh);
			// The refresh and cart items from the shared menu resource are hidden on this screen.
			itemrefresh.setVisible(false);
			MenuItem cartItem = menu.findItem(R.id.action_cart);
			cartItem.setVisible(false);
			return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
			switch (item.getItemId()) {
			
			case R.id.action_refresh:
				
				refreshCalled();
				break;			
			
			default:
				break;
			}
			
			// The superclass result is returned even after refresh has been handled.
			return super.onOptionsItemSelected(item);
	}
	
	public void refreshCalled(){
		
		// Resets id from the intent, discarding the value onCreate read back from the provider.
		id = getIntent().getStringExtra("id");
		Wellenix.getInstance().getLastLogin();
		// The connectivity check comes first. When offline, only the no_internet dialog is shown
		// and the views are left untouched.
		if(Wellenix.getInstance().isConnectingToInternet())
		{
			// Uses the same null-city rule as onCreate, applied to whichever Customer instance
			// onCreate or populateData left in the field.
			if(customer.city==null){
				Log.d(TAG, "Rest RetrieveCustomerInfo------------------------------");
				Log.d(TAG, "Rest RetrieveCustomerInfo city--------" + customer.city);
				RetrieveCustomerInfo task = new RetrieveCustomerInfo(id);
				task.execute();
			}else{
				Log.d(TAG, "Rest populateData------------------------------");
				populateData(id);
			}
		}
			else{
				showError(R.string.no_internet);
			}
	}
}
