/*
 * Shows customers from the local content provider as markers on a Google map, downloading them
 * from a SOAP server when the stored list is missing or stale. onCreate and the refresh menu item
 * call initView, which reads the customer rows. Fresh rows go to displayMap, or first through
 * RetrieveCustomerInfo when some rows have no street; a stale or empty table on launch goes to
 * downloadData. RetrieveCustomerList fetches and inserts the list, then passes the parsed table to
 * RetrieveCustomerInfo, which stores each customer's address and calls displayMap. displayMap and
 * loadMap build street-and-city strings for GeocoderTask, which places markers tied to customer
 * ids through markerIds, and tapping a marker opens CustomerInfo for that id.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.dworks.libs.astickyheader.loader.ImageLoader;

import in.wellenix.sellqwik.DTO.Customer;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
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

public class myMapActivity extends BaseActivity {
	
    /**
     * Request type passed by onCreate and refreshCalled; with this type initView downloads when
     * the stored rows are empty or past their expiry.
     */
    static private int REQUEST_LAUNCH = 0;
    /**
     * With any type other than REQUEST_LAUNCH, initView shows the map from stored rows when they
     * are usable and otherwise does nothing.
     */
    static private int REQUEST_DOWNLOAD = 1;
    String TAG=myMapActivity.class.getName();
    LinearLayout tableview = null;
    /**
     * Layout of the map screen; its child at index 0 is shown while data loads and hidden
     * afterwards, and every access checks layout for null first.
     */
    LinearLayout layout = null;
	/**
	 * Taken from the map fragment in onCreate; GeocoderTask adds markers, sets the click listener
	 * and moves the camera on it.
	 */
	private GoogleMap map;
	private MapView mapView;
	/**
	 * Set to true while the error dialog from showError is showing and back to false when its OK
	 * button is pressed.
	 */
	protected boolean isDialogDisplayed;
	public boolean isSearch;
	
	/**
	 * Marker most recently added by GeocoderTask; it serves as the key for the matching customer
	 * id in markerIds.
	 */
	Marker lastMarker;
	/**
	 * Filled in GeocoderTask.onPostExecute on the main thread and read by the marker click
	 * listener to find the customer behind a tapped marker.
	 */
	Hashtable<Marker, String> markerIds = new Hashtable<Marker, String>();
	/**
	 * Position of the last marker placed, set in GeocoderTask.onPostExecute.
	 */
	LatLng latLng;
	ProgressDialog progressDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the content view and gets the map before initView runs, because the asynchronous
        // path that initView starts ends in GeocoderTask, which draws on map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_map);
		layout = (LinearLayout) findViewById(R.id.table_myMap);
	     Log.d(TAG, "onCreateView onOptionsItemSelected RetrieveCustomerList() tableview " + tableview);
	     SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			Log.d(TAG, "map MapActivity oncreate ");
			map = mapFragment.getMap();
		 Log.d(TAG, "onCreateView   ");
		// REQUEST_LAUNCH lets the first start download the customer list when no usable rows are
		// stored.
		initView(REQUEST_LAUNCH);
	    
   }
