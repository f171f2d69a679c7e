package in.wellenix.sellqwik.screens;

import static in.wellenix.sellqwik.screens.BrowseHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Request.RequestManager;
import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.After;
import org.ksoap2.serialization.SoapObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseCatalogTest {

	@After
	public void awaitTasks() {
		TestSupport.awaitTasks();
	}

	static ProductItem category(String id, String name) {
		ProductItem c = new ProductItem();
		c.isSubCat = true;
		c.productId = id;
		c.name = name;
		return c;
	}

	/** The text of the visible TextViews under the view. */
	static String shown(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += shown(((ViewGroup) v).getChildAt(i));
		return s;
	}

	@Test
	public void drawerOpensTheHomeCategoriesAndItsButtonsTheirScreens() throws Exception {
		startApp();
		cache("104", "10", 300);
		LegalActivity a = Robolectric.buildActivity(LegalActivity.class).setup().get();
		ListView nav = (ListView) a.findViewById(R.id.left_drawer);
		assertEquals(3, nav.getAdapter().getCount());
		shadowOf(nav).performItemClick(1);
		Intent i = TestSupport.awaitStarted();
		assertEquals("CategoryListingActivity", started(i));
		assertEquals("Phones", i.getStringExtra("name"));
		shadowOf(nav).performItemClick(2);
		i = TestSupport.awaitStarted();
		assertEquals("CategoryDetailsActivity", started(i));
		assertEquals("10", ((ProductItem) i.getSerializableExtra("cat")).productId);
		assertEquals(300, stock(i));

		ContentValues fav = new ContentValues();
		fav.put(ProductItem.KEY_PRODUCT_ID, "104");
		fav.put(ProductItem.KEY_CATID, CategoryItem.KEY_FAV);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Constant.FAVPRODUCT_CONTENT_URI, fav);
		int[] buttons = { R.id.btnSetting, R.id.btnLogin, R.id.btnBranch, R.id.orderhistory, R.id.btnfav, R.id.btnLegal,
				R.id.btnPage, R.id.btnAbout };
		String[] screens = { "DataInputActivity", "LoginActivity", "myMapActivity", "SalesOrderListActivity",
				"FCategoryDetailsActivity", "LegalActivity", "PageActivity", "AboutScreen" };
		for (int b = 0; b < buttons.length; b++) {
			a.findViewById(buttons[b]).performClick();
			assertEquals(screens[b], started(TestSupport.awaitStarted()));
		}
		a.findViewById(R.id.btnlink1).performClick();
		assertEquals(a.getString(R.string.link1), TestSupport.awaitStarted().getDataString());
		a.findViewById(R.id.btnlink2).performClick();
		assertEquals(a.getString(R.string.link2), TestSupport.awaitStarted().getDataString());
	}

	@Test
	public void aboutLegalAndPageShowTheirContent() throws Exception {
		AboutScreen about = Robolectric.buildActivity(AboutScreen.class).setup().get();
		String[] buttons = { "About us", "Vision", "Infrastructure", "Honours", "Clients" };
		String[] screens = { "AboutClass", "VisionClass", "InfraClass", "HonoClass", "ClientClass" };
		ViewGroup frame = (ViewGroup) ((ViewGroup) about.findViewById(R.id.content_frame)).getChildAt(0);
		for (int b = 0; b < buttons.length; b++) {
			assertEquals(buttons[b], ((TextView) frame.getChildAt(b)).getText().toString());
			frame.getChildAt(b).performClick();
			Intent i = TestSupport.awaitStarted();
			assertEquals(screens[b], started(i));
			assertTrue(shown(TestSupport.launch(i).findViewById(R.id.content_frame)).length() > 1);
		}
		LegalActivity legal = Robolectric.buildActivity(LegalActivity.class).setup().get();
		assertTrue(shown(legal.findViewById(R.id.content_frame)).startsWith("Terms of use"));
		PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
		assertTrue(shown(page.findViewById(R.id.content_frame)).startsWith("Contact us"));
		MenuBuilder menu = new MenuBuilder(page);
		page.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.action_refresh).isVisible());
	}

	@Test
	public void listingShowsSubcategoriesAndTheNewProductsSlider() throws Exception {
		startApp();
		cache("103", "9", 120);
		ArrayList<ProductItem> subs = new ArrayList<ProductItem>();
		subs.add(category("3", "New Products"));
		subs.add(category("8", "Smartphones"));
		subs.add(category("9", "Feature Phones"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryListingActivity.class);
		i.putExtra("subcats", subs);
		i.putExtra("id", "7");
		i.putExtra("name", "Phones");
		CategoryListingActivity a = Robolectric.buildActivity(CategoryListingActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.product_details);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Phones", ((TextView) a.findViewById(R.id.txt_brand_name)).getText().toString());
		TestSupport.await(() -> pager(a).getAdapter() != null && pager(a).getAdapter().getCount() == 3);
		assertEquals(3, rows("catId=?", "3"));
		pager(a).getChildAt(0).performClick();
		assertEquals("ProductDetailsActivityWithPager", started(TestSupport.awaitStarted()));
		list.getAdapter().getView(1, null, list).performClick();
		i = TestSupport.awaitStarted();
		assertEquals("CategoryDetailsActivity", started(i));
		assertEquals("9", ((ProductItem) i.getSerializableExtra("cat")).productId);
		assertEquals(120, stock(i));
	}

	@Test
	public void productListDownloadsAndShowsStockPriceAndItsButtons() throws Exception {
		startApp();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailsActivity.class);
		i.putExtra("products", new ArrayList<ProductItem>());
		i.putExtra("cat", category("10", "Accessories"));
		CategoryDetailsActivity a = Robolectric.buildActivity(CategoryDetailsActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.product_details);
		TestSupport.await(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, rows("catId=?", "10"));
		String row = shown(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.contains("Fast Charger 18W|") && row.contains("Rs. 799.00|") && row.contains("Stock = 300|"));
		View earphones = list.getAdapter().getView(1, null, list);
		assertTrue(shown(earphones).contains(a.getString(R.string.out_of_stock)));
		earphones.performClick();
		i = TestSupport.awaitStarted();
		assertEquals("ProductDetailsActivityWithPager", started(i));
		assertEquals("105", ((ProductItem) i.getSerializableExtra("item")).productId);
		earphones.findViewById(R.id.btnOrder).performClick();
		assertEquals("Order2Popup", started(TestSupport.awaitStarted()));
		earphones.findViewById(R.id.btnShare).performClick();
		assertNotNull(TestSupport.awaitStarted());

		// the next open shows the list it is given, from the cache, at once
		i.putExtra("products", (ArrayList<ProductItem>) a.items);
		CategoryDetailsActivity b = Robolectric.buildActivity(CategoryDetailsActivity.class, i).setup().get();
		assertEquals(2, ((ListView) b.findViewById(R.id.product_details)).getAdapter().getCount());
	}

	@Test
	public void searchHitsOpenTheProductListAndNoHitReturnsHome() throws Exception {
		startApp();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
		i.putExtra("query", "charger");
		Robolectric.buildActivity(SearchResultsActivity.class, i).setup();
		Intent hits = TestSupport.awaitStarted();
		assertEquals("CategoryDetailsActivity", started(hits));
		assertEquals(1, ((ArrayList<?>) hits.getSerializableExtra("products")).size());
		assertEquals(1, rows("catId=?", "Search"));
		CategoryDetailsActivity list = TestSupport.launch(hits);
		MenuBuilder menu = new MenuBuilder(list);
		list.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.action_refresh).isVisible());

		i.putExtra("query", "no such thing");
		Robolectric.buildActivity(SearchResultsActivity.class, i).setup();
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals(0, rows("catId=?", "Search"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("HomeActivity", started(TestSupport.awaitStarted()));
	}

	@Test
	public void requestManagerSendsTheCallsArguments() throws Exception {
		TestSupport.startShop();
		Hashtable<String, String> args = new Hashtable<String, String>();
		args.put("categoryId", "8");
		SoapObject info = new RequestManager().requestData("catalogCategoryInfo", args);
		assertEquals("Smartphones", info.getProperty(CategoryItem.KEY_NAME).toString());
	}

	@Test
	public void aCategoryWithoutPositionOrLevelIsStillSaved() throws Exception {
		SoapObject tree = new SoapObject("urn:Magento", "result");
		tree.addProperty(CategoryItem.KEY_CATEGORY_ID, "11");
		tree.addProperty(CategoryItem.KEY_PARENTID, "2");
		tree.addProperty(CategoryItem.KEY_NAME, "Clearance");
		Parser.parseAndSaveCategories(RuntimeEnvironment.getApplication(), tree);
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null, "category_id=?", new String[] { "11" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("Clearance", c.getString(c.getColumnIndex(CategoryItem.KEY_NAME)));
		c.close();
	}

	@Test
	public void viewAllOpensTheProductListAndTheSliderStopsWithItsScreen() throws Exception {
		startApp();
		ArrayList<ProductItem> subs = new ArrayList<ProductItem>();
		subs.add(category("3", "New Products"));
		subs.add(category("8", "Smartphones"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryListingActivity.class);
		i.putExtra("subcats", subs);
		i.putExtra("id", "7");
		i.putExtra("name", "Phones");
		ActivityController<CategoryListingActivity> c = Robolectric.buildActivity(CategoryListingActivity.class, i).setup();
		CategoryListingActivity a = c.get();
		TestSupport.await(() -> pager(a).getAdapter() != null && a.page > 0);
		a.viewAll(null);
		CategoryDetailsActivity all = TestSupport.launch(TestSupport.awaitStarted());
		assertEquals(0, ((ListView) all.findViewById(R.id.product_details)).getAdapter().getCount());

		c.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int page = a.page;
		long end = System.currentTimeMillis() + 4500;
		TestSupport.await(() -> System.currentTimeMillis() > end);
		assertEquals(page, a.page);
	}

	@Test
	public void eachProductRowShowsItsOwnPrice() throws Exception {
		ProductItem sample = new ProductItem();
		sample.name = "Sample Sleeve";
		ProductItem earphones = new ProductItem();
		earphones.name = "Bass Earphones";
		earphones.price = 499;
		earphones.qty = 5;
		ArrayList<ProductItem> products = new ArrayList<ProductItem>();
		products.add(sample);
		products.add(earphones);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailsActivity.class);
		i.putExtra("products", products);
		CategoryDetailsActivity a = Robolectric.buildActivity(CategoryDetailsActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.product_details);
		View row = list.getAdapter().getView(0, null, list);
		assertFalse(shown(row).contains(Constant.CURRENCY_SYMBOL));
		// the list reuses the free sample's row for the earphones
		row = list.getAdapter().getView(1, row, list);
		assertTrue(shown(row), shown(row).contains(Constant.CURRENCY_SYMBOL + "499.00|"));
	}

	@Test
	public void favouritesOpenWithoutCategoryOrListAndAnEmptyListIsStillMailed() throws Exception {
		// the favourites as Wellenix.openFavorite sends them: no category
		ProductItem charger = new ProductItem();
		charger.productId = "104";
		charger.name = "Fast Charger 18W";
		ArrayList<ProductItem> products = new ArrayList<ProductItem>();
		products.add(charger);
		Intent own = new Intent(RuntimeEnvironment.getApplication(), FCategoryDetailsActivity.class);
		own.putExtra("products", products);
		own.putExtra("name", "");
		FCategoryDetailsActivity a = Robolectric.buildActivity(FCategoryDetailsActivity.class, own).setup().get();
		assertEquals(1, ((ListView) a.findViewById(R.id.product_details)).getAdapter().getCount());

		Intent i = new Intent(RuntimeEnvironment.getApplication(), FCategoryDetailsActivity.class);
		ProductItem favourites = category(CategoryItem.KEY_FAV, "Favourites");
		i.putExtra("cat", favourites);
		a = Robolectric.buildActivity(FCategoryDetailsActivity.class, i).setup().get();
		assertEquals(0, ((ListView) a.findViewById(R.id.product_details)).getAdapter().getCount());

		// a list older than its expiry is "refreshed", which mails it
		favourites.ins_time = "0";
		i.putExtra("cat", favourites);
		i.putExtra("products", new ArrayList<ProductItem>());
		Robolectric.buildActivity(FCategoryDetailsActivity.class, i).setup();
		Intent mail = TestSupport.awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
	}

	@Test
	public void searchRunsEachNewQueryAndNeitherAFailedNorALeftSearchOpensResults() throws Exception {
		startApp();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
		i.putExtra("query", "no such thing");
		ActivityController<SearchResultsActivity> c = Robolectric.buildActivity(SearchResultsActivity.class, i).setup();
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		android.app.AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		// a second search typed while the screen is up reaches it as a new intent
		Intent again = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
		again.putExtra("query", "charger");
		c.newIntent(again);
		Intent hits = TestSupport.awaitStarted();
		assertEquals("Fast Charger 18W", ((ProductItem) ((ArrayList<?>) hits.getSerializableExtra("products")).get(0)).name);

		String url = Constant.URL;
		TestSupport.setConstant("URL", "http://127.0.0.1:1/api/soap");
		try {
			i.putExtra("query", "earphones");
			Robolectric.buildActivity(SearchResultsActivity.class, i).setup();
			TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != none && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			TestSupport.awaitTasks();
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			TestSupport.setConstant("URL", url);
		}

		// Back while the search is loading
		ProgressDialog loading;
		SearchResultsActivity left;
		synchronized (ShopServer.class) {
			left = Robolectric.buildActivity(SearchResultsActivity.class, again).setup().get();
			loading = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
			loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(left.isFinishing());
			assertFalse(loading.isShowing());
		}
		TestSupport.awaitTasks();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
