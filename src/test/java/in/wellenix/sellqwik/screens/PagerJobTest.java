/*
 * Exercises the product details pager and what hangs off it: option and spec tables, images, zoom
 * and video, favourites kept for everyone or per person, sharing, enquiries and when cached
 * product info is downloaded again. Every test starts from list(), which logs in and waits for the
 * category's two products. tap() and pager() then open a product's share chooser or details pager.
 * Rows are checked through the content resolver with rows(), and bodies posted to the local stub
 * server with recorded(). Static switches in Constant and Wellenix are always restored in finally
 * blocks.
 */
package in.wellenix.sellqwik.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import in.wellenix.sellqwik.DTO.AttrItem;
import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PagerJobTest {

	@After
	public void awaitTasks() {
		// Waits for background downloads of this test so their database writes cannot reach the
		// next test.
		TestSupport.awaitTasks();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in and opens Smartphones as the home screens do; its products are downloaded. */
	static ListView list() {
		TestSupport.logIn("Metromart");
		ProductItem cat = new ProductItem();
		cat.productId = "8";
		cat.name = "Smartphones";
		Intent i = new Intent(app(), CategoryDetailsActivity.class);
		i.putExtra("products", new ArrayList<ProductItem>());
		i.putExtra("cat", cat);
		CategoryDetailsActivity list = Robolectric.buildActivity(CategoryDetailsActivity.class, i).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.product_details);
		// The adapter is filled by downloading the category's products. The wait ends only once
		// both are listed.
		TestSupport.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		return lv;
	}

	/** Taps the row of the Zenfone, or its share button; the screen it opens. */
	static Intent tap(ListView lv, boolean share) {
		for (int p = 0; p < 2; p++) {
			View row = lv.getAdapter().getView(p, null, lv);
			// Rows are built from the adapter, so the match works before the list is laid out.
			if ("Zenfone X2".equals(text(row.findViewById(R.id.text1))))
				(share ? row.findViewById(R.id.btnShare) : row).performClick();
		}
		// A share click starts a chooser, and a row click starts the details pager.
		return TestSupport.awaitStarted();
	}

	/** The pager opened from the Zenfone row, once its page has downloaded info and images. */
	static ProductDetailsActivityWithPager pager() throws Exception {
		Intent i = tap(list(), false);
		assertEquals(ProductDetailsActivityWithPager.class.getName(), i.getComponent().getClassName());
		// The pager gets the tapped product as a Serializable extra.
		assertEquals("ZX2", ((ProductItem) i.getSerializableExtra("item")).sku);
		ProductDetailsActivityWithPager a = TestSupport.launch(i);
		ScreenSlidePageFragment f = a.getVisibleFragment();
		// The page downloads specs and image urls in the background. Waiting for both keeps later
		// tests from reading a half-filled page.
		TestSupport.await(() -> ((ViewGroup) f.getView().findViewById(R.id.tableattritems)).getChildCount() > 0
				&& f.urlDetails.size() > 1);
		return a;
	}

	static String text(View v) {
		// A TextView gives its text. A ViewGroup gives each child's text followed by "|", so a
		// table row reads like "Color|Black|Blue|". Any other view gives "".
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i)) + "|";
		return s;
	}

	static int rows(Uri uri, String where, String... args) {
		Cursor c = app().getContentResolver().query(uri, null, where, args, null);
		// The cursor is closed before returning, so tests can call this many times in a loop or a
		// wait.
		int n = c.getCount();
		c.close();
		return n;
	}

	static String recorded() throws Exception {
		try (Scanner s = new Scanner(new java.net.URL("http://127.0.0.1:8765/stub/recorded?kind=enquiry").openStream()).useDelimiter("\\A")) {
			// The whole body is read as one token, and an empty body gives "" rather than an
			// exception.
			return s.hasNext() ? s.next() : "";
		}
	}

	@Test
	public void pagerShowsEachProductOfTheCategoryWithOptionsSpecsAndImages() throws Exception {
		ProductDetailsActivityWithPager a = pager();
		ViewPager vp = (ViewPager) a.findViewById(R.id.pager);
		// The pager holds every product of the category, not only the tapped one.
		assertEquals(2, vp.getAdapter().getCount());
		View page = a.getVisibleFragment().getView();
		assertEquals("Zenfone X2", text(page.findViewById(R.id.txt_brand_name)));
		assertEquals("Dual camera smartphone", text(page.findViewById(R.id.txt_brand_category)));
		// The price uses two decimals in the default locale, so the expected text is built the
		// same way.
		assertEquals(String.format("%.2f", 15999.0), text(page.findViewById(R.id.txt_price1)));
		// The configurable product shows no single stock line. Its stock is per variant in the
		// option table.
		assertEquals(View.GONE, page.findViewById(R.id.stock_container).getVisibility());
		// both attributes of the options, their values, stocks and the price row
		String options = text(page.findViewById(R.id.tableitems));
		for (String s : new String[] { "Color|Black|Blue|", "Storage|64 GB|128 GB|",
				"Price " + Constant.CURRENCY_SYMBOL + "|15999|15999|17999|" })
			assertTrue(options, options.contains(s));
		String specs = text(page.findViewById(R.id.tableattritems));
		assertTrue(specs, specs.contains("Brand|Zen|") && specs.contains("Battery|4000 mAh|"));
		// The first spec row's second cell holds the value and must use the value colour.
		TextView value = (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.tableattritems)).getChildAt(0)).getChildAt(1);
		assertEquals(app().getColor(R.color.spec_value_color), value.getCurrentTextColor());
		assertEquals(2, a.getVisibleFragment().urlDetails.size());
		// The downloaded image urls are also stored as two image rows for product 101.
		assertEquals(2, rows(Constant.PRODUCT_IMAGES_CONTENT_URI, "product_id=?", "101"));

		vp.setCurrentItem(1, false);
		// Switching pages binds the fragment to the other product. The wait ends only once the
		// visible fragment holds it.
		TestSupport.await(() -> "Lumo 5 Lite".equals(a.getVisibleFragment().productItem.name));
		View lumo = a.getVisibleFragment().getView();
		assertEquals(app().getString(R.string.in_stock), text(lumo.findViewById(R.id.txt_stock1)));
		assertEquals(View.GONE, lumo.findViewById(R.id.checkvideo_container).getVisibility());
		// The second page downloads its own specs and stores them under product 102.
		TestSupport.await(() -> rows(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI, AttrItem.KEY_PRODUCT_ID + "=?", "102") > 0);
	}

	@Test
	public void refreshDownloadsThePageAgainAndLeavesOtherProductsAsCached() throws Exception {
		ProductDetailsActivityWithPager a = pager();
		ViewPager vp = (ViewPager) a.findViewById(R.id.pager);
		vp.setCurrentItem(1, false);
		ScreenSlidePageFragment lumo = a.getVisibleFragment();
		// The second page has to finish its first download before the refresh, or the refresh
		// would race it.
		TestSupport.await(() -> ((ViewGroup) lumo.getView().findViewById(R.id.tableattritems)).getChildCount() > 0);
		// newer list data for the Zenfone, which the Lumo's download must not overwrite
		android.content.ContentValues v = new android.content.ContentValues();
		v.put(ProductItem.KEY_QTY, 99);
		// Quantity 99 exists only locally. If the refresh rewrote product rows from the server, it
		// would be lost.
		app().getContentResolver().update(Constant.PRODUCT_CONTENT_URI, v, "product_id=?", new String[] { "101" });

		// the refresh drops the page's cached info and downloads it again
		shadowOf(a).clickMenuItem(R.id.action_refresh);
		// Refresh restarts the visible page's info task, so its finish marks the end of the new
		// download.
		TestSupport.await(() -> lumo.infotask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		// After downloading again there is still exactly one matching attribute row, so the old
		// rows are replaced and not duplicated.
		assertEquals(1, rows(Constant.PRODUCT_ADDITIONAL_ATTRIBUTES_CONTENT_URI, AttrItem.KEY_PRODUCT_ID + "=? and "
				+ AttrItem.KEY_ATTRIBUTE_VALUE + "=?", "102", "Lumo"));
		Cursor c = app().getContentResolver().query(Constant.PRODUCT_CONTENT_URI, null, "product_id=?", new String[] { "101" }, null);
		c.moveToFirst();
		// Product 101 keeps its local quantity, so the refresh wrote only the visible product's
		// data.
		assertEquals("99", c.getString(c.getColumnIndex(ProductItem.KEY_QTY)));
		c.close();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void largeImageZoomsAndVideoButtonPlaysTheVideo() throws Exception {
		ProductDetailsActivityWithPager a = pager();
		View page = a.getVisibleFragment().getView();
		View large = ((ImageSwitcher) page.findViewById(R.id.switcher1)).getCurrentView();
		large.performClick();
		Intent zoom = shadowOf(a).getNextStartedActivity();
		assertEquals(TranparentActivity.class.getName(), zoom.getComponent().getClassName());
		// The zoom screen gets the large image's full url.
		assertEquals("http://127.0.0.1:8765/media/catalog/product/zx2.png", zoom.getStringExtra("url"));
		Activity t = TestSupport.launch(zoom);
		TestSupport.await(() -> ((android.widget.ImageView) t.findViewById(R.id.img)).getDrawable() != null);
		TestSupport.setConstant("ZOOM_ENABLE", false);
		try {
			large.performClick();
			// With zoom off, the same click starts nothing.
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			TestSupport.setConstant("ZOOM_ENABLE", true);
		}

		// The video button is visible only for a product that has a video. The second product's
		// page hides it.
		assertEquals(View.VISIBLE, page.findViewById(R.id.checkvideo_container).getVisibility());
		page.findViewById(R.id.btnchkvideo).performClick();
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/media/video/zx2.mp4", video.getStringExtra("video"));
		VideoView vv = (VideoView) TestSupport.launch(video).findViewById(R.id.videoview);
		ShadowVideoView sv = shadowOf(vv);
		assertEquals("http://127.0.0.1:8765/media/video/zx2.mp4", sv.getVideoURIString());
		// The video screen plays the url it was given as soon as it opens.
		assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
	}

	@Test
	public void starAddsAndRemovesTheFavouriteThatTheMenuOpens() throws Exception {
		ProductDetailsActivityWithPager a = pager();
		View star = a.getVisibleFragment().getView().findViewById(R.id.txt_instock_img);
		star.performClick();
		Cursor c = app().getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI, null, "product_id=?", new String[] { "101" }, null);
		assertTrue(c.moveToFirst());
		// The favourite is a copy of the product row with its sku, filed under the Favourites
		// category.
		assertEquals("ZX2", c.getString(c.getColumnIndex(ProductItem.KEY_SKU)));
		assertEquals("Favourites", c.getString(c.getColumnIndex(ProductItem.KEY_CATID)));
		c.close();
		// The product row is flagged too, with the text 'true' rather than a number.
		assertEquals(1, rows(Constant.PRODUCT_CONTENT_URI, "product_id=? and isFav='true'", "101"));

		shadowOf(a).clickMenuItem(R.id.action_favorite);
		Intent fav = shadowOf(a).getNextStartedActivity();
		assertEquals(FCategoryDetailsActivity.class.getName(), fav.getComponent().getClassName());
		List<?> products = (List<?>) fav.getSerializableExtra("products");
		// The favourites menu passes the favourite products as a list extra.
		assertEquals("Zenfone X2", ((ProductItem) products.get(0)).name);

		star.performClick();
		// A second star click toggles the favourite off. It removes the favourite row and the
		// flag.
		assertEquals("Product removed from Favourite", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(Constant.FAVPRODUCT_CONTENT_URI, null));
		assertEquals(0, rows(Constant.PRODUCT_CONTENT_URI, "isFav='true'"));
	}

	@Test
	public void personalFavouritesAskForThePersonAndAreEmailedFromTheirList() throws Exception {
		// Mode 1 keeps favourites for each person, so the star asks who the favourite is for.
		TestSupport.setConstant("FAV_TYPE", 1);
		try {
			// images are kept in memory across tests, but in this test's files only once fetched here
			new dev.dworks.libs.astickyheader.loader.MemoryCache().clear();
			ProductDetailsActivityWithPager a = pager();
			a.getVisibleFragment().getView().findViewById(R.id.txt_instock_img).performClick();
			Intent ask = shadowOf(a).getNextStartedActivity();
			assertEquals(FaDataInputActivity.class.getName(), ask.getComponent().getClassName());
			FaDataInputActivity form = TestSupport.launch(ask);
			form.onSubmit(null);
			// An empty submit leaves the form open with an error on the person field.
			assertNotNull(form.edtPerson.getError());
			form.edtPerson.setText("Asha Rao");
			form.edtContact.setText("9800000001");
			form.edtCity.setText("Pune");
			form.edtEmail.setText("asha@example.com");
			form.onSubmit(null);
			assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
			// The pager writes the favourite only after the form's RESULT_OK reaches it, and
			// stores the person's name and email with it.
			shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
			assertEquals(1, rows(Constant.FAVPRODUCT_CONTENT_URI, "usrs=? and email=?", "Asha Rao", "asha@example.com"));

			a.findViewById(R.id.btnfav).performClick();
			// The favourites button lists the people who have favourites.
			UserList users = TestSupport.launch(shadowOf(a).getNextStartedActivity());
			ListView lv = (ListView) users.findViewById(R.id.mylist);
			assertEquals("Asha Rao", lv.getAdapter().getItem(0));
			lv.performItemClick(null, 0, 0);
			FCategoryDetailsActivity list = TestSupport.launch(shadowOf(users).getNextStartedActivity());
			String image = "http://127.0.0.1:8765/media/catalog/product/zx2.png";
			// The email attaches images from the image loader's disk cache, so this waits until
			// the product image is there.
			TestSupport.await(() -> new dev.dworks.libs.astickyheader.loader.ImageLoader(app()).getUri(image) != null);
			// In this list the refresh menu item emails the favourites.
			shadowOf(list).clickMenuItem(R.id.action_refresh);
			Intent chooser = TestSupport.awaitStarted();
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
			assertArrayEquals(new String[] { "asha@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dear Asha Rao"));
			List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			// One product with a cached image gives one attachment.
			assertEquals(1, files.size());
			assertNotNull(files.get(0));
		} finally {
			TestSupport.setConstant("FAV_TYPE", 0);
		}
	}

	@Test
	public void shareSendsImagesAndCaptionOrAsksForTheEnquirerFirst() throws Exception {
		ListView lv = list();
		Intent chooser = tap(lv, true);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// A share from the list row sends JPEG images with a caption that starts with the product
		// name.
		assertEquals("image/jpeg", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Zenfone X2"));
		// The list row shares a single image.
		assertEquals(1, ((List<?>) send.getExtras().get(Intent.EXTRA_STREAM)).size());

		TestSupport.setConstant("TRACK_SHARE_CONTACT_INFO", true);
		try {
			// the page's share with contact tracking: the enquiry form, then the direct share
			ProductDetailsActivityWithPager a = TestSupport.launch(tap(lv, false));
			ScreenSlidePageFragment f = a.getVisibleFragment();
			TestSupport.await(() -> f.urlDetails.size() > 1);
			// The pager's share click goes through the enquiry form when contact tracking is on.
			a.onClick(null);
			Intent enquiry = shadowOf(a).getNextStartedActivity();
			assertEquals(EnquiryInputActivity.class.getName(), enquiry.getComponent().getClassName());
			assertTrue(enquiry.getBooleanExtra("trackinfo", false));
			EnquiryInputActivity form = TestSupport.launch(enquiry);
			form.edtName.setText("Ravi Kulkarni");
			form.edtPhone.setText("9811111111");
			form.onSubmit(null);
			// Submitting the form posts the enquiry and then shares straight away. The pager
			// shares both of the page's images.
			send = TestSupport.awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(2, ((List<?>) send.getExtras().get(Intent.EXTRA_STREAM)).size());
			assertTrue(form.isFinishing());
			String r = recorded();
			assertTrue(r, r.contains("\"name\":\"Ravi Kulkarni\"") && r.contains("\"phone\":\"9811111111\"")
					&& r.contains("\"product_id\":\"101\"") && r.contains("\"sku\":\"ZX2\""));
			// The enquirer is written as a new contact in three provider operations.
			assertEquals(3, shadowOf(app().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
		} finally {
			TestSupport.setConstant("TRACK_SHARE_CONTACT_INFO", false);
		}
	}

	@Test
	public void enquiryFromTheMenuTakesAContactAndSendsTheConfiguredProduct() throws Exception {
		ProductDetailsActivityWithPager a = pager();
		shadowOf(a).clickMenuItem(R.id.action_enquiry);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The menu enquiry carries no product, so the server gets product id "1" and sku
		// "enquiry".
		assertFalse(i.hasExtra("item"));
		// a phone contact, as Wellenix loads them for autocompletion
		Wellenix.adapter = new ArrayAdapter<String>(app(), R.layout.list_item_black_text, new ArrayList<String>(Arrays.asList("Meena Iyer")));
		// These static lists are parallel. The contact's phone sits at the same index as its name.
		Wellenix.nameValueArr.add("Meena Iyer");
		Wellenix.phoneValueArr.add("9822222222");
		String url = Constant.ENQUIRY_URL;
		try {
			EnquiryInputActivity form = TestSupport.launch(i);
			form.onSubmit(null);
			assertNotNull(form.edtName.getError());
			ListView names = new ListView(form);
			names.setAdapter(form.edtName.getAdapter());
			form.edtName.setText("Meena Iyer");
			// Picking the suggestion fills the phone field from the matching entry in the phone
			// list.
			form.edtName.getOnItemClickListener().onItemClick(names, null, 0, 0);
			assertEquals("9822222222", text(form.edtPhone));

			// Nothing listens on port 1. The post fails, shows the unknown-error toast and leaves
			// the form open for another try.
			Constant.ENQUIRY_URL = "http://127.0.0.1:1/app/enquiry";
			form.onSubmit(null);
			TestSupport.await(() -> app().getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(form.isFinishing());
			Constant.ENQUIRY_URL = url;
			form.onSubmit(null);
			// Once the url is restored, the same form sends and then finishes itself.
			TestSupport.await(() -> form.isFinishing());
			assertEquals("Enquiry sent", ShadowToast.getTextOfLatestToast());
			String r = recorded();
			assertTrue(r, r.contains("\"name\":\"Meena Iyer\"") && r.contains("\"phone\":\"9822222222\"")
					&& r.contains("\"product_id\":\"1\"") && r.contains("\"sku\":\"enquiry\""));
			// already a contact: none written
			assertTrue(shadowOf(app().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).isEmpty());
		} finally {
			Constant.ENQUIRY_URL = url;
			// The static contact data is cleared so no later test sees these suggestions.
			Wellenix.adapter = null;
			Wellenix.nameValueArr.clear();
			Wellenix.phoneValueArr.clear();
		}
	}

	@Test
	public void shareOfAProductWithPlainImageNamesSharesItsRowsImagesOrSaysThereIsNone() throws Exception {
		Activity a = (Activity) list().getContext();
		ProductItem item = new ProductItem();
		item.productId = "901";
		item.name = "Gift card";
		// A bare file name with no image rows behind it gives nothing to share.
		item.imageId = "giftcard.png";
		// only a plain image name: nothing to share
		Wellenix.getInstance().share(a, item, false);
		assertEquals("Product contains no available image to share", ShadowToast.getTextOfLatestToast());
		// an image row as well: its image is shared
		ContentValues v = new ContentValues();
		v.put(PriceItem.KEY_PRODUCT_ID, "901");
		v.put(PriceItem.KEY_IMG, "http://127.0.0.1:8765/media/catalog/product/zx2.png");
		app().getContentResolver().insert(Constant.PRODUCT_IMAGES_CONTENT_URI, v);
		// The share now takes the product's image rows, not its image name.
		Wellenix.getInstance().share(a, item, false);
		Intent send = TestSupport.awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(1, ((List<?>) send.getExtras().get(Intent.EXTRA_STREAM)).size());
	}

	@Test
	public void openFavoriteOpensTheFavouritesOrTheirPeople() throws Exception {
		ContentValues v = new ContentValues();
		v.put(ProductItem.KEY_PRODUCT_ID, "101");
		v.put(ProductItem.KEY_NAME, "Zenfone X2");
		v.put(ProductItem.KEY_CATID, CategoryItem.KEY_FAV);
		v.put(ProductItem.KEY_USER, "Asha Rao");
		// One per-person favourite is enough for both modes to find something to open.
		app().getContentResolver().insert(Constant.FAVPRODUCT_CONTENT_URI, v);
		int old = Constant.FAV_TYPE;
		try {
			TestSupport.setConstant("FAV_TYPE", 0);
			// In mode 0, opening favourites goes straight to the product list.
			Wellenix.getInstance().openFavorite();
			assertEquals(FCategoryDetailsActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
			TestSupport.setConstant("FAV_TYPE", 1);
			Wellenix.getInstance().openFavorite();
			// In mode 1, the people are listed first.
			assertEquals(UserList.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
		} finally {
			TestSupport.setConstant("FAV_TYPE", old);
		}
	}

	/** Whether the visible page shows its specifications. */
	static boolean specs(ProductDetailsActivityWithPager a) {
		ScreenSlidePageFragment f = a.getVisibleFragment();
		// Each step is checked for null because the fragment or its view can be missing while the
		// screen is being recreated.
		return f != null && f.getView() != null && ((ViewGroup) f.getView().findViewById(R.id.tableattritems)).getChildCount() > 0;
	}

	@Test
	public void pageIsRestoredAndDownloadsInfoThatIsExpiredOrAlwaysRefreshed() throws Exception {
		Intent i = tap(list(), false);
		ActivityController<ProductDetailsActivityWithPager> c = Robolectric.buildActivity(ProductDetailsActivityWithPager.class, i).setup();
		TestSupport.await(() -> specs(c.get()));
		// turning the device recreates the screen and its pages
		c.recreate();
		TestSupport.await(() -> specs(c.get()));

		// With this switch on, a new pager downloads the page's info even when cached info is
		// present.
		TestSupport.setConstant("ENABLE_PRODUCTINFO_REFRESH_ALWAYS", true);
		try {
			ProductDetailsActivityWithPager a = TestSupport.launch(i);
			TestSupport.await(() -> specs(a));
		} finally {
			TestSupport.setConstant("ENABLE_PRODUCTINFO_REFRESH_ALWAYS", false);
		}

		// the cached info is older than its expiry
		android.content.ContentValues old = new android.content.ContentValues();
		old.put(ProductItem.KEY_TIME, "1");
		// A time of 1 makes every product of category 8 look expired, so the next pager has to
		// fill its specs from a fresh download.
		app().getContentResolver().update(Constant.PRODUCT_CONTENT_URI, old, ProductItem.KEY_CATID + "=?", new String[] { "8" });
		ProductDetailsActivityWithPager b = TestSupport.launch(i);
		TestSupport.await(() -> specs(b));
	}
}
