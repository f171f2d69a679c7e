/*
 * Shows one sales order's header, line items and comment history for the increment id passed in
 * the launch intent. It reads these from three content provider tables and downloads them over
 * SOAP when they are not stored. onCreate reads the id, removes the stored list row when the
 * screen was opened from a notification, and calls populateData. populateData either binds stored
 * rows into TextViews and two ListViews, through ItemAdapter and CommentAdapter, or starts
 * RetrieveOrderInfo. That task logs in when the session is old, fetches the order, writes the
 * list, item and comment tables, then sets downloaded and calls populateData again so the new rows
 * are bound.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dev.dworks.libs.astickyheader.loader.ImageLoader;

import in.wellenix.sellqwik.DTO.SalesComment;
import in.wellenix.sellqwik.DTO.SalesOrder;
import in.wellenix.sellqwik.DTO.SalesOrderInfo;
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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Builds on BaseActivity, from which showError takes the isDialogDisplayed flag and the okClicked
 * callback. All database access goes through getContentResolver with the three URIs in Constant,
 * and each query is filtered on the increment id column.
 */
public class SalesOrderInfoActivity extends BaseActivity {
	
	private static final String TAG = "SalesOrderInfoActivity";
	
	/**
	 * These choose initView's branch when no item rows are stored for the id. REQUEST_LAUNCH
	 * starts downloadData, and REQUEST_DOWNLOAD shows the no_data message. Any other value does
	 * nothing in that case.
	 */
	private static int REQUEST_LAUNCH = 0, REQUEST_DOWNLOAD = 1;
	
	/**
	 * Starts as the intent's "id" extra. It is overwritten with the column value each time a list,
	 * item or comment row is read. It is the selection argument for every query here and the id
	 * handed to RetrieveOrderInfo.
	 */
	String incrementId;
	/**
	 * One SalesOrder is filled from the matching list rows in populateData. When several rows
	 * match, each row's fields overwrite the previous ones, and the last row's values are shown.
	 */
	SalesOrder order;
	ProgressDialog progressDialog;
	/**
	 * animatedloader and progressbar are looked up only in the task's onPreExecute and hidden in
	 * onPostExecute. onPostExecute therefore depends on onPreExecute having run on the same
	 * activity first.
	 */
	LinearLayout animatedloader;
	LinearLayout progressbar;
	/**
	 * Read from the "isNotification" intent extra, defaulting to false. When it is true, onCreate
	 * deletes the stored list row. populateData may then download even when no list row is stored.
	 */
	boolean isNotification;
	GifMovieView gifview;
	/**
	 * Holds the price row found in populateData. The Admin branch declares a local with the same
	 * name, which shadows this field only inside that block.
	 */
	LinearLayout linearlayout;
	String finalPrice = null;
	/**
	 * totals is the running sum of price times quantity and is kept across calls.
	 * finalPrice is its text form.
	 */
	double totals = 0;
	/**
	 * Set once a download has finished, so populateData binds what is stored instead of
	 * downloading again.
	 */
	boolean downloaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before populateData, because populateData looks up views with
		// findViewById and calls setText on them directly.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_order_info);
		
		order = new SalesOrder();
		// The id must be read before the delete and populateData, because both use it as the
		// selection argument. A missing extra leaves it null.
		incrementId = getIntent().getStringExtra("id");
		
		Log.d(TAG, "Rest incrementId is-------------------------" + incrementId);
		
		isNotification = getIntent().getBooleanExtra("isNotification", false);
		Log.d(TAG, "notification onCreate NotifyTesting before hardcoded isNotification " + isNotification);
		
		Log.d(TAG, "notification onCreate NotifyTesting hardcoded isNotification " + isNotification);
		
