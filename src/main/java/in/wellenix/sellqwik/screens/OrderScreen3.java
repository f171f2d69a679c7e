/*
 * Lists the cart from the order table, totals it, and turns it into a server order in two steps.
 * onCreate calls initialize to load priceItems and the total before MyAdapter reads them. onOrder
 * opens DataInputActivity for a result, and an OK result starts PlaceOrderTask, which builds the
 * form off the UI thread. On success its onPostExecute empties the order tables, reloads the
 * now-empty list and offers the way home. priceItems and total are shared by the adapter, the
 * order task and initialize, so all three see whatever initialize last loaded.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dev.dworks.libs.astickyheader.loader.ImageLoader;

import in.wellenix.sellqwik.DTO.AssociatedItem;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Preferences;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.gcm.ServerUtilities;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cart, opened by OrderScreen2 (extras "item", "time") or by the cart menu (extra "isCart"):
 * every ORDER_CONTENT_URI row with its line total, and the cart total. Placing the order asks for
 * the customer details (DataInputActivity with "total"), then posts them with the rows to
 * Constant.ORDER_URL; the reply is the new order's number, and only then is the cart emptied.
 */
public class OrderScreen3 extends BaseActivity {
	private static final String TAG = "OrderScreen3";
	/**
	 * Tags the DataInputActivity request so onActivityResult acts only on its reply.
	 */
	private static final int REQUEST_DETAILS = 100;

