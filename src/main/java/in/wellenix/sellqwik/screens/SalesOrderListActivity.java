/*
 * Shows the signed-in user's sales orders from a local content-provider cache and refreshes that
 * cache from a Magento SOAP service. onCreate calls initView, which lists cached rows through
 * OrderAdapter while the last download is within Constant.ORDER_LIST_EXPIRY, and otherwise calls
 * downloadData to clear the order tables and start RetrieveOrderList. That task logs in when the
 * session is old and asks for salesOrderList with filters chosen by the stored user group. It
 * stores the parsed orders through saveOrderList, then calls initView again with REQUEST_DOWNLOAD,
 * so an empty result ends in a dialog rather than another download. RetrieveOrderInfo fetches
 * details and line items per order.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dev.dworks.libs.astickyheader.loader.ImageLoader;

import in.wellenix.sellqwik.DTO.SalesOrder;
import in.wellenix.sellqwik.DTO.SalesOrderInfo;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;
import in.wellenix.sellqwik.view.GifMovieView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Screen state lives in fields shared by the activity and its inner tasks: the customer ID read in
 * onCreate is reused by the refresh menu and by RetrieveOrderList.onPostExecute, and the loader
 * views are looked up by the task rather than in onCreate.
 */
public class SalesOrderListActivity extends BaseActivity {

	private static final String TAG = "SalesOrderListActivity";
	/**
	 * Request type passed to initView. REQUEST_LAUNCH lets an empty or stale cache start a
	 * download. REQUEST_DOWNLOAD is passed after a download and only shows a dialog, so a download
	 * that stores nothing cannot start another one.
	 */
	private static int REQUEST_LAUNCH = 0;
	private static int REQUEST_DOWNLOAD = 1;

	/**
	 * Customer ID from the stored preferences. It may be null or empty, and then no customer
	 * filter is used.
	 */
	String customerId;
	/**
	 * Filled by populateData from the stored rows.
	 */
	SalesOrder orderlist;
	private boolean isAdmin = false;
	/**
	 * Login details read in RetrieveOrderList.doInBackground; its shop name and city become server
	 * filters when a customer user has no customer ID.
	 */
	UserLoginDTO dto;
	ProgressDialog progressDialog;
	int count = 0;

