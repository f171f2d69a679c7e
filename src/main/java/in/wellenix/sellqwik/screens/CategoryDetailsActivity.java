/*
 * Shows the products of one category in a list or a grid, chosen by Constant.CONTAINER, and lets
 * the user open, share or order each one. onCreate reads the product list and the category from
 * the intent extras and compares the category's stored time with Constant.PRO_EXPIRY. If the entry
 * is fresh, the screen shows the passed list; if it is stale and the device is online, it clears
 * the category's products and reloads them. RetrieveProducts logs in to the SOAP service when the
 * session is old, fetches the category's assigned products, lets Parser store them, then reads
 * them back from the product content provider into a new CustomArrayAdapter. The cart and
 * favourite badge counts live in the static Wellenix.count and Wellenix.favcount, set in onResume
 * and drawn in onCreateOptionsMenu.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dev.dworks.libs.astickyheader.loader.ImageLoader;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;
import in.wellenix.sellqwik.view.GifMovieView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Also acts as its own DialogClickListener, and okClicked only finishes the activity, so any
 * dialog wired to it closes this screen.
 */
public class CategoryDetailsActivity extends BaseActivity implements
		DialogClickListener {
	/**
	 * Static, so every instance of this screen shares it. Building an error or fragment dialog
	 * sets it, OK or cancel clears it, and onStop reads it to decide whether to finish.
	 */
	public static boolean isDialogDisplayed = false;
	CustomArrayAdapter adapter;
	ListView listView;
	GridView gridView;
	LinearLayout progressbar;
	TextView txtCount;
	TextView txtBrandName;
	/**
	 * The products on screen; refreshCalled and RetrieveProducts.onPostExecute replace it, and
	 * onDestroy clears it.
	 */
	ArrayList<ProductItem> items;
	/**
	 * The category shown, carried as a ProductItem whose productId is the category id used in
	 * every provider query and SOAP request; null when the "cat" extra is missing or of another
	 * type.
	 */
	ProductItem category;
	/**
	 * The running fetch, if any. showError shows its dialog only while this is non-null, and back
	 * or destroy cancel it.
	 */
	RetrieveProducts task;
	LinearLayout animatedloader;
	GifMovieView gifview;
	SearchView searchView;
	/**
	 * Taken from the "isSearch" extra; when true, the refresh menu item is hidden.
	 */
	public boolean isSearch;
	String TAG=CategoryDetailsActivity.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSearch=getIntent().getBooleanExtra("isSearch",false);
		// CONTAINER 0 selects the list layout and any other value the grid layout. Both use the
		// same view id, and later code checks the same constant, so only one of listView and
		// gridView is ever assigned.
		if(Constant.CONTAINER==0){
			setContentView(R.layout.activity_details_list);
			listView = (ListView) findViewById(R.id.product_details);
		}else{
			setContentView(R.layout.activity_details);
			gridView = (GridView) findViewById(R.id.product_details);
		}
		items = (ArrayList<ProductItem>) getIntent().getSerializableExtra(
				"products");
		
		Log.d("CategoryDetails", "catdetails items " + items);
		
		long current=System.currentTimeMillis();
		// Stays -1 when there is no category or no stored row, so the age check below treats the
		// entry as fresh whenever PRO_EXPIRY is above -1.
		long duration=-1;
		
		Serializable objCat=getIntent().getSerializableExtra("cat");
		Log.d("CategoryDetails", "catdetails objCat " + objCat);
		
		// Age of the cached category entry, used to decide whether its products need reloading
		if(objCat!=null && objCat instanceof ProductItem){
			category = (ProductItem) getIntent().getSerializableExtra("cat");
			Log.d("CategoryDetails", "catdetails category " + category);
			Cursor c=getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null, CategoryItem.KEY_CATEGORY_ID+"=?", new String[]{category.productId}, null);
			Log.d("CatDetails", "expiry category.productId " + category.productId);
			Log.d("CatDetails", "expiry cursor " + c);
			if(c!=null && c.getCount()>0){
				// With several matching rows, the age from the last row wins. Example: a current
				// time of 1,000,000 ms and a stored time of 400,000 ms give a duration of 600,000
				// ms.
				while(c.moveToNext()){
					Log.d("CatDetails", "expiry time " + Long.parseLong(c.getString(c.getColumnIndex(CategoryItem.KEY_TIME))));
					duration=current-Long.parseLong(c.getString(c.getColumnIndex(CategoryItem.KEY_TIME)));
					Log.d("CatDetails", "expiry duration " + duration);
				}
			}
		}
		
		if(items!=null){
			Log.d("CatDetails", "expiry items size " + items.size());
		}
		// Fresh entry: show what the intent passed, and fetch only when that list is empty. Stale
		// entry: drop and reload the category when online; otherwise no adapter is set.
		if(duration<Constant.PRO_EXPIRY){
			Log.d("CatDetails", "expiry duration<expiry ");
			int size = -1;
			if (items != null)
				size = items.size();
				txtCount = (TextView) findViewById(R.id.txt_brand_count);
					// An empty list leaves the count text as the layout defines it;
					// RetrieveProducts writes the real count after loading.
					if (size != 0) {
						txtCount.setText(size + "");
					}
				// A null list becomes an empty one, so the adapter never holds null.
				adapter = new CustomArrayAdapter(this, items != null ? items : new ArrayList<ProductItem>());
				
				if(Constant.CONTAINER==0){
					listView.setAdapter(adapter);
				}else{
					gridView.setAdapter(adapter);
				}
				Log.d("CatDetails", "expiry size " + size);
				Log.d("CatDetails", "expiry items " + items);
			// A network fetch starts only when a product list was passed in and it is empty. A
			// null list skips the fetch and leaves the adapter on an empty list.
			if (items != null && size == 0) {
				Log.d("CatDetails", "expiry items " + items.size());
				if (Wellenix.getInstance().isConnectingToInternet()) {
					Log.d("CatDetails", "expiry calling retProducts  ");
					task = new RetrieveProducts();
					task.execute();
				} else {
					showError(R.string.no_internet);
					
				}
			}
		}else{
			Log.d("CatDetails", "expiry refreshcalled ");
			if (Wellenix.getInstance().isConnectingToInternet()) {
				refreshCalled();
			}
		}
		// The title shows the category name only when a category extra was passed.
		txtBrandName = (TextView) findViewById(R.id.txt_brand_name);
		if(category!=null){
			txtBrandName.setText(category.name);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity. The cleanup after it drops the task's
		// dialog reference and cancels the task with interruption, so onPostExecute will not run
		// for it.
		super.onBackPressed();
		finish();
		if (task != null) {
			task.dialog = null;
			task.cancel(true);
			task = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cleanup is wrapped so that an exception here, for example from clearing the list, is
		// printed instead of thrown during destruction.
		try {
			items.clear();
			category=null;
			adapter=null;
			categories=null;
			if (task != null) {
				task.dialog = null;
				task.cancel(true);
				task = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs again after each invalidate call. A badge is drawn only when its static count is not
	 * -1, the value onResume stores for an empty cart or no favourites.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menudef, menu);
		
		if(isSearch){
			menu.findItem(R.id.action_refresh).setVisible(false);
		}
		
		if (Wellenix.count !=-1) {
			Log.d("Productdetail", "Productdetail order onOrder onCreateOptionsMenu count " + Wellenix.count);	
			MenuItem item1 = menu.findItem(R.id.action_cart);
			
			Log.d("", "Productdetail order onOrder onCreateOptionsMenu item " + item1);
			// The cart and favourite icons must be LayerDrawables for the badge helper, or this
			// cast throws.
			LayerDrawable icon = (LayerDrawable) item1.getIcon();
			
			Log.d("", "Productdetail order onOrder onCreateOptionsMenu icon " + icon);
			Utils.setBadgeCount(this, icon,Wellenix.count);
		}
		
		if (Wellenix.favcount !=-1) {
				MenuItem item1 = menu.findItem(R.id.action_favorite);
				LayerDrawable icon = (LayerDrawable) item1.getIcon();
				Utils.setBadgeCount(this, icon,Wellenix.favcount);
		}
		
		
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
	    searchView = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
	    SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
	    // SEARCHVIEW_COLOR 0 gives black query text; any other value gives white.
	    if (Constant.SEARCHVIEW_COLOR==0) {
	    	theTextArea.setTextColor(Color.BLACK);
		} else {
			theTextArea.setTextColor(Color.WHITE);
		}
	    
	    int searchImgId = R.id.search_button;
	    ImageView v = (ImageView) searchView.findViewById(searchImgId);
	    v.setImageResource(R.drawable.ic_action_search);
	    
	    
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// Submitting a query opens SearchResultsActivity with the text in the "query" extra.
		// Returning false lets the SearchView also run its default action, and text changes are
		// ignored.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				Intent intent = new Intent(CategoryDetailsActivity.this, SearchResultsActivity.class);
		        intent.putExtra("query", query);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String query) {
				return false;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case ends by passing the item to the superclass handler.
		switch (item.getItemId()) {
		case R.id.action_refresh:
			if (Wellenix.getInstance().isConnectingToInternet()) {
				refreshCalled();
			}
			break;
		case R.id.action_cart:
			// The cart opens only when the count is positive. The quick-cart setting chooses
			// OrderScreen1; otherwise OrderScreen3 opens in cart mode.
			if(Wellenix.count>0){
				Log.d("", "Productdetail order onOrder onOptionsItemSelected count " + Wellenix.count);	
				Intent i; 
				if(Constant.ENABLE_ORDER_QUICK_CART){
					i=new Intent(this,OrderScreen1.class);
				}else{
					i=new Intent(this,OrderScreen3.class);
					i.putExtra("isCart", true);
				}
				startActivity(i);
			}else{
				Toast.makeText(this, "Cart is empty", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.action_enquiry:
			Intent intent=new Intent(this,EnquiryInputActivity.class);
			startActivity(intent);
			break;
		case R.id.action_clearcust:
			clearCustomer();
			break;
		case R.id.action_favorite:
			Wellenix.openFavorites();
			break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void clearCustomer() {
		Wellenix.getInstance().getPrefs().setFavUserDTONull();
		Toast.makeText(this,"Customer info reset", Toast.LENGTH_LONG).show();

	}
	
	@Override
	public boolean onSearchRequested() {
	    // Hands the system search UI a bundle whose "query" entry is the literal word query, and
	    // reports the request as handled.
	    Bundle appData = new Bundle();
	    appData.putString("query", "query");
	    startSearch(null, false, appData, false);
	    return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Wellenix.getInstance().updateCounts();
		supportInvalidateOptionsMenu();
		// The cart count comes from whichever order table the quick-cart setting uses; -1 is
		// stored for no rows so the badge is skipped.
		Cursor c;
		if (Constant.ENABLE_ORDER_QUICK_CART) {
			c = getContentResolver().query(Constant.ORDER_SELECTED_URI,null, null, null, null);
		} else {
			 c=getContentResolver().query(Constant.ORDER_CONTENT_URI, null, null, null, null);
		}

		if (c!=null && c.getCount() >0) {
			Wellenix.count=c.getCount();
		} else {
			Wellenix.count=-1;
		}
		// Favourites are matched by the KEY_FAV marker in their category column. Only the user
		// column is fetched, because only the row count is used.
		Cursor cc = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI,new String[] { ProductItem.KEY_USER },ProductItem.KEY_CATID + "=?",new String[] { CategoryItem.KEY_FAV }, null);
		if (cc != null && cc.getCount() > 0) {
			Wellenix.favcount=cc.getCount();
		} else {
			Wellenix.favcount=-1;
		}
	}

	/**
	 * Binds ProductItem rows to item views, with the item layout picked by
	 * CATEGORY_ITEM_CONTAINER. Each view's Holder is stored as the tag of the view and of its
	 * buttons, so click handlers read holder.pos and find the right item even after a view is
	 * recycled.
	 */
	class CustomArrayAdapter extends ArrayAdapter<ProductItem> {
		private LayoutInflater mInflater;
		ImageLoader loader;
		Context context;

		public CustomArrayAdapter(Context context,ArrayList<ProductItem> data) {
			super(context, R.layout.det_item_grid, data);
			this.context=context;
			mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	 // Each adapter has its own image loader, and a new adapter is built on each reload.
	    	 loader=new ImageLoader(CategoryDetailsActivity.this,this);
		}

		@Override
		public View getView(final int position, View _convertView, ViewGroup parent) {
			View convertView = _convertView;
			ProductItem itm = getItem(position);
			Holder holder;
			// A view is inflated only when none can be recycled. CATEGORY_ITEM_CONTAINER 0 picks
			// the list item, 1 the grid item, and any other value the third grid layout.
			if (convertView == null) {
				if(Constant.CATEGORY_ITEM_CONTAINER==0){
					convertView = mInflater.inflate(R.layout.list_item_forlist,parent, false);
				}else if(Constant.CATEGORY_ITEM_CONTAINER==1){
					convertView = mInflater.inflate(R.layout.det_item_grid,parent, false);
				}else{
					convertView = mInflater.inflate(R.layout.det_item_grid_case3,parent, false);
				}
				holder = new Holder();
				holder.txtName = (TextView) convertView.findViewById(R.id.text1);
				holder.txtDesc = (TextView) convertView.findViewById(R.id.text2);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.price);
				holder.txtStock = (TextView) convertView.findViewById(R.id.stock);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				// The order button, share button and text block are looked up only in list mode.
				// In grid mode those Holder fields stay null, and the null checks below skip their
				// listeners.
				if(Constant.CONTAINER==0){
					holder.lineartext = (LinearLayout)convertView.findViewById(R.id.linear1);
					holder.orderButton=(Button)convertView.findViewById(R.id.btnOrder);
					holder.shareButton=(Button)convertView.findViewById(R.id.btnShare);
					if(holder.orderButton!=null){
						holder.orderButton.setTag(holder);
					}
					if(holder.shareButton!=null){
						holder.shareButton.setTag(holder);
					}
				}
				
				if(convertView!=null){
					convertView.setTag(holder);
				}
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// With stock checking on, a quantity of zero or less shows the out-of-stock text in
			// red. Any other quantity shows in green; for example, qty 5 shows "Stock = 5".
			if(Constant.ENABLE_STOCK_QTY_CHECK){
				if(holder.txtStock!=null){
					Log.d("","itm" + itm);
					Log.d("","itm qty" + itm.qty);
					if (itm.qty <= 0) {
						holder.txtStock.setTextColor(getResources().getColor(R.color.red_text_color));
						holder.txtStock.setText(R.string.out_of_stock);
					} else {
						holder.txtStock.setTextColor(getResources().getColor(R.color.green_text_color));
						holder.txtStock.setText("Stock = "+itm.qty);
					}	
				}
			}
			
			Log.d("","prd itm "+itm);
			Log.d("","itm.qty"+itm.qty);
			Log.d("","getItem adpater itm.associatedItemList "+itm.associatedItemList);
			// pos is set on every bind because a recycled Holder still carries the position of its
			// previous row.
			holder.pos = position;
			holder.txtName.setText(itm.name);
			holder.txtDesc.setText(itm.shortDescription);
			if(Constant.CONTAINER==0){
				if(holder.lineartext!=null){
					holder.lineartext.setTag(holder);
				}
			}
			// Only a positive price is shown, after the currency symbol with two decimals; for
			// example, 12.5 shows the symbol then 12.50. A zero price hides the view.
			if (itm.price > 0){
				if(holder.txtPrice!=null){
					holder.txtPrice.setVisibility(View.VISIBLE);
					holder.txtPrice.setText(Constant.CURRENCY_SYMBOL+String.format("%.2f",itm.price));
				}
			}else{
				if(holder.txtPrice!=null){
				holder.txtPrice.setVisibility(View.GONE);
				}
			}
			
			Log.d("","itm.price"+itm.price);
			// The image is loaded only when the item has an image id.
			if (itm.imageId != null) {
				loader.DisplayImage(itm.imageId, holder.img);

			}
			
			if(holder.orderButton!=null){
				Log.d("CatDeatails", "order holder.orderButton " + holder.orderButton);
				Log.d("CatDeatails", "order holder.orderButton.isShown " + holder.orderButton.isShown());
				Log.d("CatDeatails", "order button isShown ");
				// A new listener is set on each bind. It reads the Holder from the button's tag
				// instead of capturing the position, then passes the item to placeOrder.
				holder.orderButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.d("CatDeatails", "order button onClick called ");
						Holder holder=(Holder) v.getTag();
						Log.d("CatDeatails", "order button onClick holder " + holder);
						ProductItem itm = getItem(holder.pos);
						Log.d("CatDeatails", "order button onClick item " + itm);
						if(itm!=null){
							Log.d("CatDeatails", "order button onClick item name " + itm.name);
							placeOrder(itm);
						}
					}
				});
			}
			
			if(holder.shareButton!=null){
				// Sharing goes through Wellenix.share with the adapter's context. The logging has
				// its own try, so a failure there does not stop the share.
				holder.shareButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.d("CatDeatails", "share button onClick called ");
						Holder holder=(Holder) v.getTag();
						Log.d("CatDeatails", "share button onClick holder " + holder);
						ProductItem itm = getItem(holder.pos);
						Log.d("CatDeatails", "order button onClick item " + itm);
						if(itm!=null){
							try{
								Log.d("CatDeatails", "order button onClick item itm.name" + itm.name);
								Log.d("CatDeatails", "order button onClick item itm.price" + itm.price);
								Log.d("CatDeatails", "order button onClick item itm.shortDescription" + itm.shortDescription);
								Log.d("CatDeatails", "order button onClick item itm.description" + itm.description);
							}catch(Exception e){
								Log.d("CatDeatails", "order button onClick item exception e" + e);
							}
							Wellenix.getInstance().share(context,itm,false);
						}
					}
				});
			}
			
			// Tapping the row opens ProductDetailsActivityWithPager with the item. This needs the
			// Holder to be the row view's tag, which is set when the view is inflated.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Log.d("CatDeatails", "convertView  onClick ");
					Log.d("CatDeatails", "convertView  onClick v.getTag() " + v.getTag());
					Holder holder=(Holder) v.getTag();
					Log.d("CatDeatails", "convertView  onClick holder " + holder);
					Log.d("CatDeatails", "convertView  onClick holder.pos " + holder.pos);
					ProductItem itm = getItem(holder.pos);
					Log.d("CatDeatails", "search itm.productId " + itm.productId);
					Log.d("CatDeatails", "order ProductDetailsActivityWithPager ");
					Intent i=new Intent(CategoryDetailsActivity.this,ProductDetailsActivityWithPager.class);
					i.putExtra("item", itm);
					startActivity(i);
				}
			});
			return convertView;
		}

		/**
		 * Holds a view's child views and the row position last bound to it.
		 */
		class Holder {
			public TextView txtName;
			public TextView txtDesc;
			public TextView txtPrice;
			public TextView txtStock;
			public ImageView img;
			public LinearLayout lineartext;
			public Button orderButton;
			public Button shareButton;
			int pos;
		}
		
		
	}

	/**
	 * Dialog fragment whose title is a string resource id kept in its arguments; newInstance sets
	 * the listener directly on the instance.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {
		DialogClickListener listener;

		public static MyAlertDialogFragment newInstance(int title,DialogClickListener listener) {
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
			// Marks a dialog as shown. OK notifies the listener and then clears the flag, and
			// cancel also clears it.
			isDialogDisplayed = true;
			return new AlertDialog.Builder(getActivity()).setTitle(title)
					.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									listener.okClicked();
									CategoryDetailsActivity.isDialogDisplayed = false;
								}
							}).create();
		}
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			CategoryDetailsActivity.isDialogDisplayed = false;
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// If an error dialog is still up when the screen stops, the screen finishes through
		// okClicked.
		if (isDialogDisplayed) {
			okClicked();
		}
	}
	
	  public void onOrder(View v){
		  Log.d("CategoryDetails", "onOrder inside ");
	  	
	  }
	  
	  /**
	   * Routes an order by settings and product type, checked in this order. If login is required
	   * and the user is not logged in, LoginActivity opens for result 100. Quick cart records the
	   * product directly. Configurable products open OrderScreen1. Anything else opens Order2Popup
	   * for result 101.
	   */
	  public void placeOrder(ProductItem item){
	  	Log.d("CatDetails", "placeOrder "+ item);
	  	Log.d("CatDetails", "placeOrder isLogin "+ Wellenix.getInstance().getPrefs().getIsLogin());
	  		if (Constant.ENABLE_LOGIN_FOR_ORDER && !Wellenix.getInstance().getPrefs().getIsLogin()) {
	  				Intent i=new Intent(CategoryDetailsActivity.this,LoginActivity.class);
	  				i.putExtra("item", item);
	  				startActivityForResult(i, 100);
	  		}else if (Constant.ENABLE_ORDER_QUICK_CART) {
				 // If a row already exists for the product id, only its time is updated; otherwise
				 // a row is inserted. Adding the same product again therefore adds no second row
				 // here. The counts and menu are then refreshed.
				 ContentValues vals=new ContentValues();
				 vals.put("time", System.currentTimeMillis());
				 vals.put("pid", item.productId);
				Cursor crows=getContentResolver().query(Constant.ORDER_SELECTED_URI, new String[]{"pid"},"pid =? " , new String[]{item.productId}, null);
				if (crows!=null && crows.getCount() > 0) {
					getContentResolver().update(Constant.ORDER_SELECTED_URI, vals, "pid =? " , new String[]{item.productId}); 
					Log.d(TAG, "Productdetail order onOrder updated ");
			    }else{
			    	getContentResolver().insert(Constant.ORDER_SELECTED_URI, vals);
				}
				Log.d(TAG, "Productdetail order onOrder Inserted ");
				Wellenix.getInstance().updateCounts();
				invalidateOptionsMenu();
				supportInvalidateOptionsMenu();
				Toast.makeText(CategoryDetailsActivity.this, "Product added to cart ", Toast.LENGTH_LONG).show();
			}else if (item.type != null && item.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE)) {
	  			Log.d("CatDetails", "placeOrder PRODUCT_TYPE_CONFIGURABLE ");
				Intent i=new Intent(CategoryDetailsActivity.this,OrderScreen1.class);
	  			i.putExtra("item", item);
	  			startActivity(i);
	  		}else {
	  			Log.d("CatDetails", "placeOrder calling OrderPopup ");
		  		Wellenix.getInstance().updateCounts();
		  		invalidateOptionsMenu();
	  			Log.d("CatDetails", "placeOrder not PRODUCT_TYPE_CONFIGURABLE ");
	  			Intent i=new Intent(CategoryDetailsActivity.this,Order2Popup.class);
	  			i.putExtra("item", item);
	  			startActivityForResult(i, 101);
	  		}
	    }
	  
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent i) {
			super.onActivityResult(requestCode, resultCode, i);
			Log.d("CatDetails", "onActivityResult order placeOrder "+ requestCode);
			// Only a successful login result that carries the item back calls placeOrder again.
			// Results for request 101 are not acted on here.
			if (requestCode == 100 && resultCode==RESULT_OK && i!=null) {
					ProductItem item = (ProductItem) i.getSerializableExtra("item");
					if (item != null) {
						placeOrder(item);
					}
			}
			
		}
		
	  
	/**
	 * Needs a non-null category, because its id selects the rows to delete. Deletes the category's
	 * stored products, resets the list and starts a new fetch; offline, showError is called
	 * instead.
	 */
	public void refreshCalled() {
		int count=getContentResolver().delete(Constant.PRODUCT_CONTENT_URI, ProductItem.KEY_CATID+"=?", new String[]{category.productId});
		items =new ArrayList<ProductItem>();
		Log.e("Delete Count",count+"");
		
		if (Wellenix.getInstance().isConnectingToInternet()) {
			task = new RetrieveProducts();
			task.execute();
		} else {
			showError(R.string.no_internet);
		}
	}
	
	
	/**
	 * May be called from the background thread, hence runOnUiThread. Shows nothing while task is
	 * null, and pressing OK finishes the screen through okClicked.
	 */
	public void showError(final int messageId) {
		if (task != null) {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						isDialogDisplayed = true;
						AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CategoryDetailsActivity.this,android.R.style.Theme_Dialog));
						LinearLayout myLayout = new LinearLayout(CategoryDetailsActivity.this);
						myLayout.setOrientation(LinearLayout.VERTICAL);
						myLayout.setMinimumHeight(30);
						myLayout.setMinimumWidth(100);

						TextView t1 = new TextView(CategoryDetailsActivity.this);
						t1.setText(getResources().getString(messageId));
						t1.setTextSize(20);
						t1.setTextColor(getResources().getColor(R.color.actionbar_text));
						t1.setPadding(5, 5, 5, 5);
						myLayout.addView(t1);
						builder.setView(myLayout);
						builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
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
	}

	/**
	 * Runs the SOAP fetch off the main thread, then rebuilds the list from the provider in
	 * onPostExecute.
	 */
	class RetrieveProducts extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The loader views are looked up here rather than in onCreate, and onPostExecute
			// relies on these lookups when it hides them.
			gifview=(GifMovieView)findViewById(R.id.gifview);
			progressbar = (LinearLayout) findViewById(R.id.linear_proressbar);
			animatedloader=(LinearLayout)findViewById(R.id.linear_gifview);
			Log.d("onCreate", "saveOrderList onPreExecute Constant.ENABLE_ANIMATED_LOADER  " + Constant.ENABLE_ANIMATED_LOADER);
		 	// Animated mode hides the plain progress bar and leaves the gif layout as the layout
		 	// sets it. Otherwise the progress bar shows and the gif layout is hidden.
		 	if (Constant.ENABLE_ANIMATED_LOADER) {
		 			Log.d("onCreate", "saveOrderList onPreExecute Constant.ENABLE_ANIMATED_LOADER  " + Constant.ENABLE_ANIMATED_LOADER);
		 			Log.d("onCreate", "saveOrderList onPreExecute gifview  " + gifview.getVisibility());
					Log.d("onCreate", "saveOrderList onPreExecute animatedloader  " + animatedloader.getVisibility());
					Log.d("onCreate", "saveOrderList onPreExecute progressbar  " + progressbar.getVisibility());
					progressbar.setVisibility(View.GONE);
			}else{
					progressbar.setVisibility(View.VISIBLE);
					animatedloader.setVisibility(View.GONE);
					Log.d("onCreate", "saveOrderList onPreExecute Constant.ENABLE_ANIMATED_LOADER  " + Constant.ENABLE_ANIMATED_LOADER);
					Log.d("onCreate", "saveOrderList onPreExecute gifview  " + gifview.getVisibility());
					Log.d("onCreate", "saveOrderList onPreExecute animatedloader  " + animatedloader.getVisibility());
					Log.d("onCreate", "saveOrderList onPreExecute progressbar  " + progressbar.getVisibility());
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<ProductItem> items = new ArrayList<ProductItem>();
			try {
				Log.d("RetrieveMainCategoryTask", "doInBackground ");
				
				// A .NET-style envelope with the standard XSD and encoding namespaces, reused for
				// both the login and the product call.
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				env.dotNet = true;
				env.xsd = SoapEnvelope.XSD;
				env.enc = SoapEnvelope.ENC;
				
				long latLogin = Wellenix.getInstance().getLastLogin();
				String sessionId;
				
				// Log in again only when the stored session is too old
				if (Wellenix.getInstance().compareTime(latLogin,System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {
					SoapObject request = new SoapObject("urn:Magento", "login");
					request.addProperty("username", Constant.username);
					request.addProperty("apiKey", Constant.apikey);
					request.addProperty("Content-Type", "application/xml");
					Log.d("RetrieveMainCategoryTask", "request login");
					env.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call("", env);
					Object result = env.getResponse();
					Log.d("RetrieveMainCategoryTask", "result received");
					Log.d("RetrieveMainCategoryTask ", "result id received");
					// The new session id and login time are stored, so later requests within
					// SESSION_EXPIRY reuse them.
					sessionId = result.toString();
					Wellenix.getInstance().setSessionId(sessionId);
					Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
				} else {
					sessionId = Wellenix.getInstance().getSessionId();
				}
				// START_TIME and END_TIME here time the network call and the parsing for the logs.
				Constant.START_TIME=System.currentTimeMillis();
				SoapObject request = new SoapObject("urn:Magento","catalogCategoryAssignedProducts");
				
				Log.d("RetrieveProductTask", "result request catdetails " + request);
				
				Log.d("RetrieveMainCategoryTask ", "result request catdetails category.productId  -- " + category.productId);

				request.addProperty("sessionId", sessionId);
				// The category id and the customer group from preferences select which products
				// are returned.
				request.addProperty("categoryId", category.productId);
				request.addProperty("customergroupId", Wellenix.getInstance().getPrefs().getGroupID());
				env.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call("", env);
				SoapObject response = (SoapObject) env.getResponse();
				Constant.END_TIME=System.currentTimeMillis();
				long timerequired=Constant.END_TIME-Constant.START_TIME;
				Log.d("RetrieveMainCategoryTask ", "Timer assigneProducts response time  -- " + timerequired);
				// The raw response is written to a file named after the category id; for example,
				// category 42 gives 42.txt.
				Wellenix.getInstance().writeSoapToFile(response,category.productId + ".txt");
				
				Log.d("RetrieveMainCategoryTask ", "RetrieveMainCategoryTask Response -- " + response
						.toString());
				Log.e("TRACE -- ProductTask -- ", response.toString());

				Constant.START_TIME=System.currentTimeMillis();
				// Parsing stores the products in the provider under this category id and returns
				// nothing, so onPostExecute reads them back.
				Parser.parseAndSaveProducts(CategoryDetailsActivity.this,response,category.productId);
				Constant.END_TIME=System.currentTimeMillis();
				timerequired=Constant.END_TIME-Constant.START_TIME;
				Log.d("RetrieveMainCategoryTask ", "Timer assigneProducts display time  -- " + timerequired);
				
			} catch (SoapFault f) {
				f.printStackTrace();
				showError(R.string.unknown_error);
			} catch (Exception e) {
				e.printStackTrace();
				showError(R.string.unknown_error);
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressbar.setVisibility(View.GONE);
			animatedloader.setVisibility(View.GONE);
			
			try {
				// loadInBackground is called directly, so the query runs on the thread running
				// onPostExecute. Rows come back in the order Constant.getProductSortingOrder
				// gives.
				CursorLoader loader = new CursorLoader(CategoryDetailsActivity.this,
						Constant.PRODUCT_CONTENT_URI, null,
						ProductItem.KEY_CATID + "=?",
						new String[] { category.productId },
						Constant.getProductSortingOrder());
				items = new ArrayList<ProductItem>();
				Cursor cc = loader.loadInBackground();
				Log.d(TAG, "onPostExecute count " + cc.getCount());
				if (cc != null && cc.getCount() > 0) {
					while (cc.moveToNext()) {
						ProductItem item = new ProductItem();
						item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
						item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
						item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
						item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
						item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
						item.qty=cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
						Log.d(TAG, "onPostExecute item.qty " + item.qty);
						try{
							// A price that cannot be read as a double becomes 0, and the adapter
							// then hides it.
							item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
						}catch(Exception e){
							item.price = 0;
							e.printStackTrace();
						}
						
						
						item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
						item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));
						item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
						item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));
						item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
						// The category name is taken from this screen's category, not from the
						// row.
						item.catName = category.name;
						item.catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));
						item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
						item.email=cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
						item.videourl=cc.getString(cc.getColumnIndex(ProductItem.KEY_VIDEOURL));
						item.sku=cc.getString(cc.getColumnIndex(ProductItem.KEY_SKU));
					
						Log.e("CAT NAME -- ", item.catName);
						items.add(item);

					}
				} else {
					// If the category has no rows, the no-data dialog appears and pressing OK
					// finishes the screen; an empty adapter is still set below.
					showError(R.string.no_data);
				}
				if (txtCount != null) {
					txtCount.setText(items.size()+"");
				}
				// A new adapter replaces the old one instead of updating it, so it also gets a new
				// image loader.
				adapter = new CustomArrayAdapter(CategoryDetailsActivity.this, items);
				if(Constant.CONTAINER==0){
					listView.setAdapter(adapter);
				}else{
					gridView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	

	@Override
	public void okClicked() {
		finish();
	}
	
	/**
	 * Fetches one product's details over SOAP with an existing session. It writes the name,
	 * descriptions, price, dates, image, quantity and current time onto the provider row with the
	 * matching product id. catId is not read, and failures are only logged.
	 */
	public void getProductInfo(String sessionId,String productId,final String catId) {
		try {
			try {
			Log.e("TRACE -- getProductInfo -- ", productId);
			
			SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			env.dotNet = true;
			env.xsd = SoapEnvelope.XSD;
			env.enc = SoapEnvelope.ENC;

			SoapObject request = new SoapObject("urn:Magento","catalogProductInfo");
			Log.d("getProductInfo", "result request "+ request);
			request.addProperty("sessionId", sessionId);
			request.addProperty("productId",productId);
			
			
			env.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
			
			Log.d("getProductInfo", "androidHttpTransport "+ androidHttpTransport);
			
			androidHttpTransport.debug = true;
			androidHttpTransport.call("", env);
			
			SoapObject response = (SoapObject) env.getResponse();
			Log.d("getProductInfo", "result response "+ response.toString());

			// The parser returns the products in a Hashtable, so updates follow the table's
			// enumeration order, not the response order.
			Hashtable<String, ProductItem> list = Parser.parseProductsInfo(response);
			Log.d("onCreate", "ProductInfo List size " + list.size());
			
			Enumeration<ProductItem> en = list.elements();	
				while (en.hasMoreElements()) {
					ProductItem product = en.nextElement();
					ContentValues val=new ContentValues();
					if(product!=null){
						val.put(ProductItem.KEY_NAME, product.name);
						val.put(ProductItem.KEY_CREATED_AT,product.createdAt);
						val.put(ProductItem.KEY_DESCRIPTION, product.description);
						val.put(ProductItem.KEY_SHORTDESCRIPTION, product.shortDescription);
						val.put(ProductItem.KEY_PRICE, product.price);
						val.put(ProductItem.KEY_UPDATED_AT, product.updatedAt);
						val.put(ProductItem.KEY_IMAGE, product.imageId);
						val.put(ProductItem.KEY_TIME,System.currentTimeMillis());
						val.put(ProductItem.KEY_QTY,product.qty);
					}
					// Only existing rows are updated; this call inserts nothing for a product id
					// with no row.
					getContentResolver().update(Constant.PRODUCT_CONTENT_URI,val,ProductItem.KEY_PRODUCT_ID+"=?",new String[]{product.productId});
					
				}
			} catch (Exception e) {
				Log.d("44XXXXXXXXXXXXXXXXXXXXXX", "" + e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
