/*
 * Runs a product search for the "query" intent extra and hands the hits to the category list
 * screen. An AsyncTask first logs in to a SOAP web service to get a session id. It then sends the
 * search with that id, and the parser saves the returned products into the product provider under
 * the category id "Search". Back on the UI thread, the task reads those rows back, packs them into
 * an intent for CategoryDetailsActivity and closes this screen. A failed call or an empty result
 * instead shows a one-button dialog whose OK leads to the configured home screen.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.wellenix.sellqwik.DTO.AssociatedItem;
import in.wellenix.sellqwik.DTO.AttrItem;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SearchResultsActivity extends BaseActivity implements
		DialogClickListener {
	TextView txtquery;
	ArrayList<ProductItem> items;
	ArrayList<PriceItem> priceItems;
	ProgressDialog dialog;
	ProductItem category;

	String TAG = SearchResultsActivity.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		getSupportActionBar().hide();
		handleIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must run before handleIntent, because handleIntent and the task read the query
		// from getIntent(), not from their parameter; without it a repeated launch would search
		// for the previous query again.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		String query = getIntent().getStringExtra("query");
		Log.d("SearchResultActivity", "SearchResultActivity handle query"+query);
		showResults(query);

	}

	private void showResults(final String query) {
		// The task takes no arguments. Its query field is read from the activity's current intent
		// when the task object is constructed, so the intent has to be in place before this line.
		RetrieveSearchTask task = new RetrieveSearchTask();
		task.execute();

	}

	/**
	 * Does the network and database work off the main thread. doInBackground returns null on
	 * success or the exception text on failure, and onPostExecute branches on that. An AsyncTask
	 * instance can execute only once, so each search builds a new one.
	 */
	class RetrieveSearchTask extends AsyncTask<String, String, String> {
		String query=getIntent().getStringExtra("query");

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is kept in the activity's dialog field so onPostExecute can
			// close it when the work ends.
			dialog = new ProgressDialog(SearchResultsActivity.this);
			dialog.setMessage("Loading...");
			dialog.setCancelable(true);
			// Back while loading drops the task's results, closes the dialog and finishes the
			// whole activity. Only the back key is reported as consumed, so other keys keep their
			// default handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					boolean processed = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						cancel(false);
						arg0.dismiss();
						finish();
						processed = true;
					}
					return processed;
				}
			});
			dialog.show();

		}

		@Override
		protected String doInBackground(String... param) {
			ArrayList<ProductItem> items = new ArrayList<ProductItem>();
			
			 SoapObject request ;
			try {
				
				Log.d(TAG,"RetrieveSearchTask doinBackground---------");
				
				// Create Envelope
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// The envelope is configured once here and reused for the search call below,
					// where only its outgoing body is replaced.
					envelope.dotNet = true;
					envelope.xsd = "http://www.w3.org/2001/XMLSchema";
					envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
					
// Create Obejct
					request= new SoapObject("urn:Magento", "login");
					request.addProperty("username", Constant.username);
					request.addProperty("apiKey", Constant.apikey);
					request.addProperty("Content-Type","application/xml");
					
					Log.d(TAG,"RetrieveSearchTask request " + request.getName());
					
					envelope.setOutputSoapObject(request);
// Call
					    HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
					    androidHttpTransport.debug = true;
				            
					    try
				        {
					    	//Invoke the web service
					    	androidHttpTransport.call("", envelope);
				           
				        }
				        catch (Exception e)
				        {
				        	
				            Log.e(TAG + " RetrieveSearchTask : ",e.toString());
				            e.printStackTrace();
				        }
				    	
				        //Get the SoapResult from the envelope body.
				        Object result = envelope.getResponse();
				        Log.d(TAG,"RetrieveSearchTask result " + result);
				        Log.d(TAG,"RetrieveSearchTask result id " + result.toString());
				        
				        // The response's string form is taken as the session id and stored on the
				        // Wellenix singleton, together with the login time in epoch milliseconds.
				        String sessionId = result.toString();
				        Wellenix.getInstance().setSessionId(sessionId);
						Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
					     
// Create Obejct
					     request= new SoapObject("urn:Magento","catalogCategoryAssignedProducts");
					     request.addProperty("sessionId",sessionId);
					     request.addProperty("searchText",query);
					     
						 Log.d(TAG,"RetrieveSearchTask query " + query);
						Log.d(TAG,"RetrieveSearchTask catalogProductList request " + request);
							
// Call
						envelope.setOutputSoapObject(request);
					    HttpTransportSE androidHttpTransport1 = new HttpTransportSE(Constant.URL);
					    androidHttpTransport1.debug = true;
					    
					    //Invoke the web service
					    androidHttpTransport1.call("", envelope);
				    	
				        //Get the SoapResult from the envelope body.
				        SoapObject response = (SoapObject)envelope.getResponse();
				        // Deleting every row tagged "Search" before saving means the provider
				        // holds at most one search's results. The delete runs even when the
				        // response is null, so an empty answer leaves no rows and onPostExecute
				        // shows the no-result dialog.
				        getContentResolver().delete(Constant.PRODUCT_CONTENT_URI,ProductItem.KEY_CATID+"=?",new String[]{"Search"});
						if (response != null) {
							// The tag "Search" passed here has to match the KEY_CATID value used
							// by the delete above and by the query in onPostExecute.
							Parser.parseAndSaveProducts(SearchResultsActivity.this, response, "Search");
						}
				        
				} catch (Exception e) {
					e.printStackTrace();
					// showMyDialog posts its work to the UI thread itself, so it can be called
					// from this background thread. The non-null return then makes onPostExecute
					// skip reading rows.
					showMyDialog(R.string.no_search_result_found);
					return e.toString();
				}
			// The result is null unless the search failed. onPostExecute reads the hits back from
			// the provider instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			}
			// A failed search has shown its dialog already; the rows left are an earlier search's.
			if (result != null)
				return;
			Log.d("RetrieveMainCategoryTask ", "onPostExecute inside  ");
			// loadInBackground is called directly, so the query runs synchronously here. It
			// selects the rows whose category id is "Search", in the order
			// Constant.getProductSortingOrder() returns.
			CursorLoader loader = new CursorLoader(SearchResultsActivity.this,Constant.PRODUCT_CONTENT_URI,
					null, ProductItem.KEY_CATID+"=?", new String[]{"Search"}, Constant.getProductSortingOrder());
			// The activity's items field is replaced on every completed search.
			items = new ArrayList<ProductItem>();
			 Cursor cc = loader.loadInBackground();
			 if(cc != null && cc.getCount()>0){
				 while(cc.moveToNext()){
					 // Each row becomes a new ProductItem filled by column-name lookups, so the
					 // provider's column order does not matter.
					 ProductItem item = new ProductItem();
					 item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
					 item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
					 item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));
					 item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
					 item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
					 item.qty = cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
						// If reading the price throws, the item keeps a price of 0 instead of the
						// row being dropped.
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
					 // catName is fixed to "Search" for the next screen, while catId is still read
					 // from the row.
					 item.catName="Search";
					 item.catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));
					 item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
					 item.email = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
					 Log.d("CAT NAME -- ",item.catName);
						items.add(item);
				 }
				 // Only a non-empty result opens CategoryDetailsActivity, with the list under
				 // "products" and isSearch set to true. finish() removes this screen, so going
				 // back from the results does not return here.
				 Intent intent = new Intent(SearchResultsActivity.this,
							CategoryDetailsActivity.class);
					intent.putExtra("products", items);
					intent.putExtra("isSearch", true);
					startActivity(intent);
					finish();
			}
			 else{
				 // A null cursor or zero rows leads to the same no-result dialog as a failed call.
				 showMyDialog(R.string.no_search_result_found);
			 }
		}
		}
	
	/**
	 * Shows, on the UI thread, a dialog whose only text is the string resource titleId. The
	 * inherited isDialogDisplayed flag is true from the moment it is built until OK is pressed.
	 */
	public void showMyDialog(final int titleId) {
		try {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				isDialogDisplayed = true;
				// The ContextThemeWrapper gives the dialog the platform Theme_Dialog style,
				// whatever the activity's own theme is.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						new ContextThemeWrapper(SearchResultsActivity.this,
								android.R.style.Theme_Dialog));
				LinearLayout myLayout = new LinearLayout(
						SearchResultsActivity.this);
				myLayout.setOrientation(LinearLayout.VERTICAL);
				myLayout.setMinimumHeight(30);
				myLayout.setMinimumWidth(100);

				TextView t1 = new TextView(SearchResultsActivity.this);
				t1.setText(getResources().getString(titleId));
				t1.setTextSize(20f);
				t1.setTextColor(getResources().getColor(R.color.actionbar_text));
				t1.setPadding(5, 5, 5, 5);
				myLayout.addView(t1);

				alert.setView(myLayout);
				alert.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								isDialogDisplayed = false;
								Intent i=null;
								// OK goes to the home screen that Constant.HOME_SCREEN selects: 0
								// opens HomeActivityList, 1 opens HomeActivity, and any other
								// value opens HomeActivityCircle. finish() then closes the search
								// screen.
								if(Constant.HOME_SCREEN==0)
								{
									 i = new Intent(
											SearchResultsActivity.this,
											HomeActivityList.class);
								}
								else if(Constant.HOME_SCREEN==1)
								{
									i = new Intent(
											SearchResultsActivity.this,
											HomeActivity.class);
								}
								else
								{
									i = new Intent(
											SearchResultsActivity.this,
											HomeActivityCircle.class);
								}
								 
								startActivity(i);
								finish();
							}
						});

				AlertDialog ad = alert.show();
				ad.show();

			}
		});
		} catch (Exception e) {
			// This catch covers only posting the Runnable. Exceptions inside run() happen later on
			// the UI thread and are not caught here.
			Log.d(TAG, "products Exception" + e.getMessage());
		}

	}

	/**
	 * The dialog shown by this screen handles OK through its own click listener, so this callback
	 * has no work.
	 */
	@Override
	public void okClicked() {

	}

	class ResponseData {
		public String sessionId;
	}
	private void saveAssociatedProductOptions(final String productId,
			final ArrayList<AssociatedItem> list) {
		Log.d(TAG, "ProductItem saveAssociatedProductOptions  " + productId);
		try {
			getContentResolver().delete(
					Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI,
					AssociatedItem.KEY_CONFIG_PROD_ID + "=?",
					new String[] { productId });
		} catch (Exception e) {
		}
		if (productId != null && list != null && list.size() > 0) {
			Log.d(TAG, "ProductItem saveAssociatedProduct`Options list.size()  "+ list.size());
			for (int i = 0; i < list.size(); i++) {
				AssociatedItem item = list.get(i);
				if (item != null) {
					ContentValues cv = new ContentValues();
					if (productId != null) {
						cv.put(AssociatedItem.KEY_CONFIG_PROD_ID, productId);
					}

					if (item.getAssociatedProductid() != null) {
						cv.put(AssociatedItem.KEY_ASSOCIATED_PROD_ID,
								item.getAssociatedProductid());
					}
					Log.d(TAG,
							"ProductItem saveAssociatedProductOptions  infoTask insert assoId  "
									+ item.getAssociatedProductid());

					if (item.getAttr_id() != null) {
						cv.put(AssociatedItem.KEY_ATTRIBUTE_ID,
								item.getAttr_id());
					}

					if (item.getAttr_code() != null) {
						cv.put(AssociatedItem.KEY_ATTRIBUTE_CODE,
								item.getAttr_code());
					}
					Log.d(TAG,
							"ProductItem saveAssociatedProductOptions  infoTask insert attr getAttr_code "
									+ item.getAttr_code());

					if (item.getAttr_value() != null) {
						cv.put(AssociatedItem.KEY_ATTRIBUTE_VALUE,
								item.getAttr_value());
					}

					if (item.getAttr_code_label() != null) {
						cv.put(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL,
								item.getAttr_code_label());
					}
					Log.d(TAG,
							"ProductItem saveAssociatedProductOptions  infoTask insert attr code_label "
									+ item.getAttr_code_label());

					if (item.getAttr_value_label() != null) {
						cv.put(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL,
								item.getAttr_value_label());
					}
					Log.d(TAG,
							"ProductItem saveAssociatedProductOptions  infoTask insert attr value_label "
									+ item.getAttr_value_label());

					if (item.getPrice() != null) {
						cv.put(AssociatedItem.KEY_PRICE, item.getPrice());
					}
					if (item.getQty() != null) {
						cv.put(AssociatedItem.KEY_QTY, item.getQty());
					}
					Log.d(TAG,
							"ProductItem ScreenSlideFragment populateData option saving "
									+ item.getAttr_value_label());

					cv.put(AssociatedItem.KEY_INDEX, i);
					Log.d(TAG, "ProductItem ScreenSlideFragment populateData option index " + i);
					try {
						getContentResolver().insert(
								Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI,
								cv);
					} catch (Exception e) {
						Log.d(TAG, "ProductItem saveAssociatedProductOptions infoTask exception "
										+ e.getMessage());
					}
				}
			}
		}
	}
	private void saveAdditionalAttributes(final String productId,
			final ArrayList<AttrItem> additionalAttributeList) {
		Log.d(TAG, "saveAdditionalAttributes inside   ");
		try {
			getContentResolver().delete(
					Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI,
					AttrItem.KEY_PRODUCT_ID + "=?",
					new String[] { productId });
		} catch (Exception e) {
		}
		if (additionalAttributeList != null) {
			for (int i = 0; i < additionalAttributeList.size(); i++) {
				AttrItem attrItem = additionalAttributeList.get(i);
				if (attrItem != null) {
					ContentValues cv = new ContentValues();
					if (productId != null) {
						cv.put(AttrItem.KEY_PRODUCT_ID, productId);
					}
					if (attrItem.getAttr_code() != null) {
						cv.put(AttrItem.KEY_ATTRIBUTE_CODE, attrItem.getAttr_code());
					}
					if (attrItem.getAttr_value() != null) {
						cv.put(AttrItem.KEY_ATTRIBUTE_VALUE, attrItem.getAttr_value());
					}
					
					Log.d(TAG, "saveAdditionalAttributes saving attrItem.getAttr_code   " + attrItem.getAttr_code());
					Log.d(TAG, "saveAdditionalAttributes saving attrItem.getAttr_value()  " + attrItem.getAttr_value());

					try {
						getContentResolver().insert(
								Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI,
								cv);
					} catch (Exception e) {
						Log.d(TAG, "saveAdditionalAttributes infoTask exception "
										+ e);
					}
				}
			}
		}
	}
}
