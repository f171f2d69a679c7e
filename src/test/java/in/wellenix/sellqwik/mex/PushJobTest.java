package in.wellenix.sellqwik.mex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import in.wellenix.sellqwik.DTO.NotificationItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.gcm.CommonUtilities;
import in.wellenix.sellqwik.screens.*;
import in.wellenix.sellqwik.screens.utils.Constant;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

	@After
	public void awaitTasks() {
		TestSupport.awaitTasks();
	}

	Application app;
	NotificationManager nm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND", Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Runs the next service the app started, as the system would: its intent handled here. */
	void runService() throws Exception {
		Intent[] next = new Intent[1];
		TestSupport.await(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
		@SuppressWarnings("unchecked")
		Class<IntentService> type = (Class<IntentService>) Class.forName(next[0].getComponent().getClassName());
		IntentService service = Robolectric.buildIntentService(type, next[0]).create().get();
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, next[0]);
	}

	/** The push service delivers a message through the app's receiver; returns the notification shown. */
	Notification push(String message) throws Exception {
		nm.cancelAll();
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", message));
		runService();
		TestSupport.await(() -> !message.contains("img:") || shadowOf(nm).size() > 0);
		return shadowOf(nm).size() == 0 ? null : shadowOf(nm).getAllNotifications().get(0);
	}

	static Intent target(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	static String recorded(String kind) throws Exception {
		try (Scanner s = new Scanner(new URL(new URL(CommonUtilities.SERVER_URL), "/stub/recorded?kind=" + kind).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	int unread() {
		Cursor c = app.getContentResolver().query(Constant.NOTIFICATION_CONTENT_URI, null, NotificationItem.KEY_ISREAD_NOTIFY + "=0", null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void firstScreenAfterLoginRegistersForPushWithTheServer() throws Exception {
		TestSupport.launch(TestSupport.logIn("Metromart"));
		runService();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());
		String sent = java.util.Arrays.stream(recorded("gcm").split("\n")).filter(r -> r.contains(regId)).findFirst().orElse("");
		assertTrue(sent.contains("\"name\":\"Metromart\""));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(regId, Wellenix.getInstance().getRegId());
	}

	@Test
	public void registrationWaitsForLoginAndIsResentOnlyWhenTheServerLacksIt() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		TestSupport.launch(TestSupport.logIn("Priya"));
		runService();
		String regId = GCMRegistrar.getRegistrationId(app), before = recorded("gcm");
		Robolectric.buildActivity(AboutScreen.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(before, recorded("gcm"));
		GCMRegistrar.setRegisteredOnServer(app, false);
		Robolectric.buildActivity(AboutScreen.class).setup();
		TestSupport.await(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(regId, GCMRegistrar.getRegistrationId(app));
		assertTrue(recorded("gcm").length() > before.length());
	}

	@Test
	public void pushIsStoredAndNotifiedWithTheTargetItsMarksName() throws Exception {
		TestSupport.logIn("Metromart");
		Intent t = target(push("Order shipped*100000001"));
		assertEquals(SalesOrderInfoActivity.class.getName(), t.getComponent().getClassName());
		assertEquals("100000001", t.getStringExtra("id"));
		Notification n = push("New Zenfone&img:catalog/product/zx2.png=101");
		assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
		t = target(n);
		assertEquals(ProductDetailsActivity.class.getName(), t.getComponent().getClassName());
		assertEquals("101", t.getStringExtra("productId"));
		n = push("Monsoon sale http://127.0.0.1/sale");
		assertEquals("Monsoon sale ", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Intent.ACTION_VIEW, target(n).getAction());
		assertEquals("http://127.0.0.1/sale", target(n).getDataString());
		t = target(push("Shop closed on Sunday"));
		assertEquals(NotificationTextActivity.class.getName(), t.getComponent().getClassName());
		assertEquals("Shop closed on Sunday", t.getStringExtra("message"));
		assertEquals(4, unread());
	}

	@Test
	public void pushWhileLoggedOutIsStoredButNotShown() throws Exception {
		assertNull(push("Shop closed on Sunday"));
		assertEquals(1, unread());
	}

	@Test
	public void productPushOpensTheProductWithItsTierPricesAndImages() throws Exception {
		TestSupport.logIn("Metromart");
		ContentValues v = new ContentValues();
		v.put(ProductItem.KEY_PRODUCT_ID, "101");
		v.put(ProductItem.KEY_NAME, "Zenfone X2");
		v.put(ProductItem.KEY_DESCRIPTION, "Dual camera");
		app.getContentResolver().insert(Constant.PRODUCT_CONTENT_URI, v);
		ProductDetailsActivity a = TestSupport.launch(target(push("New Zenfone&img:catalog/product/zx2.png=101")));
		assertEquals("Zenfone X2", ((TextView) a.findViewById(R.id.txt_brand_name)).getText().toString());
		assertEquals("Dual camera", ((TextView) a.findViewById(R.id.txt_brand_category)).getText().toString());
		TestSupport.await(() -> ((Gallery) a.findViewById(R.id.gallery1)).getAdapter().getCount() == 2);
		assertEquals("15499", ((TextView) a.findViewById(R.id.txt_price1)).getText().toString());
		assertEquals("14999", ((TextView) a.findViewById(R.id.txt_price2)).getText().toString());
		// a product not in the local cache: prices of its own only
		ProductDetailsActivity b = TestSupport.launch(target(push("Lumo is back&img:catalog/product/lumo5.png=102")));
		TestSupport.await(() -> ((Gallery) b.findViewById(R.id.gallery1)).getAdapter().getCount() == 1);
		assertEquals("8799", ((TextView) b.findViewById(R.id.txt_price1)).getText().toString());
		assertEquals(View.GONE, b.findViewById(R.id.txt_price3).getVisibility());
	}

	@Test
	public void notificationListShowsNewestFirstMarksReadAndOpensTheTarget() throws Exception {
		TestSupport.logIn("Metromart");
		push("Shop closed on Sunday");
		push("Order shipped*100000001");
		HomeActivityList home = Robolectric.buildActivity(HomeActivityList.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.action_notifications);
		NotificationDetailActivity list = TestSupport.launch(TestSupport.awaitStarted());
		assertEquals(0, unread());
		ListView lv = (ListView) list.findViewById(R.id.product_details);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.text1)).getText().toString().startsWith("Order shipped"));
		row.performClick();
		Intent t = shadowOf(app).getNextStartedActivity();
		assertEquals(SalesOrderInfoActivity.class.getName(), t.getComponent().getClassName());
		assertEquals("100000001", t.getStringExtra("id"));
	}

	@Test
	public void textNotificationMarksReadAndReturnsHome() throws Exception {
		TestSupport.logIn("Metromart");
		TestSupport.launch(target(push("Shop closed on Sunday")));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		assertEquals(0, unread());
	}

	/** Logs a user in and starts the app again, as the launcher does once logged in. */
	ShadowAlarmManager logInAndStart(String name, String group) {
		TestSupport.logIn(name);
		TestSupport.await(() -> group.equals(Wellenix.getInstance().getPrefs().getGroupName()));
		Robolectric.buildActivity(SplashScreen.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		TestSupport.awaitStarted();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void salesmanIsTrackedHourlyFromHisLogin() throws Exception {
		TestSupport.logIn("Ramesh");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		TestSupport.await(() -> alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(3600000, alarm.interval);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(18.5204);
		l.setLongitude(73.8567);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		shadowOf(app).clearStartedServices();
		alarms.fireAlarm(alarm);
		runService();
		String sent = recorded("location");
		assertTrue(sent.contains("\"latitude\":\"18.5204\"") && sent.contains("\"longitude\":\"73.8567\""));
		assertTrue(sent.contains("\"name\":\"Ramesh Kumar\""));
	}

	@Test
	public void onlyASalesmanIsTrackedAndOnlyWhenSwitchedOn() throws Exception {
		boolean old = Constant.TRACK_LOCATION_INFO;
		try {
			assertNull(logInAndStart("Metromart", "Retailer").peekNextScheduledAlarm());
			TestSupport.setConstant("TRACK_LOCATION_INFO", false);
			assertNull(logInAndStart("Ramesh", "Salesman").peekNextScheduledAlarm());
		} finally {
			TestSupport.setConstant("TRACK_LOCATION_INFO", old);
		}
	}

	@Test
	public void readNotificationsCanBeCleared() throws Exception {
		TestSupport.logIn("Metromart");
		TestSupport.launch(target(push("Shop closed on Sunday")));
		push("Order shipped*100000001");
		assertEquals(1, app.getContentResolver().delete(Constant.NOTIFICATION_CONTENT_URI, NotificationItem.KEY_ISREAD_NOTIFY + "=?", new String[] { "1" }));
		assertEquals(1, unread());
	}

	@Test
	public void linkAndProductPushesWithOddMarksAreShownAsWhatTheyAre() throws Exception {
		TestSupport.logIn("Metromart");
		// a link whose query joins parameters with "&"
		Notification n = push("Monsoon sale http://127.0.0.1/sale?from=app&lang=en");
		assertEquals("Monsoon sale ", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("http://127.0.0.1/sale?from=app&lang=en", target(n).getDataString());
		// a product push with a ":" but no "=" is shown, without an image
		n = push("Lumo is back&note: limited stock");
		assertEquals("Lumo is back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// a product push without an image after one with an image shows no image
		assertNotNull(push("New Zenfone&img:catalog/product/zx2.png=101").extras.get(Notification.EXTRA_PICTURE));
		n = push("Lumo is back&id=102");
		assertNotNull(n);
		assertNull(n.extras.get(Notification.EXTRA_PICTURE));
		assertEquals("102", target(n).getStringExtra("productId"));
	}
}