		// Deleting the cached list row sends populateData into its no-row branch, where the
		// notification flag allows a download. For example, with order X cached, a notification
		// launch deletes X's row, the count becomes 0, and when online RetrieveOrderInfo(X)
		// fetches fresh data instead of showing the old row.
		if (isNotification == true) {
			Log.d(TAG, "notification onCreate NotifyTesting oisNotification if");
			// Only the list table row is removed here. Item and comment rows for the id stay until
			// savesalesOrderItemEntity and savesalesorderstatushistoryEntity replace them during
			// the download.
			int orderList = getContentResolver().delete(Constant.ORDER_LIST_CONTENT_URI,
					SalesOrder.KEY_INCREMENT_ID + "=?", new String[] { incrementId });
			Log.d(TAG, "notification onCreate NotifyTesting orderList " + orderList);
		}
		populateData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated into the given Menu, but returning false tells Android not to
		// display it.
		getMenuInflater().inflate(R.menu.menudef, menu);
		menu.findItem(R.id.action_refresh);
	return false;
	}
	
	/**
	 * Reads the stored item rows for incrementId into SalesOrderInfo objects. When there are none,
	 * the requestType decides between downloading and showing no_data. Any exception thrown
	 * inside, including one from calling getCount on a null cursor, is caught and only logged.
	 */
	private void initView(int requestType) {
		Log.d(TAG, "saveOrderInfoList initView Inside  ");
		try{
        
		Cursor cSalesOrderInfo = getContentResolver().query(Constant.ORDER_INFO_CONTENT_URI, null,
        		SalesOrderInfo.KEY_INCREMENT_ID + "=?  ", new String[]{incrementId}, null);
    	
    	Log.d(TAG, "saveOrderInfoList initview incrementId  " +incrementId);
    	Log.d(TAG, "saveOrderInfoList initview cSalesOrderInfo  " +cSalesOrderInfo);
    	Log.d(TAG, "saveOrderInfoList initview cSalesOrderInfo.getCount()  " +cSalesOrderInfo.getCount());
        
    	// expiry is the age in milliseconds of the last customer list download. If reading that
    	// preference throws, expiry stays 0.
    	long current = System.currentTimeMillis();
        long expiry = 0;
        try {
            expiry = current - Wellenix.getInstance().getPrefs().getCustomerListDownloadTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cSalesOrderInfo != null && cSalesOrderInfo.getCount() > 0) {
        	Log.d(TAG, "cSalesOrderInfo count db  " +cSalesOrderInfo.getCount());
            ArrayList<SalesOrderInfo> ordersinfo = new ArrayList<SalesOrderInfo>();
            
            // Each row gives one SalesOrderInfo with increment id, item id, sku and order id.
            // Price and quantity are not read on this path.
            while (cSalesOrderInfo.moveToNext()) {
            	SalesOrderInfo orderinfo = new SalesOrderInfo();
            	
            	// This overwrites the incrementId field with the row's value, which equals the
            	// selection argument, so the field does not change in practice.
            	incrementId = cSalesOrderInfo.getString(cSalesOrderInfo.getColumnIndex(SalesOrderInfo.KEY_INCREMENT_ID));
                orderinfo.incrementId = incrementId;
                Log.d(TAG, "saveOrderList cSalesOrderInfo incrementId  " + orderinfo.incrementId);
				
                String itemId = cSalesOrderInfo.getString(cSalesOrderInfo.getColumnIndex(SalesOrderInfo.KEY_ITEM_ID));
                orderinfo.itemId = itemId;
                Log.d(TAG, "saveOrderList cSalesOrderInfo itemId  " + orderinfo.itemId);
                
                String sku = cSalesOrderInfo.getString(cSalesOrderInfo.getColumnIndex(SalesOrderInfo.KEY_SKU));
                orderinfo.sku = sku;
                Log.d(TAG, "saveOrderList cSalesOrderInfo sku  " + orderinfo.sku);
                
                String orderId = cSalesOrderInfo.getString(cSalesOrderInfo.getColumnIndex(SalesOrderInfo.KEY_ORDER_ID));
                orderinfo.orderId = orderId;
                Log.d(TAG, "saveOrderList cSalesOrderInfo orderId  " + orderinfo.orderId);
                
                ordersinfo.add(orderinfo);
                Log.d(TAG, "saveOrderList cSalesOrderInfo incrementId  " + incrementId);
                Log.d(TAG, "saveOrderList cSalesOrderInfo orderinfo.itemId  " + orderinfo.itemId);
                Log.d(TAG, "saveOrderList cSalesOrderInfo orderinfo.sku  " + orderinfo.sku);
                Log.d(TAG, "saveOrderList cSalesOrderInfo orderinfo.orderId  " + orderinfo.orderId);
        	
            }
            // The cursor is closed only on the branch that found rows.
            cSalesOrderInfo.close();
        }else{
        	// With no stored rows, a launch call tries a download. A call after a download shows
        	// no_data, because a second empty result means the server sent nothing.
        	if(requestType == REQUEST_LAUNCH){
                downloadData();
                Log.d("requestType", "Download data ");
            }else if(requestType == REQUEST_DOWNLOAD ){
                showError(R.string.no_data);
            }
        }
		}catch(Exception e){
			Log.d(TAG, "saveOrderInfoList initview read data " + e.getMessage());
		}
	}
	
	private void downloadData() {
    	// Connectivity is checked through Wellenix before a task is created. Offline, the
    	// no_internet dialog is shown and nothing is queued for later.
    	if (Wellenix.getInstance().isConnectingToInternet()) {
    		RetrieveOrderInfo task = new RetrieveOrderInfo(incrementId);
    		task.execute();
        }else{
        	showError(R.string.no_internet);
        }
    }
	
	/**
	 * Wrapping the dialog in runOnUiThread lets this be called from any thread, since Android
	 * views may only be touched on the UI thread. The message is a string resource id, which is
	 * resolved inside the Runnable.
	 */
	private void showError(final int titleId){
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The inherited isDialogDisplayed flag is set before the dialog is shown and
                    // cleared when OK is pressed, so BaseActivity can tell whether this dialog is
                    // open.
                    isDialogDisplayed = true;
                    final AlertDialog alertDialog = new AlertDialog.Builder(SalesOrderInfoActivity.this).create();
                    // A custom layout replaces the standard AlertDialog content. Its alertmessage
                    // TextView gets the text and its btnok Button gets the click handler.
                    View v = getLayoutInflater().inflate(R.layout.alert_dialog_actvity, null);
                    TextView t1 = (TextView) v.findViewById(R.id.alertmessage);
                    t1.setText(getResources().getString(titleId));
                    Button positive = (Button)v.findViewById(R.id.btnok);
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isDialogDisplayed = false;
                            // The OK button hands control to BaseActivity's okClicked after
                            // clearing the flag.
                            okClicked();
                        }
                    });
                    alertDialog.setView(v);
                    alertDialog.show();

                }
            });
        }catch(Exception e){
            Log.d("", "products Exception" +e.getMessage());
        }
	}
	
	/**
	 * Binds the stored order for incrementId. It queries the list table, copies each matching row
	 * into order, then for each such row queries the item and comment tables. When either has
	 * rows, or a download has finished, every view and both lists are bound. Otherwise a download
	 * starts. With no list row at all, the isNotification and connectivity rule decides. This
	 * method runs from onCreate and again from RetrieveOrderInfo.onPostExecute.
	 */
	private void populateData() {
		
		 Cursor c = getContentResolver().query(Constant.ORDER_LIST_CONTENT_URI, null,
                 SalesOrder.KEY_INCREMENT_ID + "=?  ", new String[]{incrementId}, null);
		Log.d(TAG, "oncreate cursor c" + c);
		Log.d(TAG, "oncreate cursor c" + c.getCount());
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				// Each row refreshes incrementId and every order field, so later rows overwrite
				// earlier ones.
				incrementId = c.getString(c.getColumnIndex(SalesOrder.KEY_INCREMENT_ID));
				Log.d(TAG, "Rest oncreate iincrementId " + incrementId);
				
				order.customerId = c.getString(c.getColumnIndex(SalesOrder.KEY_CUSTOMER_ID));
				Log.d(TAG, "Rest oncreate customerId " + order.customerId);
				
				order.customer_lastname = c.getString(c.getColumnIndex(SalesOrder.KEY_CUSTOMER_LASTNAME));
				Log.d(TAG, "Rest oncreate lastname " + order.customer_lastname);
				
				order.storeId = c.getString(c.getColumnIndex(SalesOrder.KEY_STORE_ID));
				Log.d(TAG, "Rest oncreate storeId " + order.storeId);
				
				// Total quantity is kept as text and shown as stored, with no parsing.
				order.total_qty_ordered =c.getString(c.getColumnIndex(SalesOrder.KEY_TOTAL_QTY_ORDERED));
				Log.d(TAG, "Rest oncreate qty_ordered " + order.total_qty_ordered);
				
				order.createdAt = c.getString(c.getColumnIndex(SalesOrder.KEY_CREATED_AT));
				Log.d(TAG, "Rest oncreate qty_ordered " + order.createdAt);
				
				order.status = c.getString(c.getColumnIndex(SalesOrder.KEY_STATUS));
				Log.d(TAG, "Rest oncreate qty_ordered " + order.status);
				
				order.customer_firstname = c.getString(c.getColumnIndex(SalesOrder.KEY_CUSTOMER_FIRSTNAME));
				Log.d(TAG, "Rest oncreate customer_firstname " + order.customer_firstname);
				
				order.shipping_firstname = c.getString(c.getColumnIndex(SalesOrder.KEY_SHIPPING_FIRSTNAME));
				Log.d(TAG, "Rest oncreate shipping_firstname " + order.shipping_firstname);
				
				
                Log.d(TAG, "Rest oncreate order " + order);
		// order is assigned in onCreate before populateData is first called, so this check passes
		// on every call shown.
		if (order != null) {
           // Item rows and comment rows are both queried before deciding, because either one
           // counts as cached data under the rule below.
           Cursor co = getContentResolver().query(Constant.ORDER_INFO_CONTENT_URI, null,
              		SalesOrderInfo.KEY_INCREMENT_ID + "=?  ", new String[]{incrementId}, null);
         	Log.d(TAG, "Cursor populate live orderinfo incrementId " +incrementId);
        	Log.d(TAG, " Cursor orderinfo cinfo " + co);
        	Log.d(TAG, "Cursor orderinfo cinfo count " + co.getCount());
		
        	Cursor chistory = getContentResolver().query(Constant.ORDER_COMMENT_CONTENT_URI, null,
                		SalesComment.KEY_INCREMENT_ID + "=?  ", new String[]{incrementId}, null);
           	Log.d(TAG, "Cursor populate live ordercomment incrementId " +incrementId);
          	Log.d(TAG, " Cursor orderinfo chistory " + chistory);
          	Log.d(TAG, "Cursor orderinfo chistory count " + chistory.getCount());
           	// Either stored items or stored comments count as cached data. A download starts only
           	// when both tables are empty for this id and no download has finished yet.
           	if ((co != null && co.getCount() > 0) || (chistory != null && chistory.getCount() > 0) || downloaded) {
          		ArrayList<SalesOrderInfo> orderinfo = new ArrayList<SalesOrderInfo>();
           		// When downloaded is true but no item rows were stored, this loop runs zero times
           		// and the item list is bound empty.
           		while (co.moveToNext()) {
           			SalesOrderInfo orders = new SalesOrderInfo();
                	// Each column is read in its own try block, so a failure on one column only
                	// leaves that field unset and the others are still filled.
                	try{
                		incrementId = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_INCREMENT_ID));
                        orders.incrementId = incrementId;
                    Log.d(TAG, "populate SalesOrderInfo.incrementId  " +orders.incrementId);
                	}catch( Exception e) {
                	Log.d(TAG, "populate SalesOrderInfo exception " +e);
                	}
                	try{
                		orders.orderId = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_ORDER_ID));
                	Log.d(TAG, "populate SalesOrderInfo.orderId  " +orders.orderId);
                	}catch( Exception e) {
                	Log.d(TAG, "populate SalesOrderInfo exception " +e);
                	}
                	try{
                		orders.qtyOrdered = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_QTY_ORDERED));
                	Log.d(TAG, "populate SalesOrderInfo.qtyOrdered  " +orders.qtyOrdered);
                	}catch( Exception e) {
                	Log.d(TAG, "populate SalesOrderInfo exception " +e);
                	}
                	try{
                		orders.sku = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_SKU));
                	Log.d(TAG, "populate SalesOrderInfo.sku  " +orders.sku);
                	}catch( Exception e) {
                  	Log.d(TAG, "populate SalesOrderInfo exception " +e);
                	}
                	try{
                		orders.itemId = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_ITEM_ID));
                	Log.d(TAG, "populate SalesOrderInfo.itemId  " +orders.itemId);
                	}catch( Exception e) {
                  	Log.d(TAG, "populate SalesOrderInfo exception " +e);
                	}
                	try{
                		orders.price = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_PRICE));
                	Log.d(TAG, "populate SalesOrderInfo.price  " +orders.price);
                	}catch( Exception e) {
                  	Log.d(TAG, "populate SalesOrderInfo exception " +e);
                	}
                	// A line adds to the total only when both price and quantity are present. Both
                	// strings must parse as numbers, because Double.parseDouble throws
                	// NumberFormatException otherwise, and nothing in populateData catches it.
                	if( orders.price != null && orders.qtyOrdered != null) {
                		Log.d(TAG, "populate SalesOrderInfo " +orders.price);
                   		double	price = Double.parseDouble(orders.price);
                   	 	double	qty = Double.parseDouble(orders.qtyOrdered);
                    	double total = price*qty;
                    	Log.d(TAG, "populate SalesOrderInfo total " +total);
                    	// For example, 10.5 x 3 = 31.5 and 2.25 x 2 = 4.5 give 36.
                    	totals = totals + total;
                    	Log.d(TAG, "populate SalesOrderInfo totals " +totals);
                    	// The text always has a decimal part, for example "36.0".
                    	finalPrice = Double.toString(totals);
                    	Log.d(TAG, "populate SalesOrderInfo getPrice finalprize  " + finalPrice);
                	}
                    // Every row is added to the list even when it has no price, and ItemAdapter
                    // then shows "NA" for the missing values.
                    orderinfo.add(orders);
                    Log.d(TAG, "SalesOrderInfo populateData1 incrementId  " + incrementId);
                    Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.itemId  " + orders.itemId);
                    Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.sku  " + orders.sku);
                    Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.orderId  " + orders.orderId);
                    Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.orderId  " + orders.price);
                		}
                	co.close();
                	
                	// Comment rows are copied in the order the provider returns them. Each one
                	// gets increment id, creation time and comment text.
                	ArrayList<SalesComment> orderhistory = new ArrayList<SalesComment>();
               		while (chistory.moveToNext()) {
               			SalesComment orderComment = new SalesComment();
                    	try{
                    		incrementId = chistory.getString(chistory.getColumnIndex(SalesComment.KEY_INCREMENT_ID));
                    		orderComment.increment_id = incrementId;
                        Log.d(TAG, "populate SalesComment.incrementId  " +incrementId);
                    	}catch( Exception e) {
                    	Log.d(TAG, "populate SalesComment exception " +e);
                    	}
                    	try{
                    		orderComment.createdAt = chistory.getString(chistory.getColumnIndex(SalesComment.KEY_CREATED_AT));
                    	Log.d(TAG, "populate Date SalesComment.createdAt  " +orderComment.createdAt);
                    	}catch( Exception e) {
                    	Log.d(TAG, "populate SalesComment exception " +e);
                    	}
                    
                    	try{
                    		orderComment.comment = chistory.getString(chistory.getColumnIndex(SalesComment.KEY_COMMENT));
                    	Log.d(TAG, "populate SalesComment.comment  " +orderComment.comment);
                    	}catch( Exception e) {
                      	Log.d(TAG, "populate SalesComment exception " +e);
                    	}
                    	orderhistory.add(orderComment);
                    	Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.itemId  " + orderComment.comment);
                    	Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.sku  " + orderComment.createdAt);
                			}
                		// Both cursors are closed before the views are bound, since the lists hold
                		// copies of the values.
                		chistory.close();
				TextView incId = (TextView) findViewById(R.id.increament_id);
				// The shipping first name counts as a reference number only when it contains "#".
				// For example, "#A12" is shown as it is. A value without "#" shows "NA" when
				// ENABLE_ORDER_REF is on, and the increment id when it is off.
				String refNo=order.shipping_firstname;
				Log.d(TAG, " getView inside refNo " + refNo);
				if (refNo!=null && refNo.contains("#")&& incId != null)
				{
					incId.setText(refNo);
				}else
				{
					if(Constant.ENABLE_ORDER_REF){
						incId.setText("NA");
					}else{
						incId.setText(incrementId);
					}
				}
				TextView custId = (TextView) findViewById(R.id.customer_id);
				// The customer id is added in brackets when present. For example, first name "A",
				// last name "B" and id "42" give "A B ( 42 )". A null name part appears as the
				// text null, as Java string concatenation does.
				if (order.customerId != null) {
					custId.setText(order.customer_firstname+ " " + order.customer_lastname + " " + "( "+ order.customerId + " )");
				} else {
					custId.setText(order.customer_firstname+ " " + order.customer_lastname);
				}

				TextView storeId = (TextView) findViewById(R.id.store_id);
				storeId.setText(order.storeId);

				TextView qty = (TextView) findViewById(R.id.qty_ordered);
				qty.setText(order.total_qty_ordered);
				// The order date is converted with Wellenix.convertDate before display. When
				// createdAt is null, the date view keeps its layout text.
				if(order.createdAt != null){
					String listdate = order.createdAt;
					String listchDate = Wellenix.getInstance().convertDate(listdate);
					Log.d(TAG, " SalesComment convertView Date "+ listchDate);
					TextView date = (TextView) findViewById(R.id.date);
					date.setText(listchDate);
				}
				TextView status = (TextView) findViewById(R.id.status_info);
				status.setText(order.status);
				
				// The customer name row is made visible only for the "Admin"
				// group. For others it keeps its layout visibility.
				if(Wellenix.getInstance().getPrefs().getGroupName() !=null && Wellenix.getInstance().getPrefs().getGroupName().equals("Admin")){
					final LinearLayout linearlayout = (LinearLayout)findViewById(R.id.customer_name);
					linearlayout.setVisibility(View.VISIBLE);
					TextView custName = (TextView) findViewById(R.id.cust_name_info);
					custName.setText(order.customer_firstname);
				}
				
				// The price row is looked up again on every pass, and its two TextViews are found
				// inside it rather than across the whole layout.
				linearlayout = (LinearLayout) findViewById(R.id.linearprice);
				final TextView price_text = (TextView) linearlayout.findViewById(R.id.total_price_text);
				price_text.setText(R.string.price_total_sales);
				// finalPrice stays null when no item had a price, and then "NA" is shown.
				if(finalPrice != null){
					TextView prizes = (TextView) linearlayout.findViewById(R.id.prizes);
					prizes.setText(finalPrice);
				}else{
					TextView prizes = (TextView) linearlayout.findViewById(R.id.prizes);
					prizes.setText("NA");
					}
				// Two lists are bound: items use ItemAdapter with single_orderinfo_details, and
				// comments use CommentAdapter with single_comment_view. Each pass replaces the
				// adapters, so a second call after a download shows the new rows.
				final ListView listView = (ListView) findViewById(R.id.sales_orderlistinfoview);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						
				final ListView listViewComment = (ListView) findViewById(R.id.orderlist_commentview);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				ItemAdapter adapter = new ItemAdapter(this, orderinfo,R.layout.single_orderinfo_details);
				listView.setAdapter(adapter);
				CommentAdapter adapterComment = new CommentAdapter(this, orderhistory,R.layout.single_comment_view);
				listViewComment.setAdapter(adapterComment);
           		}
           	else {
           		Log.d(TAG, " Rest oncreate populateData order.salesorderinfoItems incrementId " + incrementId);
           		// onPostExecute sets downloaded even when doInBackground returned early. The next
           		// populateData pass therefore binds whatever is stored instead of starting another
           		// download.
           		RetrieveOrderInfo task = new RetrieveOrderInfo(incrementId);
                task.execute();
                }
          	} 
				}
		} else {
			Log.d(TAG, " Rest oncreate NotifyTesting inside else");
			// With no stored list row, a download starts only when the device is online and the
			// screen was opened from a notification, and no download has finished yet. Every other
			// case shows the no-internet message.
			if (Wellenix.getInstance().isConnectingToInternet() && isNotification == true && !downloaded) {
				Log.d(TAG, " Rest oncreate NotifyTesting else if RetrieveOrderInfo ");
				RetrieveOrderInfo task = new RetrieveOrderInfo(incrementId);
			    task.execute();
	        } else {
	        	showError(R.string.no_internet);
	        }
		}
    	
	}
	
	/**
	 * Rebuilds only the item list for the given increment id from stored rows, and does nothing
	 * when none are stored. Header fields and comments are left as they are. Each priced line is
	 * added to the shared totals and finalPrice fields, but the total is not redisplayed here.
	 */
	public void populateItems(String _id) {
		Log.d(TAG, " populateData1 String _id " + _id);
          // Rows are selected by the passed id, not by the incrementId field. The incrementId
          // declared inside the loop is a local that shadows the field only inside its try block.
          Cursor co = getContentResolver().query(Constant.ORDER_INFO_CONTENT_URI, null,
          		SalesOrderInfo.KEY_INCREMENT_ID + "=?  ", new String[]{_id}, null);
         Log.d(TAG, " Cursor orderinfo cinfo " + co);
         Log.d(TAG, "Cursor orderinfo cinfo count " + co.getCount());
				if (co != null && co.getCount() > 0) {
					ArrayList<SalesOrderInfo> orderinfo = new ArrayList<SalesOrderInfo>();
					// As in populateData, each column is read in its own try block. The quantity
					// column is not read in this method.
					while (co.moveToNext()) {
						SalesOrderInfo orders = new SalesOrderInfo();
						try{
							String incrementId = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_INCREMENT_ID));
							orders.incrementId = incrementId;
							Log.d(TAG, "populate SalesOrderInfo.incrementId  " +incrementId);
						}catch( Exception e) {
							Log.d(TAG, "populate SalesOrderInfo exception " +e);
						}
						try{
							orders.orderId = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_ORDER_ID));
							Log.d(TAG, "populate SalesOrderInfo.orderId  " +orders.orderId);
						}catch( Exception e) {
							Log.d(TAG, "populate SalesOrderInfo exception " +e);
						}
						try{
							orders.sku = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_SKU));
							Log.d(TAG, "populate SalesOrderInfo.sku  " +orders.sku);
							}catch( Exception e) {
								Log.d(TAG, "populate SalesOrderInfo exception " +e);
						}
						try{
							orders.itemId = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_ITEM_ID));
							Log.d(TAG, "populate SalesOrderInfo.itemId  " +orders.itemId);
						}catch( Exception e) {
							Log.d(TAG, "populate SalesOrderInfo exception " +e);
						}
						try{
							orders.price = co.getString(co.getColumnIndex(SalesOrderInfo.KEY_PRICE));
							Log.d(TAG, "populate SalesOrderInfo.price  " +orders.price);
						}catch( Exception e) {
							Log.d(TAG, "populate SalesOrderInfo exception " +e);
						}
						if(orders.price != null && orders.qtyOrdered != null){
							Log.d(TAG, "populate SalesOrderInfo price " +orders.price);
							Log.d(TAG, "populate SalesOrderInfo qtyOrdered " +orders.qtyOrdered);
							double	price = Double.parseDouble(orders.price);
							double	qty = Double.parseDouble(orders.qtyOrdered);
							double total = price*qty;
							Log.d(TAG, "populate SalesOrderInfo total " +total);
							// This is the same sum as in populateData. With price "10.5" and
							// quantity "3", the total moves by 31.5.
							totals = totals + total;
							Log.d(TAG, "populate SalesOrderInfo totals " +totals);
							finalPrice = Double.toString(totals);
							Log.d(TAG, "populate SalesOrderInfo getPrice finalprize  " + finalPrice);
							}
						
						orderinfo.add(orders);

						// The local incrementId has gone out of scope here, so this line logs the
						// activity's incrementId field.
						Log.d(TAG, "SalesOrderInfo populateData1 incrementId  " + incrementId);
						Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.itemId  " + orders.itemId);
						Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.sku  " + orders.sku);
						Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.orderId  " + orders.orderId);
						Log.d(TAG, "SalesOrderInfo populateData1 orderinfo.orderId  " + orders.price);
				
					}
					co.close();
					
					// Only the item list gets a new adapter. The price row and the comment list
					// keep what populateData bound earlier.
					final ListView listView = (ListView) findViewById(R.id.sales_orderlistinfoview);
					listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

					ItemAdapter adapter = new ItemAdapter(this,orderinfo, R.layout.single_orderinfo_details);
					listView.setAdapter(adapter);
					}
			}
	
