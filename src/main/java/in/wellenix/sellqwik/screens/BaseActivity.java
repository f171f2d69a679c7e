/*
 * Base screen that wraps each subclass layout in a shared navigation drawer, builds a custom
 * action-bar title, and fills the drawer from the category content provider with the children of
 * the category named "Home". The order of calls matters. onCreate builds navConf and, as a side
 * effect, the categories list and favCategoryItem. The subclass's setContentView(int) then uses
 * navConf to fill the drawer list and create the drawer toggle, and onPostCreate syncs that
 * toggle. A drawer tap is routed by list position into the same categories list, and each route
 * queries the content provider and starts a listing or detail screen. Push registration through
 * GCMRegistrar runs from onCreate, with a static AsyncTask reference shared across instances and
 * cancelled in onDestroy.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.gcm.CommonUtilities;
import in.wellenix.sellqwik.gcm.ServerUtilities;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.adapters.NavDrawerAdapter;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.screens.utils.NavDrawerActivityConfiguration;
import in.wellenix.sellqwik.screens.utils.NavDrawerItem;
import in.wellenix.sellqwik.screens.utils.NavMenuItem;
import in.wellenix.sellqwik.service.SampleAlarmReceiver;

import java.util.ArrayList;

/**
 * Subclasses must call super.onCreate before setContentView(int), because setContentView reads
 * navConf, and they must call setContentView(int) before onPostCreate, because mDrawerToggle is
 * only created there.
 */
public abstract class BaseActivity extends ActionBarActivity {
	private static final String TAG = "BaseActivity";
	/**
	 * Static, so it is shared by every activity in the process: a MyAlertDialogFragment sets it
	 * when it builds its dialog and clears it on OK or on cancel.
	 */
	public static boolean isDialogDisplayed = false;
		private NavDrawerActivityConfiguration navConf;
	protected FrameLayout actContent;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	Button btnSetting;
	Button btnLogin;
	ProductItem favCategoryItem;
	Button btnbranch;
	Button btnAbout;
	Button btnorderhistory;
	Button btnLegal;
	Button btnfav;
	Button btnmap;
	RelativeLayout drawerContainer;
	protected LinearLayout fullLayout;
	ArrayList<ProductItem> categories = new ArrayList<ProductItem>();
	SampleAlarmReceiver alarm = new SampleAlarmReceiver();
	
