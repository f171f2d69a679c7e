/*
 * Drives the ordering flow end to end in Robolectric: a product row's Order button, the quantity
 * popup or the variant screens, the cart, the customer details form, and placing the order with
 * the local stub server. Helpers chain these steps. order() opens the category list once per test
 * and returns the next started screen. cart() reads the order table back as a flat string, so each
 * assertion sees the cart after every step. Feature switches in Constant are changed only through
 * TestSupport.setConstant and are restored in finally blocks, because they are static and would
 * otherwise leak into later tests.
 */
package in.wellenix.sellqwik.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.wellenix.sellqwik.DTO.AssociatedItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {

	@After
	public void awaitTasks() {
		// Lets background tasks started by this test finish before the next test begins, so one
		// test's downloads or database writes cannot land in another.
		TestSupport.awaitTasks();
	}

	/**
	 * Set on the first order() call and reused after that. JUnit builds a new instance for each
	 * test, so every test starts with null here.
	 */
	CategoryDetailsActivity list;
	/**
	 * The application's resolver. The test reads and edits cart, product and option rows through
	 * it directly.
	 */
	ContentResolver db = RuntimeEnvironment.getApplication().getContentResolver();

	/** Logs in as the shop, opens the Smartphones list and presses the named product's Order button. */
	Intent order(String name) {
		// The login and list setup runs only once. The login-gate test builds the list itself
		// after logging out, and this check keeps order() from logging back in.
		if (list == null) {
			TestSupport.logIn("Metromart");
			ProductItem cat = new ProductItem();
			cat.productId = "8";
			cat.name = "Smartphones";
			Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailsActivity.class);
			i.putExtra("products", new ArrayList<ProductItem>());
			i.putExtra("cat", cat);
			list = Robolectric.buildActivity(CategoryDetailsActivity.class, i).setup().get();
		}
		ListView lv = (ListView) list.findViewById(R.id.product_details);
		// The list fills from a download of the category's two products. Reading rows before then
		// would return nothing to click.
		TestSupport.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		for (int p = 0; p < 2; p++) {
			// Row views are built straight from the adapter rather than taken from the ListView's
			// children, so this works even when the list has not been laid out.
			View row = lv.getAdapter().getView(p, null, lv);
			if (name.equals(((TextView) row.findViewById(R.id.text1)).getText().toString()))
				row.findViewById(R.id.btnOrder).performClick();
		}
		// Whatever screen the click starts: the popup, the variant screen or the login gate.
		return TestSupport.awaitStarted();
	}

	/** Types a quantity into the popup and presses OK. */
	static void popup(Order2Popup p, String qty) {
		((EditText) p.findViewById(R.id.edittxt_enter_quantity)).setText(qty);
		// The OK handler checks the typed quantity. It either rejects it with a toast or writes
		// the line to the cart and finishes.
		p.findViewById(R.id.ok_button).performClick();
	}

	String cart() {
		// Rows are sorted by "keys", which makes the string independent of insertion order. A key
		// joins the product id, the name and two option values, with NA for a product that has
		// none. An empty cart gives "".
		Cursor c = db.query(Constant.ORDER_CONTENT_URI, null, null, null, "keys");
		String s = "";
		while (c.moveToNext())
			s += c.getString(c.getColumnIndex("keys")) + " " + c.getString(c.getColumnIndex("qty")) + " " + c.getString(c.getColumnIndex("price")) + ";";
		return s;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The last order the stand-in took. */
	static String recorded() throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:8765/stub/recorded?kind=order").openStream()) {
			// The "\\A" delimiter reads the whole body as one token. The greedy (?s).*\n then
			// removes everything up to the last newline, so only the final recorded line is
			// returned.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim().replaceAll("(?s).*\n", "");
		}
	}

	@Test
	public void simpleProductIsCheckedAgainstStockAndGoesIntoTheCart() throws Exception {
		Intent i = order("Lumo 5 Lite");
		// The simple product has no options, so its Order button goes to the quantity popup and
		// not to the variant screen.
		assertEquals(Order2Popup.class.getName(), i.getComponent().getClassName());
		Order2Popup p = TestSupport.launch(i);
		popup(p, "41");
		// 41 is above the stock of 40. The popup stays open and nothing is written to the cart.
		assertEquals("Maximum stock available is 40", ShadowToast.getTextOfLatestToast());
		assertEquals("", cart());
		popup(p, "3");
		// 3 × 8999 = 26997. The stored price is the line total, not the unit price.
		assertEquals("102Lumo 5 LiteNANA 3 26997;", cart());
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// The current value is saved so the finally block can put it back even if an assertion
		// fails.
		boolean check = Constant.ENABLE_STOCK_QTY_CHECK;
		TestSupport.setConstant("ENABLE_STOCK_QTY_CHECK", false);
		try {
			p = TestSupport.launch(i);
			popup(p, "41");
			// With the stock check off, the same 41 is accepted: 41 × 8999 = 368959.
			assertEquals("102Lumo 5 LiteNANA 41 368959;", cart());
		} finally {
			TestSupport.setConstant("ENABLE_STOCK_QTY_CHECK", check);
		}
	}

	/**
	 * Joins name, the two option columns, quantity and price, each followed by "|", so empty
	 * option columns show as "||".
	 */
	static String row(View v) {
		String s = "";
		for (int id : new int[] { R.id.txtName, R.id.txtCol1, R.id.txtCol2, R.id.txtQTY, R.id.txtPrice })
			s += ((TextView) v.findViewById(id)).getText() + "|";
		return s;
	}

	@Test
	public void configurableVariantsAreReviewedAndRemoved() throws Exception {
		// a popup line with a fractional price (3 × 12.5) shares the cart with the variants
		Intent i = order("Lumo 5 Lite");
		// The product travels as a Serializable extra. Changing its price and putting it back is
		// enough to give the popup a fractional unit price.
		ProductItem lumo = (ProductItem) i.getSerializableExtra("item");
		lumo.price = 12.5;
		popup(TestSupport.launch(i.putExtra("item", lumo)), "3");
		i = order("Zenfone X2");
		assertEquals(OrderScreen1.class.getName(), i.getComponent().getClassName());
		OrderScreen1 os1 = TestSupport.launch(i);
		assertEquals("Zenfone X2", text(os1, R.id.txtProductName));
		ListView lv = (ListView) os1.findViewById(R.id.container);
		// One row for each variant of the configurable product.
		assertEquals(3, lv.getChildCount());
		((EditText) lv.getChildAt(0).findViewById(R.id.sprQTY)).setText("2");
		// Only the first row's quantity was typed in. The other variants still go into the cart
		// with quantity 1, as the next cart string shows.
		os1.onOrder(null);
		Intent next = TestSupport.awaitStarted();
		assertEquals(OrderScreen2.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("time"));
		assertEquals("101Zenfone X2Black128 GB 1 17999;101Zenfone X2Black64 GB 2 31998;101Zenfone X2Blue64 GB 1 15999;102Lumo 5 LiteNANA 3 37.5;", cart());
		OrderScreen2 os2 = TestSupport.launch(next);
		// 17999 + 31998 + 15999 + 37.5 = 66033.5. The half survives, so the total is not rounded
		// to whole rupees.
		assertEquals("Rs 66033.5", text(os2, R.id.txtTotals));
		ListView rows = (ListView) os2.findViewById(R.id.container);
		// The review list is ordered differently from the sorted cart string: the simple line
		// comes first and then Blue 64 GB.
		assertEquals("Lumo 5 Lite|||3|37.5|", row(rows.getChildAt(0)));
		assertEquals("Zenfone X2|Blue|64 GB|1|15999|", row(rows.getChildAt(1)));
		rows.getChildAt(1).findViewById(R.id.remove).performClick();
		// Remove deletes only that variant's cart row. The total drops by 15999 to 50034.5.
		assertEquals("101Zenfone X2Black128 GB 1 17999;101Zenfone X2Black64 GB 2 31998;102Lumo 5 LiteNANA 3 37.5;", cart());
		assertEquals("Rs 50034.5", text(os2, R.id.txtTotals));
		os2.onOrder(null);
		next = TestSupport.awaitStarted();
		assertEquals(OrderScreen3.class.getName(), next.getComponent().getClassName());
		// The next screen is handed the configurable product with id 101.
		assertEquals("101", ((ProductItem) next.getSerializableExtra("item")).productId);
		OrderScreen3 os3 = TestSupport.launch(next);
		// This screen formats the same total with two decimals and a different prefix from the
		// review screen.
		assertEquals("Rs. 50034.50", text(os3, R.id.txtTotals));
		// The second option column takes its heading from the attribute name.
		assertEquals("Storage", text(os3, R.id.titleCol2));
	}

	@Test
	public void quickCartLeavesOutAVariantWithoutQuantityAndTotalsADecimalPriceExactly() throws Exception {
		// Used only to log in and load the category's products into the local tables. The started
		// screen is ignored.
		order("Zenfone X2");
		ContentValues price = new ContentValues();
		price.put(ProductItem.KEY_PRICE, "999.9");
		// 999.9 has no exact binary form. The assertion below shows whether the line total still
		// prints cleanly.
		db.update(Constant.PRODUCT_CONTENT_URI, price, ProductItem.KEY_PRODUCT_ID + "=?", new String[] { "101" });
		ContentValues noQty = new ContentValues();
		noQty.putNull(AssociatedItem.KEY_QTY);
		// A null quantity on associated option 202 is what must keep that variant out of the quick
		// cart.
		db.update(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, noQty, AssociatedItem.KEY_ASSOCIATED_PROD_ID + "=?", new String[] { "202" });
		ContentValues picked = new ContentValues();
		picked.put("time", System.currentTimeMillis());
		picked.put("pid", "101");
		// OrderScreen1 is built below without an intent, so this row is what tells it which
		// product to show.
		db.insert(Constant.ORDER_SELECTED_URI, picked);
		boolean quick = Constant.ENABLE_ORDER_QUICK_CART;
		TestSupport.setConstant("ENABLE_ORDER_QUICK_CART", true);
		try {
			OrderScreen1 os1 = Robolectric.buildActivity(OrderScreen1.class).setup().get();
			ListView lv = (ListView) os1.findViewById(R.id.container);
			// Three variants less the one with no quantity.
			assertEquals(2, lv.getChildCount());
			((EditText) lv.getChildAt(0).findViewById(R.id.sprQTY)).setText("3");
			// 3 × 999.9 has to print as 2999.7, with no floating-point tail.
			assertEquals("2999.7", ((TextView) lv.getChildAt(0).findViewById(R.id.txtPrice)).getText().toString());
		} finally {
			TestSupport.setConstant("ENABLE_ORDER_QUICK_CART", quick);
		}
	}

	/** Adds Lumo 5 Lite × 2 and opens the cart from the list's cart menu. */
	OrderScreen3 cartWithLumo() throws Exception {
		popup(TestSupport.launch(order("Lumo 5 Lite")), "2");
		// The list is rebuilt from its own intent before the cart menu item is clicked on the new
		// instance.
		list = Robolectric.buildActivity(CategoryDetailsActivity.class, list.getIntent()).setup().get();
		shadowOf(list).clickMenuItem(R.id.action_cart);
		Intent i = TestSupport.awaitStarted();
		// The cart screen tells whether it was opened as the cart from this extra.
		assertTrue(i.getBooleanExtra("isCart", false));
		return TestSupport.launch(i);
	}

	/** Fills the details form as the shop and submits it. */
	static DataInputActivity details(Intent i) throws Exception {
		DataInputActivity d = TestSupport.launch(i);
		int[] ids = { R.id.edtAutoShopName, R.id.edtPerson, R.id.edtCompany, R.id.edtAddress, R.id.edtShipAddress, R.id.edtPin,
				R.id.edtContactno, R.id.edtTinNo, R.id.edtTransport, R.id.edtCouponCode };
		for (int id : ids)
			((EditText) d.findViewById(id)).setText("1");
		((EditText) d.findViewById(R.id.edtEmail)).setText("metromart@shop.example");
		((EditText) d.findViewById(R.id.edtShopName)).setText("Metromart");
		((EditText) d.findViewById(R.id.edtCity)).setText("Pune");
		// Submitting with every field filled finishes the form with RESULT_OK unless a distributor
		// still has to be picked.
		d.onSubmit(null);
		return d;
	}

	static String placed(OrderScreen3 os3, Intent request, Intent result) {
		// Clears the previous dialog so the wait below only ends on the dialog this result
		// produces.
		ShadowAlertDialog.reset();
		// Delivers the details form's result to the cart screen, which starts sending the order in
		// the background and shows a dialog when done.
		shadowOf(os3).receiveResult(request, Activity.RESULT_OK, result);
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void cartPlacesTheOrder() throws Exception {
		OrderScreen3 os3 = cartWithLumo();
		assertEquals("Lumo 5 Lite|||2|17998|", row(((ListView) os3.findViewById(R.id.container)).getChildAt(0)));
		os3.onOrder(null);
		Intent d = TestSupport.awaitStarted();
		// The total goes to the details form as a string: 2 × 8999 = 17998, formatted from a
		// double.
		assertEquals("17998.0", d.getStringExtra("total"));
		DataInputActivity dia = details(d);
		assertTrue(dia.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dia).getResultCode());
		String old = Constant.ORDER_URL;
		// Nothing listens on port 1, so sending fails. The error dialog appears and the cart must
		// stay as it was.
		TestSupport.setConstant("ORDER_URL", "http://127.0.0.1:1/app/order");
		try {
			assertEquals(os3.getString(R.string.error_in_server), placed(os3, d, null));
			assertEquals("102Lumo 5 LiteNANA 2 17998;", cart());
		} finally {
			TestSupport.setConstant("ORDER_URL", old);
		}
		// On success the message carries the new order number. Removing every non-digit extracts
		// it, and the same id must appear in the order history.
		String msg = placed(os3, d, null), id = msg.replaceAll("\\D", "");
		assertEquals(os3.getString(R.string.order_placed, id), msg);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(HomeActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
		assertTrue(os3.isFinishing());
		// Confirming the dialog goes home and clears the cart.
		assertEquals("", cart());
		assertEquals(-1, Wellenix.count);
		String rec = recorded();
		// Customer fields go into the order body as plain JSON.
		assertTrue(rec, rec.contains("\"customer_id\":\"1\",\"customer_name\":\"Metromart Pune\",\"shop_name\":\"Metromart\",\"city\":\"Pune\""));
		// Item fields appear with escaped quotes, so the items travel as a JSON string nested
		// inside the body.
		assertTrue(rec, rec.contains("{\\\"product_id\\\":\\\"102\\\",\\\"sku\\\":\\\"LUMO5L\\\",\\\"name\\\":\\\"Lumo 5 Lite\\\",\\\"qty\\\":\\\"2\\\",\\\"price\\\":\\\"8999\\\""));
		// Order history lists it
		SalesOrderListActivity sol = Robolectric.buildActivity(SalesOrderListActivity.class).setup().get();
		ListView orders = (ListView) sol.findViewById(R.id.sales_orderlistview);
		TestSupport.await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
		// The first history row shows the id just placed.
		assertEquals(id, text(sol, R.id.inc_id));
	}

	@Test
	public void detailsStepPicksTheDistributor() throws Exception {
		boolean flag = Constant.ENABLE_DISTRIBUTOR_SELECTION;
		TestSupport.setConstant("ENABLE_DISTRIBUTOR_SELECTION", true);
		try {
			OrderScreen3 os3 = cartWithLumo();
			os3.onOrder(null);
			Intent d = TestSupport.awaitStarted();
			DataInputActivity dia = details(d);
			// With distributor selection on, submit does not finish the form. It starts the picker
			// first.
			assertFalse(dia.isFinishing());
			Intent pick = TestSupport.awaitStarted();
			CustomerSelectionActivity csa = TestSupport.launch(pick);
			ListView lv = (ListView) csa.findViewById(R.id.product_details);
			TestSupport.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
			assertEquals("Deccan", ((TextView) lv.getChildAt(0).findViewById(R.id.text1)).getText().toString());
			lv.getChildAt(0).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(csa).getResultCode());
			// Returning the picker's result to the form is what lets it finish with RESULT_OK.
			shadowOf(dia).receiveResult(pick, Activity.RESULT_OK, shadowOf(csa).getResultIntent());
			assertTrue(dia.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(dia).getResultCode());
			// The form's result intent, which now carries the distributor, is handed on to the
			// cart screen. The recorded order has to contain distributor id 6.
			placed(os3, d, shadowOf(dia).getResultIntent());
			assertEquals("", cart());
			assertTrue(recorded().contains("\"distributor_id\":\"6\""));
		} finally {
			TestSupport.setConstant("ENABLE_DISTRIBUTOR_SELECTION", flag);
		}
	}

	@Test
	public void orderIsPlacedOnceTheLoginGateIsPassed() throws Exception {
		// the shop's session has ended: the Order button asks for the login first (enable_login_for_order)
		TestSupport.logIn("Metromart");
		// Marks the session as ended after logging in, so the Order button finds no active login.
		Wellenix.getInstance().getPrefs().setIsLogin(false);
		ProductItem cat = new ProductItem();
		cat.productId = "8";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailsActivity.class);
		i.putExtra("products", new ArrayList<ProductItem>());
		i.putExtra("cat", cat);
		// Pre-building the list makes order() skip its own login step, which would otherwise undo
		// the logout.
		list = Robolectric.buildActivity(CategoryDetailsActivity.class, i).setup().get();
		Intent gate = order("Lumo 5 Lite");
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		LoginActivity login = TestSupport.launch(gate);
		((EditText) login.findViewById(R.id.editText1)).setText("Metromart");
		login.onLogin(null);
		TestSupport.await(() -> login.isFinishing());
		// Handing the login's result back to the list resumes the order, and the quantity popup
		// opens.
		shadowOf(list).receiveResult(gate, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(Order2Popup.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
	}
}
