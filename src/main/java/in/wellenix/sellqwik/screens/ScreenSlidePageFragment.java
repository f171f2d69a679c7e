/*
 * Shows one product as a pager page. onCreateView inflates the layout, and init fills in the
 * title, descriptions, price, stock, video button, favourite star, main image and thumbnail strip
 * from the ProductItem stored in the arguments. init then calls populateData, which reads cached
 * option, attribute, timestamp and image rows from content providers and builds the option and
 * specification tables. When the cache is missing or too old and launched is still true,
 * RetrieveProductInfo downloads product info over SOAP, stores it, and calls populateData again.
 * Missing images are fetched by RetrieveImageTask, after RetrieveLoginTask when the session is
 * old. The session id is shared through the app singleton.
 */
package in.wellenix.sellqwik.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.flowlayout.FlowLayout;
import com.flurry.android.FlurryAgent;
import com.meetme.android.horizontallistview.HorizontalListView;

import dev.dworks.libs.astickyheader.loader.ImageLoader;

import in.wellenix.sellqwik.DTO.AssociatedItem;
import in.wellenix.sellqwik.DTO.AttrItem;
import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.InfoItem;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;
import in.wellenix.sellqwik.util.Utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ScreenSlidePageFragment extends Fragment implements ViewSwitcher.ViewFactory{
	
	/**
	 * Key under which create stores the serializable ProductItem; onCreate reads it back, so a
	 * page the system rebuilds with the no-argument constructor still gets its product.
	 */
	public static final String ARG_PRODUCT = "product";
	public static final String ARG_PRODUCTID = "id";
	
	ImageAdapter adapter;
	ImgListener imageListener;
	
	/**
	 * Static, so it is shared by every page: MyAlertDialogFragment sets it when it builds its
	 * dialog and clears it in onCancel.
	 */
	public static boolean isDialogDisplayed = false;
	
	String TAG = ScreenSlidePageFragment.class.getName();
	
	/**
	 * Screen density cached by dpToPixel on its first call, from whatever context that call
	 * passes; all instances share it.
	 */
	private static Float scale;
	/**
	 * Static, so it holds only the product of the page whose populateData ran most recently; each
	 * page overwrites it.
	 */
	static ProductItem selectedProductItem;
	
	 /**
	  * Spec table container whose first two children are toggled: populateData shows both before a
	  * download starts, and RetrieveProductInfo.onPostExecute hides child 0 and keeps child 1
	  * visible.
	  */
	 LinearLayout tableview = null;
	 
	 /**
	  * Set in populateData when the cached product row is older than Constant.PRO_INFO_EXPIRY and
	  * the call does not follow a download; it both skips the cached tables and allows a fresh
	  * info download.
	  */
	 boolean isjustproductexpire = false;
	 
	 ImageLoader imageLoader;
	 
	 /**
	  * KEY_ID values of the cached products that share this product's category, or that have this
	  * product id when there is no category; onCreateView appends to it on every call without
	  * clearing it first.
	  */
	 ArrayList<String> _ids = new ArrayList<String>();
	
	/**
	 * Resets the static newFragment so that showDialog may show a new error dialog for the new
	 * page.
	 */
	public ScreenSlidePageFragment(ProductItem productItem) {
		super();
		this.productItem = productItem;
		newFragment = null;
	}
	
	/**
	 * For the system, which recreates the page from its arguments after a restore.
	 */
	public ScreenSlidePageFragment() {
		this(null);
	}
	
	/**
	 * Host activity used for every content resolver call, view construction and dialog, so it must
	 * be set by create or onCreate before onCreateView runs.
	 */
	private ActionBarActivity context;
	/**
	 * Receives okClicked from the error dialog's OK button and from the Back key pressed while the
	 * login progress dialog is showing.
	 */
	private DialogClickListener dialogListener;
	/**
	 * Error dialog shown most recently by showDialog; while it exists and has a tag, showDialog
	 * shows no further dialog.
	 */
	public static DialogFragment newFragment;
	
	ProductItem productItem;

	/**
	 * The product's imageId; init and refreshCalled put it first in urlDetails so it is gallery
	 * position 0 and the first image in the switcher.
	 */
	String thumbnailUrl;
	
	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given product.
	 */
	public static ScreenSlidePageFragment create(ActionBarActivity context, ProductItem productItem, DialogClickListener listener) {
		
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment(productItem);
		Bundle args = new Bundle();
		// The product is serialized into the arguments so it survives recreation, unlike context
		// and listener.
		args.putSerializable(ARG_PRODUCT, productItem);
		fragment.setArguments(args);
		// Context and listener are kept only in fields, not in the arguments, so they are set
		// through this factory, or from the host in onCreate when the system recreates the page.
		fragment.context = context;
		fragment.dialogListener = listener;
		return fragment;
	}
	
	/**
	 * When creating, retrieve this instance's product from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument value replaces whatever the constructor stored, so getArguments must be
		// non-null, which create ensures.
		productItem = (ProductItem) getArguments().getSerializable(ARG_PRODUCT);
		// A page the system recreated has neither; its host is the pager screen.
		if(context == null) {
			context = (ActionBarActivity) getActivity();
			// The cast assumes the host activity implements DialogClickListener; a host that does
			// not throws ClassCastException here.
			dialogListener = (DialogClickListener) getActivity();
		}
		
		// One listener is shared by the main image views; it reads the URL from the view's tag.
		imageListener = new ImgListener();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancels the product info download when the page stops. A cancelled AsyncTask runs
		// onCancelled instead of onPostExecute, so populateData is not re-run; launched is already
		// false, so the download is not started again unless refreshCalled sets it back to true.
		if(productItem != null) {
			Log.d(TAG, "starting asynctask onStop name " + productItem.name);
			Log.d(TAG, "starting asynctask onStop infotask " + infotask);
			if(infotask != null)
				infotask.cancel(true);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Log.d(TAG, "starting asynctask onStart ");
		
		if(productItem != null) {
			Log.d(TAG, "starting asynctask onStart name " + productItem.name);
			Log.d(TAG, "starting asynctask onStart infotask " + infotask);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Kept in a field because populateData, refreshCalled and the tasks look up views in it
		// after onCreateView returns.
		rootView = (ViewGroup) inflater.inflate(R.layout.product_details, container, false);
		
		// Cleared for each new view so populateData's expiry check applies; only
		// RetrieveProductInfo.onPostExecute sets it true.
		justDownload = false;
		
		Cursor c = null;
		
		// Products are matched by category when the product has one, otherwise by product id, in
		// the order Constant.getProductSortingOrder gives.
		if(productItem.catId != null) {
			c = context.getContentResolver().query(Constant.PRODUCT_CONTENT_URI,
					new String[] { ProductItem.KEY_ID , ProductItem.KEY_TIME  }, ProductItem.KEY_CATID + "=?",
					new String[] { productItem.catId }, Constant.getProductSortingOrder());	
			Log.d(TAG, "onCreateView C COUNT FOR CATID " + c.getCount());
		}
		else {
			c = context.getContentResolver().query(Constant.PRODUCT_CONTENT_URI,
					new String[] { ProductItem.KEY_ID , ProductItem.KEY_TIME  }, ProductItem.KEY_PRODUCT_ID + "=?",
					new String[] { productItem.productId }, Constant.getProductSortingOrder());
			
			Log.d(TAG, "onCreateView C COUNT FOR PRODID " + c.getCount());
		}
		
		// Collects every matching KEY_ID; the cursor is closed only when it had rows.
		if(c != null && c.getCount() > 0) {
			while(c.moveToNext()) {
				String id = c.getString(c
						.getColumnIndex(ProductItem.KEY_ID));
				_ids.add(id);
			}
			c.close();
		}

		// The session id is copied from the app singleton because the image task sends the field,
		// not the singleton value.
		sessionId = Wellenix.getInstance().getSessionId();
		if(productItem != null) {
			Log.d(TAG, "notification onCreate productItem id " + productItem.productId);
			Log.d(TAG, "notification onCreate productItem name " + productItem.name);
			Log.d(TAG, "notification onCreate productItem ins_time " + productItem.ins_time);
			Log.d(TAG, "notification onCreate productItem image " + productItem.imageId);
		}
		
		// init only runs with a product; without one the bare inflated layout is returned.
		if(productItem != null) {
			setThumbnailUrl(productItem.imageId);
			init(rootView, inflater);
		}	
		
		return rootView;
	}
	
	/**
	 * Large image view; it is configured only once per fragment instance, and makeView supplies
	 * the image views it switches between.
	 */
	private ImageSwitcher imageSwitcher;
	ArrayList<PriceItem> productDetails;
	/**
	 * Backs ImageAdapter through the field. Index 0 is the thumbnail when there is one, and the
	 * entry shown first in the switcher. Later cached image URLs are appended with duplicates
	 * removed.
	 */
	ArrayList<String> urlDetails;
	RetrieveImageTask task;
	RetrieveLoginTask loginTask;
	RetrieveProductInfo infotask;
	RetrieveProductInfo task1;
	/**
	 * A second ImageLoader used only for the large image in the switcher; imageLoader serves the
	 * thumbnails and the cache checks.
	 */
	ImageLoader loader;
	ViewGroup rootView = null;
	
	/**
	 * Set in populateData when images must be downloaded; RetrieveLoginTask.onPreExecute reads
	 * isImage to decide whether to hide the loading switcher.
	 */
	boolean isImage;
	boolean justDownload;
	boolean isPrice;
	
	/**
	 * True until the first product info download starts. It gates that download and, when
	 * ENABLE_PRODUCTINFO_REFRESH_ALWAYS is on, also stops the cached option and attribute queries;
	 * refreshCalled sets it back to true.
	 */
	public boolean launched = true;
	
	String sessionId = null;
	
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	
	public String getThumbnailUrl() {
		return this.thumbnailUrl;
	}
	
	public ProductItem getCurrentProductItem() {
		
		return null;
	}
	
	/**
	 * Builds the static part of the page from productItem and then calls populateData. It requires
	 * context from create or onCreate and a non-null productItem.
	 */
	public void init(ViewGroup rootView, LayoutInflater inflater) {
		
		Log.d(TAG, "INIT Inside init ");
		
		productDetails = new ArrayList<PriceItem>();
		urlDetails = new ArrayList<String>();
		
		if(thumbnailUrl != null)
			urlDetails.add(thumbnailUrl);
		else {
			urlDetails.clear();
		}
		
		// Child 0 of this switcher is the loading view and child 1 is the content; the tasks and
		// populateImageData flip between them.
		loadingSwitcher = (ViewSwitcher) rootView.findViewById(R.id.switcher11);
		
		// Captured before populateData runs; the elapsed time against ins_time at the end of init
		// is measured from this moment.
		long current = System.currentTimeMillis();
		
		
		// isFav comes from the first favourite row for this product id; with no row, the product
		// counts as not a favourite.
		Cursor fc = context.getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI,
				null, ProductItem.KEY_PRODUCT_ID + "=?",
				new String[] { productItem.productId }, Constant.getProductSortingOrder());
		if(fc != null && fc.getCount() > 0) {
			fc.moveToFirst();
			productItem.isFav = fc.getString(fc.getColumnIndex(ProductItem.KEY_ISFAV));
		}
		else
			productItem.isFav = "false";
		
		//adding data to UI
		ImageView v = (ImageView)rootView.findViewById(R.id.txt_instock_img);
		// Tapping the star toggles the favourite, then the app's counts are refreshed and both the
		// framework and support options menus are invalidated so menu badges redraw.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addItem(v);
				Wellenix.getInstance().updateCounts();
				context.invalidateOptionsMenu();
				context.supportInvalidateOptionsMenu();
			}
			
		});
		
		Button btnorder = (Button) rootView.findViewById(R.id.btnOrder);
		btnorder.setEnabled(true);
		
		UserLoginDTO dto = Wellenix.getInstance().getPrefs().getFavUserDTO();
		String person = dto.getPerson();
		
		// With FAV_TYPE 1 a favourite is shown only for the stored person. For example, person "A"
		// and product user "B" clears isFav, and a null person or a null product user clears it as
		// well. This only changes the in-memory flag, not the stored rows.
		if(Constant.FAV_TYPE == 1) {
			if(person != null) {
				if(productItem.user != null) {
					
					if(!person.equals(productItem.user))  {
						productItem.isFav = "false";
					}
					
				}
				else if(person != null)
					productItem.isFav = "false";
			}
			else {
				productItem.isFav = "false";
			}
		}
		
		
		// The match ignores case; any other value leaves the layout's default star drawable.
		if(productItem.isFav != null && productItem.isFav.equalsIgnoreCase("true")) {
			v.setImageResource(R.drawable.star_activ);
		}
		
		String id = productItem.productId;
		Log.e("JJJJJJJJJJJJJJJJJ", productItem.productId);
		
		Log.d(TAG, "INIT c id" + id);
		String title = productItem.name;
		Log.d(TAG, "INIT c title" + title);
		
		String shortDesc = productItem.shortDescription;
		
		Log.d(TAG, "INIT c shortDesc" + shortDesc);
		
		
		final String video = productItem.videourl;
		
		
		
		Log.d(TAG, "INIT c videourl----------------------video------" + video);
		final Button btnchkvideo = (Button) rootView.findViewById(R.id.btnchkvideo);
		
		LinearLayout checkvideolayout = (LinearLayout) rootView.findViewById(R.id.checkvideo_container);
		// The video row appears only for a non-empty URL, and a tap passes that URL as the "video"
		// extra to VideoViewActivity.
		if(video!=null && video.length() > 0)
		{
			checkvideolayout.setVisibility(View.VISIBLE);
			btnchkvideo.setVisibility(View.VISIBLE);
			
			
			btnchkvideo.setOnClickListener(new View.OnClickListener() {


                   @Override
                   public void onClick(View v) {

                    Intent i = new Intent(context,VideoViewActivity.class);
                           i.putExtra("video", video);
                           startActivity(i);
                       		
                                         }

     });
		} else
		{
			checkvideolayout.setVisibility(View.GONE);
			btnchkvideo.setVisibility(View.GONE);
			
		}
		
		TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_brand_name);
		txtTitle.setText(title);
		
		TextView txtShortDesc = (TextView) rootView.findViewById(R.id.txt_brand_category);
		// A missing short description is hidden with INVISIBLE, which keeps its space, while an
		// empty description removes its whole container with GONE.
		if(shortDesc != null)
			txtShortDesc.setText(shortDesc);
		else
			txtShortDesc.setVisibility(View.INVISIBLE);
		
		String desc = productItem.description;
		TextView txtDesc = (TextView) rootView.findViewById(R.id.txt_description);
		txtDesc.setText(desc);
		
		if(desc == null || desc.length() == 0) {
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.desc_container);
			layout.setVisibility(View.GONE);
		}
		
		String price = productItem.price + "";
		Log.d(TAG, "Screenslide price " + price);
		
		TextView txtPrice = (TextView) rootView.findViewById(R.id.txt_price1);
		Log.d(TAG, "Screenslide productItem.price" + productItem.price);
		// A price of 0 hides the price block. Otherwise it is formatted with two decimals in the
		// default locale, so 12.5 shows as "12.50".
		if(productItem.price == 0) {
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.price_container);
			layout.setVisibility(View.GONE);
		}
		else {
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.price_container);
			layout.setVisibility(View.VISIBLE);
			
			txtPrice.setText(String.format("%.2f", productItem.price));
		}
		
		LinearLayout copyRight = (LinearLayout) rootView.findViewById(R.id.copyright_content);
		if(Constant.ENABLE_COPYRIGHT && copyRight != null) {
			copyRight.setVisibility(View.VISIBLE);
		}
		
		int qty = productItem.qty;
		
		TextView txtstock = (TextView) rootView.findViewById(R.id.txt_stock1);
		TextView txttitlestock = (TextView) rootView.findViewById(R.id.txt_stock_title);
		
		Log.d(TAG, "Screenslide init() stock " + productItem.qty);
		Log.d(TAG, "Screenslide init() stock type " + productItem.type);
		
		LinearLayout layoutstock = (LinearLayout) rootView.findViewById(R.id.stock_container);
		// Configurable products hide the stock block, because their per-option stock is drawn by
		// populateData. Other products show out of stock when qty is 0 or negative and in stock
		// otherwise.
		if(productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE)) {
			layoutstock.setVisibility(View.GONE);	
			txtstock.setVisibility(View.VISIBLE);
			txttitlestock.setVisibility(View.VISIBLE);
			Log.d(TAG, "Screenslide init() if type ");
		}
		else {
			Log.d(TAG, "Screenslide init() else type ");
			layoutstock.setVisibility(View.VISIBLE);
			txtstock.setVisibility(View.VISIBLE);
			txttitlestock.setVisibility(View.VISIBLE);
			if (productItem.qty <= 0) {
				txtstock.setText(R.string.out_of_stock);
				txtstock.setTextColor(Color.parseColor("#ff6666"));

			} else {
				txtstock.setText(R.string.in_stock);
				txtstock.setTextColor(Color.parseColor("#66ff66"));
			}
		}
		
		//Adjusting layout to fit 
		if(Constant.ENABLE_PRODUCT_IMAGE_DISPLAY_FIX) {
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			Log.d(TAG, "Height of screen " + metrics.heightPixels);
			
			// Main image areas get at least 90% of the screen height and the thumbnail strip 10%
			// of that, using integer division: a 1920-pixel screen gives 1728, and 172 for the
			// strip.
			int heightPixels = metrics.heightPixels*90/100;
			Log.d(TAG, "Height on component " + heightPixels);
			
			LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.switcher12);
			
			if(linear != null) {
				linear.setMinimumHeight(heightPixels);
				
			}
			
			ImageSwitcher imgswitcher = (ImageSwitcher) rootView.findViewById(R.id.switcher1);
			
			if(imgswitcher != null) {
				imgswitcher.setMinimumHeight(heightPixels);
			}
			
			HorizontalListView horiList = (HorizontalListView) rootView.findViewById(R.id.gallery1);
			if(horiList != null) {
				horiList.setMinimumHeight(heightPixels*10/100);
			}
		}
		
		imageLoader = new ImageLoader(context);
		
		// The null check keeps the factory and fade animations from being set up twice if init
		// runs again on the same instance.
		if(imageSwitcher == null) {
			imageSwitcher = (ImageSwitcher) rootView.findViewById(R.id.switcher1);
			imageSwitcher.setFactory(this);
			imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_in));
			imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_out));
		}
		
		loader = new ImageLoader(context);
		
		final HorizontalListView gallery = (HorizontalListView) rootView.findViewById(R.id.gallery1);
		gallery.setDividerWidth(15);
		adapter = new ImageAdapter(inflater);
		gallery.setAdapter(adapter);
		
		// A gallery tap loads the tapped URL into the switcher's current view and tags that view
		// with the URL, so ImgListener can hand the URL to the zoom screen; a null URL leaves the
		// previous image in place.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				gallery.setSelection(position);
				ImageView img = (ImageView) imageSwitcher.getCurrentView();
				img.setBackgroundColor(0);
				String url = urlDetails.get(position);
				if (url != null
						&& url.trim().length() != 0) {
				    
					Log.d("http", "imageView not null" + url);
					
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					
				} else {
					
					Log.d("http", "imageView null" + url);
					
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				
				
				img.setTag(url);
				
				img.setOnClickListener(imageListener);
				
				
				if(urlDetails.get(position) != null)
				    loader.DisplayImage(url, img);
			}
			
		});
		
		Log.d(TAG, "populateData refresh from init ");
		
		// populateData relies on loadingSwitcher, adapter, imageSwitcher and loader, all of which
		// are set above, so it must come last.
		populateData();
		
		try {
			Log.d(TAG, "populateData refresh from init productItem.ins_time " + productItem.ins_time);
			// Age of the product in milliseconds since ins_time, for example 10000 when ins_time
			// is 10 s before current; a non-numeric ins_time is caught and only printed.
			long dur = -1;
			if(productItem.ins_time != null) {
				dur = current - Long.parseLong(productItem.ins_time);
			}
			Log.d(TAG, "populateData  dur");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.d(TAG, "populateData onActivityCreated  ");
	}
	
	View view;
	
	/**
	 * Builds the option table and the spec table from the cached rows, then decides whether to
	 * download product info and images. It is called from init, from
	 * RetrieveProductInfo.onPostExecute after justDownload is set, and from refreshCalled. It
	 * rebuilds the table views from scratch on each call, and it requires rootView, context and
	 * productItem.
	 */
	@SuppressLint("ResourceAsColor")
	public void populateData() {
		
		boolean imageAvailable = false;
		
		Log.d(TAG, "populateData refresh this.launched " + launched);
		Log.d(TAG, "populateData infoTask productItem  " + productItem);
		
		Cursor cinfo = null;
		// Options are read only for configurable products, and only when refresh-always is off or
		// a download has already been started. The order button stays disabled until the option
		// table is drawn further down.
		if(productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE)) {
			if(!Constant.ENABLE_PRODUCTINFO_REFRESH_ALWAYS || !launched) {
				try {
					Log.d(TAG, "populateData cinfo-----");
					cinfo = context.getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, AssociatedItem.KEY_CONFIG_PROD_ID + "=?",
							new String[] { productItem.productId }, AssociatedItem.KEY_ASSOCIATED_PROD_ID + " ASC");
					
					Log.d(TAG, "populateData cinfo " + cinfo);
					Log.d(TAG, "populateData cinfo getcount-----" + cinfo.getCount());
				}
				catch(Exception e) {
					Log.d(TAG, "populateData Exception----" + e.getMessage());
				}
				Button orderButton = (Button) rootView.findViewById(R.id.btnOrder);
				if(orderButton != null)
					orderButton.setEnabled(false);
			}
		}
		
		Cursor attrinfo = null;
		try {
			// Attributes follow the same gating as options; an exception leaves attrinfo null,
			// which the download condition below treats as no cached data.
			if(!Constant.ENABLE_PRODUCTINFO_REFRESH_ALWAYS || !launched) { 
				attrinfo = context.getContentResolver().query(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI, null, AttrItem.KEY_PRODUCT_ID + "=?",
						new String[] { productItem.productId } ,null);
			}
		}
		catch(Exception e) {
			
		}
		
		
		Log.d(TAG, "populatedata infoTask db attrinfo " + attrinfo);
		
		selectedProductItem = productItem;
		Log.d(TAG, "selectedProductItem name " + selectedProductItem.name);
		
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Usable width is the screen width minus 20. For 1080 it is 1060, which gives 132 for the
		// one-eighth column minimum, 353 for the spec label cap and 706 for the spec value cap.
		int widthPixels = metrics.widthPixels-20;
		
		LinearLayout specification = null;
		
		specification = (LinearLayout) rootView.findViewById(R.id.spec_container);
		specification.setVisibility(View.VISIBLE);
		
		tableview = (LinearLayout) rootView.findViewById(R.id.table);
		
		LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.tableitems);
		// Clearing the option container first keeps repeated calls from stacking duplicate
		// columns.
		ll.removeAllViews();
		
		isjustproductexpire = false;
		Cursor cc = null;
		
		// Age check for the cached product rows, matched the same way as in onCreateView; the loop
		// keeps the age of the last row. dur stays -1 when there are no rows or no time, which
		// never counts as expired.
		if(productItem.catId != null)
			cc = context.getContentResolver().query(Constant.PRODUCT_CONTENT_URI, new String[]{ProductItem.KEY_ID , ProductItem.KEY_TIME}, ProductItem.KEY_CATID + "=?",
				new String[] { productItem.catId }, null);
		
		else if(productItem.productId != null) {
			cc = context.getContentResolver().query(Constant.PRODUCT_CONTENT_URI, new String[] { 
					ProductItem.KEY_ID , ProductItem.KEY_TIME }, ProductItem.KEY_PRODUCT_ID + "=?",
				new String[] { productItem.productId }, null);
		}
		
		long dur = -1;
		if(cc != null && cc.getCount() > 0) {
			
			while(cc.moveToNext()) {
				String str_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
				long current = System.currentTimeMillis();
				if(str_time != null)
					dur = current - Long.parseLong(cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME)));
			}
		}
		
		Log.d(TAG, "populate duration" + dur);
		// Right after a download, justDownload suppresses expiry, so freshly written data is drawn
		// instead of triggering another fetch.
		if(!justDownload && dur > Constant.PRO_INFO_EXPIRY)
			isjustproductexpire = true;
		
		Log.d(TAG, "populateData infoTask isjustproductexpire  " + isjustproductexpire);
		 
		// The cached tables are drawn only when at least one cursor has rows and the data is not
		// expired.
		if(((cinfo != null && cinfo.getCount() > 0) || (attrinfo != null && attrinfo.getCount() > 0)) && !isjustproductexpire) {
			
			Log.d(TAG, "populatedata inside cinfo " + cinfo + " " + productItem.name);
			
			// One entry per attribute id. A later row with the same id replaces the earlier one,
			// and Hashtable enumeration follows no sorted order, so attribute columns may appear
			// in any order.
			Hashtable<String, AssociatedItem> attrList = new Hashtable<String, AssociatedItem>();
			ArrayList<AssociatedItem> assoList = new ArrayList<AssociatedItem>();
			
			if(cinfo != null && cinfo.getCount() > 0) {
				
				Log.d(TAG, "populatedata cinfo count " + cinfo.getCount());
				
				while(cinfo.moveToNext())
				{
					AssociatedItem item = new AssociatedItem();
					
					String attrid = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_ID));
					Log.d(TAG, "populatedata inside attrid " + attrid);
					item.setAttr_id(attrid);
					String attrcodeLabel = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL));
					item.setAttr_code_label(attrcodeLabel);
					Log.d(TAG, "populatedata inside attrcodeLabel " + attrcodeLabel);
					String price = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_PRICE));
					item.setPrice(price);
					Log.d(TAG, "populatedata inside price " + price);
					
					String stock1 = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_STOCK1));
					item.setStock1(stock1);
					Log.d(TAG, "populatedata inside stock1 " + stock1);
					
					String stock2 = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_STOCK2));
					item.setStock2(stock2);
					Log.d(TAG, "populatedata inside stock2 " + stock2);
					
					String stock3 = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_QTY));
					item.setStock2(stock3);
					Log.d(TAG, "populatedata inside stock3 " + stock3);
					
					// Rows without an attribute id are left out of the table entirely.
					if(attrid != null)
						attrList.put(attrid, item);
			}
				
				FlowLayout pricerow = null;
				LinearLayout pricerowVertical = null;
				
				Log.d(TAG, "populatedata inside attrList size == " + attrList.size());
				
				// Each attribute gets a label column plus up to four stock columns. The columns
				// are vertical LinearLayouts when ENABLE_ASSOCIATED_TABLE_VERTICAL is on and
				// FlowLayouts otherwise, and each stock column exists only when its own flag is
				// on.
				if(attrList != null && attrList.size() > 0) {
					
					Enumeration<AssociatedItem> en = attrList.elements();
					
					Log.d(TAG, "Screen after parsing ");
					int index = 0; 
					while(en.hasMoreElements()) {
					
						AssociatedItem item = en.nextElement();
						
						Log.d(TAG, "attrs attrid " + item.getAttr_id());
						
						// Re-queried per attribute and ordered by associated product id, so the
						// entries in the label and stock columns line up row by row.
						Cursor data = context.getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, AssociatedItem.KEY_CONFIG_PROD_ID + "=?"
						+ " and " + AssociatedItem.KEY_ATTRIBUTE_ID + "=?",
						new String[] { productItem.productId, item.getAttr_id() }, AssociatedItem.KEY_ASSOCIATED_PROD_ID + " ASC");
						
						// Tracks the value labels already shown for this attribute, so the label
						// column lists each value once while the stock columns get one entry per
						// option row.
						Hashtable<String, String> labelList = new Hashtable<String, String>(); 
						
						if(data != null && data.getCount() > 0) {
							index++;
							
							LinearLayout row = null;
							
							LinearLayout stock = null;
							LinearLayout stock1 = null; 
							LinearLayout stock2 = null; 
							LinearLayout stock3 = null;

							//Flow Layout for getting table with wrap capability
							FlowLayout rowFlow = null; 
							FlowLayout stockFlow = null;
							FlowLayout stock1Flow = null; 
							FlowLayout stock2Flow = null; 
							FlowLayout stock3Flow = null;
							
							if(Constant.ENABLE_ASSOCIATED_TABLE_VERTICAL) {
								row = new LinearLayout(context);
								row.setOrientation(LinearLayout.VERTICAL);
							}
							else {
								rowFlow = new FlowLayout(context);
							}
						
							if(Constant.ENABLE_STOCK_DISPLAY_FLOW) {
								if(Constant.ENABLE_ASSOCIATED_TABLE_VERTICAL) {
									stock = new LinearLayout(context);
									stock.setOrientation(LinearLayout.VERTICAL);
									stock.setPadding(10,0,10,0);
								}
								else {
									stockFlow = new FlowLayout(context);
								}
							}
							
							if(Constant.ENABLE_DISC_STOCK_DISPLAY_FLOW) {
								if(Constant.ENABLE_ASSOCIATED_TABLE_VERTICAL) {
									stock1 = new LinearLayout(context);
									stock1.setOrientation(LinearLayout.VERTICAL);
									stock1.setPadding(10,0,10,0);
								}
								else {
									stock1Flow = new FlowLayout(context);
								}
							}
							if(Constant.ENABLE_DISC_STOCK_DISPLAY_FLOW) {
								if(Constant.ENABLE_ASSOCIATED_TABLE_VERTICAL) {
									stock2 = new LinearLayout(context);
									stock2.setOrientation(LinearLayout.VERTICAL);
									stock2.setPadding(10,0,10,0);
								}
								else {
									stock2Flow = new FlowLayout(context);
								}
							}
							if(Constant.ENABLE_DISC_STOCK_STATUS_DISPLAY_FLOW) {
								if(Constant.ENABLE_ASSOCIATED_TABLE_VERTICAL) {
									stock3 = new LinearLayout(context);
									stock3.setOrientation(LinearLayout.VERTICAL);
									stock3.setPadding(10,0,10,0);
								}
								else {
									stock3Flow = new FlowLayout(context);
								}
							}
							
							Log.d(TAG, "attrs row " + row);
							Log.d(TAG, "attrs stock " + stock);
							Log.d(TAG, "attrs stock1 " + stock1);
							Log.d(TAG, "attrs stock2 " + stock2);
							Log.d(TAG, "attrs stock3 " + stock3);
								
								String attrcodeLabel = item.getAttr_code_label();
								
								Log.d(TAG, "attrs attrcodeLabel  " + attrcodeLabel);
								
								// Header cell of the label column: the attribute's code label.
								TextView txtDim1 = new TextView(context);
								txtDim1.setVisibility(View.VISIBLE);
								txtDim1.setText(attrcodeLabel);
								txtDim1.setMinEms(Constant.MIN_EMS);
								txtDim1.setGravity(Gravity.LEFT);
								txtDim1.setTextColor(context.getResources().getColor(R.color.prod_det_sub_color));
								if(row != null)
									row.addView(txtDim1);
								
								else if(rowFlow != null) {
									rowFlow.addView(txtDim1);
								}
								
								Log.d(TAG, "attrs data item.getPrice()  " + item.getPrice());
								
									// Stock headers come from string resources and are added only
									// to columns whose flags created them.
									String attrstockLabel = getResources().getString(R.string.stock_text);
									
									Log.d(TAG, "attrs attrstockLabel  " + attrstockLabel);
	
									TextView txtDim3 = new TextView(context);
									txtDim3.setVisibility(View.VISIBLE);
									txtDim3.setText(attrstockLabel);
									txtDim3.setMinEms(Constant.MIN_EMS);
									txtDim3.setGravity(Gravity.CENTER);
									txtDim3.setTextColor(context.getResources().getColor(R.color.prod_det_sub_color));
									if(stock != null)
										stock.addView(txtDim3);
									else if(stockFlow != null) {
										stockFlow.addView(txtDim3);
									}
								
								
									String attrstock1Label = getResources().getString(R.string.stock1_text);
									
									Log.d(TAG, "attrs attrstock1Label  " + attrstock1Label);
	
									TextView txtDim4 = new TextView(context);
									txtDim4.setVisibility(View.VISIBLE);
									txtDim4.setText(attrstock1Label);
									txtDim4.setMinEms(Constant.MIN_EMS);
									txtDim4.setGravity(Gravity.LEFT);
									
									txtDim4.setTextColor(context.getResources().getColor(R.color.prod_det_sub_color));
	
									if(stock1 != null)
										stock1.addView(txtDim4);
									else if(stock1Flow != null) {
										stock1Flow.addView(txtDim4);
									}
								
									String attrstock2Label = getResources().getString(R.string.stock2_text);
									
									Log.d(TAG, "attrs attrstock2Label  " + attrstock2Label);
	
									TextView txtDim5 = new TextView(context);
									txtDim5.setVisibility(View.VISIBLE);
									txtDim5.setText(attrstock2Label);
									txtDim5.setMinEms(Constant.MIN_EMS);
									txtDim5.setGravity(Gravity.LEFT);
									txtDim5.setTextColor(context.getResources().getColor(R.color.prod_det_sub_color));
	
									if(stock2 != null)
										stock2.addView(txtDim5);
									else if(stock2Flow != null) {
										stock2Flow.addView(txtDim5);
									}
									
									String attrstock3Label = getResources().getString(R.string.stock3_text);
									
									Log.d(TAG, "attrs attrstock3Label  " + attrstock3Label);
	
									TextView txtDim6 = new TextView(context);
									txtDim6.setVisibility(View.VISIBLE);
									txtDim6.setText(attrstock3Label);
									txtDim6.setMinEms(Constant.MIN_EMS);
									txtDim6.setGravity(Gravity.LEFT);
									txtDim6.setTextColor(context.getResources().getColor(R.color.prod_det_sub_color));
	
									if(stock3 != null)
										stock3.addView(txtDim6);
									else if(stock3Flow != null) {
										stock3Flow.addView(txtDim6);
									}
									
									Log.d(TAG, "attrs data item.getPrice()  " + item.getPrice());
								// The price column header is created only once per table, as a
								// vertical layout when the table is vertical or as a FlowLayout
								// when the horizontal price row flag is on. Later attributes find
								// it non-null and add nothing more to it.
								if(item.getPrice() != null) {
									txtDim1 = new TextView(context);
										txtDim1.setVisibility(View.VISIBLE);
										txtDim1.setText("Price " +Constant.CURRENCY_SYMBOL);
										txtDim1.setGravity(Gravity.CENTER);
										txtDim1.setMinEms(Constant.MIN_EMS);
										
										if(pricerow != null) {
											txtDim1.setTextColor(context.getResources().getColor(R.color.prod_det_sub_color));
										}
										Log.d(TAG, "attrs data item.getPrice() pricerowFlow " + pricerow);
									
										if(Constant.ENABLE_ASSOCIATED_TABLE_VERTICAL && pricerowVertical == null) {
											pricerowVertical = new LinearLayout(context);
											pricerowVertical.setOrientation(LinearLayout.VERTICAL);
											pricerowVertical.addView(txtDim1);
										}
										else if(Constant.ENABLE_ASSOCIATED_TABLE_PRICEROW_HORIZONTAL &&pricerow == null) {
											pricerow = new FlowLayout(context);
											pricerow.addView(txtDim1);
										}
										
										if(pricerowVertical != null) {
											// Gives the vertical price column a 50-pixel left
											// margin, which separates it from the columns before
											// it.
											android.widget.LinearLayout.LayoutParams params = 
													new LinearLayout.LayoutParams(new Gallery.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT));
											params.setMargins(50, 0, 0, 0);
											pricerowVertical.setLayoutParams(params);
										}
								}
									
									
								// One cell per associated option row; a null stock, stock1 or
								// stock2 value shows "NA".
								while(data.moveToNext()) {
							
									String valueLabel = data.getString(data.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL));
									String stockvalueLabel = data.getString(data.getColumnIndex(AssociatedItem.KEY_QTY));
									String stock1valueLabel = data.getString(data.getColumnIndex(AssociatedItem.KEY_STOCK1));
									String stock2valueLabel = data.getString(data.getColumnIndex(AssociatedItem.KEY_STOCK2));
									
									Log.d(TAG, "attrs valueLabel " + valueLabel);
									Log.d(TAG, "attrs stockvalueLabel " + stockvalueLabel);
									Log.d(TAG, "attrs stock1valueLabel " + stock1valueLabel);
									Log.d(TAG, "attrs stock2valueLabel " + stock2valueLabel);
									
									TextView txtDim2 = new TextView(context);
									txtDim2.setText(valueLabel);
										txtDim2.setVisibility(View.VISIBLE);
										txtDim2.setGravity(Gravity.LEFT);
										
										txtDim2.setPadding(10,0,0,0);
										// Fixed minimum widths apply only to FlowLayout columns,
										// so cells in wrapped rows keep roughly equal widths.
										if(rowFlow != null)
											txtDim2.setMinimumWidth(widthPixels/8);
										
									TextView txtDimstockval = new TextView(context);
									TextView txtDimstock1val = new TextView(context);
									TextView txtDimstock2val = new TextView(context);
									TextView txtDimstock3val = new TextView(context);
									
									if(stockvalueLabel != null)
										txtDimstockval.setText(stockvalueLabel);
									else
										txtDimstockval.setText("NA");
									
									txtDimstockval.setVisibility(View.VISIBLE);
									txtDimstockval.setGravity(Gravity.CENTER);
									txtDimstockval.setPadding(10,0,0,0);
									
									if(stockFlow != null)
										txtDimstockval.setMinimumWidth(widthPixels/8);
									if(stock1valueLabel != null)
										txtDimstock1val.setText(stock1valueLabel);
									else
										txtDimstock1val.setText("NA");
									
									txtDimstock1val.setVisibility(View.VISIBLE);
									txtDimstock1val.setGravity(Gravity.CENTER);
									txtDimstock1val.setPadding(10,0,0,0);
									if(stock1Flow != null)
										txtDimstock1val.setMinimumWidth(widthPixels/8);
									if(stock2valueLabel != null)
										txtDimstock2val.setText(stock2valueLabel);
									else
										txtDimstock2val.setText("NA");
									
									txtDimstock2val.setVisibility(View.VISIBLE);
									txtDimstock2val.setGravity(Gravity.CENTER);
									txtDimstock2val.setPadding(10,0,0,0);
									if(stock2Flow != null)
										txtDimstock2val.setMinimumWidth(widthPixels/8);
									
									// Availability is "Yes" only when the qty string parses to
									// more than 0: "3" gives Yes, while "0" or a null value gives
									// No. Integer.parseInt needs a whole number.
									if(stockvalueLabel != null && Integer.parseInt(stockvalueLabel) > 0)
										txtDimstock3val.setText("Yes");
									else 
										txtDimstock3val.setText("No");
										
									txtDimstock3val.setVisibility(View.VISIBLE);
									txtDimstock3val.setGravity(Gravity.CENTER);
									txtDimstock3val.setPadding(10,0,0,0);
									if(stock3Flow != null)
										txtDimstock3val.setMinimumWidth(widthPixels/8);
									
									// The value label is added only the first time it is seen
									// within this attribute.
									if(labelList.size() == 0 || !labelList.containsKey(valueLabel)) {
										if(row != null)
											row.addView(txtDim2);
										else if(rowFlow != null) {
											rowFlow.addView(txtDim2);
										}
										
										String price = data.getString(data.getColumnIndex(AssociatedItem.KEY_PRICE));
		
										labelList.put(valueLabel, valueLabel);
									}
									
									if(stock != null)
										stock.addView(txtDimstockval);
									else if(stockFlow != null) {
										stockFlow.addView(txtDimstockval);
									}
									
									if(stock1 != null)
										stock1.addView(txtDimstock1val);
									else if(stock1Flow != null) {
										stock1Flow.addView(txtDimstock1val);
									}
									
									if(stock2 != null)
										stock2.addView(txtDimstock2val);
									else if(stock2Flow != null) {
										stock2Flow.addView(txtDimstock2val);
									}
									
									if(stock3 != null)
										stock3.addView(txtDimstock3val);
									else if(stock3Flow != null) {
										stock3Flow.addView(txtDimstock3val);
									}
								}
								
								// Columns go into the container in a fixed order: label, stock,
								// stock1, stock2, stock3.
								if(row != null)
									ll.addView(row);
								else if(rowFlow != null) {
									ll.addView(rowFlow);
								}
								
								if(stock != null)
									ll.addView(stock);
								else if(stockFlow != null) {
									ll.addView(stockFlow);
								}
								
								if(stock1 != null)
									ll.addView(stock1);
								else if(stock1Flow != null) {
									ll.addView(stock1Flow);
								}
								if(stock2 != null)
									ll.addView(stock2);
								else if(stock2Flow != null) {
									ll.addView(stock2Flow);
								}
								
								if(stock3 != null)
									ll.addView(stock3);
								else if(stock3Flow != null) {
									ll.addView(stock3Flow);
								}
						}
					}
					
					// The price column is appended after the columns of every attribute.
					if(pricerowVertical != null)
						ll.addView(pricerowVertical);
					else if(pricerow != null)
						ll.addView(pricerow);
					
					// cinfo was fully consumed by the first loop, so it is rewound. The do-while
					// is only reached when cinfo has rows and collects the distinct associated
					// product ids in ascending order.
					cinfo.moveToFirst();
					
					
					ArrayList<String> assProdList = new ArrayList<String>();
					
					do {
						String associatedProdId = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_ASSOCIATED_PROD_ID));
						if(associatedProdId != null && !assProdList.contains(associatedProdId))
							assProdList.add(associatedProdId);
					}while(cinfo.moveToNext());
					
					if(assProdList != null && assProdList.size() > 0) {
						Log.d(TAG, "Screen assProdList.size() " +assProdList.size());
						// For each associated product, the price of its first option row is added
						// to the price column. Null prices and "0" are skipped, so this column can
						// be shorter than the value columns.
						for(int i = 0; i < assProdList.size(); i++) {
							String associatedProdId = assProdList.get(i);	
							Cursor pricedata = context.getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, 
									AssociatedItem.KEY_ASSOCIATED_PROD_ID + "=?",	new String[] { associatedProdId }, null);
							
							if(pricedata != null && pricedata.getCount() > 0) {
								
								pricedata.moveToNext();
								
								String price = pricedata.getString(pricedata.getColumnIndex(AssociatedItem.KEY_PRICE));
								
								Log.d(TAG, "Screen price " + price);
								
								
								if(price != null && !price.equals("0")) {
								
									TextView txtDim2 = new TextView(context);
									txtDim2.setText(price);
									txtDim2.setVisibility(View.VISIBLE);
									txtDim2.setGravity(Gravity.CENTER);
									txtDim2.setPadding(20,0,0,0);
									
									if(pricerow != null)
										txtDim2.setMinimumWidth(widthPixels/8);
									
									if(pricerowVertical != null)
										pricerowVertical.addView(txtDim2);
									else if(pricerow != null)
										pricerow.addView(txtDim2);

								}
							}
						}
					}
				}
				Log.d(TAG, "populateData  ll is shown " + ll.isShown());
				cinfo.close();
				
				// Options are drawn, so the order button disabled earlier is enabled again.
				Button orderButton = (Button) rootView.findViewById(R.id.btnOrder);
				if(orderButton != null)
					orderButton.setEnabled(true);
			}
			
			// Spec table: the table is cleared, then each attribute row becomes a TableRow with
			// the label from Utils.getAttrLabel and the raw value.
			if(attrinfo != null && attrinfo.getCount() > 0) {
				
				TableLayout tableattrs = (TableLayout) rootView.findViewById(R.id.tableattritems);
				tableattrs.setShrinkAllColumns(false);
				
				Log.d(TAG, "populateData  removing all views from table  ");
				
				tableattrs.removeAllViews();
				
				while(attrinfo.moveToNext())
				{
					AssociatedItem item = new AssociatedItem();
					
					String pid = attrinfo.getString(attrinfo.getColumnIndex(AttrItem.KEY_PRODUCT_ID));
					
					Log.d(TAG, "populateData  db pid " + pid);
					
					String attrcode = attrinfo.getString(attrinfo.getColumnIndex(AttrItem.KEY_ATTRIBUTE_CODE));
					
					Log.d(TAG, "populateData  db attrcode " + attrcode);
					item.setAttr_code(attrcode);
					
					String attrvalue = attrinfo.getString(attrinfo.getColumnIndex(AttrItem.KEY_ATTRIBUTE_VALUE));
					
					String attrLabel = Utils.getAttrLabel(attrcode);
					
					TableRow row = new TableRow(context);
					
					TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
					row.setLayoutParams(lp);
					
					TextView txtDim1 = new TextView(context);
					txtDim1.setVisibility(View.VISIBLE);
					txtDim1.setText(attrLabel);
					Log.d(TAG, "populateData attrLabel--" + attrLabel);
					txtDim1.setGravity(Gravity.LEFT);
					
					// Unless the multi-column fit flag is on, labels are single-line and capped at
					// one third of the width, and values wrap within two thirds; with the flag on,
					// values only get a minimum width in ems.
					if(!Constant.ENABLE_SPEC_TABLE_MULTI_COLUMNS_FIT_OK)
						txtDim1.setMaxWidth(widthPixels/3);
					
					txtDim1.setSingleLine(true);
					txtDim1.setTextColor(context.getResources().getColor(R.color.list_header_color));
					row.addView(txtDim1);
					
					TextView txtDim2 = new TextView(context);
					txtDim2.setText(attrvalue);
					txtDim2.setTextColor(context.getResources().getColor(R.color.spec_value_color));
					txtDim2.setVisibility(View.VISIBLE);
					txtDim2.setGravity(Gravity.LEFT);
					txtDim2.setPadding(10,0,0,0);
					txtDim2.setSingleLine(false);
					if(!Constant.ENABLE_SPEC_TABLE_MULTI_COLUMNS_FIT_OK)
						txtDim2.setMaxWidth(widthPixels*2/3);
					else
						txtDim2.setMinEms(Constant.MIN_EMS);
					txtDim2.setLayoutParams(lp);
					row.addView(txtDim2);
					row.setBottom(10);
					Log.d(TAG, "populateData  adding view to table ");
					
					tableattrs.addView(row);
					
					Log.d(TAG, "populateData  tableattrs " + tableattrs.isShown());
				}
			}
		}
		
		// Product info is downloaded only when the feature flag is on, the attributes were not
		// queried, returned no rows or are expired, and this is the first call. launched is
		// cleared before the task starts, so the populateData call that follows a download never
		// starts a second one.
		if(Constant.ENABLE_PRODUCTINFO && (attrinfo == null || attrinfo.getCount() <= 0 || isjustproductexpire) && launched) {
				
			Log.d(TAG, "populateData  inside else part " + productItem.name);
				
			// A configurable product cannot be ordered until the download result repopulates its
			// options.
			if(productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE)) {
				Button orderButton = (Button) rootView.findViewById(R.id.btnOrder);
				if(orderButton != null)
					orderButton.setEnabled(false);
			}
				// When offline, nothing is downloaded and launched stays true, so a later
				// populateData call can still start the download.
				if(Wellenix.getInstance().isConnectingToInternet ()) {
			
					LinearLayout specification1 = (LinearLayout) rootView.findViewById(R.id.spec_container);
					specification1.setVisibility(View.VISIBLE);
					tableview = (LinearLayout) rootView.findViewById(R.id.table);

					tableview.setVisibility(View.VISIBLE);
					tableview.getChildAt(0).setVisibility(View.VISIBLE);
					tableview.getChildAt(1).setVisibility(View.VISIBLE);
					
					this.launched = false;
					
					Log.d(TAG, "starting asynctask productId " + productItem.productId);
					// The task is always built with the configurable type, and doInBackground
					// stores parsed data only for that type, so storing happens for every product.
					infotask = new RetrieveProductInfo(Constant.PRODUCT_TYPE_CONFIGURABLE);
					infotask.execute(productItem.productId);
				}
			}
			
			else if(specification != null)
				specification.setVisibility(View.VISIBLE);
			
			// The image part runs on every populateData call, whether or not a download was
			// started above.
			Cursor c = context.getContentResolver().query(Constant.PRODUCT_IMAGES_CONTENT_URI, null,PriceItem.KEY_PRODUCT_ID + "=?", 
					new String[] {productItem.productId}, null);
			
			boolean cursorImages = (c != null && c.getCount() > 0) ? true : false;
			Log.d("onCreate", "asynctask RetrieveImageTask cursorImages  " + cursorImages);
			
			// Content is shown instead of the loading view as soon as there are cached images or a
			// thumbnail.
			if(cursorImages || urlDetails.size() > 0) {
				loadingSwitcher.setDisplayedChild(1);
				
				Log.d(TAG, "xxx cursorImages cursorImages " + cursorImages);
				
				if(cursorImages)
					imageAvailable = true;
				
				//Making sure not to add duplicate thumnail image 
				String thumbImgName = null;
				// The thumbnail's file name is the part from the last "/", so ".../x/b.jpg" gives
				// "/b.jpg". A cached URL with the same file name is skipped, so the thumbnail is
				// not listed twice even when the rest of its path differs.
				if(urlDetails.size() > 0 && urlDetails.get(0) != null)
					thumbImgName = urlDetails.get(0).substring(urlDetails.get(0).lastIndexOf("/"));
			
				int index = 0;
				// imageAvailable stays true only if every cached URL already has a local copy in
				// imageLoader; one miss makes the code below download the media list.
				while(c.moveToNext() && cursorImages) {
					PriceItem itm = new PriceItem();
					itm.setUrl(c.getString(c.getColumnIndex(PriceItem.KEY_IMG)));
					
					
					if(thumbImgName != null && itm.getUrl() != null) {
						if(!thumbImgName.equals(itm.getUrl().substring(itm.getUrl().lastIndexOf("/")))) {		
							if(!urlDetails.contains(itm.getUrl()))
								urlDetails.add(itm.getUrl());
						}
					}
					else {
						if(!urlDetails.contains(itm.getUrl()))
							urlDetails.add(itm.getUrl());
					}
					
					Log.d("onCreate", "asynctask RetrieveImageTask uri " + imageLoader.getUri(itm.getUrl()));
					if(imageLoader.getUri(itm.getUrl()) == null) {
						Log.d(TAG, "xxx setting inner false ");
						imageAvailable = false;
					}
					index++;
				}
				
				// The gallery is refreshed and the first URL is loaded into the switcher and
				// tagged for the zoom listener.
				adapter.notifyDataSetChanged();
				
				if(urlDetails.size() > 0) {
					ImageView img = (ImageView) imageSwitcher.getCurrentView();
					img.setBackgroundColor(0);	
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					
					String url = urlDetails.get(0);
					img.setTag(url);
					
					img.setOnClickListener(imageListener);
					
					if(urlDetails.get(0) != null)
						loader.DisplayImage(url, img);
				}

			}

			String[] toSend = null;
			
			Log.d(TAG, "xxx imageAvailable " + imageAvailable);
			// Images are requested only when some are missing. isImage false makes
			// RetrieveLoginTask hide the loading switcher while it logs in.
			if(!imageAvailable) {
				toSend = new String[] { "image" };
				isImage = false;
				isPrice = true;
			}
		
			
			long latLogin = Wellenix.getInstance().getLastLogin();
			
			if(toSend != null && toSend.length > 0) {
				if (Wellenix.getInstance().isConnectingToInternet()) {
					// If the session is older than SESSION_EXPIRY, the login task runs first and
					// starts the image task in its onPostExecute; otherwise the image task runs
					// now with the stored session id.
					if (Wellenix.getInstance().compareTime(latLogin,
							System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {
						loginTask = new RetrieveLoginTask();
						loginTask.execute(toSend);
					} else {
						sessionId = Wellenix.getInstance().getSessionId();

						int length = toSend.length;
						if (length == 1
								&& toSend[0].equalsIgnoreCase("image")) {
							Log.d(TAG, "xxx calling from populateData ");
							task = new RetrieveImageTask();
							task.execute(toSend);

						}
					}
				} else {
					// Offline with images missing: only a toast is shown, and the next
					// populateData call checks again.
					Toast.makeText(context, getResources().getString(R.string.no_internet),
							Toast.LENGTH_SHORT).show();
				}
			}
	}
	
	/**
	 * Groups items by attribute id in the order each id first appears: ids [A, B, A] give [A0, A2,
	 * B1]. Items with a null id are dropped. It compares every item with every other one, so the
	 * cost grows with the square of the list size.
	 */
	private ArrayList<AssociatedItem> sortByAttrId(ArrayList<AssociatedItem> associatedItemList) {
		ArrayList<AssociatedItem> result = new ArrayList<AssociatedItem>();
		ArrayList<String> comparelist = new ArrayList<String>();
		
		for(int i = 0; i < associatedItemList.size(); i++) {
			AssociatedItem item_1 = associatedItemList.get(i);
			
			Log.d(TAG, "sortByAttrId item 1 id " + item_1.getAttr_id());
			
			if(comparelist.contains(item_1.getAttr_id()))
				Log.d(TAG, "sortByAttrId contains item 1 id " + item_1.getAttr_id());
			else
				Log.d(TAG, "sortByAttrId doesnt contains item 1 id " + item_1.getAttr_id());
			
			if(item_1 != null && item_1.getAttr_id() != null && !comparelist.contains(item_1.getAttr_id())) {
				comparelist.add(item_1.getAttr_id());
				
				//Collect every item with the same attribute id right after the first one
				for(int j = 0; j < associatedItemList.size(); j++) {
					AssociatedItem item_2 = associatedItemList.get(j);
					if(item_2 != null && item_2.getAttr_id() != null && item_2.getAttr_id().equals(item_1.getAttr_id())) {
						result.add(item_2);
						Log.d(TAG, "sortByAttrId added to result  " + item_2.getAttr_id());
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Shrinks the text after the last space to half size: "Rs 100" gives index 3, so "100" is
	 * shrunk. Without a space the index is 0 and the whole string is shrunk.
	 */
	public SpannableString getSpanString(String input) {
		SpannableString ss1 = new SpannableString(input);
		//Shrinks the text after the last space to half size
		int index = input.lastIndexOf(" ") + 1;
		ss1.setSpan(new RelativeSizeSpan(0.5f), index, input.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss1;
	}
	
	/**
	 * Alert dialog with a title resource and an OK button that calls the listener's okClicked. The
	 * listener is set only through newInstance, because it is not stored in the arguments.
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
	        
	        // Setting the static flag here means it is true whenever this dialog has been built;
	        // onCancel clears it.
	        isDialogDisplayed = true;
	        
	        return new AlertDialog.Builder(getActivity())
	                .setTitle(title)
	                .setPositiveButton(R.string.ok,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                            listener.okClicked();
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
	
	ViewSwitcher loadingSwitcher;
	
	/**
	 * Fetches the product's media list over SOAP and replaces the cached image rows. onPostExecute
	 * then rebuilds the gallery from the cache. loadingSwitcher shows child 0 while the task runs and child
	 * 1 afterwards.
	 */
	class RetrieveImageTask extends AsyncTask <String, Void, Void> {
		@Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	// Shows the loading child for the whole download; onPostExecute switches back to child
        	// 1.
        	loadingSwitcher.setDisplayedChild(0);
        	loadingSwitcher.setVisibility(View.VISIBLE);
        	
        	loadingSwitcher.getChildAt(0).setVisibility(View.VISIBLE);
      	}
        
        @Override
        protected Void doInBackground(String... urls) {
        	try {
            	Log.d("onCreate", "asynctask xxx RetrieveImageTask  ");
                SoapObject response = null;
                // creating a soap serialization envelop from soap version etc
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);

                // explicitly said that .NET
                env.dotNet = true;

                // explicit XSD and encoding information
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

                // Asks for the product's media list by numeric product id. The session id is read
                // from the field, so it must already be set by onCreateView, populateData or
                // RetrieveLoginTask.
                SoapObject request = new SoapObject("urn:Magento", "catalogProductAttributeMediaList");

    			//Adding parameters to the method call
    			Log.d("catalogProductAttributeMediaList -- ", "result request " + request);
    			request.addProperty("sessionId", sessionId);
    			request.addProperty("identifierType", "productid");
    			request.addProperty("product", productItem.productId);
    			
    			env.setOutputSoapObject(request);

    			HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
    			// An empty XML version tag makes the transport send the request without the usual
    			// XML declaration line.
    			androidHttpTransport.setXmlVersionTag("");
    			androidHttpTransport.debug = true;
    			//networking code for the call
  
    			// calls the web method
    			androidHttpTransport.call("", env);
    			
    			//gives the response from the call
    			response =  (SoapObject) env.getResponse();
    			// The raw response is written to a file through the app singleton, named after the
    			// product id.
    			Wellenix.getInstance().writeSoapToFile(response, "imgs" + productItem.productId + ".txt");
    			
    			Log.d("catalogProductAttributeMediaList -- catalogProductAttributeMediaList",
    					"result response " + response.toString());
   				// Only the parsed map's values, which are the image URLs, are kept; the keys are
   				// ignored, and the order follows the map's iteration.
   				Hashtable<String, String> data = Parser
    					.parseProductImgs(response);
   				
   				ArrayList<String> list = new ArrayList<String>();
   				
   				for(String key: data.keySet()) {
   					list.add(data.get(key));
   				}
   				
   				// Old image rows are deleted only when the new list is non-empty, so an empty or
   				// failed response keeps the previous cache.
   				if(list != null && list.size() > 0) {
   					context.getContentResolver().delete(Constant.PRODUCT_IMAGES_CONTENT_URI, PriceItem.KEY_PRODUCT_ID + "=?", new String[] { productItem.productId });
					for(int i=0; i <list.size(); i++) {
						String url = list.get(i);
						
						Log.d("url", "url " + url);
						ContentValues val = new ContentValues();
						val.put(PriceItem.KEY_IMG, url);
						val.put(PriceItem.KEY_PRODUCT_ID, productItem.productId);
						context.getContentResolver().insert(Constant.PRODUCT_IMAGES_CONTENT_URI, val);
					}
   				}
    			
    			try {
    				// Parser.imgInfoList is static, so it is reset here to make the next parse
    				// start empty.
    				Parser.imgInfoList.clear();
    				Parser.imgInfoList = new Hashtable<String, String>();
    			} catch(Exception e) {
    				e.printStackTrace();
    			}
    				
    			Log.d("RetrieveMainCategoryTask -- ", "CategoryList size " + list.size());

            } catch (SoapFault f) {
                // Faults and other exceptions are only logged; onPostExecute still runs and
                // rebuilds the gallery from whatever the cache holds.
                Log.e(TAG + "FAULT", f.faultactor + "");
                Log.e(TAG + "FAULT", f.faultcode + "");
                Log.e(TAG + "FAULT", f.faultstring + "");
                f.printStackTrace();
            } catch (Exception e) {
               Log.d("onCreate Exception", e + "");
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
        	// Errors while rebuilding are caught, so a failing populateImageData does not crash
        	// the app.
        	try {
        		loadingSwitcher.setDisplayedChild(1);
        		populateImageData();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
	}
	
	
	/**
	 * Downloads full product info. It first logs in inline when the session is older than
	 * SESSION_EXPIRY, then updates the product row's qty, video URL and timestamp, replaces the
	 * option and attribute rows, and lets onPostExecute repopulate the page when any list was
	 * stored.
	 */
	class RetrieveProductInfo extends AsyncTask <String, Void, Void> {
		 
		String productType = null;
		
		String productId = null;
		
		String identifierType = null;
		
		/**
		 * Becomes true only when a parsed product carries an option or attribute list; it decides
		 * whether onPostExecute calls populateData.
		 */
		boolean isData = false;
		
		ProgressDialog dialog;
		
		private Exception exception;
		
		/**
		 * Filled by saveAssociatedSkus with one SKU per InfoItem, in list order.
		 */
		String[] listSimpleSkus;
		
		RetrieveProductInfo(String productType) {
			Log.d("sessionId", "response infoTask RetrieveProductInfo constructor " + productType);
			this.productType = productType;
		}
		
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
      	}
        
        @Override
        protected Void doInBackground(String... urls) {
        	SoapObject response = null;
        	SoapSerializationEnvelope env;
        	try {
        		Log.d("sessionId", "response infotask urls " + urls);
    			Log.d(TAG, "starting asynctask doInBackground " );
            	// creating a soap serialization envelop from soap version etc
                env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The product id is the first argument; an empty argument array throws here, and
                // the task returns before any network call.
                productId = urls[0];
        	} catch (Exception e) {
        		exception = e;
        		if(dialog != null)
        			if(dialog.isShowing())
        				dialog.dismiss();
        		return null;
        	}
        	
        	try {
            	long latLogin = Wellenix.getInstance().getLastLogin();
                // An inline login refreshes the shared session id and the last-login time on the
                // app singleton, so the page and later tasks reuse the new session.
                if(Wellenix.getInstance().compareTime(latLogin, System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {
                	Log.d(TAG, "infoTask expired " );
                	
                	// explicit XSD and encoding information
                    env.dotNet = true;
	               
	                env.xsd = "http://www.w3.org/2001/XMLSchema";
	                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
	    			
	    			long startTime = System.currentTimeMillis();

	    			SoapObject request = new SoapObject("urn:Magento", "login");
	    			request.addProperty("username", Constant.username);
	    			request.addProperty("apiKey", Constant.apikey);
	    			request.addProperty("Content-Type", "application/xml");
	    			env.setOutputSoapObject(request);

	    			HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
	    			androidHttpTransport.debug = true;
	    			androidHttpTransport.call("", env);
	    			//gives the response from the call
	    			Object result = env.getResponse();
	    			Log.d(TAG, "result received");
		    		Log.d(TAG, "infoTask generated sessionId");
		    		sessionId = result.toString();
		    		Wellenix.getInstance().setSessionId(sessionId);
					Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
                }
                else {
                	sessionId = Wellenix.getInstance().getSessionId();
                }
            	
            	// Info request with the product id, the session id and, when the preferences have
            	// one, the customer group name.
            	SoapObject request = new SoapObject("urn:Magento", "catalogProductInfo");
	            //Adding parameters to the method call
	            request.addProperty("productId", productId);
	            
	            if(Wellenix.getInstance().getPrefs().getGroupName() != null)
	            	request.addProperty("groupname", Wellenix.getInstance().getPrefs().getGroupName());
	            request.addProperty("sessionId", sessionId);
	            // adding the parameters to the envelope
	            env.setOutputSoapObject(request);

	            HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
	            //networking code for the call
	           	androidHttpTransport.call("", env);
	           	
	           	Object result = env.getResponse();
	            
	            response =  (SoapObject) result;
	            Log.d(TAG, "Screen after parsing response " + response.toString());
               	
            	Wellenix.getInstance().writeSoapToFile(response, productId + ".txt");
        	} catch (Exception e) {
        	}
        	
         	if(response == null)
         	  return null;
         	
         	try {
	            
	            // Only the configurable type goes on to parse and store the response.
	            if(productType == null || !productType.equals(Constant.PRODUCT_TYPE_CONFIGURABLE))
	            	return null;
	            
	            Log.d(TAG, "Parser calling from point ");
	            
	            Enumeration<ProductItem> en = Parser.parseProductsInfo(response).elements();
	            
	            Log.d(TAG, "Screen after parsing ");
	            while(en.hasMoreElements()) {
	            	ProductItem product = en.nextElement();
	            	
	            	Log.d(TAG, "Screen after product " + product);
	            	Log.d(TAG, "Screen after product.assList " + product.associatedItemList);
	            	Log.d(TAG, "Screen after product.additionalAttributeList " + product.additionalAttributeList);
		            
	            	ContentValues val = new ContentValues();
	            
		            if(product != null) {
			            val.put(ProductItem.KEY_NAME, product.name);
			            val.put(ProductItem.KEY_CREATED_AT, product.createdAt);
			            val.put(ProductItem.KEY_DESCRIPTION, product.description);
			            val.put(ProductItem.KEY_SHORTDESCRIPTION, product.shortDescription);
			            val.put(ProductItem.KEY_PRICE, product.price);
			            val.put(ProductItem.KEY_UPDATED_AT, product.updatedAt);
			            val.put(ProductItem.KEY_IMAGE, product.imageId);
			            val.put(ProductItem.KEY_TIME, System.currentTimeMillis());
			            val.put(ProductItem.KEY_QTY, product.qty);
		            }
		            try {
			            // The product row gets qty, video URL and the current time. That time is
			            // the KEY_TIME that populateData compares with PRO_INFO_EXPIRY, so the
			            // page counts as fresh after a download. An update that matches no row
			            // does not throw, so the insert runs only when the update itself fails.
			            ContentValues values = new ContentValues();
				        values.put(ProductItem.KEY_QTY, product.qty);
				        values.put(ProductItem.KEY_VIDEOURL, product.videourl);   
				        
				        Log.d(TAG, "Screen after parsing ProductItem.KEY_VIDEOURL"+product.videourl);   
                      
				        values.put(ProductItem.KEY_TIME, System.currentTimeMillis());
				        
				        Log.d(TAG, TAG + "Order2Popup updating qty " + product.qty);
		            	try {
		            		context.getContentResolver().update(Constant.PRODUCT_CONTENT_URI, values, ProductItem.KEY_PRODUCT_ID + "=?", new String[] { product.productId });
		            	}
		            	catch(Exception e) {
		            		Log.d(TAG, TAG + "Order2Popup updating exception " + e.getMessage());
		            		context.getContentResolver().insert(Constant.PRODUCT_CONTENT_URI, values);
		            	}
		            	
		            	Log.d(TAG, TAG + "Order2Popup inserting current time " + System.currentTimeMillis());
			        }
			        catch(Exception e){
			        	Log.d(TAG, TAG + "Order2Popup updating exception -----" + e.getMessage());
			        }
			        
		        	// Options and attributes are replaced per product; either list being present
		        	// marks the download as having data.
		        	if(product != null && product.associatedItemList != null) {
		        		saveAssociatedProductOptions(product.productId, product.associatedItemList);
		        		isData = true;
		        	}
		            
		            if(product != null && product.additionalAttributeList != null) {
		            	saveAdditionalAttributes(product.productId, product.additionalAttributeList);
		            	isData = true;
		            }
	            }
        	} catch (Exception e) {
        		Log.d("onCreate Exception", e + "");
        		if(dialog != null)
        			if(dialog.isShowing())
        				dialog.dismiss();
        	}
            return null;
        }
        
        /**
         * Deletes every attribute row of the product, then inserts one row per non-null item,
         * leaving out null fields. A failed delete is ignored and a failed insert is only logged,
         * so the other rows are still written.
         */
        private void saveAdditionalAttributes(String productId, ArrayList<AttrItem> additionalAttributeList) {
			
        	Log.d(TAG, "saveAdditionalAttributes inside   ");
			
			try {
				int count = context.getContentResolver().delete(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI, AttrItem.KEY_PRODUCT_ID + "=?",
						new String[] { productId });
			}
			catch(Exception e) {
				
			}

			if(additionalAttributeList != null) {

				for (int i = 0; i < additionalAttributeList.size(); i++) {
					AttrItem attrItem = additionalAttributeList.get(i);

					if (attrItem != null) {
						ContentValues values = new ContentValues();
						// getting required elements
						if (productId != null)
							values.put(AttrItem.KEY_PRODUCT_ID, productId);

						if (attrItem.getAttr_code() != null)
							values.put(AttrItem.KEY_ATTRIBUTE_CODE, attrItem.getAttr_code());
						if (attrItem.getAttr_value() != null)
							values.put(AttrItem.KEY_ATTRIBUTE_VALUE, attrItem.getAttr_value());
						
						Log.d(TAG, "saveAdditionalAttributes saving attrItem.getAttr_code   " + attrItem.getAttr_code());
						Log.d(TAG, "saveAdditionalAttributes saving attrItem.getAttr_value()  " + attrItem.getAttr_value());
						
						try {
							context.getContentResolver()
									.insert(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI, values);
						}
						catch(Exception e) {
							Log.d(TAG, "saveAdditionalAttributes infoTask exception " + e);
						}
					}
				}
			}
		}

		/**
		 * Fills listSimpleSkus in step with the list and inserts one product id and SKU row per
		 * item. A failing insert is logged, and the other items are still inserted.
		 */
		private void saveAssociatedSkus(String productId, ArrayList<InfoItem> list) {
			if(productId != null && list != null && list.size() > 0) {
				listSimpleSkus = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					InfoItem item = list.get(i);

					String associatedsku = item.getAssociated_sku();
					
					listSimpleSkus[i] = associatedsku;
					
					Log.d(TAG, "saveAssociatedSkus infoTask associatedsku " + associatedsku);
					
					ContentValues values = new ContentValues();
					values.put(InfoItem.KEY_PRODUCT_ID, productId);
					values.put(InfoItem.KEY_ASSOCIATED_SKU,	associatedsku);
					try {
					context.getContentResolver().insert(
							Constant.PRODUCT_ASSOCIATED_SKUS_CONTENT_URI, values);
					Log.d(TAG, "saveAssociatedSkus infoTask insert done ");
					}
					catch(Exception e) {
						Log.d(TAG, "saveAssociatedSkus infoTask exception " + e);
					}
				}
			}
		}
		
		/**
		 * Deletes the options of the configurable product, then inserts one row per non-null item.
		 * KEY_INDEX stores the item's position in the downloaded list, and null fields are left
		 * out of each row.
		 */
		private void saveAssociatedProductOptions(String productId, ArrayList<AssociatedItem> list) {
			
			Log.d(TAG, "saveAssociatedProductOptions  " + productId);
			try {
				int count = context.getContentResolver().delete(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, AssociatedItem.KEY_CONFIG_PROD_ID + "=?",
						new String[] { productId });
				Log.d(TAG, "saveAssociatedProductOptions count " + count);
			}
			catch(Exception e) {
				
			}
			
			if(productId != null && list != null && list.size() > 0) {
				
				Log.d(TAG, "saveAssociatedProduct`Options list.size()  " + list.size());
				
				for (int i = 0; i < list.size(); i++) {
					AssociatedItem item = list.get(i);
					
					if(item != null) {
						
						ContentValues values = new ContentValues();

						if(productId != null)
							values.put(AssociatedItem.KEY_CONFIG_PROD_ID,	productId);
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert productId  " + productId);
						
						if(item.getAssociatedProductid() != null)
							values.put(AssociatedItem.KEY_ASSOCIATED_PROD_ID, item.getAssociatedProductid());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert assoId  " + item.getAssociatedProductid());

						if(item.getAttr_id() != null)
							values.put(AssociatedItem.KEY_ATTRIBUTE_ID,	item.getAttr_id());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert item.getAttr_id()  " + item.getAttr_id());
						
						if(item.getAttr_code() != null)
							values.put(AssociatedItem.KEY_ATTRIBUTE_CODE, item.getAttr_code());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert  attrcode " + item.getAttr_code());
						
						if(item.getAttr_value() != null)
							values.put(AssociatedItem.KEY_ATTRIBUTE_VALUE, item.getAttr_value());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert attrvalue " + item.getAttr_value());
						
						if(item.getAttr_code_label() != null)
							values.put(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL, item.getAttr_code_label());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert attrcodelabel " + item.getAttr_code_label());
						
						if(item.getAttr_value_label() != null)
							values.put(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL, item.getAttr_value_label());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert getAttr_value_label " + item.getAttr_value_label());
						
						if(item.getPrice() != null)
							values.put(AssociatedItem.KEY_PRICE, item.getPrice());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert getPrice " + item.getPrice());
						
						if(item.getQty() != null)
							values.put(AssociatedItem.KEY_QTY, item.getQty());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert getQty " + item.getQty());
						
						if(item.getStock1() != null)
							values.put(AssociatedItem.KEY_STOCK1, item.getStock1());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert getStock1 " + item.getStock1());
						
						if(item.getStock2() != null)
							values.put(AssociatedItem.KEY_STOCK2, item.getStock2());
						
						Log.d(TAG, "saveAssociatedProductOptions  infoTask insert getStock2 " + item.getStock2());
						Log.d(TAG, "ScreenSlideFragment populateData option saving " + item.getAttr_value_label());
						
						values.put(AssociatedItem.KEY_INDEX, i);
						
						Log.d(TAG, "ScreenSlideFragment populateData option index " + i);
						
						try {
							context.getContentResolver().insert(
									Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, values);
						}
						catch(Exception e) {
							Log.d(TAG, "saveAssociatedProductOptions infoTask exception " + e);
						}
					}
				}
			}
		}

        
        @Override
        protected void onPostExecute(Void result) {
           // Hides the loading child of the spec table and keeps child 1 visible, whether or not
           // data arrived.
           if(tableview != null)
           {
        	  tableview.getChildAt(0).setVisibility(View.GONE);
        	  tableview.getChildAt(1).setVisibility(View.VISIBLE);
           }
           Log.d(TAG, "populateData refresh from onPostExecute ");
           Log.d(TAG, "starting asynctask onPostExecute productId " + productId);
           if(dialog != null)
        	   if(dialog.isShowing())
        		   dialog.dismiss();
           
           // Set before populateData so the data just written is drawn without an expiry check;
           // launched is already false, so no second download starts.
           justDownload = true;
           if(isData)
        	   populateData();
        	   
        }
        
        @Override
        protected void onCancelled() {
        	super.onCancelled();
        	
        	// Runs instead of onPostExecute after onStop cancels the task, so the spec table stays
        	// in its loading state until the page repopulates.
        	Log.d(TAG, "starting asynctask onCancelled productId " + productId);
        }
	}
	
	/**
	 * Logs in and stores the new session id on this page and on the app singleton, then hands the
	 * input array back. Its onPostExecute starts RetrieveImageTask when the input is the single
	 * word "image". The progress dialog cannot be cancelled, but the Back key forwards to
	 * dialogListener.okClicked.
	 */
	class RetrieveLoginTask extends AsyncTask<String, Void, String[]> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// When images are being fetched, the loading switcher is hidden while the progress
			// dialog is up; RetrieveImageTask makes it visible again.
			if(!isImage) {
				loadingSwitcher.setDisplayedChild(0);
				loadingSwitcher.setVisibility(View.INVISIBLE);
			}

			dialog = new ProgressDialog(context);
			// tell the user about this
			dialog.setMessage("Loading...");
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialogListener.okClicked();
					handled = true;
				}
				return handled;
				}
				});
				dialog.show();
			}

		@Override
		protected String[] doInBackground(String... urls) {

			try {
			try {
				Log.d(TAG + "RetrieveLoginTask", "RetrieveLoginTask doInBackground  " );

				// creating a soap serialization envelop from soap version etc
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				// explicit XSD and encoding information
				env.dotNet = true;

				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

				// Adding parameters to the method call
				SoapObject request = new SoapObject("urn:Magento", "login");
				request.addProperty("username", Constant.username);
				request.addProperty("apiKey", Constant.apikey);
				request.addProperty("Content-Type", "application/xml");

				Log.d("RetrieveLoginTask", "request " + request.getName());
				// adding the parameters to the envelope
				env.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call("", env);

				//gives the response from the call
				Object result = env.getResponse();
				Log.d("RetrieveLoginTask", "result received");

				Log.d("RetrieveLoginTask -- sessionId",
						"result id received");
				
				String sessionId = result.toString();
				
				if (sessionId != null) {
					ScreenSlidePageFragment.this.sessionId = sessionId;
					Wellenix.getInstance().setSessionId(sessionId);
					Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
				}
				
				// The input array is copied so onPostExecute knows which follow-up task to start.
				String[] data = new String[urls.length];
				for(int i  = 0; i < urls.length; i++) {
					data[i] = urls[i];
				}
				return data;
			
			}
			catch (SoapFault f) {
				Log.e(TAG + "FAULT", f.faultactor + "");
				Log.e(TAG + "FAULT", f.faultcode + "");
				Log.e(TAG + "FAULT", f.faultstring + "");
				// showDialog posts to the UI thread, so it is safe to call from this background
				// method. Returning null after a failure makes onPostExecute only dismiss the
				// progress dialog.
				showDialog(R.string.error_in_server);
				f.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG + "RetrieveLoginTask doInBackground", e + "");
				try {
					if(dialog != null)
						if(dialog.isShowing())
							dialog.dismiss();
				} catch(Exception e2) {
					e2.printStackTrace();
				}
				showDialog(R.string.unknown_error);
			}
			
			} catch(Exception e) {
			e.printStackTrace();

			try {
				if(dialog != null)
					if(dialog.isShowing())
						dialog.dismiss();
			} catch(Exception e2) {
			e2.printStackTrace();

			}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] data) {
			try {
				if(dialog != null)
					if(dialog.isShowing())
						dialog.dismiss();
			} catch(Exception e) {
				e.printStackTrace();
			}

			if(data != null) {
				int length = data.length;
				if(data != null && length > 0) {
					// Only the exact single-entry request "image", in any case, starts the image
					// download.
					if(length == 1 && data[0].equalsIgnoreCase("image")) {
						task = new RetrieveImageTask();
						task.execute(data);
					} 
				}
			}
		}
		}
	
	/**
	 * Logs in and then requests product info for productItem on one envelope and one transport.
	 * The session id it gets stays local to doInBackground and is not written to the app
	 * singleton.
	 */
	class RetrieveOptionsContainer extends AsyncTask<String, Void, Void> {
			private Exception exception;

			ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(String... urls) {

				try {
				String s = null;
				if(urls != null && urls.length > 0) {
					s = urls[0];
				}

				SoapObject response = null;
				
				try {
				Log.d("onCreate", "asynctask infoTask  ");
				// creating a soap serialization envelop from soap version etc
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				// explicit XSD and encoding information
				env.dotNet = true;
				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				
				long startTime = System.currentTimeMillis();

				// Adding parameters to the method call
				SoapObject request = new SoapObject("urn:Magento", "login");
				request.addProperty("username", Constant.username);
				request.addProperty("apiKey", Constant.apikey);
				env.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
				androidHttpTransport.setXmlVersionTag("");
				androidHttpTransport.call("", env);

				//gives the response from the call
				Object result = env.getResponse();
				Log.d("sessionId",
						"result infoTask received");
				
				String sessionId = result.toString();
				
				long endTime = System.currentTimeMillis();
				long reqTime = endTime - startTime;
				
				Log.d("sessionId", "response infotask login reqtime  " + reqTime);
				
				startTime = System.currentTimeMillis();

				Log.d("sessionId", "response infoTask productId  "
						+ productItem.productId);
				SoapObject request1 = new SoapObject("urn:Magento", "catalogProductInfo");
				// Adding parameters to the method call
				request1.addProperty("productId", productItem.productId);
				request1.addProperty("sessionId", sessionId);
				// adding the parameters to the envelope

				env.setOutputSoapObject(request1);


				Log.d("sessionId", "response infoTask calling request  ");
				
				// networking code for the call
				androidHttpTransport.call("", env);

				Log.d("sessionId", "response infoTask call done  ");
				
				// gives the response from the call
				result = env.getResponse();
				response = (SoapObject) result;

				Log.d("onCreate", "response infoTask asso  " + response);

			    endTime = System.currentTimeMillis();
				reqTime = endTime - startTime;
				
				Log.d("sessionId", "response data reqtime  " + reqTime);
				
				if (response != null) {
					Parser parser = new Parser();
				   } 
				}

				catch (Exception e) {
					Log.d("onCreate Exception", e + "");
					if(dialog != null)
						if(dialog.isShowing()) {
							dialog.dismiss();
						}
				}
			} catch (Exception e) {
				exception = e;
				if(dialog != null)
					if(dialog.isShowing())
						dialog.dismiss();
			}
				return null;
		}
			
			protected void onPostExecute(LoginResult result) {
		}
	}

	
	class LoginResult {
		String sessionId;
		String status;
	}
	
	public void addItem(View v) {
		
		// Stored because insertData updates the star later, possibly from onActivityResult after
		// the input screen returns.
		view = v;
		
		// Already a favourite: the favourite row is deleted, the product row is marked "false",
		// and the star is reset; nothing else runs.
		if(productItem.isFav != null && productItem.isFav.equalsIgnoreCase("true")) {
			
			//removing the fav item
			context.getContentResolver().delete(Constant.FAVPRODUCT_CONTENT_URI,
					ProductItem.KEY_PRODUCT_ID + "=?", new String[] { productItem.productId });
			
			//Updating the item
			ContentValues val = new ContentValues();
			val.put(ProductItem.KEY_ISFAV, "false");
			context.getContentResolver().update(Constant.PRODUCT_CONTENT_URI, val,
					ProductItem.KEY_PRODUCT_ID + "=?", new String[] { productItem.productId });
			
			productItem.isFav = "false";
			Toast.makeText(context,  "Product removed from Favourite", Toast.LENGTH_LONG).show();
			
			((ImageView) v).setImageResource(R.drawable.star);
			
			return;
			
		}
		
		// With FAV_TYPE 0 the favourite is inserted at once. Otherwise a stored person is
		// required; without one, FaDataInputActivity is opened with request code 100, and
		// onActivityResult completes the insert.
		if(Constant.FAV_TYPE == 0)
			insertData();
		
		else if(Wellenix.getInstance().getPrefs().getFavUserDTO() != null && Wellenix.getInstance().getPrefs().getFavUserDTO().getPerson() != null)
			insertData();
		else {
			// No fav user stored, ask the user for the details
			Intent i = new Intent(context, FaDataInputActivity.class);
			startActivityForResult(i, 100);
		}
	}
	
	/**
	 * Copies the product into the favourite table under the KEY_FAV category and marks the product
	 * row as a favourite, adding user and email when FAV_TYPE is 1. It then logs a "fav_inserted"
	 * analytics event. It reads the stored favourite user first, so that user must exist.
	 */
	public void insertData() {
		String email = Wellenix.getInstance().getPrefs().getFavUserDTO().getEmail();
		String user = Wellenix.getInstance().getPrefs().getFavUserDTO().getPerson();
		
		ContentValues values = new ContentValues();
		values.put(ProductItem.KEY_PRODUCT_ID, productItem.productId);
		values.put(ProductItem.KEY_TYPE, productItem.type);
		values.put(ProductItem.KEY_SKU, productItem.sku);
		values.put(ProductItem.KEY_CATID, CategoryItem.KEY_FAV);
		values.put(ProductItem.KEY_NAME, productItem.name);
		values.put(ProductItem.KEY_DESCRIPTION, productItem.description);
		values.put(ProductItem.KEY_SHORTDESCRIPTION, productItem.shortDescription);
		values.put(ProductItem.KEY_PRICE, productItem.price);
		values.put(ProductItem.KEY_IMAGE, productItem.imageId);
		values.put(ProductItem.KEY_QTY, productItem.qty);
		
		Log.d(TAG, "ProductItem productItem.qty " + productItem.qty);
		
		values.put(ProductItem.KEY_ISFAV, "true");
		if(Constant.FAV_TYPE == 1) {
			values.put(ProductItem.KEY_USER, user);
			values.put(ProductItem.KEY_EMAIL, email);
		}
		
		context.getContentResolver().insert(Constant.FAVPRODUCT_CONTENT_URI, values);
		
		//Updating the item
		ContentValues val = new ContentValues();
		val.put(ProductItem.KEY_ISFAV, "true");
		
		if(Constant.FAV_TYPE == 1) {
			val.put(ProductItem.KEY_USER, user);
			val.put(ProductItem.KEY_EMAIL, email);
		}
		
		context.getContentResolver().update(Constant.PRODUCT_CONTENT_URI, val,
				ProductItem.KEY_PRODUCT_ID + "=?", new String[] { productItem.productId });
		
		
		// The in-memory flag is set too, so the next star tap takes the removal branch in addItem.
		productItem.isFav = "true";
		Toast.makeText(context,  "Product added in Favourite", Toast.LENGTH_LONG).show();
		
		((ImageView) view).setImageResource(R.drawable.star_activ);
		
		// The analytics event always carries the product name; customer name, email and mobile
		// number are added only for FAV_TYPE 1.
		Map<String, String> articleParams = new HashMap<String, String>();
		
		if(Constant.FAV_TYPE == 1) {
			productItem.user = user;
			productItem.email = email;
		
			articleParams.put("customer_name",  user);
			articleParams.put("customer_email", email);
			articleParams.put("customer_mobile_no", Wellenix.getInstance().getPrefs().getFavUserDTO().getContactno());
		}
		
		articleParams.put("product_name", productItem.name);
		
        // Log event with parameters
        FlurryAgent.logEvent("fav_inserted", articleParams);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Code 100 matches the request from addItem; a cancelled input screen leaves the favourite
	    // unchanged.
	    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
	        insertData();
	    }
	}
	
	/**
	 * Opens the zoom screen for the URL in the tapped view's tag when Constant.ZOOM_ENABLE is on;
	 * every view that gets this listener is tagged first.
	 */
	private class ImgListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if(Constant.ZOOM_ENABLE) {
				String url = v.getTag().toString();
				
				Intent i= new Intent(getActivity(), TranparentActivity.class);
				i.putExtra("url", url);
				startActivity(i);
 			}
		}
	}
    
    /**
     * Converts dp to pixels using the cached density, truncating the result: density 2.0 turns 16
     * into 32, and 1.5 turns 15 into 22.
     */
    public static int dpToPixel(int dp, Context context) { 
        if(scale == null)
                scale = context.getResources().getDisplayMetrics().density;
                return (int) (dp * scale);
    }

	
	//Adapter for the thumbnail gallery
    public class ImageAdapter extends BaseAdapter{
        
    	LayoutInflater inflater;
    	   
    	public ImageAdapter(LayoutInflater inflater) {
    		this.inflater = inflater;
    	}
    	
    	@Override
        public int getCount() {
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
        
        //Returns view
    	@Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// A new view is inflated on every call and convertView is not reused; null URLs get an
        	// empty image.
        	View v = inflater.inflate(R.layout.img_item, null);
        	
        	ImageView imageView = (ImageView) v.findViewById(R.id.img);
        	
        	String url = urlDetails.get(position);
			
        	if(url != null) {
        		Log.e("----------------------------", url);
        		imageView.setBackgroundColor(0);
        		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        		if(url != null)
	        		imageLoader.DisplayImage(url, imageView);
        	}
        	
            return v;
        }
        
    }
	
	//Creates the views shown by the image switcher
	@Override
	public View makeView() {
		
		// Switcher views start white with CENTER scaling; the code that loads an image changes
		// them to a transparent background and FIT_CENTER.
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(0xFFFFFFFF);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}
	
	private void showDialog(final int id) {
        try {
        	// Shows an error dialog only if none exists or the last one has no tag. Once one is
        	// shown with the tag "dialog", later errors show nothing until a new page's
        	// constructor resets newFragment. The work is posted to the UI thread, and exceptions
        	// are swallowed.
        	if (newFragment == null || newFragment.getTag() == null) {
        		context.runOnUiThread(new Runnable() {

        		public void run() {
        			newFragment = MyAlertDialogFragment.newInstance(id, dialogListener);
            		newFragment.show(context.getSupportFragmentManager(), "dialog");
        		}
        	});
        }
        } catch (Exception e2) {
        }
	}
	
	/**
	 * Clears cached images, the options (configurable products only) and the attributes, resets
	 * the gallery to the thumbnail alone, then repopulates. launched is set again, so product info
	 * is downloaded again.
	 */
	public void refreshCalled() {
		try {
				Log.e(TAG, "Delete Count refresh started");
				
				productDetails = new ArrayList<PriceItem>();
				urlDetails = new ArrayList<String>();
				// The thumbnail goes first again, so after the refresh gallery position 0 is the
				// thumbnail.
				urlDetails.add(getThumbnailUrl());
				
				// The loading child is shown until populateData finds images or the image task
				// finishes.
				loadingSwitcher.setDisplayedChild(0);
				
				int count = context.getContentResolver().delete(Constant.PRODUCT_IMAGES_CONTENT_URI, PriceItem.KEY_PRODUCT_ID + "=?",
						new String[] { productItem.productId });
				
				Log.e(TAG, "Delete Count images" + count);
				
				// Options are deleted only for configurable products, matching where populateData
				// reads them.
				if(productItem != null && productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE)) {
					count = context.getContentResolver().delete(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, AssociatedItem.KEY_CONFIG_PROD_ID + "=?",
							new String[] { productItem.productId });
				}
				
				Log.e(TAG, "Delete Count PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI" + count);
				
				count = context.getContentResolver().delete(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI, AttrItem.KEY_PRODUCT_ID + "=?",
						new String[] { productItem.productId });
			
				Log.e(TAG, "Delete Count PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI" + count);
				
				Log.e(TAG, "Delete Count PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URIpopulate data");
				
				launched = true;
				populateData();
		}
		catch(Exception e) {
			Log.d(TAG, "refreshCalled exception " + e);
		}
	}
	
	/**
	 * Appends the cached image rows for the product to urlDetails, skipping URLs already present
	 * and any with the thumbnail's file name. It then refreshes the gallery and shows the first
	 * URL in the switcher. With no cached rows, the switcher shows the stub drawable on white.
	 */
	public void populateImageData() {
		Cursor c = context.getContentResolver().query(Constant.PRODUCT_IMAGES_CONTENT_URI, 
				null, PriceItem.KEY_PRODUCT_ID + "=?", 
				new String[] {productItem.productId}, null);
		
		if(c != null && c.getCount() > 0) {
			loadingSwitcher.setVisibility(View.VISIBLE);
			loadingSwitcher.setDisplayedChild(1);
			
			int index = 0;
			
			Log.d(TAG, "populateImageData xxx  urlDetails(0) size " + (urlDetails.size() > 0 ? urlDetails.get(0) : null));
			
			String thumbImgName = null;
			
			if(urlDetails.size() > 0 && urlDetails.get(0) != null)
				thumbImgName = urlDetails.get(0).substring(urlDetails.get(0).lastIndexOf("/"));
			
			Log.d(TAG, "populateImageData xxx  thumgimgname "+thumbImgName);
			
			while(c.moveToNext()) {
				PriceItem itm = new PriceItem();
				itm.setUrl(c.getString(c.getColumnIndex(PriceItem.KEY_IMG)));
				Log.d(TAG, "populateImageData xxx  itm.getUrl() "+itm.getUrl());
				
				if(thumbImgName != null && itm.getUrl() != null) {
					if(thumbImgName != null && !thumbImgName.equals(itm.getUrl().substring(itm.getUrl().lastIndexOf("/")))) {		
						if(!urlDetails.contains(itm.getUrl()))
							urlDetails.add(itm.getUrl());
					}
				}
				else {
					if(!urlDetails.contains(itm.getUrl()))
						urlDetails.add(itm.getUrl());
				}
				index++;
			}
			
			adapter.notifyDataSetChanged();
			
			Log.d(TAG, "populateImageData xxx  urlDetails.size() "+urlDetails.size());
			
			if(urlDetails.size() > 0) {
				ImageView img = (ImageView) imageSwitcher.getCurrentView();
				img.setBackgroundColor(0);	
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String url = urlDetails.get(0);
				img.setTag(url);
				
				img.setOnClickListener(imageListener);
				if(urlDetails.get(0) != null)
					loader.DisplayImage(urlDetails.get(0), img);
			}
		}
		else {
			imageSwitcher.setImageResource(R.drawable.stub);
			imageSwitcher.setBackgroundColor(Color.WHITE);
		}
		
		Log.d(TAG, "populateImageData xxx  urlDetails size " + urlDetails.size() );
	}
	
}