/* Handles selection of menu items */
    @Override
  	public boolean onOptionsItemSelected(MenuItem item) {
    	Log.d(TAG, " inside onOptionsItemSelected ");
    	Log.d(TAG, " inside onOptionsItemSelected item " +item);
    	Log.d(TAG, " inside onOptionsItemSelected item " +item.getItemId());
  		// Only the refresh item is handled here; super.onOptionsItemSelected runs for every item,
  		// including after a refresh.
  		switch (item.getItemId()) {
  		case R.id.action_refresh:
  			refreshCalled();
  			
  			Log.d(TAG, "inside onOptionsItemSelected inside switch ");
  			break;
		default:
			break;
  		}
  		return super.onOptionsItemSelected(item);
  	}
   /* Refresh menu option */
    private void refreshCalled() {
    	
    	// Deleting every customer row makes the initView call below find an empty table and
    	// download a new list; delete returns how many rows were removed, which is only logged.
    	int count = getContentResolver().delete(
				Constant.CUSTOMER_CONTENT_URI, null, null);
    	
		Log.d(TAG, " inside onOptionsItemSelected count" +count);
		
		// The customer group table is not cleared here; downloadData clears it before starting the
		// download.
		initView(REQUEST_LAUNCH);
	}
    /*
	 * If the customer data is already in the DB and not expired show it on the map, otherwise download the data.
	 */
	private void initView(int requestType) {
		Log.d(TAG, " void method  view-initview  initview method  ");
		// Any exception in reading or dispatching is only logged, so the map stays as it was.
		try {
			String key = null;
			
			Log.d(TAG, "void method try initView inside try  ");
			
			Cursor cCustomer = null;
			// When MAP_CUSTOMER_SELECTION is set, only rows whose group id equals
			// DISTRIBUTOR_GROUP_TYPE are read, as displayMap also does; otherwise all rows are
			// read sorted by first name.
			if(Constant.MAP_CUSTOMER_SELECTION) {
				key = Customer.KEY_GROUP_ID+"=?";
				cCustomer = getContentResolver().query(
						Constant.CUSTOMER_CONTENT_URI, null, key, new String[]{Constant.DISTRIBUTOR_GROUP_TYPE}, null);	
			} else {
				cCustomer = getContentResolver().query(
						Constant.CUSTOMER_CONTENT_URI, null, null, null, Customer.KEY_FIRSTNAME+" ASC");	 
			}
			
			Log.d(TAG, "onCreateView initView inside try cCustomer  " +cCustomer);
				
			// If reading the stored download time throws, timeSpent stays -1, which passes the
			// expiry test below for any positive DISTRIBUTOR_LIST_EXPIRY, so stored rows are then
			// treated as fresh.
			double timeSpent = -1;
			try {
				// Both times are in milliseconds; a download stored at T and a check at T + 90000
				// give timeSpent = 90000.
				double currentTime = System.currentTimeMillis();
				double lastDownloadTime = Wellenix.getInstance().getPrefs()
						.getCustomerListDownloadTime();
				timeSpent = currentTime - lastDownloadTime;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Log.d(TAG, "onCreateView initView inside try  before cCustomer " +cCustomer);
						
			// Stored rows are used only when the cursor exists, holds at least one row and the
			// last download is younger than DISTRIBUTOR_LIST_EXPIRY.
			if (cCustomer != null && cCustomer.getCount() > 0
					&& timeSpent < Constant.DISTRIBUTOR_LIST_EXPIRY)
				
			{
					Log.d(TAG, "saveCustomerList count db  " + cCustomer.getCount());
					Customer customer = null;
					ArrayList<Customer> items = new ArrayList<Customer>();
					// Keyed by customer id, it collects the rows that still lack address details
					// so they can be fetched before the map is drawn.
					Hashtable<String, Customer> noAddress = new Hashtable<String, Customer>();
					while (cCustomer.moveToNext()) {
						customer = new Customer();
						String customerid = cCustomer.getString(cCustomer
								.getColumnIndex(Customer.KEY_CUSTOMER_ID));
						customer.customerId = customerid;
						Log.d(TAG, "saveCustomerList id  " + customerid);
						String fname = cCustomer.getString(cCustomer
								.getColumnIndex(Customer.KEY_FIRSTNAME));
						customer.firstname = fname;
						String email = cCustomer.getString(cCustomer
								.getColumnIndex(Customer.KEY_EMAIL));
						customer.email = email;
						String city = cCustomer.getString(cCustomer
								.getColumnIndex(Customer.KEY_CITY));
						customer.city = city;
						String street = cCustomer.getString(cCustomer
								.getColumnIndex(Customer.KEY_STREET));
						customer.street = street;
						Log.d(TAG, "saveCustomerList city-----  " + city);
						Log.d(TAG, "saveCustomerList street-----  " + street);
						String postcode = cCustomer.getString(cCustomer
								.getColumnIndex(Customer.KEY_POSTCODE));
						customer.postcode = postcode;
						String telephone = cCustomer.getString(cCustomer
								.getColumnIndex(Customer.KEY_TELEPHONE));
						customer.telephone = telephone;
						String company = cCustomer.getString(cCustomer
								.getColumnIndex(Customer.KEY_COMPANY));
						customer.company = company;
						items.add(customer);
						// A missing street alone marks a row as lacking an address; a row with a
						// street but no city counts as complete, and loadMap supplies a city
						// later.
						if (street == null)
							noAddress.put(customerid, customer);
						Log.d(TAG, "saveCustomerList fname  " + fname);
						Log.d(TAG, "saveCustomerList city  " + city);
						Log.d(TAG, "saveCustomerList postcode  " + postcode);
						Log.d(TAG, "saveCustomerList telephone  " + telephone);
						Log.d(TAG, "saveCustomerList company  " + company);
						cCustomer.getString(cCustomer
								.getColumnIndex(Customer.KEY_GROUP_ID));
					}
					// The cursor is closed here, before either RetrieveCustomerInfo or displayMap
					// opens its own query.
					cCustomer.close();
			
					// Rows saved by another screen's list download have no address yet: they are
					// fetched first, and RetrieveCustomerInfo ends in displayMap.
					if (!noAddress.isEmpty()) {
						new RetrieveCustomerInfo(noAddress).execute();
						return;
					}
					displayMap();
					
			}
			else if (requestType == REQUEST_LAUNCH) {
				Log.d(TAG, "onCreateView initView inside try  before download");
				downloadData();
				Log.d("requestType", "Download data ");
				
			}
		} catch (Exception e) {
			// show error
			Log.d(TAG, "read data "+e);
		}
	}

  
    /**
     * Download data from the server.
     */
    private void downloadData() {
    	Log.d(TAG, "onCreateView onOptionsItemSelected downloadData inside  ");
    	// Without a connection nothing is deleted or downloaded and only the no-internet dialog
    	// appears.
    	if (Wellenix.getInstance().isConnectingToInternet()) {
    	try {
    		Log.d(TAG, "onCreateView onOptionsItemSelected downloadData inside try ");
    		// Both tables are cleared only when connected; with no connection the error dialog
    		// shows and the stored rows stay. A failed delete is only logged, and the download
    		// still goes ahead.
    		int count = getContentResolver().delete(
    				Constant.CUSTOMER_CONTENT_URI, null, null);
    		int counts = getContentResolver().delete(
    				Constant.CUSTOMER_GROUP_CONTENT_URI, null, null);
    		Log.d(TAG, "onCreateView onOptionsItemSelected downloadData inside try count " +count);
    		Log.d(TAG, "onCreateView onOptionsItemSelected downloadData inside try counts " +counts);
    	} catch (Exception e) {
    		Log.d(TAG, "Exception in delete ");
    	}
    		Log.d(TAG, "onCreateView onOptionsItemSelected downloadData inside RetrieveCustomerList() ");
    		// The string argument is not read by doInBackground.
    		new RetrieveCustomerList().execute("");
    	} else {
    		
    		showError(R.string.no_internet);
    	}
    }
    /**
	 *   Class which downloads the customer list, parses it and stores it in the DB.
	 */
    class RetrieveCustomerList extends AsyncTask<String, Void, Void> {
    	/**
    	 * Parsed customer table, written in doInBackground and read in onPostExecute; it stays
    	 * null when the download fails, which makes onPostExecute hide the loading view.
    	 */
    	Hashtable retrievedCustomerlist =null;
	    @Override
	    protected void onPreExecute() {
	    	super.onPreExecute();
	    	Log.d(TAG, "onCreateView onOptionsItemSelected RetrieveCustomerList() inside  ");
	    	Log.d(TAG, "onCreateView onOptionsItemSelected RetrieveCustomerList() inside tableview " +tableview);
	    	if(layout !=null){Log.d(TAG, "onCreateView onOptionsItemSelected RetrieveCustomerList() inside tableview if" );
	    	// The first child of the map layout is shown when the download starts. It is hidden
	    	// again in GeocoderTask.onPostExecute, so it stays visible through the list download,
	    	// the address lookups and geocoding; a download that brings no customers hides it.
	    	layout.getChildAt(0).setVisibility(View.VISIBLE);
	    	}
	    }
	
		protected Void doInBackground(String... urls) {
			// The inner catch logs a server failure and shows the server error dialog; showError
			// posts to the main thread, so calling it from this background thread is allowed.
			try {
				try {
					Log.d(TAG, "onCreateView onOptionsItemSelected doInBackground() inside  ");
		    			// One envelope and transport serve both the login call and the list call;
		    			// each setOutputSoapObject replaces the request, and getResponse returns
		    			// the latest reply.
		    			SoapSerializationEnvelope env = new SoapSerializationEnvelope( SoapEnvelope.VER11);
				// Initializing Transport mechanism
							HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
										androidHttpTransport.setXmlVersionTag("");
									
										String sessionId =null;
						long latLogin = Wellenix.getInstance().getLastLogin();
						long currentTime = System.currentTimeMillis();					
						// This is the same session test as in RetrieveCustomerInfo, but the id
						// from this login is used only for the list call below and is not written
						// back to Wellenix. RetrieveCustomerInfo then runs its own check against
						// the stored login time.
						if(Wellenix.getInstance().compareTime(latLogin,currentTime)>Constant.SESSION_EXPIRY){		
					
							Log.d("onCreate", "asynctask doInBackground  ");
			
									// These envelope settings are made only on the login branch;
									// when the stored session is reused, the list call goes out
									// with the envelope's default settings.
									env.dotNet = false;
									env.xsd = "http://www.w3.org/2001/XMLSchema";
						// adding the encoding information
									env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				/*
				 * Login call to server.
				 */
									SoapObject request = new SoapObject("urn:Magento", "login");
										// The login credentials come from Constant.
										request.addProperty("username", Constant.username);
										request.addProperty("apiKey", Constant.apikey);
									   	env.setOutputSoapObject(request);
									   	androidHttpTransport.call("", env);
		
									   	Log.d("sessionId", "Logging in... ");
						    			Object result = env.getResponse();
						    				Log.d("sessionId", "Login completed.");
						    		
						// parsing the response
		    		  					sessionId = result.toString();
		    		Log.d("sessionId", "response sessionId received");
		    	}else {
		    		// A session still within SESSION_EXPIRY is reused as stored in Wellenix.
		    		sessionId = Wellenix.getInstance().getSessionId();
		       	} 
		    	
		    	/*
		    	 * List the customers.
		    	 */
		    	    SoapObject request = new SoapObject("urn:Magento","customerCustomerList");
					request.addProperty("sessionId", sessionId);
		    		Log.d(TAG, "saveCustomerList soapobj request " + request.getName());
		    	    env.setOutputSoapObject(request);
					androidHttpTransport.call("", env);
			// parsing the response
	    	    	Object response = env.getResponse();
	    	    		Log.d(TAG, "saveCustomerList soapobj response " + response.toString());
	    	    	if(response!=null){
	    	    		SoapObject soapObject = (SoapObject)response;	
	    	    		Log.d(TAG, "saveCustomerList soapobj  " + soapObject);
	    	    		
	    	    		// The static Parser.customerList is set to null before each parse, as
	    	    		// RetrieveCustomerInfo also does before its own parses.
	    	    		Parser.customerList = null;
	    	    		retrievedCustomerlist = Parser.parseCustomers(soapObject);
	    	    		Log.d(TAG, "saveCustomerList soapobj retrievedCustomerlist " + retrievedCustomerlist);
	    	    		Log.d(TAG, "saveCustomerList soapobj retrievedCustomerlist size" + retrievedCustomerlist.size());

	    	    			// Rows are inserted only when the parse yields at least one customer.
	    	    			if (retrievedCustomerlist != null && retrievedCustomerlist.size() > 0) {
		    	    			saveCustomerList(retrievedCustomerlist);
		    	    }
		    	}
	    	} catch (Exception e) {
		    	Log.e("11XXXXXXXXXXXXXXXXXXXXXX", "" +e);
		    	showError(R.string.error_in_server);
		    }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return null;
	}
  

    /**
	 * Saves the customers in to the DB
	 * 
	 * @param customerList
	 */
    private void saveCustomerList(Hashtable customerList) {
	
    	if (customerList != null && customerList.size() > 0) {
    		Log.d(TAG, "saveCustomerList count customers  " + customerList.size());
			// The table's values are enumerated as Customer; a value of another type would throw
			// ClassCastException, which the caller's catch turns into the server error dialog.
			Enumeration<Customer> en = customerList.elements();
			Log.d(TAG, "Screen after parsing "); 
			while (en.hasMoreElements()) {
			Customer customer = en.nextElement();
				if (customer != null) {
					ContentValues values = new ContentValues();
					// The street is taken from the list reply here; rows inserted without one are
					// later picked up by initView as lacking an address.
					if (customer.customerId != null) {
					
						values.put(Customer.KEY_CUSTOMER_ID, customer.customerId);
					}
			    	if (customer.group_id != null) {
			    		values.put(Customer.KEY_GROUP_ID, customer.group_id);
			    	}
			    	if (customer.firstname != null) {
			    		values.put(Customer.KEY_FIRSTNAME, customer.firstname);
			    	}
				  	if (customer.lastname != null) {
				    	values.put(Customer.KEY_LASTNAME, customer.lastname);
				  	}
				  	Log.d("Parser", "save customer city "+customer.city);

				  	if (customer.city != null) {
				  		values.put(Customer.KEY_CITY, customer.city);
				  	}
				  	if (customer.street != null) {
				  		values.put(Customer.KEY_STREET, customer.street);
				  	}
				  	Log.d("Parser", "save customer street "+customer.street);

				  	Log.d("Parser", "save customer email "+customer.email);

				  	if (customer.email != null) {
				  		values.put(Customer.KEY_EMAIL, customer.email);
				  	}
				  	if (customer.suffix != null) {
				  		values.put(Customer.KEY_SUFFIX, customer.suffix);
				  	}
				  	Log.d("Parser", "save customer suffix "+customer.suffix);

				  	if (customer.telephone != null) {
				  		values.put(Customer.KEY_TELEPHONE, customer.telephone);
				  	}
					// Rows are inserted one at a time; a failed insert is logged and the loop
					// moves to the next customer.
					try {
						getContentResolver().insert(
								Constant.CUSTOMER_CONTENT_URI, values);
						
					} catch (Exception e) {
						Log.d(TAG, "saveCustomerList infoTask exception " + e);
					}
				
				}
			}
    	}
    }

	    @Override
	    protected void onPostExecute(Void data) {
	    	Log.d(TAG, "RetrieveCustomerList customerkey onPostExecute outside retrievedCustomerlist" +retrievedCustomerlist);
	    	// The download time is stored only after a non-empty list, so an empty or failed
	    	// download leaves the previous timestamp in place.
	    	if(retrievedCustomerlist !=null && retrievedCustomerlist.size()>0){
	    		Log.d(TAG, "RetrieveCustomerList customerkey onPostExecute inside retrievedCustomerlist" +retrievedCustomerlist.size());
	    		try {
	    			// The time is saved before the address lookups run; if they fail, the rows
	    			// still count as fresh, and initView's street check then fetches the missing
	    			// addresses.
	    			Wellenix.getInstance().getPrefs().setCustomerListDownloadTime(System.currentTimeMillis());
	    			// The same parsed table is passed on, so addresses are fetched for exactly the
	    			// customers just downloaded.
	    			RetrieveCustomerInfo custInfo = new RetrieveCustomerInfo(retrievedCustomerlist);
	    			custInfo.execute();
	    		} catch (Exception e) {
	    			Log.d(TAG, "RetrieveCustomerList customerkey onPostExecute exception " +e);
	    		}
	    	} else if(layout !=null){
	    		layout.getChildAt(0).setVisibility(View.GONE);
	    	}
	    }
    }
    
    /**
     * Geocodes one location string per customer in the background and, on the main thread, adds a
     * marker for each result and links it to the customer id.
     */
    private class GeocoderTask extends AsyncTask<String, Void, ArrayList>{
		
    	/**
    	 * Used only to show the no-location toast.
    	 */
    	Context context;
    	/**
    	 * Location strings built by loadMap, at the same index as their customer in customers.
    	 */
    	String[] locations;
    	ArrayList<Customer> customers;
    	/**
    	 * Ids of the customers whose lookup returned a list, in the same order as the lists
    	 * returned by doInBackground.
    	 */
    	ArrayList<String> customerIds = new ArrayList<String>();

    	public GeocoderTask(Context ctx, String[] location, ArrayList<Customer> customerList){
			context=ctx;
			this.locations=location;
			this.customers=customerList;
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(TAG, "GeocoderTask  onPrexecute called ");
		}
		
		@Override
		protected ArrayList doInBackground(String... locationName) {
			// Creating an instance of Geocoder class
			Geocoder geocoder = new Geocoder(myMapActivity.this);
			Log.d(TAG, "MyMapFragment doinbackground "+ geocoder);

			 ArrayList<List<Address>> allAddresses= new ArrayList<List<Address>>();
			 try {
				Log.d(TAG, "MyMapFragment doinbackground locations " + locations);
				Log.d(TAG, "MyMapFragment doinbackground locations length " + locations.length);

				if(locations !=null){
				for(int i=0;i<locations.length;i++){
						Log.d(TAG, "MyMapFragment doinbackground locations single address "+ locations[i]);
						
						try {
							
							Log.d(TAG, "MyMapFragment doinbackground locations inside try ");
							Log.d(TAG, "MyMapFragment doinbackground locations inside after list");
							// Getting at most as many addresses as there are locations that match the input text
							List<Address> locationaddress = geocoder.getFromLocationName(locations[i], locations.length);
							Log.d(TAG, "MyMapFragment doinbackground locationaddress "+ locationaddress);

							if(locationaddress !=null){
								Log.d(TAG, "MyMapFragment doinbackground locationaddress size "+ locationaddress.size());
								
								// A list is added only for a lookup that returned one, with its
								// customer's id at the same position in customerIds.
								// A null slot in locations makes the geocoder throw, and the inner
								// catch logs that before moving to the next location.
								allAddresses.add(locationaddress);
								customerIds.add(customers.get(i).customerId);
								Log.d(TAG, "MyMapFragment doinbackground allAdresses after Adding-- "+ allAddresses.size());
							}
						} catch (Exception e) {
							Log.d(TAG, "MyMapFragment doinbackground locations single address location"+ e.getMessage());
						}
						
				}
			    
				 // The list is returned here and in the fallback below, so onPostExecute gets the
				 // lookups that finished even when a later step throws.
				 return allAddresses;
				}
				 
			} catch (Exception e) {
				Log.d(TAG, "MyMapFragment doinbackground exception e "+ e.getMessage());
				e.printStackTrace();
			}
			 return allAddresses;
			
		}
			
		@Override
		protected void onPostExecute(ArrayList alladdresses) {
			Log.d(TAG, "MyMapFragment onPostExecute alladdresses "+ alladdresses);

			// An empty result shows the toast and then leaves the loop below with nothing to draw.
			if(alladdresses ==null || alladdresses.size()==0)
			{
				Toast.makeText(context, "No Location found", Toast.LENGTH_SHORT).show();
			}
			
			Log.d(TAG, "MyMapFragment onPostExecute alladdresses size "+ alladdresses.size());

			if(layout !=null){
				// Geocoding ends the loading sequence that began in
				// RetrieveCustomerList.onPreExecute or in initView.
				layout.getChildAt(0).setVisibility(View.GONE);
				}

			// Index lookup runs over the returned lists and matches customerIds one to one, since
			// both were appended together in doInBackground.
			for (int lookup = 0; lookup < alladdresses.size(); lookup++) {
					
				List<Address> addresses = (List<Address>) alladdresses.get(lookup);
				Log.d(TAG, "MyMapFragment onPostExecute addresses "+ addresses);
				Log.d(TAG, "MyMapFragment onPostExecute addresses size "+ addresses.size());

			
			// The try sits inside the outer loop, so an exception skips only the markers of the
			// current lookup, and the next lookup still runs.
			try {
				
				// Because of the break below, only the first non-null address of each lookup gets
				// a marker, giving at most one marker per customer.
				for(int i=0;i<addresses.size();i++){
									
					Address address = addresses.get(i);
					
					if(address !=null){
						Log.d(TAG, "MyMapFragment onPostExecute address "+i +" "+address);

						// Creating an instance of LatLng, to display in Google Map
						 latLng = new LatLng(address.getLatitude(), address.getLongitude());
						 Log.d(TAG, "MyMapFragment onPostExecute latLng "+ latLng);
					
						 // The title is the first address line when the address has more than one
						 // line, then the locality, for example "12 Station Road, Pune", or ",
						 // Pune" when there is only one line; String.format prints a null locality
						 // as "null".
						 String addressText = String.format("%s, %s",
						    address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
						    address.getLocality());
		
						 Log.d(TAG, "MyMapFragment onPostExecute addressText "+ addressText);

						 // The click handler finds the marker's customer in markerIds.
						 lastMarker = map.addMarker(new MarkerOptions()
						    .position(latLng)
						    .title(addressText)
						    .snippet(address.getLocality()));
						 // The customer id is stored against this marker so the click handler can
						 // open that customer.
						 markerIds.put(lastMarker, customerIds.get(lookup));
						 Log.d(TAG, "MyMapFragment onPostExecute markerOptions "+ lastMarker);
						 
						 // The listener is set again for every marker; each call replaces the
						 // previous one, and all of them read markerIds, so the behaviour stays
						 // the same.
						 map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
							 
							    @Override
							    public boolean onMarkerClick(Marker clickedMarker) {
							        //  When clicked on map Marker of the current location
							    	Log.d(TAG, "MyMapFragment onPostExecute markerOptions arg0.getTitle() "+ clickedMarker.getTitle());
									Log.d(TAG, "MyMapFragment onPostExecute markerOptions arg0.getSnippet() "+ clickedMarker.getSnippet());

							    	 Toast.makeText(myMapActivity.this, clickedMarker.getSnippet(), Toast.LENGTH_SHORT).show();
							    	 // A marker missing from markerIds gives null and shows the
							    	 // not-found toast instead of opening CustomerInfo.
							    	 String custId = markerIds.get(clickedMarker);
							    	 Log.d(TAG, "MyMapFragment onPostExecute markerOptions id "+ custId);
							    	 if(custId !=null){
							    		Intent customerinfo = new Intent(myMapActivity.this, CustomerInfo.class);
										customerinfo.putExtra("id", custId);
						  		    	startActivity(customerinfo);
							    	} else {
							    		 Toast.makeText(myMapActivity.this, "Address info Not found", Toast.LENGTH_SHORT).show();
							    		 
							    	}
							    	
									
							        // Returning true consumes the click, so the map skips its
							        // default behaviour of moving the camera and opening the info
							        // window.
							        return true;
							    }
							});
		
					// Centre the camera over India
					LatLngBounds INDIA = new LatLngBounds(
		
							  new LatLng(0, 65), new LatLng(44, 100));
		
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(INDIA.getCenter(), 4.0f));
		
					// Stops after the first usable address of this lookup.
					break;
				}
			   }
			}  catch (Exception e) {
				Log.d(TAG, "MyMapFragment onPostExecute exception "+ e.getMessage());
			}
		 }
		}
	}
    
    /**
     * Turns each customer into a "street city" string at the same index and starts GeocoderTask,
     * or hides the loading view when there is nothing to look up.
     */
    private void loadMap( ArrayList<Customer> customerList){
		
		String[] locationlist = null;
		if(customerList!=null && customerList.size()>0){
			Log.d(TAG, "loadMap customerList  "+ customerList);
			locationlist = new String[customerList.size()];
			for(int i=0;i<customerList.size();i++){
				Customer customer=customerList.get(i);
				
				if(customer!=null){ 
					// A missing city is set to "Mumbai" in memory only, so street "MG Road" with
					// no city is looked up as "MG Road Mumbai"; the stored row is not changed.
					if(customer.city==null)
						customer.city = "Mumbai";
					String location = customer.street +" "+customer.city;
					
					Log.d(TAG, "loadMap location  "+ location);

				if(location !=null && !location.equals("")){
 				// A null customer leaves its slot in locationlist null.
 				locationlist[i] = location;
				}
				}
			}
		}
				
			// The array exists whenever the list has at least one customer; an empty list skips
			// geocoding and only hides the loading view.
			if (locationlist != null && locationlist.length>0) {
	
				new GeocoderTask(this, locationlist, customerList).execute();
	
				} else if(layout !=null){
					layout.getChildAt(0).setVisibility(View.GONE);
				}

		}
    
    /**
     * For each customer in the table, fetches the address list from the server and writes it into
     * that customer's row, then draws the map from the updated rows.
     */
    class RetrieveCustomerInfo extends AsyncTask<Void, Void, Void>{
    	
		/**
		 * Values are Customer objects, either from the list download or from the rows without a
		 * street gathered in initView.
		 */
		Hashtable retrievedCustomerlist = null;
		ProgressDialog dialog = null;
		
		  public RetrieveCustomerInfo (Hashtable retrievedCustomerlist) {
			  Log.d(TAG, "RetrieveCustomerList customerkey inside constructor  ");
			   this.retrievedCustomerlist = retrievedCustomerlist;
			   Log.d(TAG, "RetrieveCustomerList customerkey constructor called ");

			  }
		  @Override
		    protected void onPreExecute() {
		    	super.onPreExecute();
		    	Log.d(TAG, "RetrieveCustomerList customerkey onPrexecute called ");
		    }

		/**
		 * Runs on a background thread; customers are handled one after another with one server
		 * call each, plus a login when the session is old.
		 */
		protected Void doInBackground(Void... params) {
			List<ContentValues> data = new ArrayList<ContentValues>();
		  	
		  	try {
		  		
		  		Log.d("Doinbackground", "retrievedCustomerlist" +retrievedCustomerlist);

		  		
		  		    if(retrievedCustomerlist !=null)
		  		    Log.d("Doinbackground", "retrievedCustomerlist size "+retrievedCustomerlist.size());
		            	
		  		    Log.d("Doinbackground", "retrievedCustomerlist this.retrievedCustomerlist   "+retrievedCustomerlist);
		  		    
		  		    Enumeration elements = retrievedCustomerlist.elements();
		  		    Log.d("Doinbackground", "retrievedCustomerlist obj  " +elements);

		  		    Enumeration<Customer> enlist = retrievedCustomerlist.elements();
		  		    Log.d("Doinbackground", "emumeration enlist" +enlist);
		  		    Log.d("Doinbackground", "emumeration enlist hasMoreElements" +enlist.hasMoreElements());

		  			    
		    		// Customers that are null or have no id are skipped.
		    		while(enlist.hasMoreElements()){
		    			Customer customer = enlist.nextElement();
		    			Log.d("Doinbackground", "customer enlist " +customer);
		    			
		    			if(customer !=null && customer.customerId !=null){
		    			Log.d(TAG, "print customer id "+ customer.customerId); 
    					Log.d(TAG, "Rest RetrieveCustomerInfo doinBackground---------");
    					// A new envelope is made for each customer; unlike the list download, it
    					// sets dotNet to true.
    					SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    					env.dotNet = true;
	    	    		env.xsd = "http://www.w3.org/2001/XMLSchema";
	    	    		env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
	    	    		String sessionId =null;
	    	    		long latLogin = Wellenix.getInstance().getLastLogin();
		    			long currentTime = System.currentTimeMillis();					
					  	// The session is checked again for each customer, and a new login stores
					  	// its id and time in Wellenix, so later customers in the loop reuse that
					  	// session.
					  	if(Wellenix.getInstance().compareTime(latLogin,currentTime)>Constant.SESSION_EXPIRY){		
							  	
							  	
					    		SoapObject request = new SoapObject("urn:Magento", "login");
							    request.addProperty("username", Constant.username);
							    request.addProperty("apiKey", Constant.apikey);
					  			request.addProperty("Content-Type","application/xml");
					  			Log.d(TAG, "Rest RetrieveCustomerInfo login request "+request.getName());
		  
					   		    env.setOutputSoapObject(request);
							   HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
							   androidHttpTransport.debug = true;
							   androidHttpTransport.call("", env);
		     			// Response parsing.
							   Object result = env.getResponse();
							   Log.d(TAG, "Rest RetrieveCustomerInfo loin result received");

							  	sessionId = result.toString();
					  			Wellenix.getInstance().setSessionId(sessionId);
					  			Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
		  
		    	     	}else {
		    				sessionId = Wellenix.getInstance().getSessionId();
		                }
		  
	    	     // Generating request xml.
					   SoapObject request = new SoapObject("urn:Magento","customerAddressList");
					   request.addProperty("sessionId", sessionId);
					   request.addProperty("customerId", customer.customerId);
					   Log.d(TAG, "Rest RetrieveCustomerInfo customerAddressList request "+request.getName());
					   Log.d(TAG, "Rest RetrieveCustomerInfo customerId -- "+customer.customerId);

					  env.setOutputSoapObject(request);
					  HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
					  androidHttpTransport.debug = true;
					 androidHttpTransport.call("", env);
	    	     	// Getting the response after calling the server.
					 SoapObject response = (SoapObject)env.getResponse();	
					
					Log.d(TAG, "Rest RetrieveCustomerInfo Response address final -- "+response.toString());
			        Log.d(TAG, "Rest RetrieveCustomerInfo Response customer.customerId -- "+customer.customerId);
					Log.d(TAG, "RetrieveCustomerInfo response for  -- "+customer.customerId+" response "+response.toString());
	    	     	// Reset before parsing, as in RetrieveCustomerList.
	    	     	Parser.customerList =null;
					Hashtable list = Parser.parseCustomers(response);
					Log.d(TAG, "Rest RetrieveCustomerInfo address list "+list );
					Log.d("RetrieveProductTask", "Rest RetrieveCustomerInfo address size "+list.size());
					// Only a non-empty reply changes the row; a customer with no address keeps its
					// stored fields.
					if(!list.isEmpty()){
						Enumeration<Customer> en = list.elements();
		  		        
						while (en.hasMoreElements()) {
					    		Customer  customeritem = en.nextElement();
					    		Log.d(TAG, "Rest RetrieveCustomerInfo Customer " +customeritem);
					    Log.d(TAG, "Rest RetrieveCustomerInfo Response address final city -- "+customeritem.city);
					    // Each address gets its own set of values, holding only its non-null
					    // fields.
					    ContentValues values = new ContentValues();
					    
					  	if(customeritem!=null){
						  	if(customeritem.customeraddressId!=null){
							 
							values.put(Customer.KEY_CUSTOMER_ADDRESS_ID, customeritem.customeraddressId);
							    Log.d(TAG, "Rest RetrieveCustomerInfo customer.id "+customer.customerId);

							  }
				  
							    if(customeritem.firstname!=null){
				  
								    values.put(Customer.KEY_FIRSTNAME, customeritem.firstname);
								    Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.firstname" +customeritem.firstname);

						   	 }
				    		if(customeritem.lastname!=null){
				    			 	    		 
				    			 values.put(Customer.KEY_LASTNAME, customeritem.lastname);
				    			 Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.lastname" +customeritem.lastname);

				    		}
				    		 if(customeritem.city!=null){
				    			 	    		 
				    			 values.put(Customer.KEY_CITY, customeritem.city);
				    			 Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.city" +customeritem.city);

				    		 }
				    		 if(customeritem.postcode!=null){
				    			 	    		 
				    			 values.put(Customer.KEY_POSTCODE, customeritem.postcode);
				    			 Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.postcode" +customeritem.postcode);

				    		 }
				    		 if(customeritem.telephone!=null){
				    			 	    		 
				    			 values.put(Customer.KEY_TELEPHONE, customeritem.telephone);
				    			 Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.telephone" +customeritem.telephone);

				    		 }
				    		 if(customeritem.street!=null){
				    			 	    		 
				    			 values.put(Customer.KEY_STREET, customeritem.street);
				    			 Log.d(TAG, "Rest RetrieveCustomerInfo customeritem.street" +customeritem.street);

				    		 }
				    				  		
						}
					data.add(values);
	    	     
					Log.d(TAG, "Rest RetrieveCustomerInfo address final calling update on  "+customer.customerId);
		    	     			// The update is made once per address, so for a customer with two
		    	     			// addresses the row keeps the fields of the one enumerated last,
		    	     			// plus any fields that only the earlier one set.
		    	     			getContentResolver().update(Constant.CUSTOMER_CONTENT_URI, values, Customer.KEY_CUSTOMER_ID+" =?", new String[] {customer.customerId});
					Log.d(TAG, "Rest RetrieveCustomerInfo address final calling update done");
					}
					
			
					// Clearing the static parser list is wrapped so a null list does not stop the
					// loop.
					try{
	    			Parser.customerList.clear();
	    			Parser.customerList = null;
	    			}catch (Exception e) {
	    		
	    			}
				}
					
				
	    	  }
		  	}
				
			} catch (Exception e) {
				// An exception ends the whole loop, so the remaining customers get no address, but
				// onPostExecute still draws the map.
				e.printStackTrace();
			}
		   
			return null;
		}
		 @Override
		  protected void onPostExecute(final Void result) {
		        super.onPostExecute(result);
		    	Log.d(TAG, "Rest RetrieveCustomerInfo calling displayMap ");
		    	displayMap();
		    	Log.d(TAG, "Rest RetrieveCustomerInfo calling displayMap called ");
		    }

    }

    
    /**
     * Rereads the customer rows with the same group filter as initView, without its sort order,
     * and passes every row to loadMap.
     */
    public void displayMap(){
    	Cursor c = null;
    	Log.d(TAG, "Rest RetrieveCustomerInfo display calling displayMap called inside displayMap ");

    	if(Constant.MAP_CUSTOMER_SELECTION) {
			String key = Customer.KEY_GROUP_ID+"=?";
			c = getContentResolver().query(
					Constant.CUSTOMER_CONTENT_URI, null, key, new String[]{Constant.DISTRIBUTOR_GROUP_TYPE}, null);	
		} else {
			c = getContentResolver().query(
					Constant.CUSTOMER_CONTENT_URI, null, null, null, null);	 
		}
    	
  		Log.d(TAG, "oncreate cursor c " +c);

  		Customer customer =null;
		ArrayList<Customer> customerlist = new ArrayList<Customer>();
		// With no rows, an empty list goes to loadMap, which then hides the loading view.
		if(c !=null && c.getCount() >0){
			
			while (c.moveToNext()) {
				
				customer = new Customer();
			customer.customerId = c.getString(c
			.getColumnIndex(Customer.KEY_CUSTOMER_ID));
			Log.d(TAG, "Rest Display RetrieveCustomerInfo populate custId" +customer.customerId);
			customer.firstname = c.getString(c.getColumnIndex(Customer.KEY_FIRSTNAME));	
			Log.d(TAG, "Rest Display RetrieveCustomerInfo populate firstname" +customer.firstname);
			customer.lastname = c.getString(c.getColumnIndex(Customer.KEY_LASTNAME));
			Log.d(TAG, "Rest Display RetrieveCustomerInfo populate lastname" +customer.lastname);
			customer.email = c.getString(c.getColumnIndex(Customer.KEY_EMAIL));
			Log.d(TAG, "Rest Display RetrieveCustomerInfo populate email" +customer.email);
			customer.city = c.getString(c.getColumnIndex(Customer.KEY_CITY));
			Log.d(TAG, "Rest Display RetrieveCustomerInfo populate city" +customer.city);
			customer.postcode = c.getString(c.getColumnIndex(Customer.KEY_POSTCODE));
			Log.d(TAG, "Rest Display RetrieveCustomerInfo populate postcode" +customer.postcode);
			customer.telephone = c.getString(c.getColumnIndex(Customer.KEY_TELEPHONE));
			Log.d(TAG, "Rest Display RetrieveCustomerInfo populate telephone" +customer.telephone);
			customer.street = c.getString(c.getColumnIndex(Customer.KEY_STREET));
			Log.d(TAG, "Rest Display RetrieveCustomerInfo populate street" +customer.street);
			
			customerlist.add(customer);
			
			}
		}
		
		Log.d(TAG, "Rest RetrieveCustomerInfo display customerlist before intent " +customerlist);

		if(customerlist !=null){
			Customer mycustomer ;
			for(int i=0;i<customerlist.size();i++){
				 mycustomer = customerlist.get(i);	
				 Log.d(TAG, "Rest RetrieveCustomerInfo display mycustomer " +mycustomer.firstname);

				}
			Log.d(TAG, "Rest RetrieveCustomerInfo display customerlist size " +customerlist.size());

		}
			
			// loadMap receives the customers in cursor order, which sets the order of markers and
			// ids in GeocoderTask.
			loadMap(customerlist);
		
    }

    /**
     * Can be called from any thread: the dialog is built inside runOnUiThread, as
     * RetrieveCustomerList needs when it calls this from doInBackground.
     */
    public void showError(final int messageId) {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					isDialogDisplayed = true;

					// The dialog uses the platform dialog theme and a custom layout holding a
					// single message view.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							new ContextThemeWrapper(myMapActivity.this,
									android.R.style.Theme_Dialog));

					LinearLayout myLayout = new LinearLayout(
							myMapActivity.this);
					myLayout.setOrientation(LinearLayout.VERTICAL);
					myLayout.setMinimumHeight(30);
					myLayout.setMinimumWidth(100);

					TextView t1 = new TextView(myMapActivity.this);
					t1.setText(getResources().getString(messageId));
					// setTextSize takes scaled pixels by default, so the message shows at 20sp,
					// with 5 pixels of padding on each side.
					t1.setTextSize(20);
					t1.setTextColor(getResources().getColor(
							R.color.actionbar_text));
					t1.setPadding(5, 5, 5, 5);
					myLayout.addView(t1);

					builder.setView(myLayout);

					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// okClicked is empty in this activity, so OK only dismisses
									// the dialog and clears the flag.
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

	
	/**
	 * Lists customers by first name, each row with a radio button; tapping a row opens
	 * CustomerInfo for that customer.
	 */
	class CustomArrayAdapter extends ArrayAdapter<Customer> {
		ImageLoader loader;
		/**
		 * When true, the radio button in each row is hidden.
		 */
		boolean isCustomerlist =false;

		private LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public CustomArrayAdapter(Context context, ArrayList<Customer> data) {
			super(context, R.layout.det_item_grid, data);
			
			isCustomerlist =getIntent().getBooleanExtra("isCustomerlist", false);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Customer itm = getItem(position);

			Holder holder;

			// Rows are inflated only when no recycled view is given, and their holder is stored in
			// the view tag for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.customer_item, parent,
						false);

				holder = new Holder();
				holder.txtName = (TextView) convertView
						.findViewById(R.id.text1);
				holder.rbtncheck = (RadioButton) convertView
						.findViewById(R.id.radio);
				// Visibility is set only at inflation; recycled rows keep it, and that holds
				// because the flag is fixed for the adapter's lifetime.
				if(isCustomerlist){
				holder.rbtncheck.setVisibility(RadioButton.GONE);
				} else {
				holder.rbtncheck.setVisibility(RadioButton.VISIBLE);

				}
				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			// The position is refreshed on every bind so the click handler of a recycled row
			// resolves the item now shown.
			holder.pos = position;
			holder.txtName.setText(itm.firstname);
			Log.d(TAG, "selected item id"+ itm.customerId);
		
			// The handler reads the holder from the clicked view's tag rather than capturing itm,
			// so it uses the position stored at the latest bind.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Holder h = (Holder) v.getTag();
					Customer customer = getItem(h.pos);
					if (customer != null) {
						Log.d(TAG, "selected item " + customer.customerId);
						Log.d(TAG, "selected firstname " + customer.firstname);
						Log.d(TAG, "selected lastname " + customer.lastname);
						Log.d(TAG, "selected city " + customer.city);
						Log.d(TAG, "selected item email " + customer.email);
						Intent customerinfo = new Intent(myMapActivity.this, CustomerInfo.class);
						customerinfo.putExtra("id", customer.customerId);
		  		    	startActivity(customerinfo);
		  		    	// When the customer has an email and a login DTO is stored, the DTO is
		  		    	// saved back as read and okClicked runs, which does nothing in this
		  		    	// activity.
		  		    	if(customer.email !=null){
							   UserLoginDTO dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
							   if(dto !=null){
								Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
								okClicked();
								
							}
						}
					}

				}
			});

			return convertView;
		}

		/**
		 * Views of one row plus the adapter position they currently show.
		 */
		class Holder {
			public TextView txtName;
			public TextView txtDesc;
			public RadioButton rbtncheck;
			int pos;
		}
	}

	/**
	 * Empty override; the dialog's OK button and the adapter's row click call it and get no
	 * further action.
	 */
	@Override
	public void okClicked() {
		
	}

	@Override
	public Intent getIntent() {
		return null;
	}

	
}