	ListView listView;
	MyAdapter adapter;
	/**
	 * Replaced by each initialize call; the adapter and PlaceOrderTask read this field, not a
	 * copy.
	 */
	ArrayList<PriceItem> priceItems;
	/**
	 * Sum of the rows' line totals as a double; sent as the "total" parameter and passed on as the
	 * "total" extra.
	 */
	double total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_main);
		initialize();
		listView = (ListView) findViewById(R.id.container);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Reads every cart row; a row's price is its line total, so the cart total is their sum.
	 */
	public void initialize() {
		// A fresh list and a zero total on each call, so reloading after an order does not add to
		// the old rows.
		priceItems = new ArrayList<PriceItem>();
		total = 0;
		Cursor c = getContentResolver().query(Constant.ORDER_CONTENT_URI, null, null, null, null);
		// A null cursor is treated like an empty cart, giving a total of 0.00.
		while (c != null && c.moveToNext()) {
			// Example: rows priced "120" and "45.5" make total 165.5, shown as the currency symbol
			// plus "165.50".
			String price = c.getString(c.getColumnIndex(PriceItem.KEY_PRICE));
			PriceItem priceItem = new PriceItem(price, c.getString(c.getColumnIndex(PriceItem.KEY_QTY)),
					c.getString(c.getColumnIndex(PriceItem.KEY_SIZE)),
					c.getString(c.getColumnIndex(PriceItem.KEY_ATTR_ID1)), c.getString(c.getColumnIndex(PriceItem.KEY_VALUE_ID1)),
					c.getString(c.getColumnIndex(PriceItem.KEY_ATTR_ID2)), c.getString(c.getColumnIndex(PriceItem.KEY_VALUE_ID2)),
					c.getString(c.getColumnIndex(PriceItem.KEY_STOCK)));
			// pid and pname are literal column names of the order table, not PriceItem keys.
			priceItem.setProductID(c.getString(c.getColumnIndex("pid")));
			priceItem.setProductName(c.getString(c.getColumnIndex("pname")));
			// The url column holds the image URL, which the adapter uses as the image id.
			priceItem.setImageId(c.getString(c.getColumnIndex(PriceItem.KEY_IMG)));
			priceItem.setUnitprice(c.getString(c.getColumnIndex(PriceItem.KEY_UNITPRICE)));
			// label also sets the column header, so the header ends up showing the attribute of
			// the last row whose value was found.
			priceItem.setColTxt1(label(priceItem.getValueId1(), R.id.titleCol1));
			priceItem.setColTxt2(label(priceItem.getValueId2(), R.id.titleCol2));
			// A null price adds nothing; a non-numeric one makes parseDouble throw.
			if (price != null) {
				total = total + Double.parseDouble(price);
			}
			priceItems.add(priceItem);
		}
		((TextView) findViewById(R.id.txtTotals)).setText(Constant.CURRENCY_SYMBOL + String.format("%.2f", total));
	}

	/**
	 * The label of an option value; its attribute label becomes the header of the column.
	 */
	private String label(String valueId, int titleId) {
		if (valueId == null) {
			return null;
		}
		// Looks the value id up among the associated options; with several matches, the one with
		// the lowest associated product id wins.
		Cursor c = getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, AssociatedItem.KEY_ATTRIBUTE_VALUE + "=?",
				new String[]{valueId}, AssociatedItem.KEY_ASSOCIATED_PROD_ID + " ASC");
		// An unknown value id leaves the header as it was and the cell text null.
		if (c == null || !c.moveToFirst()) {
			return null;
		}
		((TextView) findViewById(titleId)).setText(c.getString(c.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL)));
		return c.getString(c.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL));
	}

	public void onOrder(View v) {
		// Does nothing while the cart is empty.
		if (priceItems != null && priceItems.size() > 0) {
			Intent i = new Intent(this, DataInputActivity.class);
			// Passed as text, so a total of 165.5 is sent as "165.5".
			i.putExtra("total", String.valueOf(total));
			startActivityForResult(i, REQUEST_DETAILS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The details are in prefs now; a picked distributor comes back as "distributor".
		if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK) {
			// A missing result intent or distributor gives null, and post then leaves
			// distributor_id out of the form.
			new PlaceOrderTask().execute(data == null ? null : data.getStringExtra("distributor"));
		}
	}

	/**
	 * Posts the order form: customer, the details of DataInputActivity, the rows as a JSON array
	 * and the total. Its result is the order number, or null when the order was not taken.
	 */
	class PlaceOrderTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
			// Any exception, from preferences, JSON or the provider, makes the task return null,
			// the same result as a server refusal.
			try {
				Preferences prefs = Wellenix.getInstance().getPrefs();
				// Read after DataInputActivity has returned, so it carries the details just
				// entered; null fields are dropped by post.
				UserLoginDTO dto = prefs.getUserLoginDTO();
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("customer_id", prefs.getCustomerID());
				params.put("customer_name", prefs.getCustomerName());
				params.put("distributor_id", args[0]);
				params.put("shop_name", dto.getShopName());
				params.put("city", dto.getCity());
				params.put("address", dto.getAddress());
				params.put("shipping_address", dto.getShippingaddress());
				params.put("pin", dto.getPin());
				params.put("contact_no", dto.getContactno());
				params.put("email", dto.getEmail());
				params.put("person", dto.getPerson());
				params.put("tin_no", dto.getTinno());
				params.put("transport", dto.getTransport());
				params.put("company", dto.getCompany());
				params.put("comment", dto.getcomment());
				// One JSON object per row, e.g.
				// {"product_id":"7","name":"Cap","qty":"2","price":"30","options":{}} for a simple
				// product whose sku was not found.
				JSONArray items = new JSONArray();
				for (PriceItem priceItem : priceItems) {
					JSONObject item = new JSONObject();
					item.put("product_id", priceItem.getProductID());
					// One provider query per row, run on the background thread; an uncached
					// product gets a null sku, and JSONObject.put with a null value leaves the key
					// out.
					item.put("sku", sku(priceItem.getProductID()));
					item.put("name", priceItem.getProductName());
					item.put("qty", priceItem.getQuantity());
					// The unit price, not the line total that getPrice returns.
					item.put("price", priceItem.getUnitprice());
					// A variant of a configurable product is ordered by its option values.
					JSONObject options = new JSONObject();
					// Each present option adds its attribute id as key and value id as value; a
					// simple product sends an empty options object.
					if (priceItem.getValueId1() != null) {
						options.put(priceItem.getAttrId1(), priceItem.getValueId1());
					}
					if (priceItem.getValueId2() != null) {
						options.put(priceItem.getAttrId2(), priceItem.getValueId2());
					}
					item.put("options", options);
					items.put(item);
				}
				// The whole array travels as a single form field holding its JSON text.
				params.put("items", items.toString());
				params.put("total", String.valueOf(total));

				String reply = ServerUtilities.post(Constant.ORDER_URL, params);
				// A blank reply counts as failure; otherwise the trimmed first line is the order
				// number shown to the user.
				return reply == null || reply.trim().length() == 0 ? null : reply.trim();
			} catch (Exception e) {
				Log.e(TAG, "order not sent " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String orderId) {
			if (orderId == null) {
				// The cart stays as it is, so the order can be placed again.
				new AlertDialog.Builder(OrderScreen3.this).setMessage(R.string.error_in_server).setPositiveButton(R.string.ok, null).show();
				return;
			}
			// Both order tables are emptied, and only after the server returned an order number.
			getContentResolver().delete(Constant.ORDER_CONTENT_URI, null, null);
			getContentResolver().delete(Constant.ORDER_SELECTED_URI, null, null);
			Wellenix.getInstance().updateCounts();
			// Order history downloads again, with the new order.
			Wellenix.getInstance().deleteSalesOrder();
			// Reloads from the now-empty table, so the list clears and the total reads 0.00.
			initialize();
			adapter.notifyDataSetChanged();
			// Not cancelable, so the only way on is OK, which leads to the home screen.
			new AlertDialog.Builder(OrderScreen3.this).setMessage(getString(R.string.order_placed, orderId)).setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Back to the home screen, as OrderScreen2 does once the cart is empty.
							Intent home = new Intent(OrderScreen3.this, Constant.HOME_SCREEN == 0 ? HomeActivityList.class
									: Constant.HOME_SCREEN == 1 ? HomeActivity.class : HomeActivityCircle.class);
							// CLEAR_TOP removes the screens above an existing home screen in the
							// task instead of stacking another one.
							home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(home);
							finish();
						}
					}).show();
		}
	}

	/**
	 * The product's sku from the catalogue cache, or null.
	 */
	private String sku(String productId) {
		Cursor c = getContentResolver().query(Constant.PRODUCT_CONTENT_URI, new String[]{ProductItem.KEY_SKU}, ProductItem.KEY_PRODUCT_ID + "=?",
				new String[]{productId}, null);
		// Only the sku column is projected, so index 0 is that column.
		return c != null && c.moveToFirst() ? c.getString(0) : null;
	}

	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();
		/**
		 * Created once per adapter and used to load each row's image from its URL.
		 */
		public ImageLoader imageLoader = new ImageLoader(OrderScreen3.this);

		@Override
		public int getCount() {
			return priceItems.size();
		}

		@Override
		public PriceItem getItem(int position) {
			return priceItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for every position; convertView is not reused.
			View view = inflater.inflate(R.layout.confirm_item, null);
			PriceItem item = getItem(position);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			img.setTag(item.getImageId());
			imageLoader.DisplayImage(item.getImageId(), img);
			// The remove button is hidden, so rows cannot be deleted on this screen.
			view.findViewById(R.id.remove).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.txtName)).setText(item.getProductName());
			((TextView) view.findViewById(R.id.txtCol1)).setText(item.getColTxt1());
			((TextView) view.findViewById(R.id.txtCol2)).setText(item.getColTxt2());
			((TextView) view.findViewById(R.id.txtQTY)).setText(item.getQuantity());
			((TextView) view.findViewById(R.id.txtPrice)).setText(item.getPrice());
			return view;
		}
	}

}
