/*
 * Drives the app's login flow under Robolectric against a local HTTP server on a fixed port that
 * answers the shop's requests and keeps a record of them. The tests cover login and its refusals,
 * automatic re-login under login expiry, the login check at start, push registration, the details
 * and generate-pin form, and the upgrade prompt. All tests read and write the one Preferences
 * store held by the Wellenix singleton, so values written by TestSupport.logIn are what later
 * steps check. Tests that flip static Constant flags through TestSupport.setConstant restore them
 * in finally, because those statics outlive the test.
 */
package in.wellenix.sellqwik.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Hashtable;
import java.util.Scanner;

import in.wellenix.sellqwik.DTO.Customer;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Preferences;
import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import com.google.android.gcm.GCMBaseIntentService;

import in.wellenix.sellqwik.mex.GCMIntentService;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/**
	 * Background work a test starts, such as login requests or customer downloads, must finish
	 * here so its writes to the shared preferences cannot land in the next test.
	 */
	@After
	public void awaitTasks() {
		TestSupport.awaitTasks();
	}

	/**
	 * Every call returns the singleton's store, so a value written by a background login is
	 * visible here without any handoff.
	 */
	static Preferences prefs() {
		return Wellenix.getInstance().getPrefs();
	}

	/**
	 * An intent with no component, as an implicit intent has, makes this throw a
	 * NullPointerException, so it suits only intents that name an activity.
	 */
	static String started(Intent i) {
		return i.getComponent().getClassName();
	}

	/**
	 * The shadowed TelephonyManager reports this id as the device id; tests use it to appear as
	 * the logged-in device or as another one, and null gives a request with no id.
	 */
	static void setImei(String imei) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	}

	/** Waits for a new dialog of the app and returns the text it shows. */
	static String awaitDialog() {
		// Clearing the last dialog first means one left by an earlier step cannot satisfy the
		// wait, so the awaited dialog must appear after this call.
		ShadowAlertDialog.reset();
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The message is read as the first child of the dialog's custom view, so this works only
		// for dialogs built with a view whose first child is a TextView.
		ViewGroup v = (ViewGroup) shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getView();
		return ((TextView) v.getChildAt(0)).getText().toString();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Whether the stand-in recorded a request of this kind carrying these key/value pairs (its /stub/recorded). */
	static boolean recorded(String kind, String... kv) {
		// The server answers with one JSON object per line; a line matches when every even-index
		// entry of kv names a key whose value equals the next entry. For example recorded("gcm",
		// "name", "Priya") is true if any gcm record has name Priya, and with no pairs any record
		// matches.
		try (InputStream in = new URL("http://127.0.0.1:8765/stub/recorded?kind=" + kind).openStream()) {
			Scanner lines = new Scanner(in, "UTF-8");
			next: while (lines.hasNextLine()) {
				JSONObject r = new JSONObject(lines.nextLine());
				// optString with a null default makes a missing key never equal the expected
				// value, so that record is skipped.
				for (int i = 0; i < kv.length; i += 2)
					if (!kv[i + 1].equals(r.optString(kv[i], null)))
						continue next;
				return true;
			}
			return false;
		} catch (Exception e) {
			// Network, JSON and odd-length kv errors all surface as an AssertionError, failing the
			// test that asked.
			throw new AssertionError(e);
		}
	}

	@Test
	public void logInStoresTheCustomerAndOpensHome() {
		Intent next = TestSupport.logIn("Metromart");
		assertEquals(HomeActivity.class.getName(), started(next));
		// The customer's fields are written in the background after home is started, so the test
		// waits for the group name before reading the rest.
		TestSupport.await(() -> "Retailer".equals(prefs().getGroupName()));
		assertTrue(prefs().getIsLogin());
		assertEquals("1", prefs().getCustomerID());
		assertEquals("Metromart Pune", prefs().getCustomerName());
		assertEquals("3", prefs().getGroupID());
		assertEquals("Metromart", prefs().getUserLoginDTO().getShopName());
	}

	@Test
	public void loginRefusalsShowTheirMessage() {
		TestSupport.startShop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the user name field still empty, login stops at a toast carrying the username
		// prompt.
		login.onLogin(null);
		assertEquals(text(R.string.username), ShadowToast.getTextOfLatestToast());

		// Logging in first binds this name to the test device id, so the last case, the same name
		// from another device id, is refused as already logged in.
		TestSupport.logIn("Priya");
		// Each case is a user name, the device id to report and the dialog text expected; the null
		// id case expects the invalid request message.
		String[][] cases = { { "Nobody", TestSupport.IMEI, text(R.string.user_not_exist) },
				{ "Oldshop", TestSupport.IMEI, text(R.string.invalid_login) },
				{ "Metromart", null, text(R.string.invalid_request) },
				{ "Priya", "990000862471854", text(R.string.already_login) } };
		// Clearing the flag lets each case show that a refusal leaves it false.
		prefs().setIsLogin(false);
		for (String[] c : cases) {
			setImei(c[1]);
			login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.editText1)).setText(c[0]);
			login.onLogin(null);
			assertEquals(c[0], c[2], awaitDialog());
			assertFalse(prefs().getIsLogin());
			// A refusal must start no activity.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void loginScreenLogsInAgainWithTheStoredNameUnderLoginExpiry() throws Exception {
		// The flag is a static shared by all tests, so its value is kept here and put back in
		// finally.
		boolean old = Constant.ENABLE_LOGIN_EXPIRY;
		TestSupport.setConstant("ENABLE_LOGIN_EXPIRY", true);
		try {
			TestSupport.logIn("Ramesh");
			TestSupport.await(() -> "Salesman".equals(prefs().getGroupName()));
			assertEquals("Ramesh Kumar", prefs().getUserLoginDTO().getPerson());
			// With the flag cleared and the name still stored, a fresh login screen under expiry
			// must log in by itself and open home.
			prefs().setIsLogin(false);
			Robolectric.buildActivity(LoginActivity.class).setup();
			assertEquals(HomeActivity.class.getName(), started(TestSupport.awaitStarted()));
			assertTrue(prefs().getIsLogin());
		} finally {
			TestSupport.setConstant("ENABLE_LOGIN_EXPIRY", old);
		}
	}

	@Test
	public void pushRegistrationAfterALoginCarriesTheUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants the push messaging permission to the app before the home screen asks for a
		// registration id.
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		// the first screen after the login asks for a registration id, which the receiver hands to the service
		Intent home = TestSupport.logIn("Metromart");
		TestSupport.await(() -> "1".equals(prefs().getCustomerID()));
		TestSupport.launch(home);
		// A one-element array holds the started service intent, because the lambda below may only
		// capture effectively final locals.
		Intent[] reg = new Intent[1];
		TestSupport.await(() -> (reg[0] = shadowOf(app).getNextStartedService()) != null);
		// onHandleIntent is protected on the base service, so it is reached by reflection and run
		// at once on a service Robolectric builds from the registration intent.
		Method handle = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(Robolectric.buildIntentService(GCMIntentService.class, reg[0]).create().get(), reg[0]);
		String regId = Wellenix.getInstance().getRegId();
		assertNotNull(regId);
		// The registration record must carry the new id together with this login's shop name and
		// customer id.
		assertTrue(recorded("gcm", "action", "register", "regId", regId, "name", "Metromart", "custid", "1"));
		// another user's login on this device registers the same id for that user
		TestSupport.logIn("Priya");
		// The second login sends its registration in the background, so the test waits for the
		// record rather than checking once.
		TestSupport.await(() -> recorded("gcm", "regId", regId, "name", "Priya", "custid", "5"));
	}

	@Test
	public void loginCheckAtStartOpensHomeOrLogsOut() throws Exception {
		boolean old = Constant.EANBLE_LOGIN_CHECK_ALWAYS;
		TestSupport.setConstant("EANBLE_LOGIN_CHECK_ALWAYS", true);
		try {
			TestSupport.logIn("Ramesh");
			TestSupport.await(() -> "Salesman".equals(prefs().getGroupName()));
			// With the check flag on, the splash screen checks the stored login and then opens
			// home, clearing checkLogin.
			Robolectric.buildActivity(SplashScreen.class).setup();
			assertEquals(HomeActivity.class.getName(), started(TestSupport.awaitStarted()));
			assertTrue(prefs().getIsLogin());
			assertFalse(Wellenix.checkLogin);
			// the next start checks the same name again
			assertEquals("Ramesh", prefs().getUserLoginDTO().getShopName());
			// the login now used on another device (203), a name the shop no longer knows (403)
			String[][] cases = { { "Ramesh", "990000862471854" }, { "Nobody", TestSupport.IMEI } };
			for (String[] c : cases) {
				UserLoginDTO dto = prefs().getUserLoginDTO();
				dto.setShopName(c[0]);
				prefs().setUserLoginDTO(dto);
				prefs().setIsLogin(true);
				setImei(c[1]);
				// checkLogin is set before each call so startHomeActivity runs the check again.
				Wellenix.checkLogin = true;
				Wellenix.getInstance().startHomeActivity(RuntimeEnvironment.getApplication(), null);
				assertEquals(c[0], LoginActivity.class.getName(), started(TestSupport.awaitStarted()));
				assertFalse(prefs().getIsLogin());
			}
		} finally {
			TestSupport.setConstant("EANBLE_LOGIN_CHECK_ALWAYS", old);
			// checkLogin is a plain static, not restored by setConstant, so it is reset here as
			// well.
			Wellenix.checkLogin = false;
		}
	}

	static void type(Activity a, Object... idAndText) {
		// Arguments come in pairs of Integer view id and String text; an odd count throws
		// ArrayIndexOutOfBoundsException and other types a ClassCastException.
		for (int i = 0; i < idAndText.length; i += 2)
			((TextView) a.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
	}

	/**
	 * A complete set of valid field values for the details form; shop name and e-mail are typed
	 * separately per test.
	 */
	static final Object[] DETAILS = { R.id.edtPerson, "Asha Rao", R.id.edtCompany, "Greenleaf Traders", R.id.edtAddress,
			"12 MG Road", R.id.edtShipAddress, "12 MG Road", R.id.edtCity, "Thane", R.id.edtPin, "400601",
			R.id.edtContactno, "9820000000", R.id.edtTransport, "Road", R.id.edtCouponCode, "Weekly" };

	/** The e-mail addresses of the shop's customers, read with the SOAP API. */
	static String customerEmails() throws Exception {
		// Logs in to the SOAP API with the app's own Constant credentials, then lists customers in
		// the session that call returns.
		SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		HttpTransportSE http = new HttpTransportSE(Constant.URL);
		SoapObject req = new SoapObject("urn:Magento", "login");
		req.addProperty("username", Constant.username);
		req.addProperty("apiKey", Constant.apikey);
		env.setOutputSoapObject(req);
		http.call("", env);
		req = new SoapObject("urn:Magento", "customerCustomerList");
		// The login response is the session id the list call needs.
		req.addProperty("sessionId", env.getResponse().toString());
		env.setOutputSoapObject(req);
		http.call("", env);
		SoapObject list = (SoapObject) env.getResponse();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getPropertyCount(); i++)
			b.append(((SoapObject) list.getProperty(i)).getProperty("email")).append(' ');
		return b.toString();
	}

	@Test
	public void generatePinRegistersTheCustomerAndLeadsBackToLogin() throws Exception {
		TestSupport.startShop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// button2 is generate pin; it must open the form with the generatepin extra set.
		login.findViewById(R.id.button2).performClick();
		Intent next = TestSupport.awaitStarted();
		assertTrue(next.getBooleanExtra("generatepin", false));
		DataInputActivity form = TestSupport.launch(next);
		// nanoTime makes the address unique, so repeated runs against the same server do not
		// collide with a customer already created.
		String email = "greenleaf" + System.nanoTime() + "@shop.example";
		type(form, DETAILS);
		type(form, R.id.edtShopName, "Greenleaf", R.id.edtEmail, email);
		form.findViewById(R.id.btn).performClick();
		assertEquals(text(R.string.pinreq_success), awaitDialog());
		assertEquals("Customer created successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(customerEmails().contains(email + " "));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), started(TestSupport.awaitStarted()));
	}

	@Test
	public void detailsFormFromTheDrawerSavesTheShopDetails() throws Exception {
		// The settings button in the drawer opens the details form already filled with the stored
		// shop name.
		HomeActivity home = TestSupport.launch(TestSupport.logIn("Metromart"));
		home.findViewById(R.id.btnSetting).performClick();
		DataInputActivity form = TestSupport.launch(TestSupport.awaitStarted());
		assertEquals("Metromart", ((EditText) form.findViewById(R.id.edtShopName)).getText().toString());
		type(form, DETAILS);
		// An empty city must put an error on the field and keep the form open; only the corrected
		// submit finishes it.
		type(form, R.id.edtCity, "");
		form.findViewById(R.id.btn).performClick();
		assertEquals("Enter city", ((EditText) form.findViewById(R.id.edtCity)).getError().toString());
		assertFalse(form.isFinishing());
		type(form, R.id.edtCity, "Pune");
		form.findViewById(R.id.btn).performClick();
		assertTrue(form.isFinishing());
		UserLoginDTO dto = prefs().getUserLoginDTO();
		assertEquals("Metromart", dto.getShopName());
		assertEquals("Pune", dto.getCity());
		assertEquals("Asha Rao", dto.getPerson());
		assertEquals("400601", dto.getPin());
	}

	@Test
	public void detailsFormOfASalesmanPicksTheShopFromTheCustomers() throws Exception {
		TestSupport.logIn("Ramesh");
		TestSupport.await(() -> "Salesman".equals(prefs().getGroupName()));
		DataInputActivity form = Robolectric.buildActivity(DataInputActivity.class).setup().get();
		// The adapter is set only after the customer list loads in the background.
		TestSupport.await(() -> form.adapter != null);
		// A salesman picks the shop from the customer list, so the typed shop name field is
		// hidden.
		assertEquals(View.GONE, form.findViewById(R.id.edtShopName).getVisibility());
		boolean listed = false;
		for (int i = 0; i < form.adapter.getCount(); i++)
			listed |= "Sunrise Nashik".equals(form.adapter.getItem(i));
		assertTrue(listed);
		type(form, DETAILS);
		type(form, R.id.edtAutoShopName, "Sunrise Nashik");
		form.findViewById(R.id.btn).performClick();
		assertTrue(form.isFinishing());
		// Picking the entry stores the shop name Sunrise, not the whole entry, and customer id 2.
		assertEquals("Sunrise", prefs().getUserLoginDTO().getShopName());
		assertEquals("Ramesh Kumar", prefs().getUserLoginDTO().getPerson());
		assertEquals("2", prefs().getCustomerID());
	}

	@Test
	public void anOlderVersionGetsTheUpgradePrompt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Changes the installed version name the package manager reports, so the app compares 0.5
		// with the shop's newest version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.5";
		PlainActivity plain = TestSupport.launch(prompt(TestSupport.logIn("Metromart")));
		assertEquals(app.getString(R.string.new_version, "1.0") + "\n" + text(R.string.force_upgrade),
				((TextView) plain.findViewById(R.id.txt_upgrade)).getText().toString());
		// Below the shop's minimum the upgrade is forced, so the later button is hidden.
		assertEquals(View.GONE, plain.findViewById(R.id.btn_later).getVisibility());
		plain.findViewById(R.id.btn_upgrade).performClick();
		// The upgrade button opens the download of the app package with ACTION_VIEW and closes the
		// prompt.
		Intent view = TestSupport.awaitStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8765/media/app/sellqwik.apk", view.getDataString());
		assertTrue(plain.isFinishing());
		// above the shop's minimum version the upgrade may wait
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.95";
		Wellenix.getInstance().startHomeActivity(app, null);
		plain = TestSupport.launch(prompt(TestSupport.awaitStarted()));
		assertEquals(app.getString(R.string.new_version, "1.0"), ((TextView) plain.findViewById(R.id.txt_upgrade)).getText().toString());
		plain.findViewById(R.id.btn_later).performClick();
		assertEquals(HomeActivity.class.getName(), started(TestSupport.awaitStarted()));
	}

	@Test
	public void aLoginStepThatFailsBeforeItsRequestHidesTheProgress() throws Exception {
		TestSupport.startShop();
		// the device id may not be read
		Application app = RuntimeEnvironment.getApplication();
		// Without the read phone state permission, reading the device id fails before any request
		// is sent; the progress dialog must still end up null.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText("Metromart");
		login.onLogin(null);
		TestSupport.awaitTasks();
		assertNull(login.progressDialog);
		// under login expiry the stored name logs in at once, behind the bar
		boolean old = Constant.ENABLE_LOGIN_EXPIRY;
		TestSupport.setConstant("ENABLE_LOGIN_EXPIRY", true);
		try {
			UserLoginDTO dto = prefs().getUserLoginDTO();
			dto.setShopName("Metromart");
			prefs().setUserLoginDTO(dto);
			// Under expiry a fresh login screen logs in by itself with the stored name behind the
			// progress bar, and that same failure must hide the bar.
			login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			TestSupport.awaitTasks();
			assertNull(login.progressDialog);
			assertEquals(View.GONE, login.findViewById(R.id.bar_layout).getVisibility());
		} finally {
			TestSupport.setConstant("ENABLE_LOGIN_EXPIRY", old);
		}
	}

	@Test
	public void detailsFormOfASalesmanWithoutTheCustomerListTakesTheTypedShop() throws Exception {
		TestSupport.logIn("Ramesh");
		TestSupport.await(() -> "Salesman".equals(prefs().getGroupName()));
		// the customer download fails
		String url = Constant.URL;
		// Port 1 on loopback refuses the connection, so the customer download fails; the URL is
		// restored once setup's tasks end, so the later submit uses the real one.
		TestSupport.setConstant("URL", "http://127.0.0.1:1/api/soap");
		DataInputActivity form;
		try {
			form = Robolectric.buildActivity(DataInputActivity.class).setup().get();
			TestSupport.awaitTasks();
		} finally {
			TestSupport.setConstant("URL", url);
		}
		assertFalse(form.progressDialog.isShowing());
		// Without a customer list the form falls back to the typed shop name field.
		assertEquals(View.VISIBLE, form.findViewById(R.id.edtShopName).getVisibility());
		type(form, DETAILS);
		type(form, R.id.edtShopName, "Corner Store");
		form.findViewById(R.id.btn).performClick();
		assertTrue(form.isFinishing());
		assertEquals("Corner Store", prefs().getUserLoginDTO().getShopName());

		// offline with an old customer list: the list stays stored and the form still submits
		DataInputActivity online = Robolectric.buildActivity(DataInputActivity.class).setup().get();
		// This form downloads the list and stores it, so the next form has one cached.
		TestSupport.await(() -> online.adapter != null);
		// A download time of zero makes the stored list look old, and the inactive network keeps
		// it from being fetched again.
		prefs().setCustomerListDownloadTime(0);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		form = Robolectric.buildActivity(DataInputActivity.class).setup().get();
		Cursor c = app.getContentResolver().query(Constant.CUSTOMER_CONTENT_URI, null, null, null, null);
		// The stored customer rows must still be there after the offline start.
		assertTrue(c.getCount() > 0);
		c.close();
		type(form, DETAILS);
		type(form, R.id.edtShopName, "Corner Store");
		form.findViewById(R.id.btn).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void detailsFormOfASalesmanTakesAShopNameWithoutASpace() throws Exception {
		TestSupport.logIn("Ramesh");
		TestSupport.await(() -> "Salesman".equals(prefs().getGroupName()));
		// a customer parsed earlier in this process that the shop no longer lists
		Customer gone = new Customer();
		gone.customerId = "99";
		gone.firstname = "Gone";
		// The static customerList is seeded with a customer the server does not list; the form's
		// adapter must not show it.
		Parser.customerList = new Hashtable<String, Customer>();
		Parser.customerList.put("99", gone);
		DataInputActivity form = Robolectric.buildActivity(DataInputActivity.class).setup().get();
		TestSupport.await(() -> form.adapter != null);
		for (int i = 0; i < form.adapter.getCount(); i++)
			assertFalse(form.adapter.getItem(i), form.adapter.getItem(i).startsWith("Gone"));
		type(form, DETAILS);
		// A shop name with no space is taken whole as the stored shop name.
		type(form, R.id.edtAutoShopName, "Sunrise");
		form.findViewById(R.id.btn).performClick();
		assertTrue(form.isFinishing());
		assertEquals("Sunrise", prefs().getUserLoginDTO().getShopName());
	}

	@Test
	public void generatePinOfASalesmanTakesTheTypedShopName() throws Exception {
		TestSupport.logIn("Ramesh");
		TestSupport.await(() -> "Salesman".equals(prefs().getGroupName()));
		// Opening a form first stores the customer list, so generate pin is tested with a list
		// present.
		DataInputActivity cached = Robolectric.buildActivity(DataInputActivity.class).setup().get();
		TestSupport.await(() -> cached.adapter != null);
		// the login screen's generate pin, with the customer list stored
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.button2).performClick();
		DataInputActivity form = TestSupport.launch(TestSupport.awaitStarted());
		// Generate pin shows the typed shop name field even when a customer list is stored.
		assertEquals(View.VISIBLE, form.findViewById(R.id.edtShopName).getVisibility());
		type(form, DETAILS);
		type(form, R.id.edtShopName, "Corner", R.id.edtEmail, "corner" + System.nanoTime() + "@shop.example");
		form.findViewById(R.id.btn).performClick();
		assertEquals(text(R.string.pinreq_success), awaitDialog());
	}

	/** Home and the upgrade prompt start in either order: the prompt of the two, after home. */
	private static Intent prompt(Intent first) {
		// Home and the prompt may start in either order; if the first is the prompt, the second is
		// home, and the other of the two is returned.
		Intent second = TestSupport.awaitStarted();
		Intent home = PlainActivity.class.getName().equals(started(first)) ? second : first;
		assertEquals(HomeActivity.class.getName(), started(home));
		Intent prompt = home == first ? second : first;
		assertEquals(PlainActivity.class.getName(), started(prompt));
		return prompt;
	}

	@Test
	public void loginCheckTellsOfALoginUsedOnAnotherDevice() throws Exception {
		boolean old = Constant.EANBLE_LOGIN_CHECK_ALWAYS;
		TestSupport.setConstant("EANBLE_LOGIN_CHECK_ALWAYS", true);
		try {
			TestSupport.logIn("Ramesh");
			TestSupport.await(() -> "Salesman".equals(prefs().getGroupName()));
			setImei("990000862471854");
			Wellenix.checkLogin = true;
			// Clearing dialogs first makes sure the dialog found below comes from this check.
			ShadowAlertDialog.reset();
			Wellenix.getInstance().startHomeActivity(RuntimeEnvironment.getApplication(), null);
			assertEquals(LoginActivity.class.getName(), started(TestSupport.awaitStarted()));
			TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The refusal dialog's title must be the already logged in message, shown over the
			// login screen.
			assertEquals(text(R.string.already_login), shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} finally {
			TestSupport.setConstant("EANBLE_LOGIN_CHECK_ALWAYS", old);
			Wellenix.checkLogin = false;
		}
	}
}
