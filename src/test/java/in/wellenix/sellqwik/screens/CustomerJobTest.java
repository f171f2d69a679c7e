/*
 * Robolectric tests for the customer screens: the branch map (myMapActivity), the customer list
 * (CustomerSelectionActivity) and CustomerInfo. The map is reached through a screen's btnBranch.
 * Its markers and marker listener are read by reflection from the private fields "map", "markers"
 * and "onMarkerClickListener". Marker taps call that listener directly and read the Intent it
 * starts, so no real map is needed. CityGeocoder is installed as a shadow for the whole class, so
 * address lookups resolve without a network and give repeatable coordinates. Changed Constant
 * values are put back in finally.
 */
package in.wellenix.sellqwik.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import in.wellenix.sellqwik.DTO.Customer;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.TestSupport;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomerJobTest.CityGeocoder.class)
public class CustomerJobTest {

	@After
	public void awaitTasks() {
		TestSupport.awaitTasks();
	}

	/**
	 * The platform Geocoder's name lookup (Robolectric's ShadowGeocoder answers it only in the
	 * listener form, not the blocking one the map calls): "street city" gives one address there.
	 */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// The text after the last space becomes the locality, and a name without spaces
			// becomes whole. For "Main Street Town" the locality is "Town" and the latitude is 10
			// + 16 % 20 = 26. Latitudes fall in 10 to 29 at longitude 75, so two names whose
			// lengths agree modulo 20 land on the same point. max is ignored and exactly one
			// address is always returned.
			Address a = new Address(Locale.ENGLISH);
			a.setLocality(name.substring(name.lastIndexOf(' ') + 1));
			a.setAddressLine(0, name);
			a.setAddressLine(1, a.getLocality());
			a.setLatitude(10 + name.length() % 20);
			a.setLongitude(75);
			return Collections.singletonList(a);
		}
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses. A field
		// declared higher up throws NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@SuppressWarnings("unchecked")
	static List<Marker> markers(myMapActivity map) throws Exception {
		// Two steps: the activity's "map" object, then that object's "markers" list.
		return (List<Marker>) field(field(map, "map"), "markers");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens Branches from the screen's drawer and waits for the map's markers. */
	static myMapActivity openMap(BaseActivity from) throws Exception {
		from.findViewById(R.id.btnBranch).performClick();
		myMapActivity map = TestSupport.launch(TestSupport.awaitStarted());
		// The lambda cannot throw the checked exception from markers(), so it is rethrown as an
		// AssertionError. The wait ends once at least one marker exists.
		TestSupport.await(() -> {
			try {
				return !markers(map).isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		return map;
	}

	static CustomerSelectionActivity openList() {
		CustomerSelectionActivity list = Robolectric.buildActivity(CustomerSelectionActivity.class).setup().get();
		// The adapter is set only when the customer download has ended, so waiting for it waits
		// for the download.
		TestSupport.await(() -> ((ListView) list.findViewById(R.id.product_details)).getAdapter() != null);
		return list;
	}

	/** Clicks every marker; the ids of the customers whose details opened. */
	static Set<String> clickAll(myMapActivity map) throws Exception {
		// The listener is called directly for each marker. Each call must return true and start
		// CustomerInfo. The ids go into a set, so two markers that open the same customer collapse
		// into one entry.
		GoogleMap.OnMarkerClickListener click = (GoogleMap.OnMarkerClickListener) field(field(map, "map"),
				"onMarkerClickListener");
		Set<String> ids = new HashSet<String>();
		for (Marker m : markers(map)) {
			assertTrue(click.onMarkerClick(m));
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(CustomerInfo.class.getName(), i.getComponent().getClassName());
			ids.add(i.getStringExtra("id"));
		}
		return ids;
	}

	@Test
	public void branchMapMarksTheDistributorsAndOpensTheTappedOne() throws Exception {
		myMapActivity map = openMap(TestSupport.launch(TestSupport.logIn("Ramesh")));
		Set<String> cities = new HashSet<String>();
		for (Marker m : markers(map))
			cities.add(m.getSnippet());
		// Marker snippets hold the city, and only two distributors are marked.
		assertEquals(new HashSet<String>(Arrays.asList("Hyderabad", "Mysuru")), cities);
		assertEquals(new HashSet<String>(Arrays.asList("3", "6")), clickAll(map));
		// The first child of table_myMap is hidden once the markers are in.
		assertEquals(View.GONE, ((ViewGroup) map.findViewById(R.id.table_myMap)).getChildAt(0).getVisibility());
		// Opening the map also cached each distributor with its street.
		Cursor c = map.getContentResolver().query(Constant.CUSTOMER_CONTENT_URI, null, "customer_id=?", new String[] { "6" }, null);
		c.moveToFirst();
		assertEquals("Abids Road", c.getString(c.getColumnIndex(Customer.KEY_STREET)));
		c.close();
	}

	@Test
	public void mapOfAllCustomersListedElsewhereFetchesAddressesAndOpensEachOne() throws Exception {
		boolean old = Constant.MAP_CUSTOMER_SELECTION;
		// With MAP_CUSTOMER_SELECTION false, the map marks all customers instead of distributors.
		// Their addresses are fetched after the list screen cached the customers without them.
		TestSupport.setConstant("MAP_CUSTOMER_SELECTION", false);
		try {
			TestSupport.logIn("Ramesh");
			// The list screen's download caches the customers without their addresses.
			myMapActivity map = openMap(openList());
			Set<String> titles = new HashSet<String>();
			for (Marker m : markers(map))
				titles.add(m.getTitle());
			assertTrue(titles.toString(), titles.contains("Linking Road, Bandra Mumbai, Mumbai"));
			assertTrue(titles.toString(), titles.contains("12 FC Road, Shivajinagar Pune, Pune"));
			// Ramesh (4) and Priya (5) are both in Mumbai.
			Set<String> ids = clickAll(map);
			// Equal sizes mean no two markers opened the same customer, even where customers share
			// a city.
			assertEquals(markers(map).size(), ids.size());
			assertTrue(ids.containsAll(Arrays.asList("1", "2", "3", "4", "5", "6")));
		} finally {
			TestSupport.setConstant("MAP_CUSTOMER_SELECTION", old);
		}
	}

	@Test
	public void customerDetailsWithoutEmailOrAddressAtTheShop() throws Exception {
		TestSupport.logIn("Ramesh");
		// A cached customer with neither e-mail nor address.
		ContentValues v = new ContentValues();
		v.put(Customer.KEY_CUSTOMER_ID, "3");
		v.put(Customer.KEY_FIRSTNAME, "Kaveri");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Constant.CUSTOMER_CONTENT_URI, v);
		CustomerInfo info = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), CustomerInfo.class).putExtra("id", "3"));
		// The cached row holds only a name. The screen fills city, postal code and e-mail from the
		// shop, so the city is awaited before the other fields are read.
		TestSupport.await(() -> text(info, R.id.txtcity).equals("Mysuru"));
		assertEquals("570001", text(info, R.id.txtpostalcode));
		assertEquals("info@store.example", text(info, R.id.txtemailid));

		// Priya (5) has no address at the shop.
		v.put(Customer.KEY_CUSTOMER_ID, "5");
		v.put(Customer.KEY_FIRSTNAME, "Priya");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Constant.CUSTOMER_CONTENT_URI, v);
		TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), CustomerInfo.class).putExtra("id", "5"));
		// Every shown dialog is searched, since other dialogs may be open. The match is an
		// AlertDialog whose custom view starts with a TextView saying "No data found."
		TestSupport.await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> {
			View shown = d instanceof android.app.AlertDialog ? shadowOf((android.app.AlertDialog) d).getView() : null;
			return shown instanceof ViewGroup && ((ViewGroup) shown).getChildAt(0) instanceof TextView
					&& "No data found.".equals(((TextView) ((ViewGroup) shown).getChildAt(0)).getText().toString());
		}));
	}

	@Test
	public void customerListShowsTheWholesaleGroupAndOpensTheTappedCustomer() throws Exception {
		TestSupport.logIn("Ramesh");
		// A customer parsed earlier in this process that the shop no longer lists.
		Customer gone = new Customer();
		gone.customerId = "99";
		gone.group_id = "2";
		gone.firstname = "Gone";
		// Parser.customerList is static and shared. Seeding it with customer 99 checks that the
		// list shows only the 2 customers the shop returns now.
		Parser.customerList = new Hashtable<String, Customer>();
		Parser.customerList.put("99", gone);
		ListView rows = (ListView) openList().findViewById(R.id.product_details);
		assertEquals(2, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("Deccan", ((TextView) first.findViewById(R.id.text1)).getText().toString());
		assertEquals("Kaveri", ((Customer) rows.getAdapter().getItem(1)).firstname);

		// The first row opens CustomerInfo for id 6. Its fields come from that customer's download
		// once the city has appeared.
		first.performClick();
		Intent i = TestSupport.awaitStarted();
		assertEquals("6", i.getStringExtra("id"));
		CustomerInfo info = TestSupport.launch(i);
		TestSupport.await(() -> text(info, R.id.txtcity).equals("Hyderabad"));
		assertEquals("Deccan", text(info, R.id.txtlname));
		assertEquals("deccan@shop.example", text(info, R.id.txtemailid));
		assertEquals("Hyderabad Abids Road", text(info, R.id.txtstreet));
		assertEquals("9848000006", text(info, R.id.txttelephone));
	}

	@Test
	public void customerListAndMapEndTheirLoadingWhenTheDownloadFails() throws Exception {
		TestSupport.logIn("Ramesh");
		String url = Constant.URL;
		// Both screens get a server URL that cannot be reached, so their downloads fail.
		TestSupport.setConstant("URL", "http://127.0.0.1:1/api/soap");
		try {
			CustomerSelectionActivity list = Robolectric.buildActivity(CustomerSelectionActivity.class).setup().get();
			TestSupport.awaitTasks();
			// The list's progress dialog must be closed after the failure, not left spinning.
			assertFalse(list.progressDialog.isShowing());
			myMapActivity map = Robolectric.buildActivity(myMapActivity.class).setup().get();
			TestSupport.awaitTasks();
			assertEquals(View.GONE, ((ViewGroup) map.findViewById(R.id.table_myMap)).getChildAt(0).getVisibility());
		} finally {
			TestSupport.setConstant("URL", url);
		}
	}

	@Test
	public void anOldCustomerListStaysStoredWhileOffline() throws Exception {
		myMapActivity map = openMap(TestSupport.launch(TestSupport.logIn("Ramesh")));
		// A download time of 0 makes the stored customer list count as old, and the default
		// network is switched off.
		Wellenix.getInstance().getPrefs().setCustomerListDownloadTime(0);
		shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		map.findViewById(R.id.btnBranch).performClick();
		TestSupport.launch(TestSupport.awaitStarted());
		// Reopening the map and the list while offline must leave customer 6 stored, not clear the
		// old list.
		Robolectric.buildActivity(CustomerSelectionActivity.class).setup();
		Cursor c = map.getContentResolver().query(Constant.CUSTOMER_CONTENT_URI, null, "customer_id=?", new String[] { "6" }, null);
		assertEquals(1, c.getCount());
		c.close();
	}
}
