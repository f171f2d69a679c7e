/*
 * Robolectric tests that drive the catalogue home screens through a full app start. startApp
 * brings up the shop, the splash screen and a login, and hands back the home Intent. Each test
 * launches that Intent and follows the screens it opens through TestSupport.awaitStarted. The
 * static helpers read what the screens show, such as list cells, pager pages and the stock handed
 * on, and query the product and category content providers to see what the download cached. Tests
 * that change the static Constant.HOME_SCREEN or Constant.URL save the old value and restore it in
 * finally, because later tests in the same process read those fields.
 */
package in.wellenix.sellqwik.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.view.CircleLayout;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest {

	@After
	public void awaitTasks() {
		// Waits for the background tasks a test started, so their late writes to the providers or
		// screens do not land in the next test.
		TestSupport.awaitTasks();
	}

	/** Starts the app (launcher caches the tree, login as Metromart) and returns the home it opens. */
	static Intent startApp() {
		TestSupport.startShop();
		Robolectric.buildActivity(SplashScreen.class).setup();
		// The splash must hand over to LoginActivity. Any other first screen fails here, before a
		// login is tried.
		assertEquals(LoginActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
		return TestSupport.logIn("Metromart");
	}

	static String started(Intent i) {
		// The greedy ".*\\." strips everything up to the last dot, so
		// "in.wellenix.sellqwik.screens.HomeActivity" becomes "HomeActivity", which is what the
		// assertions compare against.
		return i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/**
	 * A null selection with no arguments counts every cached product. Refresh tests use that to
	 * tell an emptied cache (0) from a kept one.
	 */
	static int rows(String where, String... args) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Constant.PRODUCT_CONTENT_URI, null, where, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The cell of the home sections showing the given name (rows built as the list shows them). */
	static View cell(ListView list, String name) {
		// Rows are built through the adapter with no convertView, the way the list would draw
		// them. Within each row the item cells of bookRow_itemHolder are checked by their text1
		// before the row header, so a name that is both an item and a header in one row yields the
		// item. A section name yields the header view itself, which is what gets clicked.
		for (int r = 0; r < list.getAdapter().getCount(); r++) {
			View row = list.getAdapter().getView(r, null, list);
			ViewGroup holder = (ViewGroup) row.findViewById(R.id.bookRow_itemHolder);
			for (int i = 0; i < holder.getChildCount(); i++)
				if (name.equals(((TextView) holder.getChildAt(i).findViewById(R.id.text1)).getText().toString()))
					return holder.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.bookRow_header)).getText().toString()))
				return row.findViewById(R.id.bookRow_header);
		}
		// Failing with the missing name, instead of returning null, makes a wrong section show up
		// at the lookup rather than as a NullPointerException at the click.
		throw new AssertionError("no " + name);
	}

	/** Caches a product of the category with its stock, as a download stores it. */
	static void cache(String id, String catId, int qty) {
		// Only id, category id and quantity are stored. rows() filters on the category, and
		// stock() reads the quantity back from the product list the details screen receives.
		ContentValues p = new ContentValues();
		p.put(ProductItem.KEY_PRODUCT_ID, id);
		p.put(ProductItem.KEY_CATID, catId);
		p.put(ProductItem.KEY_QTY, qty);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Constant.PRODUCT_CONTENT_URI, p);
	}

	/** The stock of the first product in the list handed to CategoryDetailsActivity. */
	@SuppressWarnings("unchecked")
	static int stock(Intent i) {
		// Checking the target screen first turns a wrong navigation into an assertion failure, not
		// a failure while reading the "products" extra.
		assertEquals("CategoryDetailsActivity", started(i));
		return ((ArrayList<ProductItem>) i.getSerializableExtra("products")).get(0).qty;
	}

	static android.support.v4.view.ViewPager pager(android.app.Activity a) {
		return (android.support.v4.view.ViewPager) a.findViewById(R.id.jazzy_pager);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void homeDownloadsTheProductsShowsPagerAndSectionsAndOpensThem() throws Exception {
		// The home Intent is asserted to be for HomeActivity. Launching it starts TourActivity
		// first.
		Intent home = startApp();
		assertEquals("HomeActivity", started(home));
		HomeActivity a = TestSupport.launch(home);
		Intent tour = TestSupport.awaitStarted();
		assertEquals("TourActivity", started(tour));
		TourActivity t = TestSupport.launch(tour);
		((ViewGroup) ((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertTrue(t.isFinishing());
		ListView list = (ListView) a.findViewById(R.id.sectionedGrid_list);
		// The adapter and topData are filled by the download in the background, so both are
		// awaited before anything is read.
		TestSupport.await(() -> list.getAdapter() != null && a.topData.size() > 0);
		// New Products (not the banners) fill the pager; Phones (subcategories) and Accessories (products) the sections
		assertEquals(3, pager(a).getAdapter().getCount());
		assertEquals("Zenfone X2", ((ProductItem) a.topData.get(0)).name);
		assertEquals(2, list.getAdapter().getCount());
		// The download caches 3 products of category 3 and 2 of category 10. Category 8, which
		// Smartphones opens below, has none cached.
		assertEquals(3, rows("catId=?", "3"));
		assertEquals(2, rows("catId=?", "10"));
		assertEquals(0, rows("catId=?", "8"));

		// A subcategory cell opens CategoryDetailsActivity, with the category itself in the "cat"
		// extra.
		cell(list, "Smartphones").performClick();
		Intent i = TestSupport.awaitStarted();
		assertEquals("CategoryDetailsActivity", started(i));
		assertEquals("8", ((ProductItem) i.getSerializableExtra("cat")).productId);
		// A category cell passes its cached products along. The first of them carries stock 300.
		cell(list, "Accessories").performClick();
		assertEquals(300, stock(TestSupport.awaitStarted()));
		// A product cell opens the pager details screen with that product in "item".
		cell(list, "Fast Charger 18W").performClick();
		i = TestSupport.awaitStarted();
		assertEquals("ProductDetailsActivityWithPager", started(i));
		assertEquals("104", ((ProductItem) i.getSerializableExtra("item")).productId);
		// A section header with subcategories opens CategoryListingActivity with its 2
		// subcategories.
		cell(list, "Phones").performClick();
		i = TestSupport.awaitStarted();
		assertEquals("CategoryListingActivity", started(i));
		assertEquals(2, ((ArrayList<?>) i.getSerializableExtra("subcats")).size());
		// Tapping the current pager page also opens product details.
		pager(a).getChildAt(0).performClick();
		assertEquals("ProductDetailsActivityWithPager", started(TestSupport.awaitStarted()));

		// the next start builds the same screen from the cache, and the tour is not shown again
		HomeActivity b = TestSupport.launch(home);
		ListView list2 = (ListView) b.findViewById(R.id.sectionedGrid_list);
		TestSupport.await(() -> list2.getAdapter() != null && b.topData.size() == 3);
		assertEquals(2, list2.getAdapter().getCount());
		assertNotNull(cell(list2, "Bass Earphones"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void homeMenuShowsBadgesSearchesAndRefreshesTheTree() throws Exception {
		Intent home = startApp();
		// A cached favourite makes the favourite icon's top layer a BadgeDrawable, while the empty
		// cart's top layer is something else.
		ContentValues fav = new ContentValues();
		fav.put(ProductItem.KEY_PRODUCT_ID, "104");
		fav.put(ProductItem.KEY_NAME, "Fast Charger 18W");
		fav.put(ProductItem.KEY_CATID, CategoryItem.KEY_FAV);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Constant.FAVPRODUCT_CONTENT_URI, fav);
		HomeActivity a = TestSupport.launch(home);
		// This consumes the TourActivity Intent the home starts, so the next awaitStarted returns
		// the search screen.
		TestSupport.awaitStarted();
		// A bare MenuBuilder lets the test call onCreateOptionsMenu and onOptionsItemSelected
		// directly, without an action bar.
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.action_favorite).getIcon();
		assertEquals("BadgeDrawable", icon.getDrawable(icon.getNumberOfLayers() - 1).getClass().getSimpleName());
		icon = (LayerDrawable) menu.findItem(R.id.action_cart).getIcon();
		assertNotEquals("BadgeDrawable", icon.getDrawable(icon.getNumberOfLayers() - 1).getClass().getSimpleName());
		// With an empty cart, the cart item only shows a toast and opens no screen.
		a.onOptionsItemSelected(menu.findItem(R.id.action_cart));
		assertEquals("Cart is empty", ShadowToast.getTextOfLatestToast());

		((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search))).setQuery("phone", true);
		Intent i = TestSupport.awaitStarted();
		assertEquals("SearchResultsActivity", started(i));
		assertEquals("phone", i.getStringExtra("query"));

		// The home download is allowed to finish first, so it cannot refill the tables after the
		// refresh empties them.
		TestSupport.await(() -> a.topData.size() == 3);
		a.onOptionsItemSelected(menu.findItem(R.id.action_refresh));
		// Refresh empties both the product and category tables at once, then starts a new
		// HomeActivity and finishes this one. The category table is back to 10 rows once the new
		// screen has started.
		assertEquals(0, rows(null));
		assertEquals(0, categories());
		i = TestSupport.awaitStarted();
		assertEquals("HomeActivity", started(i));
		assertTrue(a.isFinishing());
		assertEquals(10, categories());
	}

	static int categories() {
		// Counts every cached category row. 10 is the full tree the shop returns.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void listHomeShowsTheHomeCategoriesAndOpensThemAndNotifications() throws Exception {
		int old = Constant.HOME_SCREEN;
		// HOME_SCREEN 0 makes the login open HomeActivityList. The old value is restored in
		// finally.
		Constant.HOME_SCREEN = 0;
		try {
			Intent home = startApp();
			assertEquals("HomeActivityList", started(home));
			ContentValues msg = new ContentValues();
			// An unread notification (read flag 0) gives the notifications icon a badge and
			// becomes the single item the notification screen receives.
			msg.put(NotificationItem.KEY_TYPE_MSG, "Festive offers are on");
			msg.put(NotificationItem.KEY_ISREAD_NOTIFY, 0);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Constant.NOTIFICATION_CONTENT_URI, msg);
			HomeActivityList a = TestSupport.launch(home);
			ListView list = (ListView) a.findViewById(R.id.sectionedGrid_list);
			// The list shows 4 rows. Row 2 has subcategories and opens a listing, while row 3 has
			// none and opens the category details.
			assertEquals(4, list.getAdapter().getCount());
			View phones = list.getAdapter().getView(2, null, list);
			assertEquals("Phones", text(phones, R.id.text1));
			shadowOf(list).performItemClick(2);
			Intent i = TestSupport.awaitStarted();
			assertEquals("CategoryListingActivity", started(i));
			assertEquals(2, ((ArrayList<?>) i.getSerializableExtra("subcats")).size());
			shadowOf(list).performItemClick(3);
			i = TestSupport.awaitStarted();
			assertEquals("CategoryDetailsActivity", started(i));
			assertEquals("Accessories", ((ProductItem) i.getSerializableExtra("cat")).name);
			MenuBuilder menu = new MenuBuilder(a);
			a.onCreateOptionsMenu(menu);
			LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.action_notifications).getIcon();
			assertEquals("BadgeDrawable", icon.getDrawable(icon.getNumberOfLayers() - 1).getClass().getSimpleName());
			a.onOptionsItemSelected(menu.findItem(R.id.action_notifications));
			i = TestSupport.awaitStarted();
			assertEquals("NotificationDetailActivity", started(i));
			assertEquals(1, ((ArrayList<?>) i.getSerializableExtra("products")).size());
		} finally {
			Constant.HOME_SCREEN = old;
		}
	}

	@Test
	public void circleHomeShowsTheHomeCategoriesOnTheCircleAndOpensThem() throws Exception {
		int old = Constant.HOME_SCREEN;
		// HOME_SCREEN 2 selects HomeActivityCircle, which puts the home categories on a
		// CircleLayout.
		Constant.HOME_SCREEN = 2;
		try {
			Intent home = startApp();
			// Product 104 is cached in category 10 with stock 300, so tapping category 10 on the
			// circle hands that stock on.
			cache("104", "10", 300);
			assertEquals("HomeActivityCircle", started(home));
			HomeActivityCircle a = TestSupport.launch(home);
			CircleLayout circle = (CircleLayout) a.findViewById(R.id.circleview);
			assertEquals(4, circle.getChildCount());
			assertEquals("Phones", ((TextView) circle.getChildAt(2)).getText().toString());
			circle.getChildAt(2).performClick();
			Intent i = TestSupport.awaitStarted();
			assertEquals("CategoryListingActivity", started(i));
			// Here the listing receives the category id "7" as a string extra, where the list home
			// passed a "subcats" list.
			assertEquals("7", i.getStringExtra("id"));
			circle.getChildAt(3).performClick();
			i = TestSupport.awaitStarted();
			assertEquals("CategoryDetailsActivity", started(i));
			assertEquals("10", ((ProductItem) i.getSerializableExtra("cat")).productId);
			assertEquals(300, stock(i));

			// refresh while offline keeps the cached catalogue
			ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Every network is marked disconnected, so the refresh below cannot reach the shop.
			for (NetworkInfo n : cm.getAllNetworkInfo())
				shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
			MenuBuilder menu = new MenuBuilder(a);
			a.onCreateOptionsMenu(menu);
			a.onOptionsItemSelected(menu.findItem(R.id.action_refresh));
			TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(a.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			// Offline, the refresh shows the no_internet dialog and leaves all 10 categories and
			// the one cached product. Online, the same menu item empties both tables.
			assertEquals(10, categories());
			assertEquals(1, rows(null));
		} finally {
			Constant.HOME_SCREEN = old;
		}
	}

	@Test
	public void homeWithoutCacheOrNetworkShowsNoInternetAndOkClosesIt() throws Exception {
		Intent home = startApp();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cut before the first launch, so no products have been downloaded yet.
		for (NetworkInfo n : cm.getAllNetworkInfo())
			shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		HomeActivity a = TestSupport.launch(home);
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.no_internet), shadowOf(d).getTitle().toString());
		// The dialog's OK button finishes the home screen, and the product table stays empty.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await(() -> a.isFinishing());
		assertEquals(0, rows(null));
	}

	/** The app's live timer threads. */
	static int timers() {
		// java.util.Timer names its thread "Timer-" plus a number. The count covers the whole
		// process, so tests compare it with a count taken before the screen rather than with a
		// fixed number.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && t.isAlive())
				n++;
		return n;
	}

	@Test
	public void homePagerTimerRunsOncePerScreenAndStopsWithIt() throws Exception {
		Intent home = startApp();
		// Baseline of timer threads already alive before this screen.
		int before = timers();
		ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, home).setup();
		TestSupport.await(() -> first.get().topData.size() == 3);
		// A loaded home screen adds exactly one timer for its pager.
		assertEquals(before + 1, timers());
		// Destroying the screen must end its timer. The count is awaited because the thread ends
		// asynchronously.
		first.pause().stop().destroy();
		TestSupport.await(() -> timers() == before);

		// a cached catalogue without New Products: the download alone builds the screen, with one timer
		RuntimeEnvironment.getApplication().getContentResolver().delete(Constant.CATEGORY_CONTENT_URI, "name=?", new String[] { "New Products" });
		// A current home-category time is stored before the launch.
		in.wellenix.sellqwik.Wellenix.getInstance().getPrefs().setHomeCat(System.currentTimeMillis());
		HomeActivity b = TestSupport.launch(home);
		ListView list = (ListView) b.findViewById(R.id.sectionedGrid_list);
		TestSupport.await(() -> list.getAdapter() != null && b.topData.size() == 2);
		// Letting every task finish first means a second timer started by a late task is counted,
		// so the assertion catches it.
		TestSupport.awaitTasks();
		assertEquals(before + 1, timers());
	}

	@Test
	public void listHomeErrorDialogOkStillClosesTheScreenAfterRotation() throws Exception {
		int old = Constant.HOME_SCREEN;
		String url = Constant.URL;
		Constant.HOME_SCREEN = 0;
		try {
			Intent home = startApp();
			ActivityController<HomeActivityList> c = Robolectric.buildActivity(HomeActivityList.class, home).setup();
			// The URL is changed only after the screen has loaded, so only the refresh fails. The
			// server URL used accepts no connection.
			Constant.URL = "http://127.0.0.1:1/";
			MenuBuilder menu = new MenuBuilder(c.get());
			c.get().onCreateOptionsMenu(menu);
			c.get().onOptionsItemSelected(menu.findItem(R.id.action_refresh));
			// Any dialog is not enough. The wait is for the one titled no_data.
			TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& c.get().getString(R.string.no_data).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
			// After recreation, c.get() returns the new activity, and the dialog is found through
			// its DialogFragment tagged "dialog". Its OK must finish the recreated screen, not the
			// one that was replaced.
			c.recreate();
			AlertDialog d = (AlertDialog) ((android.support.v4.app.DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.await(() -> c.get().isFinishing());
		} finally {
			Constant.HOME_SCREEN = old;
			Constant.URL = url;
		}
	}
}