/**
 * Turns each SalesOrderInfo into one row view that shows unit price, item id, sku, order id,
 * quantity and the line subtotal. A null field is shown as "NA". The row layout comes from the
 * layout argument, while the super call receives single_orderinfo_details. Only rows inflated
 * inside getView are bound.
 */
class ItemAdapter extends ArrayAdapter<SalesOrderInfo> {

		private int layout;
		String[] data;
		
		ImageLoader loader;
		
		private LayoutInflater mInflater;
		
		public ItemAdapter( Context context, ArrayList<SalesOrderInfo> data, int layout) {
	    super(context, R.layout.single_orderinfo_details, data);
	    this.layout=layout;
	    Log.d(TAG, "CustomArrayAdapter SalesOrderInfo Inside ");
	    // The inflater is taken from the context passed in, which is the activity in both callers.
	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    Log.d(TAG, "CustomArrayAdapter SalesOrderInfo Inside after mInflater ");
	    }

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			try{
			Log.d(TAG, "CustomArrayAdapter Inside getView ");
			Holder holder;
			final SalesOrderInfo oItem = getItem(position);
			// Fields are bound only when a new row view is inflated here; a recycled row is
			// replaced by a new one below.
			if (convertView == null) {
				Log.d(TAG, "CustomArrayAdapter Inside getView inside convertView ");
				
				// Inflating with the parent but attachToRoot false gives the row the ListView's
				// layout parameters without adding it to the parent, which is what an adapter must
				// return.
				convertView = mInflater.inflate(layout, parent,false);
				holder = new Holder();
				// The subtotal is computed when the row is built, the same way populateData
				// computes its total. It shows "NA" when either the price or the quantity is
				// missing.
				if(oItem.price != null && oItem.qtyOrdered != null){
					Log.d(TAG, "SalesOrderInfo convertView oItem.price " + oItem.price);
					// Price "10.5" and quantity "3" show "31.5".
					double	price = Double.parseDouble(oItem.price);
           	 		double	qty = Double.parseDouble(oItem.qtyOrdered);
           	 		double total = price*qty;
           	 	Log.d(TAG, "populate SalesOrderInfo total " +total);
           	 	String totalPrice = String.valueOf(total);
           	 	Log.d(TAG, "populate SalesOrderInfo totalprize  " + totalPrice);
           	try {
				holder.sub_total = (TextView) convertView.findViewById(R.id.sub_total);
				holder.sub_total.setText(totalPrice);
			} catch (Exception e) {
				Log.d(TAG, " SalesOrderInfo convertView  exception 0 " +  e);
			}
				}else{
					try {
			holder.sub_total = (TextView) convertView.findViewById(R.id.sub_total);
			holder.sub_total.setText("NA");
		} catch (Exception e) {
			Log.d(TAG, " SalesOrderInfo convertView else exception 0 " +  e);
		}
				}
				
				// The unit price is written to the view with id incId in the row layout.
				if(oItem.price != null){
					try {
					holder.price = (TextView) convertView.findViewById(R.id.incId);
					holder.price.setText(oItem.price);
					} catch (Exception e) {
							Log.d(TAG, " SalesOrderInfo convertView  exception 1 " +  e);
						}
					}else{
					holder.price = (TextView) convertView.findViewById(R.id.incId);
					holder.price.setText("NA");
				}
				
				if(oItem.itemId != null){
					try {
						holder.itemId = (TextView) convertView.findViewById(R.id.itemId);
						holder.itemId.setText(oItem.itemId);
						} catch (Exception e) {
								Log.d(TAG, " SalesOrderInfo convertView  exception 2 " +  e);
							}
				}else{
					holder.itemId = (TextView) convertView.findViewById(R.id.itemId);
					holder.itemId.setText("NA");
					}
				if(oItem.sku != null){
					try {
						holder.sku = (TextView) convertView.findViewById(R.id.sku);
						holder.sku.setText(oItem.sku);
						} catch (Exception e) {
								Log.d(TAG, " SalesOrderInfo convertView  exception 3 " +  e);
							}
				}else{
					holder.sku = (TextView) convertView.findViewById(R.id.sku);
					holder.sku.setText("NA");
				}
				if(oItem.orderId != null){
					try {
						holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
						holder.orderId.setText(oItem.orderId);
						} catch (Exception e) {
								Log.d(TAG, " SalesOrderInfo convertView  exception 4 " +  e);
							}
				}else{
					holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
					holder.orderId.setText("NA");
				}
				
				if(oItem.qtyOrdered != null){
					try {
						holder.qty_ordered = (TextView) convertView.findViewById(R.id.ordered_qty);
						holder.qty_ordered.setText(oItem.qtyOrdered);
						} catch (Exception e) {
								Log.d(TAG, " SalesOrderInfo convertView  exception 5 " +  e);
							}
				}else{
					holder.qty_ordered = (TextView) convertView.findViewById(R.id.ordered_qty);
					holder.qty_ordered.setText("NA");
				}
				 
			} else {
				Log.d(TAG, "CustomArrayAdapter Inside getView inside else   ");
				// A recycled row is bound only when inflated, so a fresh row is built for this item.
				return getView(position, null, parent);
			}
		// On an exception, the catch below only logs it, and the method returns whatever
		// convertView holds at that moment.
		holder.pos = position;
		}catch (Exception e) {
			Log.d(TAG, " SalesOrderInfo getView  exception " +  e);
			}
			return convertView;
	} 
	/**
	 * Holds references to the row's TextViews while a row is being bound. The holder is created
	 * for each inflated row, and the row view does not keep it.
	 */
	class Holder {
		int pos;
		public TextView price;
		public TextView itemId;
		public TextView sku;
		public TextView orderId;
		public TextView qty_ordered;
		public TextView sub_total;
	}
}

