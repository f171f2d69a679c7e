/*
 * Shows a category's products, passed in through the Intent, as a list or a grid depending on
 * Constant.CONTAINER, with the category name and item count above them. onCreate works out how old
 * the category data is, from the category content provider row's stored time or from the
 * category's own ins_time. If the data is younger than Constant.CAT_EXPIRY, the items are bound to
 * CustomArrayAdapter; otherwise refreshCalled starts ImageCreator, which turns each item's imageId
 * into a Uri through the shared ImageLoader and then opens an email chooser with those Uris
 * attached. Tapping a row opens product details, and the order button leads through placeOrder to
 * login or the order popup. A static isDialogDisplayed flag, set while an error dialog is up,
 * makes onStop finish the activity through okClicked.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dev.dworks.libs.astickyheader.loader.ImageLoader;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * This activity represents the details screen for the category in fa button i.e FCategoryDetailsActivity.java
 */

public class FCategoryDetailsActivity extends BaseActivity implements DialogClickListener
{

	/**
	 * Only the view matching Constant.CONTAINER is assigned (list for 0, grid otherwise); the
	 * other stays null, so every use checks CONTAINER the same way.
	 */
	ListView listView;
	/**
	 * Static, so it is shared across all instances of this activity; both dialog types set it and
	 * onStop reads it.
	 */
	public static boolean isDialogDisplayed = false;
	GridView gridView;
	TextView txtBrandName;
	TextView txtCount;
	/**
	 * Filled only when the "cat" extra really is a ProductItem; its productId keys the category
	 * row lookup, and its ins_time can override the stored time.
	 */
	ProductItem category;
	String customer;
	String customerEmailId;
	/**
	 * May be null when the "products" extra is absent; onCreate and the adapter guard for that,
	 * but ImageCreator and email() read it directly.
	 */
	ArrayList<ProductItem> items;
	
	CustomArrayAdapter adapter;
	/**
	 * Created in the CustomArrayAdapter constructor and reused by ImageCreator to map imageIds to
	 * Uris.
	 */
	ImageLoader loader;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Both layouts expose their container under the same id, product_details.
		if(Constant.CONTAINER==0)
		{
			setContentView(R.layout.activity_details_list);
			listView = (ListView)findViewById(R.id.product_details);
		}
		else
		{
			setContentView(R.layout.activity_details);
			gridView = (GridView)findViewById(R.id.product_details);
		}
		
		items = (ArrayList<ProductItem>) getIntent().getSerializableExtra("products");
		Log.d("FCategoryDetails","Fcatdetails items "+items);
		
		Serializable objCat = getIntent().getSerializableExtra("cat");
		if(objCat instanceof ProductItem)
		{
			category = (ProductItem) getIntent().getSerializableExtra("cat");
		}
		Log.d("FCategoryDetails","fcatdetails category "+category);
		customer = getIntent().getStringExtra("name");
		customerEmailId = getIntent().getStringExtra("emailId");
		
