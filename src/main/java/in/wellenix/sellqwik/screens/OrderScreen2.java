/*
 * Shows the rows of the current order from the order content provider as a confirmation list, with
 * a price total, and lets the user remove rows before moving on to OrderScreen3. onCreate reads
 * the product and time extras and then calls initialize, which rebuilds priceItems, sets the two
 * column flags and shows or hides the total. MyAdapter then draws priceItems and also changes the
 * shared column headers. Removing a row deletes it from the provider by a key built from the row's
 * on-screen texts, then either returns to a home screen or reruns initialize and refreshes the
 * list.
 */
package in.wellenix.sellqwik.screens;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dev.dworks.libs.astickyheader.loader.ImageLoader;
import dev.dworks.libs.astickyheader.loader.Utils;

import in.wellenix.sellqwik.DTO.AssociatedItem;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.ArrayList;

public class OrderScreen2 extends BaseActivity {
	String time;
	ProductItem productItem;


	TextView txtTitleFirstColumn, txtTitleSecondColumn;
	private static final String TAG = "OrderScreen2";

	ListView listView;
	MyAdapter adapter;
	ArrayList<PriceItem> priceItems ;

	/**
	 * Set to true by initialize when any row carries a first or second value id. They are never
	 * set back to false, so after deleting those rows the columns stay shown.
	 */
	boolean firstcolumn;
	boolean secondcolumn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_main);
		productItem = (ProductItem) getIntent().getSerializableExtra("item");
		time = getIntent().getStringExtra("time");
		txtTitleFirstColumn = (TextView) findViewById(R.id.titleCol1);
		txtTitleSecondColumn = (TextView) findViewById(R.id.titleCol2);

		// Must run after setContentView, because it looks up txtTotals and totalContainer, and
		// before the adapter is made, since getCount reads priceItems.
		initialize();
		listView = (ListView) findViewById(R.id.container);
		adapter = new MyAdapter();
		// set adapter
		listView.setAdapter(adapter);

		// A configurable product with a zero price gets a visible price header here, while getView
		// hides each row's own price in the same case.
		if (productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE) && productItem.price == 0) {
			productItem = (ProductItem) getIntent().getSerializableExtra("item");
			time = getIntent().getStringExtra("time");
			TextView titlePrice = (TextView) findViewById(R.id.titlePrice);
			titlePrice.setVisibility(View.VISIBLE);
		}


	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		// Search, cart and refresh are hidden, so favorites is the only action item this screen
		// changes.
		getMenuInflater().inflate(R.menu.menudef, menu);
		MenuItem item_search = menu.findItem(R.id.action_search);
		item_search.setVisible(false);
		MenuItem item_cart = menu.findItem(R.id.action_cart);
		item_cart.setVisible(false);
		MenuItem item_refresh = menu.findItem(R.id.action_refresh);
		item_refresh.setVisible(false);

		// A favcount of -1 leaves the favorites icon badge untouched.
		if ( Wellenix.favcount != -1 ) {
			MenuItem favitem = menu.findItem(R.id.action_favorite);
			LayerDrawable icon = (LayerDrawable) favitem.getIcon();
			Utils.setBadgeCount(this, icon, Wellenix.favcount);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_favorite:
				Wellenix.openFavorites();
				break;
			default:
				break;
		}

		// Reached for every item, favorites included, after the switch has run.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts from a fresh list on each call, so a rerun after a delete replaces rows rather than
	 * adding to them.
	 */
	public void initialize() {
		priceItems = new ArrayList<PriceItem>();
		double total = 0;
		Cursor c = getContentResolver().query(Constant.ORDER_CONTENT_URI, null, null, null, null);
		// A null or empty cursor leaves priceItems empty and total at 0, so the total container is
		// hidden below.
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {

				String price = c.getString(c.getColumnIndex(PriceItem.KEY_PRICE));
				String size = c.getString(c.getColumnIndex(PriceItem.KEY_SIZE));
				Log.d(TAG, "Order 2 size " + size);
				String qty = c.getString(c.getColumnIndex(PriceItem.KEY_QTY));
				c.getString(c.getColumnIndex(PriceItem.KEY_STOCK));
				String id = c.getString(c.getColumnIndex("pid"));
				String status = c.getString(c.getColumnIndex("os"));
				String name = c.getString(c.getColumnIndex("pname"));
				String img = c.getString(c.getColumnIndex(PriceItem.KEY_IMG));
				String valueId1 = c.getString(c.getColumnIndex(PriceItem.KEY_VALUE_ID1));
				String valueId2 = c.getString(c.getColumnIndex(PriceItem.KEY_VALUE_ID2));
				Log.d(TAG + " ", "screen2 order id " + id);
				if (price != null) {
					// Rows with a null price add nothing. For example, "250" and "12.5" give
					// 262.5, shown as "Rs 262.5".
					total = total + Double.parseDouble(price);
				}

				Log.d(TAG + " ", "screen2 order total " + total);
				PriceItem priceItem = new PriceItem(id, name, price, qty, size, status, img);
				// Only the first matching option row, by ascending associated product id, gives
				// the label and title, because of the break. The flag is set even when no option
				// row matches.
				if (valueId1 != null) {
					Cursor cinfo = getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, AssociatedItem.KEY_ATTRIBUTE_VALUE + "=?", new String[]{
									valueId1},
							AssociatedItem.KEY_ASSOCIATED_PROD_ID + " ASC"
					);
					if (cinfo != null && cinfo.getCount() > 0) {
						while (cinfo.moveToNext ()) {
							String col1Txt = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL));
							priceItem.setColTxt1(col1Txt);

							String col1Title = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL));
							priceItem.setCol1Title(col1Title);
							break;
						}
					}
					firstcolumn = true;
				}
				if (valueId2 != null) {
					Cursor cinfo = getContentResolver().query(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, null, AssociatedItem.KEY_ATTRIBUTE_VALUE + "=?", new String[]{
									valueId2},
							AssociatedItem.KEY_ASSOCIATED_PROD_ID + " ASC"
					);
					if (cinfo != null && cinfo.getCount() > 0) {
						while (cinfo.moveToNext()) {
							String col2Txt = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL));
							priceItem.setColTxt2(col2Txt);

							String col2Title = cinfo.getString(cinfo.getColumnIndex(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL));
							priceItem.setCol2Title(col2Title);
							break;
						}
					}
					secondcolumn = true;
				}
				priceItems.add(priceItem);

			}
		}
		// When total is 0, the container is hidden, for example when every price is null or zero.
		// A later call with a positive total sets the text but does not make the container visible
		// again. A price string that is not a number makes Double.parseDouble throw a
		// NumberFormatException.
		if (total > 0) {
			TextView txtTotals = (TextView) findViewById(R.id.txtTotals);
			txtTotals.setText("Rs " + String.valueOf(total));

		} else {
			LinearLayout layoutTotal = (LinearLayout) findViewById(R.id.totalContainer);
			layoutTotal.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing while the list is empty. If time is null, String.valueOf forwards the text
	 * "null".
	 */
	public void onOrder(View v) {
		if (priceItems != null && priceItems.size() > 0) {
			Intent i = new Intent(this, OrderScreen3.class);
			i.putExtra("item", productItem);
			i.putExtra("time", String.valueOf(time));
			startActivity(i);
		}

	}

	/**
	 * Draws priceItems. Because each row's titles and flags also change the activity's two shared
	 * header TextViews, the last row drawn decides the header text.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();
		public ImageLoader imageLoader = new ImageLoader(OrderScreen2.this);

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
			// Every row reports id 0, so ids are not used to tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored. The holder stored
			// with setTag is never read back.
			final View view = inflater.inflate(R.layout.confirm_item, null);
			final PriceItem item = getItem(position);
			final Holder holder = new Holder();
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.txtCol1 = (TextView) view.findViewById(R.id.txtCol1);
			holder.txtCol2 = (TextView) view.findViewById(R.id.txtCol2);
			holder.txtQTY = (TextView) view.findViewById(R.id.txtQTY);
			holder.txtPrice = (TextView) view.findViewById(R.id.txtPrice);
			holder.btnDelete = (Button) view.findViewById(R.id.remove);
			holder.txtName = (TextView) view.findViewById(R.id.txtName);
			holder.img.setTag(item.getUrl());
			imageLoader.DisplayImage(item.getUrl(), holder.img);

			// When no row has a first value id, the cell is hidden and holds "NA". That text
			// reaches the delete key unless the item's own colTxt1 replaces it below.
			if ( firstcolumn == true ) {
				holder.txtCol1.setVisibility(View.VISIBLE);
				txtTitleFirstColumn.setVisibility(View.VISIBLE);
			} else {
				txtTitleFirstColumn.setVisibility(View.GONE);
				holder.txtCol1.setVisibility(View.GONE);
				holder.txtCol1.setText("NA");

			}

			// With no second value id, the cell and header keep the visibility set in the layout.
			if(secondcolumn == true) {
				txtTitleSecondColumn.setVisibility(View.VISIBLE);
				holder.txtCol2.setVisibility(View.VISIBLE);
			}

			if ( txtTitleFirstColumn != null && item.getCol1Title() != null ) {
				txtTitleFirstColumn.setText(item.getCol1Title());
			} else {
				// If a row has no first column title, the shared header falls back to "Color".
				txtTitleFirstColumn.setText("Color");
			}

			if ( txtTitleSecondColumn != null && item.getCol2Title() != null ) {
				txtTitleSecondColumn.setText(item.getCol2Title());
			}

			if ( item.getColTxt1() != null ) {
				holder.txtCol1.setText(item.getColTxt1());
			}

			if ( item.getColTxt2() != null ) {
				holder.txtCol2.setText(item.getColTxt2());
			}

			// "0" or a null price shows "NA", and "250" shows as is.
			if(item.getPrice() != null && Double.parseDouble(item.getPrice()) > 0) {
				holder.txtPrice.setText(item.getPrice());
			} else {
				holder.txtPrice.setText("NA");
			}

			if (productItem.type != null && productItem.type.equals(Constant.PRODUCT_TYPE_CONFIGURABLE) && productItem.price == 0) {
				holder.txtPrice.setVisibility(View.GONE);
			}

			holder.txtQTY.setText(String.valueOf(item.getQuantity()));
			if(holder.txtName != null && item.getName() != null) {
				holder.txtName.setText(item.getName());
				Log.d(TAG,"txtName" + item.getName());
			}
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key joins id, name, the first column text and the second column text,
					// with empty texts turned into "NA". For example, id "17", name "Shirt", "Red"
					// and an empty col2 give "17ShirtRedNA". The row is removed only if this
					// equals its keys value.
					String size = holder.txtCol1.getText().toString();
					if (size == null || size.equals("")) {
						size = "NA";
					}
					Log.d(TAG,"Order item size " + " " + size);

					String col2 = holder.txtCol2.getText().toString();
					if (col2 == null || col2.equals("")) {
						col2 = "NA";
					}

					String key = item.getId() + item.getName() + size + col2;
					Log.d(TAG,"Order screen2 item key " + " " + key);
					int i = 0;
					try {
						i = getContentResolver().delete(Constant.ORDER_CONTENT_URI, "keys = ?", new String[] {
								key });
						Log.d(TAG,"Order item deleted from content table " + i);

						// With quick cart on, every selected-table row with this pid is also
						// removed.
						if(Constant.ENABLE_ORDER_QUICK_CART) {

							i = getContentResolver().delete(Constant.ORDER_SELECTED_URI, "pid = ?", new String[] {
									item.getId() });
						}
						Log.d(TAG,"Order item deleted from selected table " + i);


						// Requeries the order table to decide where to go. A null cursor falls
						// into the else branch and rebuilds the list.
						Cursor c = getContentResolver().query(Constant.ORDER_CONTENT_URI, null, null, null,
								null);

						if (c != null && c.getCount() == 0) {
							Log.d(TAG,"Order item DELETED SELECTED_URI of ORDER" + i);
							Intent intent;
							// HOME_SCREEN 0 picks HomeActivityList and 1 picks HomeActivity. Any
							// other value picks HomeActivityCircle. CLEAR_TOP drops the activities
							// above that home screen if it is already in the stack.
							if(Constant.HOME_SCREEN == 0 ) {
								intent = new Intent(getApplicationContext(), HomeActivityList.class);
							} else if ( Constant.HOME_SCREEN == 1) {
								intent = new Intent(getApplicationContext(), HomeActivity.class);
							} else {
								intent = new Intent(getApplicationContext(), HomeActivityCircle.class);
							}
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("item", productItem);
							intent.putExtra("time", String.valueOf(time));
							startActivity(intent);
						} else {
							Log.e(TAG,"i is try " + i);
							// Rebuilds priceItems and the total before notifyDataSetChanged, so
							// the list redraws from the provider's current rows.
							initialize();

							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// Any failure in the delete, the requery or the navigation is only logged,
						// and the list stays as it was.
						Log.e(TAG,"i is " + e.getMessage());
					}
				}
			});
			view.setTag(holder);

			return view;
		}

		/**
		 * btnDelete is typed as TextView but holds the Button found by id, which works because
		 * Button extends TextView.
		 */
		class Holder {
			public ImageView img;
			public TextView txtCol1, txtCol2, txtQTY;
			public TextView btnDelete;
			public TextView txtPrice, txtName;

		}
	}

}