/**
 * Turns each SalesComment into one row that shows the converted creation date and the comment
 * text. Both are bound only when the comment is non-null. A comment without text still gets an
 * inflated row, but its views keep their layout text. Recycled rows are handled the same way as in
 * ItemAdapter.
 */
class CommentAdapter extends ArrayAdapter<SalesComment> {

	private int layout;
	String[] data;
	
	ImageLoader loader;
	
	private LayoutInflater mInflater;
	
	public CommentAdapter( Context context, ArrayList<SalesComment> data, int layout) {
		super(context, R.layout.single_comment_view, data);
		this.layout=layout;
		Log.d(TAG, "CustomArrayAdapter SalesComment Inside ");
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.d(TAG, "CustomArrayAdapter SalesComment Inside after mInflater ");
	}
	
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		try{
			Log.d(TAG, "CustomArrayAdapter1 Inside getView ");
		Holder holder;
		final SalesComment ohistory = getItem(position);
		if (convertView == null) {
			Log.d(TAG, "CustomArrayAdapter1 Inside getView inside convertView ");
			
			convertView = mInflater.inflate(layout, parent,false);
			holder = new Holder();
			if(ohistory.comment != null){
				try {
								// The date is converted with Wellenix.convertDate, the same helper
								// used for the order date. A failure here is logged, and the
								// comment text is still bound in the next try block.
								holder.date = (TextView) convertView.findViewById(R.id.date_comment);
								String date =  ohistory.createdAt; 
								String chDate = Wellenix.getInstance().convertDate(date);
								Log.d(TAG, " SalesComment convertView Date "+ chDate);
								// convertDate's result is shown only when it is non-null. Otherwise
								// the date view keeps its layout text.
								if(chDate != null){
									holder.date.setText(chDate);
								}
							} catch (Exception e) {
								Log.d(TAG, " SalesComment convertView  exception 1 " +  e);
							}
							try {
								holder.comment = (TextView) convertView.findViewById(R.id.comment);
								if(ohistory.comment != null){
									holder.comment.setText(ohistory.comment);
									}else{
									holder.comment.setText("Not Commented");
								}
							} catch (Exception e) {
								Log.d(TAG, " SalesComment convertView  exception 2 " +  e);
							}
							
			}
		}else {
			Log.d(TAG, "CustomArrayAdapter1 Inside getView inside else   ");
			// A recycled row is bound only when inflated, so a fresh row is built for this item.
			return getView(position, null, parent);
		}
		holder.pos = position;
		}catch (Exception e) {
			Log.d(TAG, " SalesComment getView1  exception " +  e);
			}
			return convertView;
	} 
	/**
	 * Holds this row's date and comment TextViews while it is being bound, in the same way as
	 * ItemAdapter's Holder.
	 */
	class Holder {
		int pos;
		public TextView date;
		public TextView comment;
		}
	
	}



	/**
	 * Downloads one order in the background. onPreExecute shows a loader on the UI thread.
	 * doInBackground makes the SOAP calls and writes the list, item and comment tables off the UI
	 * thread. onPostExecute hides the loaders, sets downloaded and calls populateData. Any
	 * exception inside doInBackground ends the download early, but onPostExecute still runs.
	 */
	class RetrieveOrderInfo extends AsyncTask<Void, Void, Void> {
		/**
		 * The field initializer reads the intent's id first. The constructor body then replaces it
		 * with the argument, because Java runs field initializers before the constructor body, so
		 * the task always uses the id it was given.
		 */
		String _id = getIntent().getStringExtra("id");
		Hashtable retrieveOrderList = null;
		ProgressDialog dialog = null;

		public RetrieveOrderInfo(String incrementId) {
			_id = incrementId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// These views are stored in activity fields, so onPostExecute can hide them without
			// looking them up again.
			progressbar = (LinearLayout)findViewById(R.id.linear_proressbar);
			animatedloader = (LinearLayout) findViewById(R.id.linear_gifview);
			gifview = (GifMovieView) findViewById(R.id.gifview);
			// Exactly one of the two loaders is shown, depending on ENABLE_ANIMATED_LOADER.
			if(Constant.ENABLE_ANIMATED_LOADER){
				gifview.setVisibility(View.VISIBLE);
				animatedloader.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
			}else{
				progressbar.setVisibility(View.VISIBLE);
				animatedloader.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			List<ContentValues> data = new ArrayList<ContentValues>();
			
			try {
				Log.d("Doinbackground", "RetrieveOrderInfo retrieveOrderList" + retrieveOrderList);
				if(retrieveOrderList != null){
					Log.d("Doinbackground", "RetrieveOrderInfo retrieveOrderList size " +retrieveOrderList.size() );
				}

				Log.d(TAG,"Rest RetrieveOrderInfo doinBackground---------");

				// A SOAP 1.1 envelope with the dotNet flag and explicit XML Schema and SOAP
				// encoding namespaces is built once. It is used for the login call and then for
				// the order call.
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				env.dotNet = true;
				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

				// The cached session is reused unless Wellenix.compareTime between the last login
				// and now exceeds SESSION_EXPIRY. In that case a fresh login runs, and its session
				// id and time are saved for later tasks.
				long latLogin = Wellenix.getInstance().getLastLogin();
				String sessionId = null;
				if (Wellenix.getInstance().compareTime(latLogin,
						System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {

					// Login sends the configured username and apiKey in the urn:Magento namespace.
					// The reply's text form becomes the session id.
					SoapObject request = new SoapObject("urn:Magento", "login");
					request.addProperty("username", Constant.username);
					request.addProperty("apiKey", Constant.apikey);
					request.addProperty("Content-Type", "application/xml");
					Log.d(TAG,
							"Rest RetrieveOrderInfo login request "
									+ request);

					env.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constant.URL);
					androidHttpTransport.debug = true;
					// Both calls go to Constant.URL with an empty SOAP action. env.getResponse
					// returns the body of the reply.
					androidHttpTransport.call("", env);
					Object result = env.getResponse();
					Log.d(TAG,
							"Rest RetrieveOrderInfo loin result "
									+ result);

					Log.d(TAG,
							"Rest RetrieveOrderInfo sessionId result id "
									+ result.toString());
					sessionId = result.toString();
					Wellenix.getInstance().setSessionId(sessionId);
					Wellenix.getInstance().setLastLogin(
							System.currentTimeMillis());
				} else {
					sessionId = Wellenix.getInstance().getSessionId();
				}

				// The order request carries the session id and this task's _id as
				// orderIncrementId.
				SoapObject request = new SoapObject("urn:Magento",
						"salesOrderInfo");
				request.addProperty("sessionId", sessionId);
				request.addProperty("orderIncrementId", _id);

				Log.d(TAG,
						"Rest RetrieveOrderInfo orderAddressList request "
								+ request);
				Log.d(TAG, "Rest RetrieveOrderInfo customerId -- " + _id);

				env.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constant.URL);
				androidHttpTransport.debug = true;

				androidHttpTransport.call("", env);

				// The reply is cast to SoapObject. A reply of another type throws
				// ClassCastException, which the outer catch turns into an early return.
				SoapObject response = (SoapObject) env.getResponse();

				Log.d(TAG, "Rest RetrieveOrderInfo Response "
						+ response);

				// parseOrderInfo fills the static, shared Parser.salesInfoorderList. It is reset
				// before parsing, so each download starts from an empty list.
				Parser.salesInfoorderList = null;
				Hashtable list = Parser.parseOrderInfo(response);

				Log.d(TAG,
						"Rest RetrieveOrderInfo live address list "
								+ list.size());

				// An empty parse result returns before anything is written, so the stored tables
				// stay as they were.
				if (list.isEmpty()) {
					showError(R.string.no_data);
					return null;
				}
					// Each hashtable value is a SalesOrder and becomes one ContentValues row for
					// the list table. The increment id stored is the requested _id, not a value
					// taken from the reply.
					Enumeration<SalesOrder> en = list.elements();
					while (en.hasMoreElements()) {
						SalesOrder orderitem = en.nextElement();
						Log.d(TAG,
								"Rest RetrieveOrderInfo Customer "
										+ orderitem);
						ContentValues values = new ContentValues();
						// Only non-null fields are put. An update therefore changes only the
						// columns present in the reply and leaves the other stored columns as they
						// were.
						if (orderitem != null) {
							if (_id != null) {
								values.put(SalesOrder.KEY_INCREMENT_ID, _id);
								Log.d(TAG,"Rest RetrieveOrderInfo incrementId "+ _id);
							}
							if (orderitem.customerId != null) {
								values.put(SalesOrder.KEY_CUSTOMER_ID,orderitem.customerId);
								Log.d(TAG,"Rest RetrieveOrderInfo customeritem.customerId"
												+ orderitem.customerId);
							}
							if (orderitem.storeId != null) {
								values.put(SalesOrder.KEY_STORE_ID,orderitem.storeId);
								Log.d(TAG,"Rest RetrieveOrderInfo customeritem.storeId"
												+ orderitem.storeId);
							}
							if (orderitem.status != null) {
								values.put(SalesOrder.KEY_STATUS,orderitem.status);
								Log.d(TAG,"Rest RetrieveCustomerInfo customeritem.status"
												+ orderitem.status);
							}
							if (orderitem.createdAt != null) {
								values.put(SalesOrder.KEY_CREATED_AT,orderitem.createdAt);
								Log.d(TAG,"Rest RetrieveOrderInfo customeritem.createdAt"
												+ orderitem.createdAt);
							}
							if (orderitem.grand_total != null) {
								values.put(SalesOrder.KEY_GRAND_TOTAL,orderitem.grand_total);
								Log.d(TAG,"Rest RetrieveOrderInfo customeritem.grand_total"
												+ orderitem.grand_total);
							}
							if (orderitem.total_qty_ordered != null) {
								values.put(SalesOrder.KEY_TOTAL_QTY_ORDERED,orderitem.total_qty_ordered);
								Log.d(TAG,"Rest RetrieveOrderInfo customeritem.total_qty_ordered"
												+ orderitem.total_qty_ordered);
							}
							if (orderitem.customer_firstname != null) {
								values.put(SalesOrder.KEY_CUSTOMER_FIRSTNAME,orderitem.customer_firstname);
								Log.d(TAG,"Rest RetrieveOrderInfo customeritem.customer_firstname"
												+ orderitem.customer_firstname);
							}
							if (orderitem.customer_lastname != null) {
								values.put(SalesOrder.KEY_CUSTOMER_LASTNAME,orderitem.customer_lastname);
							}
							if (orderitem.shipping_firstname != null) {
								values.put(SalesOrder.KEY_SHIPPING_FIRSTNAME,orderitem.shipping_firstname);
								Log.d(TAG,"Rest RetrieveOrderInfo customeritem.shipping_firstname"
												+ orderitem.shipping_firstname);
							}
						}

						data.add(values);
				
						// Item rows are replaced before the list row is written. The list upsert
						// follows, and the comment rows come last.
						if (orderitem != null && orderitem.salesorderinfoItems != null) {
							Log.d("RetrieveProductTask","SalesOrder orderitem.salesorderItems "
											+ orderitem.salesorderinfoItems);
							savesalesOrderItemEntity(_id,orderitem.salesorderinfoItems);
					   }
						
						// This is an upsert on the list table keyed by _id: an existing row is
						// updated, and otherwise a new row is inserted. With a null _id, neither
						// increment id nor a match is used.
						Cursor cinfo = getContentResolver().query(
								Constant.ORDER_LIST_CONTENT_URI, null,
								SalesOrderInfo.KEY_INCREMENT_ID + "=?",
								new String[] { _id }, null);
						if (cinfo != null && cinfo.getCount() > 0) {
							getContentResolver()
									.update(Constant.ORDER_LIST_CONTENT_URI,
											values,
											SalesOrder.KEY_INCREMENT_ID
													+ " =?",
											new String[] { _id });
						} else {
							getContentResolver()
									.insert(Constant.ORDER_LIST_CONTENT_URI,
											values);
							Log.d(TAG,
									"Rest RetrieveOrderInfo address final calling update done");
						}
						
						// Comment history is saved only when the parsed order carries a history
						// list. Otherwise the stored comments for the id are left alone.
						if(orderitem != null && orderitem.salesorderinfoStatusHistory != null) {
                            Log.d("RetrieveProductTask","SalesOrder orderitem.salesorderinfoStatusHistory "
                                            + orderitem.salesorderinfoStatusHistory);
                            savesalesorderstatushistoryEntity(_id, orderitem.salesorderinfoStatusHistory);
                       }
					}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// If orderList is already null, clear throws NullPointerException. The empty catch
			// absorbs it, and the field ends up null either way.
			try {
				Parser.orderList.clear();
				Parser.orderList = null;
			} catch (Exception e) {

			}
			return null;
		}

		/**
		 * Replaces the stored items for _id. All existing item rows for the id are deleted first,
		 * then each non-null item is inserted with its non-null fields. For example, three stored
		 * items and a reply with two leave exactly two rows. A null or empty list still runs the
		 * delete and leaves none.
		 */
		private void savesalesOrderItemEntity(String _id,
				ArrayList<SalesOrderInfo> salesorderItems) {
			
			Log.d(TAG, "SalesOrder live savesalesOrderItemEntity  " + _id);
			try {
				getContentResolver().delete(
						Constant.ORDER_INFO_CONTENT_URI,
						SalesOrderInfo.KEY_INCREMENT_ID
								+ "=?", new String[] { _id });
			} catch (Exception e) {}
			
			List<ContentValues> data = new ArrayList<ContentValues>();
			if (_id != null && salesorderItems != null && salesorderItems.size() > 0) {
				Log.d(TAG, "SalesOrder savesalesOrderItemEntity salesorderItems.size()  " + salesorderItems.size());
				// Items are inserted one at a time, in list order. Each insert is followed by two
				// count queries that only feed log lines.
				for (int i = 0; i < salesorderItems.size(); i++) {
					SalesOrderInfo orderinfoitem = salesorderItems.get(i);
					ContentValues values = new ContentValues();
					if (orderinfoitem != null) {
						if (_id != null) {
							try {
							values.put(SalesOrderInfo.KEY_INCREMENT_ID, _id);
							} catch (Exception e) {}
						}
						try {
							if (orderinfoitem.itemId != null) {
								values.put(SalesOrderInfo.KEY_ITEM_ID,orderinfoitem.itemId);
							}
							Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert itemId  "
											+ _id
									+ " "+ orderinfoitem.itemId);
						} catch (Exception e) {}
						try {
							if (orderinfoitem.orderId != null) {
								values.put(SalesOrderInfo.KEY_ORDER_ID,orderinfoitem.orderId);
							}
							Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert orderId "
											+ _id
									+ " " + orderinfoitem.orderId);
						} catch (Exception e) {}
						try {
							if (orderinfoitem.qtyOrdered != null) {
								values.put(SalesOrderInfo.KEY_QTY_ORDERED,orderinfoitem.qtyOrdered);
							}
							Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert attr qtyOrdered "
											+ _id
									+ " " + orderinfoitem.qtyOrdered);
						} catch (Exception e) {}
						try {
							if (orderinfoitem.price != null) {
								values.put(SalesOrderInfo.KEY_PRICE,orderinfoitem.price);
							}
							Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert attr price "
											+ _id
									+ " " + orderinfoitem.price);
						} catch (Exception e) {}
						try {
							if (orderinfoitem.sku != null) {
								values.put(SalesOrderInfo.KEY_SKU,orderinfoitem.sku);
							}
							Log.d(TAG, "SalesOrder savesalesOrderItemEntity  infoTask insert sku  "
											+ _id
									+ " " + orderinfoitem.sku);
						} catch (Exception e) {}
						
						
						try {
							data.add(values);
							Log.d(TAG, " Cursor savesalesOrderItemEntity  values size  "+ values.size());
							Log.d(TAG, "Cursor savesalesOrderItemEntity once saved orderinfoitem.price "
											+ orderinfoitem.price);
							Log.d(TAG,"Cursor savesalesOrderItemEntity once saved orderinfoitem.price inside ");
							getContentResolver().insert(Constant.ORDER_INFO_CONTENT_URI,values);
							Cursor co =getContentResolver().query(Constant.ORDER_INFO_CONTENT_URI,null, 
									SalesOrderInfo.KEY_INCREMENT_ID + "=?",new String[] { _id }, null);
							Log.d(TAG,"Cursor savesalesOrderItemEntity current saved live  cinfo count "
											+ co.getCount());
							co = getContentResolver().query(Constant.ORDER_INFO_CONTENT_URI,null, null, null, null);
							Log.d(TAG,"Cursor savesalesOrderItemEntity all saved live  cinfo count "+ co.getCount());
							Log.d(TAG, " Cursor savesalesOrderItemEntity  cinfo " + co);
							} catch (Exception e) {
							Log.d(TAG, "saveOrderList infoTask exception " + e);
						}
						Log.d(TAG,"SalesOrder savesalesOrderItemEntity  infoTask insert data count for product "+ _id
										+ " attr " + orderinfoitem.orderId);
					}
				}
			}
		}
		/**
		 * Replaces the stored comment history for _id with the same delete-then-insert pattern.
		 * Each non-null comment is inserted with its increment id, comment text, notified flag and
		 * creation time, whichever are non-null.
		 */
		private void savesalesorderstatushistoryEntity(String _id,ArrayList<SalesComment> salesorderStatusHistory) {
			Log.d(TAG, "SalesOrder live salesorderstatushistoryEntity  "+ _id);
			try {
				int count = getContentResolver().delete(Constant.ORDER_COMMENT_CONTENT_URI,SalesOrderInfo.KEY_INCREMENT_ID+ "=?", new String[] { _id });
				Log.d(TAG, "SalesOrder salesorderstatushistoryEntity deleted count "+ count);
			} catch (Exception e) {}
			List<ContentValues> orderComment = new ArrayList<ContentValues>();
			if (_id != null && salesorderStatusHistory != null&& salesorderStatusHistory.size() > 0) {
				Log.d(TAG,"SalesOrder salesorderstatushistoryEntity salesorderStatusHistory.size()  "
						+ salesorderStatusHistory.size());
				for (int i = 0; i < salesorderStatusHistory.size(); i++) {
					SalesComment orderinfohistory = salesorderStatusHistory.get(i);
					ContentValues values = new ContentValues();
					if (orderinfohistory != null) {
						if (_id != null) {
							try {
							values.put(SalesComment.KEY_INCREMENT_ID, _id);
							} catch (Exception e) {}
						}
						try {
							if (orderinfohistory.comment != null) {
								values.put(SalesComment.KEY_COMMENT,orderinfohistory.comment);
							}
							Log.d(TAG, "SalesOrder salesorderstatushistoryEntity  infoTask insert comments  "
											+ _id + " "+ orderinfohistory.comment);
						} catch (Exception e) {}
						try {
							if (orderinfohistory.is_customer_notified != null) {
								values.put(SalesComment.KEY_IS_CUSTOMER_NOTIFIED,orderinfohistory.is_customer_notified);
							}
							Log.d(TAG, "SalesOrder salesorderstatushistoryEntity  infoTask insert notified "
											+ _id + " "+ orderinfohistory.is_customer_notified);
						} catch (Exception e) {}
						try {
							if (orderinfohistory.createdAt != null) {
								values.put(SalesComment.KEY_CREATED_AT,orderinfohistory.createdAt);
							}
							Log.d(TAG, "SalesOrder salesorderstatushistoryEntity  infoTask insert createdAt "+ _id + " "+ orderinfohistory.createdAt);
						} catch (Exception e) {}
						
						try {
							// Each comment is inserted on its own. The queries after it only feed
							// log lines, and an exception is logged without stopping the loop.
							orderComment.add(values);
							Log.d(TAG, " Cursor salesorderstatushistoryEntity  values size  "+ values.size());
							getContentResolver().insert(Constant.ORDER_COMMENT_CONTENT_URI,values);
							Cursor chistory =getContentResolver().query(Constant.ORDER_INFO_CONTENT_URI,null, 
									SalesComment.KEY_INCREMENT_ID + "=?",new String[] { _id }, null);
							Log.d(TAG," Cursor salesorderstatushistoryEntity  cinfo " + chistory);
							if(chistory != null){
							Log.d(TAG,"Cursor salesorderstatushistoryEntity all saved live  cinfo count "+ chistory.getCount());
							}
							chistory = getContentResolver().query(Constant.ORDER_COMMENT_CONTENT_URI,null, null, null, null);
							Log.d(TAG," Cursor salesorderstatushistoryEntity  cinfo " + chistory);
							if(chistory != null){
							Log.d(TAG,"Cursor salesorderstatushistoryEntity all saved live  cinfo count "+ chistory.getCount());
							}
							} catch (Exception e) {
								Log.d(TAG, "saveOrderList infoTask exception " + e);
							}
						}
					}
				}
			}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both loaders are hidden, whichever one onPreExecute showed.
			animatedloader.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			Log.d(TAG, "Rest RetrieveOrderInfo calling displayMap ");
			// populateData reads the database again. If the list row is now stored, the screen is
			// bound from it and whatever items and comments were stored, without another download.
			downloaded = true;
			populateData();
		}

		/**
		 * Inside RetrieveOrderInfo, unqualified showError calls bind to this method rather than
		 * the activity's showError, because the inner declaration shadows the outer one.
		 */
		private void showError(int messageId) {

		}
	}
}
