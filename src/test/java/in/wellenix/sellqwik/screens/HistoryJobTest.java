/*
 * Robolectric tests for order history: SalesOrderListActivity, SalesOrderInfoActivity, the status
 * popup PopupStatusActivity, and Parser.parseOrders. Helpers read what the lists draw by asking
 * each adapter for its views. changeStatus drives the whole popup, confirmation and new list
 * sequence. count queries a provider by increment_id to check that an order is cached once, not
 * once per download. Constants are changed through TestSupport.setConstant and restored in
 * finally, because other tests read the same static fields.
 */
package in.wellenix.sellqwik.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import in.wellenix.sellqwik.DTO.SalesOrder;
import in.wellenix.sellqwik.DTO.SalesOrderInfo;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Request.RequestManager;
import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.ksoap2.serialization.SoapObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Order history: the sales order list, an order's details and changing an order's status. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

	@After
	public void awaitTasks() {
		// Lets background downloads finish so they cannot write into the next test's providers.
		TestSupport.awaitTasks();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows a list shows, each as the texts of the given views joined by " | ". */
	static List<String> rows(Activity a, int listId, int... ids) {
		// ids must hold at least one view id, since ids[0] is read unguarded. With a null adapter
		// the result is an empty list. For ids sku and qty a row reads "FP105 | 2".
		ListView lv = (ListView) a.findViewById(listId);
		List<String> r = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			String s = text(row, ids[0]);
			for (int k = 1; k < ids.length; k++)
				s += " | " + text(row, ids[k]);
			r.add(s);
		}
		return r;
	}

	/** The order list's row for an increment id, as its adapter draws it. */
	static View row(Activity list, String incId) {
		// Returns null when the order is absent or the adapter is not set yet. Callers waiting on
		// a refresh check for null before reading the row.
		ListView lv = (ListView) list.findViewById(R.id.sales_orderlistview);
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (((SalesOrder) a.getItem(i)).incrementId.equals(incId))
				return a.getView(i, null, lv);
		return null;
	}

	static SalesOrderListActivity openList(Intent intent) throws Exception {
		SalesOrderListActivity list = TestSupport.launch(intent);
		ListView lv = (ListView) list.findViewById(R.id.sales_orderlistview);
		// Waits for at least one row. An empty list is never accepted and ends in a timeout.
		TestSupport.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return list;
	}

	static Intent listIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), SalesOrderListActivity.class);
	}

	static SalesOrderInfoActivity openInfo(Intent intent) throws Exception {
		SalesOrderInfoActivity info = TestSupport.launch(intent);
		// The comment list's adapter is set last, so its presence means the order has loaded.
		TestSupport.await(() -> ((ListView) info.findViewById(R.id.orderlist_commentview)).getAdapter() != null);
		return info;
	}

	/** Taps the order's status, picks the label in the popup, submits and confirms; returns the list it opens. */
	static SalesOrderListActivity changeStatus(Activity list, String incId, String label) throws Exception {
		// performClick returns true only when a click listener is attached. A shop's rows have
		// none.
		assertTrue(row(list, incId).findViewById(R.id.order_status).performClick());
		Intent popup = TestSupport.awaitStarted();
		assertEquals(incId, popup.getStringExtra("incrementId"));
		PopupStatusActivity psa = TestSupport.launch(popup);
		RadioGroup group = (RadioGroup) psa.findViewById(R.id.radioGroup);
		// Every radio button whose text equals the label is clicked. A label that matches none
		// leaves the popup's default choice.
		for (int i = 0; i < group.getChildCount(); i++)
			if (((TextView) group.getChildAt(i)).getText().toString().equals(label))
				group.getChildAt(i).performClick();
		psa.findViewById(R.id.submit).performClick();
		// While the change is sent, the latest dialog is a ProgressDialog. The confirmation
		// replaces it when the server has answered.
		TestSupport.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.findViewById(R.id.submit).performClick();
		assertTrue(psa.isFinishing());
		// Confirming finishes the popup and starts a fresh order list, which is opened and
		// returned so callers go on with it.
		return openList(TestSupport.awaitStarted());
	}

	/** Taps the order's status, picks the label in the popup and submits it; returns the popup. */
	static PopupStatusActivity submitStatus(Activity list, String incId, String label) throws Exception {
		// Same start as changeStatus, but it stops after submit so the caller can inspect the
		// loading dialog.
		assertTrue(row(list, incId).findViewById(R.id.order_status).performClick());
		PopupStatusActivity psa = TestSupport.launch(TestSupport.awaitStarted());
		RadioGroup group = (RadioGroup) psa.findViewById(R.id.radioGroup);
		for (int i = 0; i < group.getChildCount(); i++)
			if (((TextView) group.getChildAt(i)).getText().toString().equals(label))
				group.getChildAt(i).performClick();
		psa.findViewById(R.id.submit).performClick();
		return psa;
	}

	static int count(android.net.Uri uri, String incId) {
		// Rows of the given table that belong to one order. 1 means repeated downloads replaced
		// the row rather than adding another.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, "increment_id=?", new String[] { incId }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void drawerOpensTheShopsOwnOrdersNewestFirstCachedAndRefreshed() throws Exception {
		Activity home = TestSupport.launch(TestSupport.logIn("Metromart"));
		home.findViewById(R.id.orderhistory).performClick();
		// The drawer's order history item opens the list for the logged-in shop.
		SalesOrderListActivity list = openList(TestSupport.awaitStarted());
		List<String> shown = rows(list, R.id.sales_orderlistview, R.id.inc_id);
		assertFalse(shown.contains("100000002"));
		assertTrue(shown.indexOf("100000003") >= 0 && shown.indexOf("100000003") < shown.indexOf("100000001"));
		// All increment ids have the same length, so string order matches numeric order and each
		// id must be greater than the next.
		for (int i = 1; i < shown.size(); i++)
			assertTrue(shown.get(i - 1).compareTo(shown.get(i)) > 0);
		View pending = row(list, "100000003"), completed = row(list, "100000001");
		assertEquals("Metromart | 12-Jun-2024 | pending", text(pending, R.id.cust_name) + " | " + text(pending, R.id.create_at) + " | " + text(pending, R.id.order_status));
		// The status text colour differs between a pending and a completed order.
		assertEquals(0xFFCCCC00, ((TextView) pending.findViewById(R.id.order_status)).getCurrentTextColor());
		assertEquals(0xFF329932, ((TextView) completed.findViewById(R.id.order_status)).getCurrentTextColor());
		// a shop can't change a status
		assertFalse(pending.findViewById(R.id.order_status).performClick());
		assertEquals(1, count(Constant.ORDER_LIST_CONTENT_URI, "100000003"));

		// a fresh cache is shown as it is stored, without a download; refresh downloads it again
		ContentValues stale = new ContentValues();
		// The cached status is changed by hand. A fresh cache is drawn as stored, so the list
		// shows it until a refresh downloads the server's status again.
		stale.put(SalesOrder.KEY_STATUS, "holded");
		RuntimeEnvironment.getApplication().getContentResolver().update(Constant.ORDER_LIST_CONTENT_URI, stale, "increment_id=?", new String[] { "100000003" });
		SalesOrderListActivity cached = TestSupport.launch(listIntent());
		assertEquals("holded", text(row(cached, "100000003"), R.id.order_status));
		shadowOf(cached).clickMenuItem(R.id.action_refresh);
		TestSupport.await(() -> row(cached, "100000003") != null && text(row(cached, "100000003"), R.id.order_status).equals("pending"));

		// offline, refresh keeps the stored orders
		for (NetworkInfo n : ((ConnectivityManager) cached.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		shadowOf(cached).clickMenuItem(R.id.action_refresh);
		// Offline, the refresh leaves the single cached row in place.
		assertEquals(1, count(Constant.ORDER_LIST_CONTENT_URI, "100000003"));
	}

	@Test
	public void listFiltersBySalesmanAndByShopNameAndCity() throws Exception {
		// A salesman sees their customers' orders and not another customer's.
		TestSupport.logIn("Ramesh");
		List<String> shown = rows(openList(listIntent()), R.id.sales_orderlistview, R.id.inc_id);
		assertTrue(shown.contains("100000001") && shown.contains("100000002"));
		assertFalse(shown.contains("100000003"));

		// a shop without a customer id: the filter is its shop name and city from its details
		TestSupport.logIn("Metromart");
		// With no customer id, the filter is the shop name and city from the stored login details,
		// so every row must start with that shop name.
		Wellenix.getInstance().getPrefs().setCustomerID(null);
		UserLoginDTO dto = new UserLoginDTO();
		dto.setShopName("Sunrise");
		dto.setCity("Nashik");
		Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
		SalesOrderListActivity list = openList(listIntent());
		List<String> named = rows(list, R.id.sales_orderlistview, R.id.cust_name, R.id.inc_id);
		assertTrue(named.contains("Sunrise | 100000002"));
		for (String r : named)
			assertTrue(r, r.startsWith("Sunrise | "));

		// an empty stored customer id is no id either: the fresh download by name is shown
		Wellenix.getInstance().getPrefs().setCustomerID("");
		// An empty id is treated like null. A download time of 0 forces a fresh download, whose
		// rows must equal the name-filtered ones.
		Wellenix.getInstance().getPrefs().setOrderListDownloadTime(0);
		assertEquals(named, rows(openList(listIntent()), R.id.sales_orderlistview, R.id.cust_name, R.id.inc_id));
	}

	@Test
	public void tappedOrderShowsItsOwnItemsTotalAndHistory() throws Exception {
		TestSupport.logIn("Priya");
		SalesOrderListActivity list = openList(listIntent());
		row(list, "100000002").performClick();
		Intent open = TestSupport.awaitStarted();
		assertEquals("100000002", open.getStringExtra("id"));
		SalesOrderInfoActivity info = openInfo(open);
		assertEquals("100000002", text(info.getWindow().getDecorView(), R.id.increament_id));
		// The customer line combines name, city and id in parentheses.
		assertEquals("Sunrise Nashik ( 2 )", text(info.getWindow().getDecorView(), R.id.customer_id));
		assertEquals("Sunrise", text(info.getWindow().getDecorView(), R.id.cust_name_info));
		// The total is the sum of item subtotals: 2 × 1299 = 2598.0 for the single item.
		assertEquals("2598.0", text(info.getWindow().getDecorView(), R.id.prizes));
		assertEquals("[FP105 | 2 | 1299 | 2598.0]", rows(info, R.id.sales_orderlistinfoview, R.id.sku, R.id.ordered_qty, R.id.incId, R.id.sub_total).toString());
		assertEquals("08-Jun-2024 | Order placed from the app", rows(info, R.id.orderlist_commentview, R.id.date_comment, R.id.comment).get(0));
		assertEquals(1, count(Constant.ORDER_INFO_CONTENT_URI, "100000002"));

		// the next order shows its own data, not the one opened before
		row(list, "100000001").performClick();
		info = openInfo(TestSupport.awaitStarted());
		assertEquals("Metromart Pune ( 1 )", text(info.getWindow().getDecorView(), R.id.customer_id));
		// Two item subtotals, 17998.0 + 3997.5 = 21995.5, make up this order's total.
		assertEquals("21995.5", text(info.getWindow().getDecorView(), R.id.prizes));
		assertEquals("[LUMO5L | 17998.0, CHG18 | 3997.5]", rows(info, R.id.sales_orderlistinfoview, R.id.sku, R.id.sub_total).toString());
		assertEquals("[Order placed from the app, Dispatched by courier]", rows(info, R.id.orderlist_commentview, R.id.comment).toString());
		assertEquals(2, count(Constant.ORDER_COMMENT_CONTENT_URI, "100000001"));
		// a row view the list recycles shows the next item and comment
		ListView items = (ListView) info.findViewById(R.id.sales_orderlistinfoview);
		// Passing row 0's view as convertView checks that the adapter rebinds a recycled view to
		// position 1 instead of keeping row 0's text.
		assertEquals("CHG18", text(items.getAdapter().getView(1, items.getAdapter().getView(0, null, items), items), R.id.sku));
		ListView comments = (ListView) info.findViewById(R.id.orderlist_commentview);
		assertEquals("Dispatched by courier",
				text(comments.getAdapter().getView(1, comments.getAdapter().getView(0, null, comments), comments), R.id.comment));
	}

	@Test
	public void orderOpensWithAnItemWithoutQuantityOrAfterAFailedDownload() throws Exception {
		TestSupport.logIn("Priya");
		SalesOrderListActivity list = openList(listIntent());
		ContentValues item = new ContentValues();
		// The item is stored without ordered quantity, so its quantity, subtotal and the order
		// total are drawn as NA.
		item.put(SalesOrderInfo.KEY_INCREMENT_ID, "100000003");
		item.put(SalesOrderInfo.KEY_ITEM_ID, "4");
		item.put(SalesOrderInfo.KEY_SKU, "ZX2");
		item.put(SalesOrderInfo.KEY_PRICE, "15999");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Constant.ORDER_INFO_CONTENT_URI, item);
		row(list, "100000003").performClick();
		SalesOrderInfoActivity info = openInfo(TestSupport.awaitStarted());
		assertEquals("[ZX2 | NA | NA]", rows(info, R.id.sales_orderlistinfoview, R.id.sku, R.id.ordered_qty, R.id.sub_total).toString());
		assertEquals("NA", text(info.getWindow().getDecorView(), R.id.prizes));

		// the shop can't be reached: the stored order is shown once, without downloading again and again
		String url = Constant.URL;
		// With the shop unreachable, the order opens from what is stored: the customer line, NA
		// for the total, and no items.
		TestSupport.setConstant("URL", "http://127.0.0.1:1/");
		try {
			row(list, "100000002").performClick();
			info = openInfo(TestSupport.awaitStarted());
			assertEquals("Sunrise Nashik ( 2 ) | NA", text(info.getWindow().getDecorView(), R.id.customer_id) + " | "
					+ text(info.getWindow().getDecorView(), R.id.prizes));
			assertEquals(0, rows(info, R.id.sales_orderlistinfoview, R.id.sku).size());
		} finally {
			TestSupport.setConstant("URL", url);
		}
	}

	@Test
	public void orderPushOpensTheOrderWithTheAnimatedLoader() throws Exception {
		TestSupport.logIn("Metromart");
		TestSupport.setConstant("ENABLE_ANIMATED_LOADER", true);
		try {
			// A push opens the order screen directly in a new task with isNotification set, and it
			// must still load the order with the animated loader on.
			Intent push = new Intent(RuntimeEnvironment.getApplication(), SalesOrderInfoActivity.class).putExtra("id", "100000003")
					.putExtra("isNotification", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SalesOrderInfoActivity info = openInfo(push);
			assertEquals("Metromart Pune ( 1 ) | 15999.0", text(info.getWindow().getDecorView(), R.id.customer_id) + " | "
					+ text(info.getWindow().getDecorView(), R.id.prizes));
			assertEquals("[ZX2 | 1]", rows(info, R.id.sales_orderlistinfoview, R.id.sku, R.id.ordered_qty).toString());
			// Loading an order from a push also caches it once in the order list table.
			assertEquals(1, count(Constant.ORDER_LIST_CONTENT_URI, "100000003"));
		} finally {
			TestSupport.setConstant("ENABLE_ANIMATED_LOADER", false);
		}
	}

	@Test
	public void adminChangesAStatusAndTheListShowsIt() throws Exception {
		TestSupport.logIn("Priya");
		SalesOrderListActivity list = openList(listIntent());
		String before = text(row(list, "100000002"), R.id.order_status);
		// The old status is restored in finally, so the shared order keeps its status for other
		// tests even if an assertion fails.
		list = changeStatus(list, "100000002", "completed");
		try {
			TextView status = (TextView) row(list, "100000002").findViewById(R.id.order_status);
			assertEquals("completed", status.getText().toString());
			// A completed status has the same colour as in the list test.
			assertEquals(0xFF329932, status.getCurrentTextColor());
		} finally {
			list = changeStatus(list, "100000002", before);
		}
		assertEquals(before, text(row(list, "100000002"), R.id.order_status));
	}

	@Test
	public void ordersParsedTogetherKeepTheirOwnItemsAndHistory() throws Exception {
		TestSupport.logIn("Priya");
		// two orders as the shop's salesOrderInfo replies them, in one response
		SoapObject both = new SoapObject("urn:Magento", "result");
		for (String id : new String[] { "100000001", "100000002" }) {
			Hashtable<String, String> args = new Hashtable<String, String>();
			args.put("orderIncrementId", id);
			both.addProperty("item", new RequestManager().requestData("salesOrderInfo", args));
		}
		// Parser.orderList is static. Clearing it makes the parse start empty, so items from
		// earlier tests cannot mix in.
		Parser.orderList = null;
		Hashtable orders = Parser.parseOrders(both);
		SalesOrder first = (SalesOrder) orders.get("100000001"), second = (SalesOrder) orders.get("100000002");
		// Each order keeps only its own items (2 and 1) and its own history entries.
		assertEquals(2, first.salesorderinfoItems.size());
		assertEquals(1, second.salesorderinfoItems.size());
		assertEquals("FP105", second.salesorderinfoItems.get(0).sku);
		assertEquals(2, first.salesorderinfoStatusHistory.size());
		assertEquals("Dispatched by courier", first.salesorderinfoStatusHistory.get(1).comment);
		assertEquals("Packed", second.salesorderinfoStatusHistory.get(1).comment);
	}

	@Test
	public void statusChangeThatFailsOrIsLeftShowsNoConfirmation() throws Exception {
		TestSupport.logIn("Priya");
		SalesOrderListActivity list = openList(listIntent());
		String before = text(row(list, "100000002"), R.id.order_status);
		String url = Constant.URL;
		// The change is sent to an unreachable server.
		TestSupport.setConstant("URL", "http://127.0.0.1:1/");
		try {
			PopupStatusActivity psa = submitStatus(list, "100000002", "completed");
			AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
			TestSupport.await(() -> !loading.isShowing());
			// The loading dialog closes and stays the latest dialog, which shows no confirmation
			// replaced it. The error toast appears and the popup stays open.
			assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(psa.getString(R.string.error_in_server), ShadowToast.getTextOfLatestToast());
			assertFalse(psa.isFinishing());
			// A failed change leaves the order's single cached row in place.
			assertEquals(1, count(Constant.ORDER_LIST_CONTENT_URI, "100000002"));
		} finally {
			TestSupport.setConstant("URL", url);
		}

		// back while it loads closes the popup, and no confirmation follows
		PopupStatusActivity psa = submitStatus(list, "100000002", before);
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(loading instanceof ProgressDialog);
		// Back while the change is loading finishes the popup. The loading dialog then closes with
		// no confirmation shown after it.
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(psa.isFinishing());
		TestSupport.await(() -> !loading.isShowing());
		assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
	}
}