	/**
	 * Loader views, looked up in RetrieveOrderList.onPreExecute and hidden again in its
	 * onPostExecute; they are null until the first download starts.
	 */
	GifMovieView gifview;
	LinearLayout progressbar;
	LinearLayout animatedloader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_orderlist);
		// Read once here; the refresh menu and the reload after a download both reuse this value.
		customerId = Wellenix.getInstance().getPrefs().getCustomerID();
		Log.d(TAG, "saveOrderList onCreate  Customer_ID"+customerId); 
		TextView title = (TextView) findViewById(R.id.txt_brand_name2);
		if(title !=null){
			title.setText(R.string.order_list);
		}
		// REQUEST_LAUNCH lets initView start a download when the cache is empty or older than the
		// expiry.
		initView(REQUEST_LAUNCH,customerId);
		// Runs right after initView, so a download started there has not finished yet and only
		// rows already stored are read.
		populateData();
	}
	//Menu Icon
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.action_refresh:
			// Refresh ignores the cache age and always downloads again, clearing the stored order
			// tables first when online.
			if(customerId != null){
				downloadData(customerId);
			}else{
				// With no customer ID, downloadData sends an empty ID, which means no customer
				// filter.
				downloadData(null);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Chooses between showing the cache and downloading. The cache is used only when the order
	 * list table has rows and less than Constant.ORDER_LIST_EXPIRY milliseconds have passed since
	 * the last successful download; otherwise requestType decides whether to download or report no
	 * data. Any exception thrown inside is only logged by the catch at the end, leaving the screen
	 * as it was.
	 */
	private void initView(int requestType, String customerId) {

		Cursor cSalesOrder;
		Log.d(TAG, "saveOrderList initView Inside  "); 
		try {
			// Unfiltered query used only to see whether anything is cached; the rows shown come
			// from the filtered query below.
			cSalesOrder = getContentResolver().query(Constant.ORDER_LIST_CONTENT_URI, null, null, null, null);
			Log.d(TAG, "saveOrderList cSalesOrder  "+ cSalesOrder); 
			Log.d(TAG, "saveOrderList cSalesOrder Customer_ID "+ customerId);
			Log.d(TAG, "saveOrderList cSalesOrder.getCount()  "+ cSalesOrder.getCount());
			Log.d(TAG, "saveOrderList cSalesOrder  groupname  "+ Wellenix.getInstance().getPrefs().getGroupName());

			long current = System.currentTimeMillis();
			// Stays -1 if reading the download time throws, and -1 is below the expiry, so the
			// cache then counts as fresh.
			long duration = -1;
			try {
				// Example: a download stored 600000 ms ago gives duration 600000, and the cache is
				// used only if ORDER_LIST_EXPIRY is larger than that.
				duration = current - Wellenix.getInstance().getPrefs().getOrderListDownloadTime();
				Log.d(TAG, "saveOrderList cSalesOrder  duration"+ duration);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(duration< Constant.ORDER_LIST_EXPIRY){
				Log.d(TAG, "saveOrderList  duration is not expired"+ duration);
			}else{
				Log.d(TAG, "saveOrderList  duration is expired"+ duration);
			}
			// All three conditions must hold to show cached rows; a non-empty but stale cache
			// falls to the requestType branches just like an empty one.
			if (cSalesOrder != null && cSalesOrder.getCount() > 0 && duration < Constant.ORDER_LIST_EXPIRY) {

				// Rows are chosen by group. A customer user with a non-empty ID sees only rows with
				// its own customer_id. A Salesman sees rows whose billing last name equals the
				// stored customer name. Admin and every other case see all rows. All lists are
				// sorted by increment ID, descending.
				if((customerId!=null && customerId.length()>0) && (Wellenix.getInstance().getPrefs().getGroupName() != null) && (!(Wellenix.getInstance().getPrefs().getGroupName().equals("Admin")) && !(Wellenix.getInstance().getPrefs().getGroupName().equals("Salesman")))){
					Log.d(TAG, "saveOrderList  inside if"); 
					cSalesOrder = getContentResolver().query(Constant.ORDER_LIST_CONTENT_URI, null, SalesOrder.KEY_CUSTOMER_ID+"=?", new String[]{customerId}, SalesOrder.KEY_INCREMENT_ID +" DESC");
				}else if(Wellenix.getInstance().getPrefs().getGroupName() !=null && Wellenix.getInstance().getPrefs().getGroupName().equals("Salesman")){
					Log.d(TAG, "saveOrderList  inside else if"); 
					cSalesOrder = getContentResolver().query(Constant.ORDER_LIST_CONTENT_URI, null, SalesOrder.KEY_BILLING_LASTNAME+"=?", new String[]{Wellenix.getInstance().getPrefs().getCustomerName()}, SalesOrder.KEY_INCREMENT_ID +" DESC");
				}
				else{
					Log.d(TAG, "saveOrderList  inside else"); 
					cSalesOrder = getContentResolver().query(Constant.ORDER_LIST_CONTENT_URI, null, null, null, SalesOrder.KEY_INCREMENT_ID +" DESC");
				}

				Log.d(TAG, "saveOrderList count db opt "+ cSalesOrder.getCount()); 
				ArrayList<SalesOrder> orders = new ArrayList<SalesOrder>();
				// && binds before ||, so this is true when the filtered query has rows or the
				// group is Admin. An Admin with no matching rows therefore gets an empty list
				// instead of the error dialog.
				if (cSalesOrder !=null && cSalesOrder.getCount() > 0  || Wellenix.getInstance().getPrefs().getGroupName().equals("Admin")) {
					Log.d(TAG, "saveOrderList groupname "); 
					isAdmin  = true;
					// Each row becomes one SalesOrder with only the columns the list row uses;
					// grand total and store ID are not read here.
					while (cSalesOrder.moveToNext()) {
						SalesOrder order = new SalesOrder();

						String incid = cSalesOrder.getString(cSalesOrder.getColumnIndex(SalesOrder.KEY_INCREMENT_ID));
						order.incrementId = incid;
						Log.d(TAG, "saveOrderList incid  "+ incid); 
						String createAt = cSalesOrder.getString(cSalesOrder.getColumnIndex(SalesOrder.KEY_CREATED_AT));
						order.createdAt = createAt ;
						Log.d(TAG, "saveOrderList createAt  "+ createAt); 
						String totqty = cSalesOrder.getString(cSalesOrder.getColumnIndex(SalesOrder.KEY_TOTAL_QTY_ORDERED));
						order.total_qty_ordered = totqty;
						Log.d(TAG, "saveOrderList totqty  "+ totqty); 
						String status = cSalesOrder.getString(cSalesOrder.getColumnIndex(SalesOrder.KEY_STATUS));
						order.status = status;
						Log.d(TAG, "0ncre status  "+ status); 
						String customer = cSalesOrder.getString(cSalesOrder.getColumnIndex(SalesOrder.KEY_CUSTOMER_ID));
						order.customerId = customer;
						Log.d(TAG, "saveOrderList customer  "+ customer); 
						String custname = cSalesOrder.getString(cSalesOrder.getColumnIndex(SalesOrder.KEY_CUSTOMER_FIRSTNAME));
						order.customer_firstname = custname;
						Log.d(TAG, "saveOrderList custname  "+ custname); 
						String lname = cSalesOrder.getString(cSalesOrder.getColumnIndex(SalesOrder.KEY_CUSTOMER_LASTNAME));
						order.customer_lastname = lname;
						Log.d(TAG, "saveOrderList lname  "+ lname); 
						String blastname = cSalesOrder.getString(cSalesOrder.getColumnIndex(SalesOrder.KEY_BILLING_LASTNAME));
						order.billing_lastname = blastname;
						Log.d(TAG, "saveOrderList blastname  "+ blastname); 
						String shipFirstname=cSalesOrder.getString(cSalesOrder.getColumnIndex(SalesOrder.KEY_SHIPPING_FIRSTNAME));
						order.shipping_firstname = shipFirstname;
						Log.d(TAG, "saveOrderList shipFirstname  "+ shipFirstname); 

						orders.add(order);
						Log.d(TAG, "saveOrderList fname  "+ incid); 
						Log.d(TAG, "saveOrderList city  "+ createAt); 
						Log.d(TAG, "saveOrderList postcode  "+ totqty); 
						Log.d(TAG, "saveOrderList status  "+ status); 
						Log.d(TAG, "saveOrderList custname  "+ custname); 
					}
					// Closed once every row is copied into orders; the adapter works only on the
					// SalesOrder objects.
					cSalesOrder.close();
					ListView listView = (ListView) findViewById(R.id.sales_orderlistview);
					listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					// The list keeps the cursor's order, highest increment ID first.
					OrderAdapter adapter = new OrderAdapter(this, orders,
							R.layout.single_orderlist);
					listView.setAdapter(adapter);
					// Re-reads all stored rows into orderlist after the list is set.
					populateData();

				} else {
					// Reached when the cache is fresh but the user's filter matches no rows; no
					// download is started.
					Log.d(TAG, "saveOrderList no_data init  with no duration expiry constant"); 
					showError(R.string.no_ordes);
				}
			} else if (requestType == REQUEST_LAUNCH) {
				Log.d(TAG, "saveOrderList no_data init  with duration expiry constant"); 
				Log.d("requestType","Download count "+count);
				Log.d(TAG, "saveOrderList before calling downloadData  "+ customerId); 
				downloadData(customerId);
				Log.d("requestType", "Download data ");
			} else if (requestType == REQUEST_DOWNLOAD) {
				Log.d(TAG, "saveOrderList no_data init  with duration expiry constant REQUEST_DOWNLOAD"); 
				showError(R.string.no_data);
			}

		} catch (Exception e) {
			Log.d(TAG, "saveOrderList read data "+e.getMessage());
		}
	}
	/**
	 * Clears the cached order tables and starts RetrieveOrderList when the device reports a
	 * connection. A null customerId is sent as an empty string, which RetrieveOrderList treats as
	 * no customer-ID filter. Offline, nothing is deleted and only the no-internet dialog is shown.
	 */
	private void downloadData(String customerId) {
		try {
			// The order list, order info and order comment tables are emptied only when there is
			// a connection. Offline, the cached orders stay.
			if (Wellenix.getInstance().isConnectingToInternet()) {
				// Order info and comment rows are deleted too, so after a refresh all three tables
				// start empty before the new list arrives.
				int count = getContentResolver().delete(Constant.ORDER_LIST_CONTENT_URI, null, null);
				Log.d(TAG, "saveOrderList delete ORDER_LIST_CONTENT_URI count  "+count); 
				int infocount = getContentResolver().delete(Constant.ORDER_INFO_CONTENT_URI, null, null);
				getContentResolver().delete(Constant.ORDER_COMMENT_CONTENT_URI, null, null);
				Log.d(TAG, "saveOrderList delete ORDER_INFO_CONTENT_URI infocount  "+infocount); 
			}
		}catch (Exception e) {
			// A failed delete is only logged; the download below still starts.
			Log.d(TAG, "Exception in delete ");
		}
		if (Wellenix.getInstance().isConnectingToInternet()) {
			Log.d(TAG, "saveOrderList delete ORDER_LIST_CONTENT_URI Cust_id  "+customerId); 
			if(customerId != null){
				new RetrieveOrderList(customerId).execute();
			}else{
				new RetrieveOrderList("").execute();
			}
		} else {
			showError(R.string.no_internet);
		}

	}
	//inserting data db data

	private void saveOrderList(Hashtable orderList) {
		// Writes each downloaded SalesOrder as one row of the order list table. It is called from
		// RetrieveOrderList.doInBackground, so the inserts run off the UI thread. Rows follow the
		// Hashtable's enumeration order, which carries no meaning; initView sorts by increment ID
		// when reading. A null or empty table stores nothing.
		List<ContentValues> data = new ArrayList<ContentValues>();
		if (orderList != null && orderList.size() > 0) {
			Log.d(TAG, "saveOrderList count customers  "+ orderList.size());
			Enumeration en = orderList.elements();
			Log.d(TAG, "Screen after parsing ");
			while (en.hasMoreElements()) {
				SalesOrder order = (SalesOrder) en.nextElement();

				ContentValues values = new ContentValues();

				// A null field is left out of the ContentValues, so that column is not given a
				// value by this insert.
				if (order != null) {
					if (order.customerId != null) {
						values.put(SalesOrder.KEY_CUSTOMER_ID, order.customerId);
					}
					Log.d("Parser", "save order customerId "+order.customerId);
					if (order.incrementId != null) {
						values.put(SalesOrder.KEY_INCREMENT_ID, order.incrementId);
					}
					Log.d("Parser", "save order incrementId "+order.incrementId);
					if (order.createdAt != null) {
						values.put(SalesOrder.KEY_CREATED_AT, order.createdAt);
					}
					Log.d("Parser", "save order createdAt "+order.createdAt);
					if (order.storeId != null) {
						values.put(SalesOrder.KEY_STORE_ID, order.storeId);
					}
					Log.d("Parser", "save order storeId "+order.storeId);
					if (order.grand_total != null) {
						values.put(SalesOrder.KEY_GRAND_TOTAL, order.grand_total);
					}
					Log.d("Parser", "save order grand_total "+order.grand_total);
					if (order.customer_lastname != null) {
						values.put(SalesOrder.KEY_CUSTOMER_LASTNAME, order.customer_lastname);
					}
					Log.d("Parser", "save order customer_lastname "+order.customer_lastname);
					if (order.total_qty_ordered != null) {
						values.put(SalesOrder.KEY_TOTAL_QTY_ORDERED, order.total_qty_ordered);
					}
					Log.d("Parser", "save order total_qty_ordered "+order.total_qty_ordered);
					if (order.customer_firstname != null) {
						values.put(SalesOrder.KEY_CUSTOMER_FIRSTNAME, order.customer_firstname);
					}
					Log.d("Parser", "save order customer_firstname "+order.customer_firstname);
					if (order.billing_lastname != null) {
						values.put(SalesOrder.KEY_BILLING_LASTNAME, order.billing_lastname);
					}
					Log.d("Parser", "save order billing_lastname "+order.billing_lastname);
					if (order.shipping_firstname != null) {
						values.put(SalesOrder.KEY_SHIPPING_FIRSTNAME, order.shipping_firstname);
					}
					Log.d("Parser", "save order shipping_firstname "+order.shipping_firstname);
					if (order.status != null) {
						values.put(SalesOrder.KEY_STATUS, order.status);
					}
					Log.d("Parser", "save order status "+order.status);
					
					// Each order is inserted on its own; an exception is logged and the loop moves
					// on to the next order, so one bad row does not stop the rest.
					try {

						data.add(values);

						getContentResolver().insert(Constant.ORDER_LIST_CONTENT_URI, values);
						// Counts stored rows for the current customer ID only for the log lines
						// below; the result does not change what is saved.
						Cursor customerOrders= getContentResolver().query(Constant.ORDER_LIST_CONTENT_URI, null, SalesOrder.KEY_CUSTOMER_ID+"=?", new String[]{Wellenix.getInstance().getPrefs().getCustomerID()}, null);
						Log.d(TAG, "saveOrderList in  "+ customerOrders); 
						Log.d(TAG, "saveOrderList in.getCount()  "+ customerOrders.getCount()); 
						Log.d(TAG, "saveOrderList in getCustomerID() "+ Wellenix.getInstance().getPrefs().getCustomerID()); 
					} catch (Exception e) {
						Log.d(TAG, "saveOrderList infoTask exception "+ e); 
					}

				}

			}
		}
	}

	// Reads the stored orders; orderlist keeps the values of the last row.
	public void populateData() {
		// A new object on each call, so values from an earlier call never carry over; with no
		// stored rows its fields stay unset.
		orderlist = new SalesOrder();
		// No selection and no sort order, so which row ends up last depends on the provider's
		// default order.
		Cursor c = getContentResolver().query(Constant.ORDER_LIST_CONTENT_URI, null, null, null, null);
		Log.d(TAG, "oncreate cursor c"+c); 
		Log.d(TAG, "oncreate cursor c"+c.getCount());
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				orderlist.incrementId = c.getString(c.getColumnIndex(SalesOrder.KEY_INCREMENT_ID));
				Log.d(TAG, "populate orderlist.incrementId  "+ orderlist.incrementId);

				orderlist.createdAt = c.getString(c.getColumnIndex(SalesOrder.KEY_CREATED_AT));
				Log.d(TAG, "populate orderlist.createdAt  "+ orderlist.createdAt);

				orderlist.status = c.getString(c.getColumnIndex(SalesOrder.KEY_STATUS));
				Log.d(TAG, "populate status"+orderlist.status); 
				orderlist.customer_firstname = c.getString(c.getColumnIndex(SalesOrder.KEY_CUSTOMER_FIRSTNAME));
				Log.d(TAG, "populate customer_firstname"+orderlist.customer_firstname); 
				orderlist.customer_lastname = c.getString(c.getColumnIndex(SalesOrder.KEY_CUSTOMER_LASTNAME));
				Log.d(TAG, "populate customer_lastname"+orderlist.customer_lastname); 
				orderlist.billing_lastname= c.getString(c.getColumnIndex(SalesOrder.KEY_BILLING_LASTNAME));
				Log.d(TAG, "populate customer_lastname"+orderlist.billing_lastname); 
				orderlist.shipping_firstname = c.getString(c.getColumnIndex(SalesOrder.KEY_SHIPPING_FIRSTNAME));
				Log.d(TAG, "populate shipping_firstname"+orderlist.shipping_firstname); 
			}

		}
	}

	/**
	 * Builds one list row per SalesOrder from the given layout. Each row shows a reference number,
	 * the customer first name, the converted order date and a status colored by its value, and
	 * tapping the row opens SalesOrderInfoActivity.
	 */
	class OrderAdapter extends ArrayAdapter<SalesOrder> {
		private LayoutInflater mInflater;

		String[] data;
		private int layout;
		ImageLoader loader;

		public OrderAdapter(Context context,
				ArrayList<SalesOrder> data, int layout) {
			super(context, layout, data);
			this.layout = layout;
			Log.d(TAG, "CustomArrayAdapter Inside ");
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * A new row is inflated on every call and convertView is never reused, so text and
		 * listeners never carry over from another order, and a fresh Holder is filled each time.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder = new Holder();
			// Status names are compared ignoring case below; each color block also accepts one
			// other wording.
			String statusPending = "pending";
			String statusHolded = "holded";
			String statusCanceled = "canceled";
			String statusCompleted = "completed";
			String statusProcessing = "processing";
			String statusClosed = "closed";
			String statusPaymentDone = "Payment Done";

			Log.d(TAG, "CustomArrayAdapter Inside getView ");
			// Final so the click listeners below can open screens for this row's order.
			final SalesOrder oItem = getItem(position);
			Log.d(TAG, "CustomArrayAdapter Inside getView inside convertView ");
			convertView = mInflater.inflate(layout, parent, false);
			holder.incid = (TextView) convertView.findViewById(R.id.inc_id);
			String refNo = oItem.shipping_firstname;
			Log.d(TAG, "CustomArrayAdapter Inside getView inside refNo "+refNo);
			// shipping_firstname holds the reference when it contains '#'. Example: "#A12" is
			// shown as it is; "John" shows NA when Constant.ENABLE_ORDER_REF is set, otherwise the
			// increment ID.
			if(refNo != null && refNo.contains("#") && holder.incid !=null){
				holder.incid.setText(refNo);
				Log.d(TAG, "CustomArrayAdapter Inside getView inside convertView holder.incid"+holder.incid);
				Log.d(TAG, "CustomArrayAdapter Inside getView inside convertView oitem.incid"+oItem.shipping_firstname);
			}else{
				if(Constant.ENABLE_ORDER_REF){
					holder.incid.setText("NA");
				}else{
					holder.incid.setText(oItem.incrementId);
				}
			}
			// The customer-name area is made visible on every row, whatever the user group.
			LinearLayout linearlayout = (LinearLayout)convertView.findViewById(R.id.customer_name_list);
			linearlayout.setVisibility(View.VISIBLE);
			holder.custName = (TextView)convertView.findViewById(R.id.cust_name);
			holder.custName.setText(oItem.customer_firstname);

			// With no creation date the create_at view keeps the layout's own text.
			if(oItem.createdAt != null){
				String orderDate = oItem.createdAt;
				// The stored date is passed through Wellenix.convertDate before display.
				String orderlistchDate = Wellenix.getInstance().convertDate(orderDate);
				Log.d(TAG," SalesComment convertView Date "+orderlistchDate);
				holder.createAt = (TextView) convertView.findViewById(R.id.create_at);
				holder.createAt.setText(orderlistchDate);

			}

			Log.d(TAG, "CustomArrayAdapter Inside outside if oItem.status "+oItem.status);
			Log.d(TAG, "CustomArrayAdapter Inside outside if status1"+statusPending);

			holder.status_order = (TextView)convertView.findViewById(R.id.order_status);
			// The seven checks are separate ifs, but their accepted strings do not overlap, so at
			// most one sets the text and color. A status matching none of them, such as "new",
			// gets no text here and the row keeps the layout's own text.
			if(oItem.status != null){

				if(oItem.status.equalsIgnoreCase(statusPending)|| oItem.status.equalsIgnoreCase("Under Production")){
					try {
						Log.d(TAG, "CustomArrayAdapter Inside oItem.status inside try ");
						holder.status_order.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
						holder.status_order.setText(oItem.status);
						holder.status_order.setTextColor(Color.parseColor("#CCCC00"));
					} catch (Exception e) {
						Log.d(TAG, "Exception CustomArrayAdapter inside convertView e1 "+e);
					}
				}

				//HOLDED status OR ON HOLD  is blue
				if(oItem.status.equalsIgnoreCase(statusHolded)|| oItem.status.equalsIgnoreCase("On Hold")){
					try {
						Log.d(TAG, "CustomArrayAdapter Inside oItem.status inside try2 ");
						holder.status_order.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
						holder.status_order.setText(oItem.status);
						holder.status_order.setTextColor(Color.parseColor("#5ea4e3"));
					} catch (Exception e) {
						Log.d(TAG, "Exception CustomArrayAdapter inside convertView e2 "+e);
					}
				}

				//CANCELED status or  is red
				if(oItem.status.equalsIgnoreCase(statusCanceled) || oItem.status.equalsIgnoreCase("Cancelled") ){
					try {
						Log.d(TAG, "CustomArrayAdapter Inside oItem.status inside try3 ");
						holder.status_order.setText(oItem.status);
						holder.status_order.setTextColor(Color.parseColor("#ff1919"));
					} catch (Exception e) {
						Log.d(TAG, "Exception CustomArrayAdapter inside convertView e3 "+e);
					}
				}
				//COMPLETED or DISPATCHED is green 
				if(oItem.status.equalsIgnoreCase(statusCompleted) || oItem.status.equalsIgnoreCase("Dispatched")){
					try {
						Log.d(TAG, "CustomArrayAdapter Inside oItem.status inside try4 ");
						holder.status_order.setText(oItem.status);
						holder.status_order.setTextColor(Color.parseColor("#329932"));
					} catch (Exception e) {
						Log.d(TAG, "Exception CustomArrayAdapter inside convertView e4 "+e);
					}
				}
				//PROCESSING or PROCESSED is orange
				if(oItem.status.equalsIgnoreCase(statusProcessing) || oItem.status.equalsIgnoreCase("Processed")){
					try {
						Log.d(TAG, "CustomArrayAdapter Inside oItem.status inside try5 ");
						holder.status_order.setText(oItem.status);
						holder.status_order.setTextColor(Color.parseColor("#FFA500"));
					} catch (Exception e) {
						Log.d(TAG, "Exception CustomArrayAdapter inside convertView e5 "+e);
					}
				}
				// CLOSED OR DELIVERED  status as grey
				if(oItem.status.equalsIgnoreCase(statusClosed) || oItem.status.equalsIgnoreCase("Delivered")){
					try {
						Log.d(TAG, "CustomArrayAdapter Inside oItem.status inside try6 ");
						holder.status_order.setText(oItem.status);
						holder.status_order.setTextColor(Color.parseColor("#b2b2b2"));
					} catch (Exception e) {
						Log.d(TAG, "Exception CustomArrayAdapter inside convertView e5 "+e);
					}
				}

				// Payment Done gets the same color string as closed and delivered orders.
				if(oItem.status.equalsIgnoreCase(statusPaymentDone)){
					try {
						Log.d(TAG, "CustomArrayAdapter Inside oItem.status inside try7 ");
						holder.status_order.setText(oItem.status);
						holder.status_order.setTextColor(Color.parseColor("#b2b2b2"));
					} catch (Exception e) {
						Log.d(TAG, "Exception CustomArrayAdapter inside convertView e6 "+e);
					}
				}

				// Only Admin and Salesman users can tap the status to open PopupStatusActivity
				// with the order's increment ID and current status; for every other group,
				// including a null group, the status listener is removed.
				if(Wellenix.getInstance().getPrefs().getGroupName() != null && (Wellenix.getInstance().getPrefs().getGroupName().equals("Admin")||Wellenix.getInstance().getPrefs().getGroupName().equals("Salesman"))){
					Log.d(TAG, "CustomArrayAdapter Inside status order textview admin ");
					holder.status_order.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.d(TAG, "CustomArrayAdapter Inside status order textview ");
							Intent intent = new Intent(SalesOrderListActivity.this, PopupStatusActivity.class);

							intent.putExtra("incrementId", oItem.incrementId);
							intent.putExtra("status", oItem.status);
							startActivity(intent);
							Log.d(TAG, "CustomArrayAdapter Inside status order textview after start Activity ");
						}
					});
				}else{
					Log.d(TAG, "CustomArrayAdapter Inside status order textview customer ");
					holder.status_order.setOnClickListener(null);
				}

			}else{
				// A null status shows Not Specified in the same grey color string used for closed
				// orders.
				try {
					String notSpecified = "Not Specified";
					Log.d(TAG, "CustomArrayAdapter Inside oItem.status inside else of null ");
					holder.status_order = (TextView) convertView.findViewById(R.id.order_status);
					holder.status_order.setText(notSpecified);
					holder.status_order.setTextColor(Color.parseColor("#b2b2b2"));
				} catch (Exception e) {
					Log.d(TAG, "Exception CustomArrayAdapter inside convertView e6 "+e);
				}
			}

			// The holder is stored on the row and read straight back; the only value it gains
			// afterwards is the row position.
			convertView.setTag(holder);

			Log.d(TAG, "CustomArrayAdapter Inside getView inside else   ");
			holder = (Holder) convertView.getTag();
			Log.d(TAG, "CustomArrayAdapter Inside getView inside else  holder "+holder);

			holder.pos = position;

			Log.d(TAG, "CustomArrayAdapter Inside getView inside else  holder.pos "+holder.pos);



			// Tapping anywhere on the row opens SalesOrderInfoActivity with the increment ID under
			// the extra "id".
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SalesOrderListActivity.this,
							SalesOrderInfoActivity.class);
					intent.putExtra("id", oItem.incrementId);
					startActivity(intent);
				}
			});
			return convertView;

		}

		/**
		 * View references for one row plus its list position.
		 */
		class Holder {
			int pos;
			public TextView incid;
			public TextView status;
			public TextView createAt;
			public TextView custName;
			public TextView status_order;

		}

	}
	/**
	 * Shows a one-button dialog posted to the UI thread, so it can be called from doInBackground
	 * as well as from the main thread. isDialogDisplayed is true while the dialog is open and
	 * reset when OK is tapped, before okClicked runs.
	 */
	private void showError(final int titleId) {
		try {
			// The catch below covers only handing the Runnable to runOnUiThread; an exception
			// inside run() happens later on the UI thread and is not caught here.
			runOnUiThread(new Runnable() {


				@Override
				public void run() {

					isDialogDisplayed = true;

					final AlertDialog alertDialog = new AlertDialog.Builder(SalesOrderListActivity.this).create();
					LayoutInflater inflater = getLayoutInflater();
					View v = inflater.inflate(R.layout.alert_dialog_actvity,null);

					TextView title=(TextView)v.findViewById(R.id.alertmessage);
					title.setText("No orders Available");


					Button positive = (Button) v.findViewById(R.id.btnok);
					positive.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isDialogDisplayed = false;
							okClicked();
						}
					});
					alertDialog.setView(v);
					alertDialog.show();
				}
			});


		} catch (Exception e) {
			Log.d("", "products Exception" + e.getMessage());
		}
	}
	/**
	 * Downloads the order list through the Magento SOAP API, stores it, then refreshes the screen.
	 * An empty filterCustomerId means no customer filter.
	 */
	class RetrieveOrderList extends AsyncTask<String, Void, Void> {
		/**
		 * Parsed result of the download. It stays null when login or the request fails, and
		 * onPostExecute then only hides the loaders.
		 */
		Hashtable retrieveOrderList = null;
		String filterCustomerId;
		public RetrieveOrderList(String filterCustomerId) {
			this.filterCustomerId = filterCustomerId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Loader views are looked up here and kept in activity fields so onPostExecute can
			// hide them.
			gifview = (GifMovieView) findViewById(R.id.gifview);
			progressbar = (LinearLayout)findViewById(R.id.linear_proressbar);
			animatedloader = (LinearLayout)findViewById(R.id.linear_gifview);

			Log.d("onCreate", "saveOrderList onPreExecute Constant.ENABLE_ANIMATED_LOADER  "+Constant.ENABLE_ANIMATED_LOADER);
			// With the animated loader enabled, only the plain progress bar is hidden and the
			// animated one keeps the visibility the layout gave it; otherwise the progress bar is
			// shown and the animated one hidden.
			if(Constant.ENABLE_ANIMATED_LOADER){
				Log.d("onCreate", "saveOrderList onPreExecute Constant.ENABLE_ANIMATED_LOADER  "+Constant.ENABLE_ANIMATED_LOADER);

				Log.d("onCreate", "saveOrderList onPreExecute gifview  "+gifview.getVisibility());
				Log.d("onCreate", "saveOrderList onPreExecute animatedloader  "+animatedloader.getVisibility());
				Log.d("onCreate", "saveOrderList onPreExecute progressbar  "+progressbar.getVisibility());
				progressbar.setVisibility(View.GONE);

			}else{

				progressbar.setVisibility(View.VISIBLE);
				animatedloader.setVisibility(View.GONE);
				Log.d("onCreate", "saveOrderList onPreExecute Constant.ENABLE_ANIMATED_LOADER  "+Constant.ENABLE_ANIMATED_LOADER);
				Log.d("onCreate", "saveOrderList onPreExecute gifview  "+gifview.getVisibility());
				Log.d("onCreate", "saveOrderList onPreExecute animatedloader  "+animatedloader.getVisibility());
				Log.d("onCreate", "saveOrderList onPreExecute progressbar  "+progressbar.getVisibility());
			}
		}

		/**
		 * Runs the SOAP exchange off the UI thread: a login if the session is old, then
		 * salesOrderList with filters for the user's group, then parsing and saving. Every failure
		 * is caught and logged, which leaves retrieveOrderList null so onPostExecute skips the
		 * reload.
		 */
		@Override
		protected Void doInBackground(String... urls) {
			try {

				try {
					SoapSerializationEnvelope env = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constant.URL);
					// An empty XML version tag is set on the transport before any call is made.
					androidHttpTransport.setXmlVersionTag("");

					String sessionId = "";
					long latLogin = Wellenix.getInstance().getLastLogin();
					// A new login happens only when compareTime reports more than
					// Constant.SESSION_EXPIRY since the last login; otherwise the stored session
					// ID is reused. The ID from this login is kept only in this local variable,
					// unlike in RetrieveOrderInfo, which stores it in Wellenix.
					if (Wellenix.getInstance().compareTime(latLogin, System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {
						Log.d("onCreate", "asynctask doInBackground  ");
						env.dotNet = false;
						env.xsd = "http://www.w3.org/2001/XMLSchema";
						env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
						SoapObject loginRequest = new SoapObject("urn:Magento", "login");
						try {
							loginRequest.addProperty("username", Constant.username);
							loginRequest.addProperty("apiKey", Constant.apikey);
							env.setOutputSoapObject(loginRequest);
							androidHttpTransport.call("", env);

							Log.d("sessionId", "Logging in... ");

							Object loginResult = env.getResponse();
							Log.d("sessionId", "Login completed.");
							sessionId = loginResult.toString();
							Log.d("sessionId", "response sessionId  " + sessionId);
						} catch (Exception e) {
							Log.e("11XXXXXXXXXXXXXXXXXXXXXX", "11XXXXXXXXXXXXXXXXXXXXXX"+e);
							// Without a session there is nothing to ask for, so the task ends here
							// with retrieveOrderList still null.
							return null;
						}
					} else {
						sessionId = Wellenix.getInstance().getSessionId();
					}

					// Stays null for Admin, Salesman or a null group, and is sent as null, so no
					// filter is built here; the Salesman limit is applied later by the local query
					// in initView.
					SoapObject filters = null;

					try {
						dto = Wellenix.getInstance()
								.getPrefs().getUserLoginDTO();
						Log.d("DataInputActivity", "outside dto" + dto);
						// Customer users get a server-side filter: by customer_id when one is
						// known, otherwise by shop name as customer_firstname and city as
						// customer_lastname from the stored login details.
						if (Wellenix.getInstance()
								.getPrefs().getGroupName() != null
								&& !(Wellenix
										.getInstance().getPrefs().getGroupName()
										.equals("Admin")) &&  !(Wellenix
												.getInstance().getPrefs().getGroupName()
												.equals("Salesman"))  ) {
							SoapObject filter = new SoapObject("urn:Magento",
									"associativeArray");

							SoapObject entityCustomerID = null;
							// An empty ID, as sent by downloadData for a null one, counts as no ID
							// and falls through to the name filters.
							if (filterCustomerId != null && filterCustomerId.length()>0 ) {

								entityCustomerID = new SoapObject("urn:Magento",
										"associativeEntity");

								entityCustomerID.addProperty("key", "customer_id");
								entityCustomerID.addProperty("value",
										filterCustomerId);
								Log.d(TAG, "salesOrderList soapobj entityCustomerID "+entityCustomerID);

							}
							if (entityCustomerID != null) {
								filter.addProperty("associativeEntity",
										entityCustomerID);
							} else {
								SoapObject entityFirstname = new SoapObject(
										"urn:Magento", "associativeEntity");

								if (dto !=null && dto.getShopName()  !=null && dto.getShopName().length()>0) {
									entityFirstname.addProperty("key",
											"customer_firstname");
									entityFirstname.addProperty(
											"value", dto.getShopName());
								}
								Log.d(TAG, "salesOrderList soapobj entityFirstname "+entityFirstname);

								SoapObject entityCity = new SoapObject(
										"urn:Magento", "associativeEntity");

								if (dto !=null && dto.getCity()  !=null && dto.getCity().length()>0) {
									entityCity.addProperty("key",
											"customer_lastname");
									entityCity.addProperty("value",
											dto.getCity());
									Log.d(TAG, "salesOrderList soapobj entityCity "+entityCity);

								}
								// entityFirstname is never null after construction, so whether
								// each name entity is added depends only on the dto value.
								if (dto.getShopName() != null && entityFirstname != null) {
									filter.addProperty("associativeEntity",
											entityFirstname);
								}
								if (dto.getCity() != null && entityCity != null ) {
									filter.addProperty("associativeEntity",
											entityCity);
								}
								Log.d(TAG, "salesOrderList soapobj filter "+filter);

							}
							// The filter array is wrapped in a filters object, which is the value
							// sent as the salesOrderList filters argument.
							filters = new SoapObject("urn:Magento", "filters");
							filters.addProperty("filter", filter);

							Log.d(TAG, "salesOrderList soapobj filters "+filters);
						}

						SoapObject request = new SoapObject("urn:Magento",
								"salesOrderList");
						request.addProperty("sessionId", sessionId);
						request.addProperty("filters", filters);
						Log.d(TAG, "salesOrderList soapobj request "+request);
						env.setOutputSoapObject(request);
						androidHttpTransport.call("", env);

						Object response = env.getResponse();
						Log.d(TAG, "salesOrderList soapobj response "+response.toString());

						if(response !=null){

							SoapObject envEntry = (SoapObject) response;
							Log.d(TAG, "salesOrderList soapobj  " + envEntry);
							// parseOrders adds to the static Parser.orderList; a fresh list keeps
							// orders of earlier downloads out of this one.
							Parser.orderList = null;
							// parseOrders returns a Hashtable of SalesOrder values built from the
							// SOAP response.
							retrieveOrderList = Parser.parseOrders(envEntry);
							Log.d(TAG, "salesOrderList soapobj retrieveOrderList " + retrieveOrderList);
							Log.d(TAG, "salesOrderList soapobj retrieveOrderList size" + retrieveOrderList.size());

							// Saving happens here on the background thread; an empty result shows
							// the dialog and stores nothing.
							if(retrieveOrderList !=null && retrieveOrderList.size()>0){
								saveOrderList(retrieveOrderList);
							}else {
								showError(R.string.no_data);
							}
						} else {
							Log.d("requestType","no_data data ");
							showError(R.string.no_orders);
						}

					} catch (Exception e) {
						// Any failure in the request or parsing is only logged; onPostExecute then
						// sees whatever retrieveOrderList holds.
						Log.e("11XXXXXXXXXXXXXXXXXXXXXX", "11XXXXXXXXXXXXXXXXXXXXXX"+e);

					}

				} catch (Exception e3) {
					Log.e("11XXXXXXXXXXXXXXXXXXXXXX", "11XXXXXXXXXXXXXXXXXXXXXX"+e3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}


		/**
		 * Runs on the UI thread after the download. Both loaders are hidden in every case. Only a
		 * non-empty result records the download time and reloads the list with REQUEST_DOWNLOAD;
		 * an empty or failed download changes neither, and the screen keeps what it showed.
		 */
		@Override
		protected void onPostExecute(Void data) {
			super.onPostExecute(data);
			progressbar.setVisibility(View.GONE);
			animatedloader.setVisibility(View.GONE);
			Log.d(TAG, "salesOrderList onpostexecute retrieveOrderList "+(retrieveOrderList != null ? retrieveOrderList.size() : 0));
			if (retrieveOrderList != null && retrieveOrderList.size() > 0) {
				// Stamping the time before initView makes the new rows count as fresh: duration is
				// then close to zero, below the expiry, so initView shows them.
				Wellenix.getInstance().getPrefs().setOrderListDownloadTime(System.currentTimeMillis());
				Log.d(TAG, "salesOrderList onpostexecute ");
				Log.d(TAG, "salesOrderList onpostexecute REQUEST_LAUNCH"+REQUEST_LAUNCH);
				try {
					// Uses the activity's customerId, the same value downloadData was given, to
					// pick the local filter.
					initView(REQUEST_DOWNLOAD,customerId);
				} catch (Exception e) {
					Log.d(TAG, "salesOrderList onpostexecute exception " + e.getMessage());
				}

			} 
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Fetches salesOrderInfo for every order in the given table, one SOAP call per order, and
	 * merges the results into the stored order list and its line items. A progress dialog is shown
	 * for the whole run.
	 */
	class RetrieveOrderInfo extends AsyncTask<Void, Void, Void> {
		/**
		 * Read from the launching intent when the task object is created.
		 */
		String _id = getIntent().getStringExtra("id");
		Hashtable retrieveOrderList =null;

		public RetrieveOrderInfo(Hashtable retrieveOrderList) {
			this.retrieveOrderList = retrieveOrderList;
			Log.d("Doinbackground", "RetrieveOrderInfo constructor ");
		}

		/**
		 * Any exception, including one from a single order's call, ends the whole loop at the
		 * outer catch, so later orders are not fetched. A null table fails at elements() and
		 * nothing is fetched.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			List<ContentValues> data = new ArrayList<ContentValues>();

			try {

				Log.d("Doinbackground", "RetrieveOrderInfo retrieveOrderList"+retrieveOrderList);
				if (retrieveOrderList != null) {
					Log.d("Doinbackground", "RetrieveOrderInfo retrieveOrderList size " + retrieveOrderList.size());
				}


				Enumeration enlist = retrieveOrderList.elements();

				while (enlist.hasMoreElements()) {

					SalesOrder order = (SalesOrder) enlist.nextElement();
					// Orders without an increment ID are skipped, since both the request and the
					// stored rows are keyed on it.
					if(order !=null && order.incrementId !=null){
						Log.d(TAG, "Rest RetrieveOrderInfo doinBackground---------");
						SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						env.dotNet = true;
						env.xsd = "http://www.w3.org/2001/XMLSchema";
						env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
						String sessionId = "";
						long latLogin = Wellenix.getInstance().getLastLogin();
						// A fresh login stores the session ID and login time in Wellenix, so later
						// orders in the same loop reuse that session instead of logging in again.
						if (Wellenix.getInstance().compareTime(latLogin, System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {
							SoapObject loginRequest = new SoapObject("urn:Magento", "login");
							loginRequest.addProperty("username", Constant.username);
							loginRequest.addProperty("apiKey", Constant.apikey);
							loginRequest.addProperty("Content-Type", "application/xml");
							Log.d(TAG, "Rest RetrieveOrderInfo login request " + loginRequest);
							env.setOutputSoapObject(loginRequest);
							HttpTransportSE loginTransport = new HttpTransportSE(Constant.URL);
							loginTransport.debug = true;
							loginTransport.call("", env);
							Object loginResult = env.getResponse();
							Log.d(TAG, "Rest RetrieveOrderInfo loin result " + loginResult);
							Log.d(TAG, "Rest RetrieveOrderInfo sessionId result id " + loginResult.toString());
							sessionId = loginResult.toString();
							Wellenix.getInstance().setSessionId(sessionId);
							Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
						} else {
							sessionId = Wellenix.getInstance().getSessionId();
						}

						SoapObject request = new SoapObject("urn:Magento",
								"salesOrderInfo");
						request.addProperty("sessionId", sessionId);
						request.addProperty("orderIncrementId", order.incrementId);
						Log.d(TAG, "Rest RetrieveOrderInfo orderAddressList request " + request);
						env.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
						androidHttpTransport.debug = true;
						androidHttpTransport.call("", env);
						SoapObject resultsRequestSOAP = (SoapObject) env.getResponse();

						Log.d(TAG, "Rest RetrieveOrderInfo Response " + resultsRequestSOAP);
						// Reset for each order, as in RetrieveOrderList, so each response is
						// parsed into an empty list.
						Parser.orderList = null;
						Hashtable list = Parser.parseOrders(resultsRequestSOAP);
						Log.d(TAG, "Rest RetrieveOrderInfo address list " + list);
						if (!list.isEmpty()) {

							Enumeration en = list.elements();

							while (en.hasMoreElements()) {
								SalesOrder orderitem = (SalesOrder) en
										.nextElement();

								Log.d(TAG,
										"Rest RetrieveOrderInfo Customer "
												+ orderitem);
								Log.d(TAG,"Rest RetrieveOrderInfo Response address final city -- "+ orderitem.city);


								// Only identity, totals and billing last name are copied; the
								// name, status and shipping columns of an existing row are left as
								// they are by the update below.
								ContentValues values = new ContentValues();

								if (orderitem != null) {
									if (orderitem.incrementId != null) {
										values.put(SalesOrder.KEY_INCREMENT_ID,	orderitem.incrementId);
										Log.d(TAG,"Rest RetrieveOrderInfo incrementId "	+ orderitem.incrementId);
									}
									if (orderitem.customerId != null) {
										values.put(SalesOrder.KEY_CUSTOMER_ID,orderitem.customerId);
										Log.d(TAG,"Rest RetrieveOrderInfo customeritem.customerId"+orderitem.customerId);
									}
									if (orderitem.storeId != null) {
										values.put(SalesOrder.KEY_STORE_ID, orderitem.storeId);
										Log.d(TAG,"Rest RetrieveOrderInfo customeritem.storeId"+  orderitem.storeId);
									}
									if (orderitem.createdAt != null) {
										values.put(SalesOrder.KEY_CREATED_AT,  orderitem.createdAt);
										Log.d(TAG,"Rest RetrieveOrderInfo customeritem.createdAt"+  orderitem.createdAt);
									}
									if (orderitem.grand_total != null) {
										values.put(SalesOrder.KEY_GRAND_TOTAL,  orderitem.grand_total);
										Log.d(TAG,"Rest RetrieveOrderInfo customeritem.grand_total"+  orderitem.grand_total);
									}
									if (orderitem.total_qty_ordered != null) {
										values.put(SalesOrder.KEY_TOTAL_QTY_ORDERED, orderitem.total_qty_ordered);
										Log.d(TAG,"Rest RetrieveOrderInfo customeritem.total_qty_ordered"+  orderitem.total_qty_ordered);
									}
									if (orderitem.billing_lastname != null) {
										values.put(SalesOrder.KEY_BILLING_LASTNAME,  orderitem.billing_lastname);
										Log.d(TAG,"Rest RetrieveOrderInfo customeritem.billing_lastname"+  orderitem.billing_lastname);
									}

								}
								data.add(values);
								// Line items of this order are replaced through
								// savesalesOrderItemEntity before the order row itself is written.
								if(orderitem !=null && orderitem.salesorderinfoItems!=null){
									Log.d("RetrieveProductTask","SalesOrder orderitem.salesorderItems "+orderitem.salesorderinfoItems);
									savesalesOrderItemEntity(orderitem.incrementId,orderitem.salesorderinfoItems);
								}
								// Upsert by increment ID: an existing row is updated with only the
								// columns in values, otherwise a new row is inserted. Example: an
								// order already cached gets its grand total and quantity
								// refreshed, while an order not cached yet becomes a new row.
								Cursor cinfo = getContentResolver().query(Constant.ORDER_LIST_CONTENT_URI, null,
										SalesOrderInfo.KEY_INCREMENT_ID+"=?", new String[]{orderitem.incrementId} ,null);

								if(cinfo !=null && cinfo.getCount() >0){
									getContentResolver().update(Constant.ORDER_LIST_CONTENT_URI, values, SalesOrder.KEY_INCREMENT_ID+" =?", new String []{orderitem.incrementId});
								}else{
									getContentResolver().insert(
											Constant.ORDER_LIST_CONTENT_URI, values);
								}
								Log.d(TAG,
										"Rest RetrieveOrderInfo address final calling update done");

							}

							// The shared list is emptied after use; if parseOrders left it null
							// the exception is ignored.
							try {
								Parser.orderList.clear();
								Parser.orderList = null;
							} catch (Exception e) {
							}

						}   else {
							// An empty response for one order shows the dialog, and the loop goes
							// on with the next order.
							showError(R.string.no_data);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}
		/**
		 * Replaces the stored line items of one order. Old rows for the increment ID are deleted
		 * first, so a repeated fetch does not duplicate them; then each non-null item is inserted
		 * with the increment ID, item ID, order ID, ordered quantity and SKU. Example: an order
		 * with three items ends with three rows under its increment ID. A null or empty item list
		 * leaves the order with no items.
		 */
		private void savesalesOrderItemEntity(String incrementId, ArrayList<SalesOrderInfo> salesorderItems) {
			Log.d(TAG, "SalesOrder savesalesOrderItemEntity  "+incrementId);
			SalesOrderInfo orderinfoitem;
			try {
				getContentResolver().delete(Constant.ORDER_INFO_CONTENT_URI, SalesOrderInfo.KEY_INCREMENT_ID+"=?", new String[]{incrementId});
			} catch (Exception e) {
			}
			List<ContentValues> data = new ArrayList<ContentValues>();
			if(incrementId != null  &&  salesorderItems !=null  && salesorderItems.size()>0){
				Log.d(TAG, "SalesOrder savesalesOrderItemEntity salesorderItems.size()  "+salesorderItems.size());
				for (int i = 0; i < salesorderItems.size(); i++) {
					orderinfoitem = salesorderItems.get(i);

					ContentValues values = new ContentValues();

					if (orderinfoitem != null) {

						if (incrementId != null) {
							try {
								values.put(SalesOrderInfo.KEY_INCREMENT_ID, incrementId);

							} catch (Exception e) {
							}
						}

						try {
							if (orderinfoitem.itemId != null) {
								values.put(SalesOrderInfo.KEY_ITEM_ID, orderinfoitem.itemId);
							}
							Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert itemId  "+incrementId+" "+orderinfoitem.itemId);
						} catch (Exception e) {
						}
						try {
							if (orderinfoitem.orderId != null) {
								values.put(SalesOrderInfo.KEY_ORDER_ID, orderinfoitem.orderId);
							}
							Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert orderId "+incrementId+" "+orderinfoitem.orderId);
						} catch (Exception e) {
						}
						try {
							if (orderinfoitem.qtyOrdered != null) {
								values.put(SalesOrderInfo.KEY_QTY_ORDERED, orderinfoitem.qtyOrdered);
							}
							Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert attr qtyOrdered "+incrementId+" "+orderinfoitem.qtyOrdered);
						} catch (Exception e) {
						}
						try {
							if (orderinfoitem.sku != null) {
								values.put(SalesOrderInfo.KEY_SKU, orderinfoitem.sku);
							}
							Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert sku  "+incrementId+" "+orderinfoitem.sku);
						} catch (Exception e) {
						}


						// Each item is inserted on its own; a failure is logged and the next item
						// is still tried.
						try {

							data.add(values);
							Log.d(TAG, " Cursor savesalesOrderItemEntity  values size  "+values.size());
							Uri uri = getContentResolver().insert(Constant.ORDER_INFO_CONTENT_URI, values);
							Log.d(TAG, " Cursor savesalesOrderItemEntity  uri  "+uri);
							if(uri!=null){
								Log.d(TAG, " Cursor savesalesOrderItemEntity  uri path  "+uri.getPath());
							}
							// Counts all stored line items, only for the log lines that follow.
							Cursor co = getContentResolver().query(Constant.ORDER_INFO_CONTENT_URI, null, null, null, null);
							Log.d(TAG, " Cursor savesalesOrderItemEntity  cinfo "+co);
							Log.d(TAG, "Cursor savesalesOrderItemEntity once saved cinfo count "+co.getCount());
						} catch (Exception e) {
							Log.d(TAG, "saveOrderList infoTask exception "+ e); 
						}

						Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert data count for product "+incrementId+" attr "+orderinfoitem.orderId);

					}
				}
			}
		}

		/**
		 * Closes the loading dialog if it is still showing; nothing on screen is reloaded here.
		 */
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()){
				Log.d(TAG, "dialog dismissed");
				Log.d(TAG, "dialog dismissed"+dialog.isShowing());
				dialog.dismiss();
			}

			Log.d(TAG, "Rest RetrieveOrderInfo calling displayMap ");

		}

		/**
		 * Created in onPreExecute; null before the task starts, which the check in onPostExecute
		 * allows for.
		 */
		ProgressDialog dialog = null;

		/**
		 * Shows a cancelable Loading dialog. Back while it shows finishes the whole activity, and
		 * returning true stops the dialog's own back handling; other keys reach the dialog as
		 * usual.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(SalesOrderListActivity.this);
			dialog.setMessage("Loading...");
			dialog.setCancelable(true);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						finish();

						return true;
					} else {
						return false;
					}
				}
			});

			dialog.show();
		}

	}
	public void dataRetrieve() {
	}

}