		final long current = System.currentTimeMillis();
		// Stays -1 when no time can be found, and is then compared as is against
		// Constant.CAT_EXPIRY.
		long duration = -1;
		Cursor c = null;
		if(category != null)
		{
			c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null, CategoryItem.KEY_CATEGORY_ID + "=?",new String[]{ category.productId}, null);
			Log.d("CatDetails","expiry category.productId " + category.productId);
		}
		Log.d("CatDetails","expiry cursor " + c);
		if(items!=null)
		{
			Log.d("CatDetails","expiry items size " + items.size());
		}
		// The stored time is a string of milliseconds; with several matching rows, each one
		// overwrites duration, so the last row wins.
		if(c!=null && c.getCount()>0){
			while (c.moveToNext())
			{
				Log.d("CatDetails","expiry time "+Long.parseLong(c.getString(c.getColumnIndex(CategoryItem.KEY_TIME))));
				 duration = current - Long.parseLong(c.getString(c.getColumnIndex(CategoryItem.KEY_TIME)));
				 Log.d("CatDetails","expiry duration " + duration );
			}
		}
		// When present, the category's ins_time replaces the provider time, e.g. current 10000 and
		// ins_time "4000" give duration 6000. A parse failure is caught and keeps the earlier
		// value.
		try{
			if(category != null && category.ins_time != null)
			{
				duration = current - Long.parseLong(category.ins_time);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Data younger than the expiry is shown as passed in; older data goes straight to
		// refreshCalled.
		if(duration < Constant.CAT_EXPIRY)
		{
			txtBrandName = (TextView)findViewById(R.id.txt_brand_name);
			// -1 marks a null item list; the count text is skipped only for a size of exactly 0.
			int size = -1;
			if(items != null)
			{
				size = items.size();
			}
			txtCount = (TextView)findViewById(R.id.txt_brand_count);
			if(category!=null)
			{
				txtBrandName.setText(category.name);
			}
			 if (size!=0) {
				 txtCount.setText(size+"");
			}
			
			// An empty list is substituted so the adapter never wraps null.
			adapter = new CustomArrayAdapter(this, items != null ? items : new ArrayList<ProductItem>());
			if(Constant.CONTAINER==0)
			{
				listView.setAdapter(adapter);
			}
			else
			{
				gridView.setAdapter(adapter);
			}
			Log.d("FCatDetails","expiry size " + size) ;
			Log.d("FCatDetails","expiry items " + items );
			
			// A non-null but empty list with no connectivity shows the no_internet dialog, whose
			// OK button finishes the activity.
			if(items != null && size == 0)
			{
				Log.d("FCatDetails","expiry items " + items.size() );
				if (!Wellenix.getInstance().isConnectingToInternet())
				{
					showError(R.string.no_internet);
				}
			}
		}
		else
		{
			refreshCalled();
		}
	}
		
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Any exception here, including one from a null items list, is printed and swallowed.
			items.clear();
			category= null;
			adapter = null;
			categories = null;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The refresh action exists only when FAV_TYPE is 1, so action_refresh can arrive only in
		// that mode.
		if(Constant.FAV_TYPE==1)
		{
			getMenuInflater().inflate(R.menu.fmenu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_refresh:
				refreshCalled();
				break;
		
		}
		// The superclass still sees every item, including refresh.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * When login is required for ordering and the user is not logged in, the item goes to
	 * LoginActivity with request code 100; otherwise it goes to Order2Popup with request code 101.
	 */
	public void placeOrder(ProductItem item)
	{
		Log.d("CatDetails","placeOrder "+item);
		Log.d("CatDetails","placeOrder isLogin "+Wellenix.getInstance().getPrefs().getIsLogin());
		if(Constant.ENABLE_LOGIN_FOR_ORDER && !Wellenix.getInstance().getPrefs().getIsLogin())
		{
			Intent i=new Intent(this,LoginActivity.class);
			i.putExtra("item", item);
			startActivityForResult(i, 100);
		}
		else
		{
			Log.d("FCatDetails","placeOrder calling OrderPopup ");
			Intent i=new Intent(this,Order2Popup.class);
			i.putExtra("item", item);
			startActivityForResult(i, 101);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// An error dialog still showing when the activity stops ends the activity instead of
		// leaving it behind the dialog.
		if(isDialogDisplayed)
		{
			okClicked();
		}
	}

	/**
	 * getView inflates a new row on every call and ignores convertView, so no rows are recycled.
	 */
	class CustomArrayAdapter extends ArrayAdapter<ProductItem>
	{	
		private LayoutInflater mInflater;
		
		public CustomArrayAdapter(Context context, ArrayList<ProductItem> data) {
			super(context, R.layout.det_item, data);

			mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Replaces the activity-wide loader each time an adapter is built.
			loader = new ImageLoader(FCategoryDetailsActivity.this,this);
		}
		
		
		@Override
		public View getView(int position, View convertView,	ViewGroup parent) {
			final ProductItem itm = this.getItem(position);
			View view=null;
		
			if(Constant.CONTAINER==0)
			{
				view = mInflater.inflate(R.layout.list_item_forlist, parent, false);
			}
			else
			{
				view = mInflater.inflate(R.layout.det_item, parent, false);
			}
			Holder holder = new Holder();
			
			holder.txtName = (TextView)view.findViewById(R.id.text1);
			holder.txtDesc  = (TextView) view.findViewById(R.id.text2);
			holder.txtStock = (TextView) view.findViewById(R.id.stock);
			holder.txtPrice =  (TextView) view.findViewById(R.id.price);
			holder.img = (ImageView) view.findViewById(R.id.img);
			
			// Temporary: the row tag is later replaced by the item, and only the order button
			// keeps the Holder.
			view.setTag(holder);
			
			if(Constant.CONTAINER==0)
			{
				holder.orderButton=(Button)view.findViewById(R.id.btnOrder);
				// The button carries the Holder as its tag so its click can find the row position
				// through holder.pos.
				holder.orderButton.setTag(holder);
				// The button is hidden in list mode, though a click listener is still attached
				// below.
				holder.orderButton.setVisibility(View.GONE);
			}
			holder.pos = position;
			
			holder.txtName.setText(itm.name);
			
			// Price is shown only when positive, e.g. 12.5 becomes the currency symbol followed by
			// "12.50"; String.format uses the default locale for the decimal mark.
			if(itm.price > 0 && holder.txtPrice != null)
			{
				holder.txtPrice.setText(Constant.CURRENCY_SYMBOL + (String.format("%.2f", itm.price)));
			}
			
			Log.d("FCatDetails"," FCatDetails itm.name "+itm.name);
			Log.d("FCatDetails"," FCatDetails itm.qty "+itm.qty);
			Log.d("FCatDetails"," FCatDetails itm.price "+itm.price);
			
			holder.txtDesc.setText(itm.shortDescription);
			if(itm.imageId != null)
			{
				loader.DisplayImage(itm.imageId, holder.img);
			}
			
			if(holder.orderButton != null)
			{
				Log.d("CatDeatails","order holder.orderButton "+holder.orderButton);
				Log.d("CatDeatails","order holder.orderButton.isShown "+holder.orderButton.isShown());
					Log.d("CatDeatails","order button isShown ");
			holder.orderButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Log.d("CatDeatails","order button onClick called ");
								Holder holder = (Holder) v.getTag();
								// Looks the item up again by its stored position rather than
								// capturing it.
								ProductItem itm = getItem(holder.pos);
								Log.d("CatDeatails","order button onClick item "+itm);
								if(itm!=null)
								{
									Log.d("CatDeatails","order button onClick item name "+itm.name);
									placeOrder(itm);
								}
							}
						});
			}
			view.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					// Reads the ProductItem that getView stores as the row tag on its last step.
					ProductItem itm =(ProductItem)v.getTag();
					Intent i=new Intent(FCategoryDetailsActivity.this, ProductDetailsActivityWithPager.class);
					i.putExtra("item", itm);
					i.putExtra("name", customer);
					startActivity(i);
				}
			});
			// the row's tag is replaced by the item for the row click handler
			view.setTag(itm);
			return view;
		}
		private  class Holder
		{
			public TextView txtName;
			public TextView txtDesc;
			public ImageView img;
			public TextView txtStock;
			public TextView txtPrice;
			public Button orderButton ;
			public int pos;
		
		}
	}
	/**
	 * Shows a toast, then starts ImageCreator, which ends in the email chooser rather than a data
	 * reload.
	 */
	public void refreshCalled()
	{
		Toast.makeText(this, "Sending Email", Toast.LENGTH_LONG).show();
		 ImageCreator iCreator = new ImageCreator();
		 iCreator.execute();
		
	}

	/**
	 * Builds a single-stream ACTION_SEND share intent from file paths, with a fixed subject and a
	 * newline body.
	 */
	public void Email(String[] uri)
	{
		final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Email with attachmetn");
		String shareMessage = "\n";
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
		for (int i=0;i<uri.length;i++)
		{
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
			    Uri.fromFile(new File(uri[i])));
		}

		startActivity(Intent.createChooser(shareIntent, "Please select sharing medium"));
	}
	
	public void email(String emailTo, ArrayList<Uri> filePaths)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("text/plain");
		// With no address given, the first item's email is used when there is an item.
		// Subject and body are added only when an address is available, while attachments are
		// always added.
		if(emailTo==null && items.size()>0)
		{
			emailTo = items.get(0).email;
		}
		// The body greets the customer name from the Intent extra and appends the R.string.body
		// text.
		if(emailTo!=null && emailTo.length()>0)
		{
			String subject = getString(R.string.subject);
			StringBuffer body = new StringBuffer("Dear ");
			body.append(customer+", ");
			body.append("\n");
			body.append(getString(R.string.body));
			
			emailIntent.putExtra(Intent.EXTRA_EMAIL,  new String[]{emailTo});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body.toString());
		}
		// Sent as a Parcelable list because ACTION_SEND_MULTIPLE expects EXTRA_STREAM to hold
		// several Uris.
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filePaths);
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	/**
	 * onPreExecute runs on the UI thread and blocks the screen with a progress dialog;
	 * doInBackground builds the Uris off the main thread; onPostExecute dismisses the dialog and
	 * calls email().
	 */
	class ImageCreator extends AsyncTask<Void, Void, ArrayList<Uri>>
	{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = new ProgressDialog(FCategoryDetailsActivity.this);
			dialog.setMessage("Loading...");
			dialog.setCancelable(false);
			// Because the dialog is not cancelable, this listener turns the back key into
			// finishing the activity; the task itself is not cancelled.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled= false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						finish();
						handled=true;
					}
					return handled;
					
				}
			});
			dialog.show();
		}
		@Override
		protected ArrayList<Uri> doInBackground(Void... params)
		{
			ArrayList<Uri> uris = new ArrayList<Uri>();
			// Produces one Uri per item, in list order.
			for(int i=0;i<items.size();i++)
			{
				uris.add(loader.getUri(items.get(i).imageId));
			}
			return uris;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Uri> uris)
		{
			try{
				// Wrapped in try because the dialog's window may already be gone if the activity
				// finished.
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			// A null customerEmailId makes email() fall back to the first item's address.
			email(customerEmailId, uris);
		}
	}
	/**
	 * Sends a catalogProductInfo SOAP 1.1 request to Constant.URL with the session and product
	 * ids, parses the reply into products, and updates each matching product row. Every failure is
	 * logged and swallowed, and there is no result, so callers cannot tell whether it worked.
	 */
	public void getProductInfo(String sessionId,String productId,String catId)
	{
		try
		{
			try
			{
				Log.e("ALEX -- getProductInfo -- ",sessionId+" -- "+productId);
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				env.dotNet = true;
				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				SoapObject request = new SoapObject("urn:Magento", "catalogProductInfo");
				Log.d("getProductInfo","result request "+request);
				request.addProperty("sessionId", sessionId);
				request.addProperty("productId", productId);
				env.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
				Log.d("getProductInfo","androidHttpTransport "+androidHttpTransport);
				androidHttpTransport.debug = true;
				// The call uses an empty SOAP action; the operation is named only by the request
				// element.
				androidHttpTransport.call("", env);
				SoapObject response = (SoapObject) env.getResponse();
				Log.d("getProductInfo","result response "+response.toString());
				Hashtable<String, ProductItem> list=Parser.parseProductsInfo(response);
				Log.d("onCreate","ProductInfo List size "+list.size());
				Enumeration<ProductItem> en=list.elements();
				while(en.hasMoreElements())
				{
					ProductItem product =en.nextElement();
					ContentValues val = new ContentValues();
					if(product!=null)
					{
						val.put(ProductItem.KEY_NAME, product.name);
						val.put(ProductItem.KEY_CREATED_AT, product.createdAt);
						val.put(ProductItem.KEY_DESCRIPTION, product.description);
						val.put(ProductItem.KEY_SHORTDESCRIPTION, product.shortDescription);
						val.put(ProductItem.KEY_PRICE, product.price);
						val.put(ProductItem.KEY_UPDATED_AT, product.updatedAt);
						val.put(ProductItem.KEY_IMAGE, product.imageId);
						val.put(ProductItem.KEY_QTY, product.qty);
						// Stamps the row with the fetch time for later age checks.
						val.put(ProductItem.KEY_TIME, System.currentTimeMillis());
					}
					// update changes only rows already present with that product id; it does not
					// insert new ones.
					getContentResolver().update(Constant.PRODUCT_CONTENT_URI, val,ProductItem.KEY_PRODUCT_ID + "=?",new String[]{product.productId});
				}
				return;
			}
			catch (Exception e)
			{
				Log.d("44XXXXXXXXXXXXXXXXXXXXXX",e+"");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The title resource travels in the fragment arguments, but the listener is kept only in a
	 * field set by newInstance.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {
		
	   DialogClickListener listener;
	    public static MyAlertDialogFragment newInstance(int title, DialogClickListener listener) {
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
	        // Marks a dialog as showing in the shared static flag that onStop checks.
	        isDialogDisplayed = true;
	        return new AlertDialog.Builder(getActivity())
	                .setTitle(title)
	                .setPositiveButton(R.string.ok,
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                            // Runs the listener first, then clears the flag.
	                            listener.okClicked();
	                            isDialogDisplayed = false;
	                            
	                        }
	                    }
	                )
	                .create();
	    }
	    
	    @Override
	    public void onCancel(DialogInterface dialog) {
	    	super.onCancel(dialog);
	    	isDialogDisplayed = false;
	    	
	    }

	}
	
	/**
	 * Both the OK button of showError and onStop with a dialog still showing end the activity
	 * here.
	 */
	@Override
	public void okClicked()
	{	
			finish();
	}
	
	
	/**
	 * Posts to the UI thread so it can be called from any thread; the OK button finishes the
	 * activity through okClicked.
	 */
	public void showError(final int titleId)
	{
		try
		{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
			
					
					isDialogDisplayed = true;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(FCategoryDetailsActivity.this);
					builder.setTitle(getResources().getString(titleId));
					
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
					{
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							okClicked();
							isDialogDisplayed = false;
							
						}
					});
					
					builder.show();
							
				}
			});
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}


}