	/**
	 * The title is a string resource id kept in the arguments bundle. The listener is held only in
	 * a field and is called when OK is pressed; a fragment the system recreates has no listener, so
	 * its activity takes that place.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {
		DialogClickListener listener;

		public static MyAlertDialogFragment newInstance(int title, DialogClickListener listener) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			frag.setArguments(args);
			frag.listener = listener;
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int title = getArguments().getInt("title");
			isDialogDisplayed = true;
			// The fallback cast needs the host activity to implement DialogClickListener; if it
			// does not, building the dialog throws ClassCastException.
			if (listener == null)
				listener = (DialogClickListener) getActivity();
			// The dialog has only a positive button; back or an outside touch ends it through
			// onCancel below, which also clears the flag.
			return new AlertDialog.Builder(getActivity()).setTitle(title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					listener.okClicked();
					isDialogDisplayed = false;
				}
			}).create();
		}
		
		
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			isDialogDisplayed = false;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getNavDrawerConfiguration also rebuilds categories and favCategoryItem, which
		// onNavItemSelected and the favourites button read later, so it must run before
		// setContentView wires the drawer.
		navConf = getNavDrawerConfiguration();
		// Both titles start as the activity title; the drawer toggle shows mDrawerTitle while open
		// and mTitle when closed.
		mTitle = mDrawerTitle = getTitle();
		// setDisplayOptions replaces every display flag with SHOW_CUSTOM, so home, up and the home
		// button are turned back on further down.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(getApplicationContext().getResources().getDrawable(R.drawable.headiicon));
		// Either a fixed header image is shown, or a text title with an optional subtitle stacked
		// in a vertical LinearLayout.
		if (Constant.ENABLE_IMAGE_TITLE) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.header);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			getSupportActionBar().setCustomView(imageView, params);
		} else {
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.setGravity(Gravity.CENTER);
			TextView textView = new TextView(this);
			textView.setText(getResources().getString(R.string.app_top));
			textView.setTextColor(getResources().getColor(R.color.prod_det_sub_color));
			ActionBar.LayoutParams params;
			if (Constant.ALIGN_TITLE_LEFT) {
				params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				// setTextSize(float) also uses sp units, so this later call wins and the title
				// ends at 25 sp in both alignment branches; only the gravity differs between them.
				textView.setTextSize(25);
			} else {
				params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				textView.setTextSize(25);
			}
			textView.setGravity(Gravity.CENTER);
			ll.addView(textView);

			// Optional subtitle below the title
			String subTitle = getResources().getString(R.string.subtitle);
			// An empty subtitle string adds no second TextView, so the layout then holds the title
			// alone.
			if (subTitle != null && subTitle.length() > 0) {
				TextView subtitle = new TextView(this);
				subtitle.setText(R.string.subtitle);
				subtitle.setTextColor(getResources().getColor(R.color.header));
				subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				subtitle.setTextSize(10);
				if (Constant.ALIGN_TITLE_LEFT) {
					subtitle.setGravity(Gravity.LEFT);
				} else {
					subtitle.setGravity(Gravity.CENTER);
				}
				ll.addView(subtitle);
			}
			getSupportActionBar().setCustomView(ll, params);
		}
		ImageView home = (ImageView) findViewById(android.R.id.home);
		// findViewById can return null for this id in this hierarchy, in which case the icon gets
		// no extra padding.
		if (home != null)
			home.setPadding(20, 0, 20, 0);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bar));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Register for push notifications, only once logged in when login is enabled
		if (Constant.ENABLE_LOGIN) {
			if (Wellenix.getInstance().getPrefs().getIsLogin()) {
				// doCheck is true, so a device that already has a registration id is only sent to
				// the server when it is not yet registered there.
				notification(this, true);
				Log.d(TAG, "push notification if");
			}
		} else {
			Log.d(TAG, "push notification else");
			notification(this, true);
		}
	}

	@Override
	public void setContentView(final int layoutResID) {

		// The drawer layout becomes the real content root and the subclass layout is placed inside
		// its content_frame, so every screen shares one drawer.
		fullLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.drawer_layout, null);
		actContent = (FrameLayout) fullLayout.findViewById(R.id.content_frame);
		getLayoutInflater().inflate(layoutResID, actContent, true);
		super.setContentView(fullLayout);

		// Every id looked up below must exist in drawer_layout; a missing button would make its
		// setOnClickListener call throw NullPointerException.
		mDrawerLayout = (DrawerLayout) fullLayout.findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) fullLayout.findViewById(R.id.left_drawer);
		btnSetting = (Button) fullLayout.findViewById(R.id.btnSetting);
		btnLogin = (Button) fullLayout.findViewById(R.id.btnLogin);
		btnbranch = (Button) fullLayout.findViewById(R.id.btnBranch);
		btnorderhistory = (Button) fullLayout.findViewById(R.id.orderhistory);
		btnfav = (Button) fullLayout.findViewById(R.id.btnfav);
		
		drawerContainer = (RelativeLayout) fullLayout.findViewById(R.id.drawerLayout);
		// With FAV_TYPE 1 the button opens the user list when any favourite row exists. Otherwise
		// it copies every favourite row into a ProductItem and opens FCategoryDetailsActivity.
		// This mirrors the favourites branch of onNavItemSelected, but passes favCategoryItem
		// instead of a tapped category.
		btnfav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constant.FAV_TYPE == 1) {
					
					// Rows count as favourites when their catId column equals the KEY_FAV
					// constant; only the user column is projected because only the row count is
					// used here.
					Cursor cc = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI, new String[] { ProductItem.KEY_USER }, ProductItem.KEY_CATID + "=?", new String[] { CategoryItem.KEY_FAV }, null);
					if (cc != null && cc.getCount() > 0) {
						
						Intent intent = new Intent(BaseActivity.this, UserList.class);
						intent.putExtra("data", favCategoryItem);
						startActivity(intent);
					} else {
						displayToastMsg();
					}
				}
				else
				{
					Cursor cc = getContentResolver()
							.query(Constant.FAVPRODUCT_CONTENT_URI, null,

							ProductItem.KEY_CATID + "=?", new String[] { CategoryItem.KEY_FAV }, null);
					ArrayList<ProductItem> items = new ArrayList<ProductItem>();
					if (cc != null && cc.getCount() > 0)
					{
						// A fresh cursor sits before its first row, so moveToNext visits every row
						// starting with the first.
						while (cc.moveToNext()) {
							ProductItem item = new ProductItem();

							item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
							item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
							item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));

							item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
							item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
							// If reading the price throws, the price becomes 0 and the row is
							// still added to the list.
							try {
								item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
							} catch (Exception e) {
								item.price = 0;
								e.printStackTrace();
							}
							item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
							item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));

							item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
							item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));

							item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
							item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
							item.catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));

							items.add(item);
						}
						Intent intent = new Intent(BaseActivity.this, FCategoryDetailsActivity.class);
						intent.putExtra("products", items);
						// favCategoryItem is the favourites pseudo-category built in
						// getNavDrawerConfiguration.
						intent.putExtra("cat", favCategoryItem);
						// An empty name extra is passed; the category itself travels in the "cat"
						// extra.
						intent.putExtra("name", "");
						startActivity(intent);
						
					}
					else
					{
						displayToastMsg();
					}
				}
			}
		});
		
		btnbranch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity.this, myMapActivity.class);
				i.putExtra("isCustomerlist", true);
				startActivity(i);
			}
		});

		btnorderhistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(BaseActivity.this, SalesOrderListActivity.class);
				startActivity(i);
			}
		});
		btnSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(BaseActivity.this, DataInputActivity.class);
				startActivity(i);
			}
		});

		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(BaseActivity.this, LoginActivity.class);
				startActivity(i);
			}
		});
		Button btnLegal = (Button) fullLayout.findViewById(R.id.btnLegal);
		btnLegal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity.this, LegalActivity.class);
				startActivity(i);
			}
		});

		Button btnPage = (Button) fullLayout.findViewById(R.id.btnPage);
		btnPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity.this, PageActivity.class);
				startActivity(i);
			}
		});

		Button btnLink1 = (Button) fullLayout.findViewById(R.id.btnlink1);
		btnLink1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The target URL is a string resource; startActivity throws
				// ActivityNotFoundException if no installed app can handle ACTION_VIEW for it.
				String url = getString(R.string.link1);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		Button btnLink2 = (Button) fullLayout.findViewById(R.id.btnlink2);
		btnLink2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = getString(R.string.link2);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		btnAbout = (Button) fullLayout.findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(BaseActivity.this, AboutScreen.class);
				startActivity(i);
			}
		});

		// Overridable hook, run before the adapter and toggle are set up.
		initDrawerShadow();

		// The adapter and navConf.getNavItems() come from the same menu list that was filled in
		// step with categories, so a list position indexes all three alike.
		mDrawerList.setAdapter(navConf.getBaseAdapter());
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// On open or close the toggle swaps the title and invalidates the menu, so
		// onPrepareOptionsMenu runs again and hides or shows the listed items.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getDrawerIcon(), navConf.getDrawerOpenDesc(), navConf.getDrawerCloseDesc()) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu();
			}
		};

		// Without this registration the toggle's open and close callbacks, and its indicator
		// animation, would never fire.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	protected void initDrawerShadow() {
		mDrawerLayout.setDrawerShadow(navConf.getDrawerShadow(), GravityCompat.START);

	}

	/**
	 * Called from setContentView while the toggle is built; subclasses may return another drawable
	 * resource.
	 */
	protected int getDrawerIcon() {
		return R.drawable.ic_drawer;
	}

	/**
	 * position is a drawer row index. For example, position 2 is the third kept child of "Home",
	 * and it is used as the index into both navItems and categories. The target activity is
	 * started before the drawer is closed.
	 */
	public void selectItem(int position) {
		NavDrawerItem selectedItem = navConf.getNavItems()[position];
		onNavItemSelected(position);
		mDrawerList.setItemChecked(position, true);
		if (selectedItem.updateActionBarTitle()) {
			// Goes through the overridden setTitle, so mTitle is updated and onDrawerClosed
			// restores the new label.
			setTitle(selectedItem.getLabel());
		}
		// Open and close calls target drawerContainer, the RelativeLayout holding the list and
		// buttons, rather than the list itself.
		mDrawerLayout.closeDrawer(drawerContainer);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Storing mTitle lets onDrawerClosed bring this title back after the drawer has shown
		// mDrawerTitle.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the saved state is restored makes the indicator match whether the drawer
		// was open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, " onConfigurationChanged " + newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
		Log.d(TAG, " onConfigurationChanged mDrawerToggle newConfig" + newConfig);
		Log.d(TAG, " onConfigurationChanged mDrawerToggle" + mDrawerToggle);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// A null id list hides nothing. Each listed id must be in R.menu.menu, or findItem returns
		// null and setVisible throws.
		if (navConf.getActionMenuItemsToHideWhenDrawerOpen() != null) {
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(drawerContainer);
			for (int iItem : navConf.getActionMenuItemsToHideWhenDrawerOpen()) {
				menu.findItem(iItem).setVisible(!drawerOpen);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection goes only to the toggle; it returns true for the home button when the
		// drawer indicator is enabled, and false otherwise.
		return mDrawerToggle.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The hardware menu key toggles the drawer and is always consumed; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mDrawerLayout.isDrawerOpen(drawerContainer)) {
				mDrawerLayout.closeDrawer(drawerContainer);
			} else {
				mDrawerLayout.openDrawer(drawerContainer);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// Forwards the tapped row position unchanged to selectItem.
			selectItem(position);
		}
	}

	/**
	 * Builds the drawer in two queries. The first finds the category named "Home" and takes its
	 * first row by position. The second lists that row's children by position. If no "Home" row
	 * exists, c keeps pointing at the first, empty cursor, the loop below is skipped, and the
	 * drawer gets no items.
	 */
	protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
		categories.clear();
		categories = new ArrayList<ProductItem>();
		int i = 0;
		String[] columns = { CategoryItem.KEY_NAME, CategoryItem.KEY_LEVEL, CategoryItem.KEY_CATEGORY_ID };
		Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,

		CategoryItem.KEY_NAME + "=?", new String[] { "Home" }, CategoryItem.KEY_POSTION + " ASC");
		if (c != null && c.getCount() > 0) {
			// If several rows are named "Home", only the first in position order is used.
			c.moveToFirst();
			String catId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
			c.close();
			// The "Home" cursor is closed before c is reassigned, so only the child cursor needs
			// closing at the end.
			c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,

			CategoryItem.KEY_PARENTID + "=?", new String[] { catId }, CategoryItem.KEY_POSTION + " ASC");
		}
		ArrayList<NavDrawerItem> menu = new ArrayList<NavDrawerItem>();
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				String s = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
				String id = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));
				// Rows named "New Products" are skipped for both lists together, which keeps the
				// positions aligned. For example, children A, New Products, B give menu [A, B] and
				// categories [A, B], so position 1 is B.
				if (s != null && !s.equals("New Products"))

				{
					menu.add(NavMenuItem.create(id, s, "navdrawer_friends", false, this));
					// A ProductItem doubles as a category record here: productId holds the
					// category id and catId holds the parent id.
					ProductItem item = new ProductItem();
					item.isSubCat = true;
					item.productId = id;
					item.name = s;
					item.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
					item.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
					item.ins_time = c.getString(c.getColumnIndex(CategoryItem.KEY_TIME));
					categories.add(item);
					i++;

				}
			}

		}
		if (c != null)
			c.close();
		// A pseudo-category whose id, name and catId are all the KEY_FAV constant. It is not added
		// to the drawer and is only passed along by the favourites button.
		favCategoryItem = new ProductItem();
		favCategoryItem.isSubCat = false;
		favCategoryItem.productId = CategoryItem.KEY_FAV;
		favCategoryItem.name = CategoryItem.KEY_FAV;
		favCategoryItem.catId = CategoryItem.KEY_FAV;
		favCategoryItem.imageId = null;

		NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
		navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
		navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
		// Two separate arrays are built from the same list, so navItems and the adapter show the
		// same items in the same order.
		navDrawerActivityConfiguration.setNavItems(menu.toArray(new NavMenuItem[menu.size()]));
		navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
		navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
		navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
		navDrawerActivityConfiguration
				.setBaseAdapter(new NavDrawerAdapter(this, R.layout.navdrawer_item, menu.toArray(new NavMenuItem[menu.size()])));

		return navDrawerActivityConfiguration;
	}

	/**
	 * id is the drawer position, and categories.get throws if it is out of range. A category whose
	 * id equals KEY_FAV (ignoring case) opens favourites. One with child categories opens
	 * CategoryListingActivity, and one without opens CategoryDetailsActivity with its products.
	 */
	protected void onNavItemSelected(int id) {
		ProductItem categoryItem = categories.get(id);
		if (categoryItem.productId != null && categoryItem.productId.equalsIgnoreCase(CategoryItem.KEY_FAV)) {
			if (Constant.FAV_TYPE == 1) {
				Cursor cc = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI, new String[] { ProductItem.KEY_USER }, ProductItem.KEY_CATID + "=?", new String[] { CategoryItem.KEY_FAV }, null);
				if (cc != null && cc.getCount() > 0) {
					
					Intent intent = new Intent(this, UserList.class);
					intent.putExtra("data", categoryItem);
					startActivity(intent);
				} else {
					Toast.makeText(this, "No favourites items found.", Toast.LENGTH_LONG).show();
				}
				// Both favourites sub-branches close their cursor, whether or not it had rows.
				if (cc != null)
					cc.close();
			}
			else
			{
				Cursor cc = getContentResolver()
						.query(Constant.FAVPRODUCT_CONTENT_URI, null,

						ProductItem.KEY_CATID + "=?", new String[] { CategoryItem.KEY_FAV }, null);
				ArrayList<ProductItem> items = new ArrayList<ProductItem>();
				if (cc != null && cc.getCount() > 0)
				{
					while (cc.moveToNext()) {
					
						ProductItem item = new ProductItem();

						item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
						item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
						item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));

						item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
						item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
						try {
							item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
						} catch (Exception e) {
							item.price = 0;
							e.printStackTrace();
						}
						item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
						item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));

						item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
						item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));

						item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
						item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
						item.catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));

						items.add(item);

					}
					Intent intent = new Intent(this, FCategoryDetailsActivity.class);
					intent.putExtra("products", items);
					intent.putExtra("cat", categoryItem);
					intent.putExtra("name", "");
					startActivity(intent);
				}
				else
				{
					Toast.makeText(this, "No favourites items found.", Toast.LENGTH_LONG).show();
				}
				if (cc != null)
					cc.close();
			}
		}
		else if (categoryItem.productId != null) {

			// Child categories of the selected one, in position order; if there are any, a listing
			// of them is shown instead of products.
			Cursor c = getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null,

			CategoryItem.KEY_PARENTID + "=?", new String[] { categoryItem.productId }, CategoryItem.KEY_POSTION + " ASC");
			ArrayList<ProductItem> items = new ArrayList<ProductItem>();
			if (c != null && c.getCount() > 0) {

				while (c.moveToNext()) {
					ProductItem item = new ProductItem();
					item.isSubCat = true;
					item.productId = c.getString(c.getColumnIndex(CategoryItem.KEY_CATEGORY_ID));

					item.name = c.getString(c.getColumnIndex(CategoryItem.KEY_NAME));
					item.catId = c.getString(c.getColumnIndex(CategoryItem.KEY_PARENTID));
					item.imageId = c.getString(c.getColumnIndex(CategoryItem.KEY_IMAGE));
					items.add(item);

				}
				// The cursor is closed before the activity starts, since every row has already
				// been copied into items.
				c.close();

				Intent i = new Intent(this, CategoryListingActivity.class);
				i.putExtra("subcats", items);
				i.putExtra("id", categoryItem.productId);
				i.putExtra("name", categoryItem.name);
				startActivity(i);
			}

			else {
				if (c != null)
					c.close();
				// loadInBackground is called directly, so the query runs on the current thread and
				// its cursor is returned at once, sorted by Constant.getProductSortingOrder().
				CursorLoader loader = new CursorLoader(this, Constant.PRODUCT_CONTENT_URI, null,

				ProductItem.KEY_CATID + "=?", new String[] { categoryItem.productId }, Constant.getProductSortingOrder());

				ArrayList<ProductItem> products = new ArrayList<ProductItem>();
				Cursor cc = loader.loadInBackground();
				if (cc != null && cc.getCount() > 0)
					while (cc.moveToNext()) {
						ProductItem item = new ProductItem();

						item.createdAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_CREATED_AT));
						item.description = cc.getString(cc.getColumnIndex(ProductItem.KEY_DESCRIPTION));
						item.shortDescription = cc.getString(cc.getColumnIndex(ProductItem.KEY_SHORTDESCRIPTION));

						item.imageId = cc.getString(cc.getColumnIndex(ProductItem.KEY_IMAGE));
						item.name = cc.getString(cc.getColumnIndex(ProductItem.KEY_NAME));
						try {
							item.price = cc.getDouble(cc.getColumnIndex(ProductItem.KEY_PRICE));
						} catch (Exception e) {
							item.price = 0;
							e.printStackTrace();
						}
						// Unlike the favourites loops, this one also reads qty and email for each
						// product.
						item.qty = cc.getInt(cc.getColumnIndex(ProductItem.KEY_QTY));
						item.productId = cc.getString(cc.getColumnIndex(ProductItem.KEY_PRODUCT_ID));
						item.updatedAt = cc.getString(cc.getColumnIndex(ProductItem.KEY_UPDATED_AT));

						item.type = cc.getString(cc.getColumnIndex(ProductItem.KEY_TYPE));
						item.isFav = cc.getString(cc.getColumnIndex(ProductItem.KEY_ISFAV));

						item.ins_time = cc.getString(cc.getColumnIndex(ProductItem.KEY_TIME));
						item.catId = cc.getString(cc.getColumnIndex(ProductItem.KEY_CATID));
						item.user = cc.getString(cc.getColumnIndex(ProductItem.KEY_USER));
						item.email = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
						
						products.add(item);

					}
				if (cc != null)
					cc.close();
				// CategoryDetailsActivity opens even when no products were found, receiving an
				// empty list.
				Intent i = new Intent(this, CategoryDetailsActivity.class);
				i.putExtra("products", products);
				i.putExtra("cat", categoryItem);
				startActivity(i);
			}
		}
	}
	
	/**
	 * Registers the display-message receiver, then asks GCM for a registration id when none is
	 * stored. If an id exists but the server does not have it yet, the id is sent from a
	 * background task.
	 */
	public void register(final Context context) {

		// Make sure the device has the proper dependencies
		
		checkNotNull(context, CommonUtilities.SERVER_URL, "SERVER_URL");
		// checkNotNull throws NullPointerException with the error_config text naming the missing
		// constant.
		checkNotNull(context, CommonUtilities.SENDER_ID, "SENDER_ID");
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		// The receiver is a static object, so every instance registers the same one; onDestroy
		// unregisters it.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Check if regid already presents
		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		} else {
			// Device is already registered on GCM
			if (!GCMRegistrar.isRegisteredOnServer(this)) {

				// Try to register again, but not in the UI thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						// Register on our server; the result is not checked here
						boolean registered = true;
						ServerUtilities.register(context, regId);
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				// The three null arguments only fill the varargs; doInBackground ignores its
				// params.
				mRegisterTask.execute(null, null, null);
			}
		}

	}
	
	/**
	 * Static, so one receiver object is shared by every BaseActivity instance and outlives any
	 * single one.
	 */
	private static final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
		}
	};

	/**
	 * Holds only the latest registration task, whether started by register or notification.
	 * Starting another replaces the reference, onPostExecute clears it, and onDestroy cancels
	 * whatever is held.
	 */
	static AsyncTask<Void, Void, Void> mRegisterTask;
	
	
	@Override
	protected void onDestroy() {
		
		// Cancel AsyncTask
		if (mRegisterTask != null) {
			// cancel(true) asks for the running background thread to be interrupted.
			mRegisterTask.cancel(true);
		}
		// onCreate's notification path registers no receiver, so unregisterReceiver throws
		// IllegalArgumentException unless register ran. The empty catch absorbs that, and
		// GCMRegistrar.onDestroy is then skipped for that call.
		try {
			// Unregister Broadcast Receiver
			unregisterReceiver(mHandleMessageReceiver);

			// Clear internal resources.
			GCMRegistrar.onDestroy(this);

		} catch (Exception e) {

		}
		super.onDestroy();
	}
	/**
	 * Throws NullPointerException with the error_config string formatted with the given name.
	 */
	private static void checkNotNull(Context context, Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(context.getString(R.string.error_config, name));
		}
	}

	/**
	 * Shows the same text as the empty-favourites toasts in onNavItemSelected.
	 */
	public void displayToastMsg() {
		Toast.makeText(this, "No favourites items found.", Toast.LENGTH_LONG).show();
		
	}
	/**
	 * With a stored id and doCheck true, the id is sent to the server only if it is not already
	 * registered there. For example, id "abc" not yet on the server is posted in the background,
	 * and a false result unregisters the device from GCM. With no stored id, or with doCheck
	 * false, a fresh GCM registration is requested.
	 */
	public static void notification(final Context context, boolean doCheck) {
		// Make sure the device has the proper dependencies.
		Log.d(TAG, "push SERVER_URL" + CommonUtilities.SERVER_URL);
		checkNotNull(context, CommonUtilities.SERVER_URL, "SERVER_URL");
		checkNotNull(context, CommonUtilities.SENDER_ID, "SENDER_ID");

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(context);
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(context);

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(context);
		Log.d(TAG, "push regId from gcm server " + regId);
		// Check if regid already presents
		if (!regId.equals("") && doCheck) {
			// Device is already registered on GCM
			if (GCMRegistrar.isRegisteredOnServer(context)) {
				// Skips registration.
				Log.d(TAG, "push isRegisteredOnServer ");
			} else {
				// Try to register again, but not in the UI thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Register on our server
						boolean registered = ServerUtilities.register(context, regId);
						Log.d(TAG, "push boolean registered " + registered);
						// Registration with the server failed, so unregister the device from GCM
						if (!registered) {
							
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		} else {
			// Registration is not present or not checked, register now with GCM
			try {
				Log.d(TAG, "push requesting new regId from gcm server ");
				// Any exception from requesting a new registration is printed and not rethrown, so
				// onCreate carries on.
				GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
	/**
	 * run() is invoked directly, so no new thread starts and the body executes inside onReceive.
	 */
	public static class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			 Log.d("UpdateReciever", "UpdateReciever onRecieve");
			 
			 UpdateThread thread = new UpdateThread(context);
			 thread.run();
			    
		}
	}
	static class UpdateThread extends Thread {

		Context context;
		public UpdateThread(Context context)
		{
			this.context = context;
		}
		public void run() {
			// A Thread created without a Runnable does nothing in super.run(), so the log line is
			// the only effect.
			super.run();
		 
		
		 Log.d("UpdateReciever", "UpdateReciever onRun");
			

		}
	}
	static void done()
	{
		 // Only writes a log line.
		 Log.d("UpdateReciever", "UpdateReciever done called ");
	}

	public void okClicked() {
		// When this activity serves as a MyAlertDialogFragment listener, pressing OK finishes it.
		finish();
	}
}
