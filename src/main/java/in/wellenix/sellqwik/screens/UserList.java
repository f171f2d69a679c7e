/*
 * Lists each distinct user who has favorited products and, on a tap, opens that user's favorites.
 * onCreate queries the favorites provider for rows whose category id is CategoryItem.KEY_FAV and
 * keeps the first row for each non-null user name. It fills two lists side by side: the names
 * shown in the list view and a UserInfo holding name and email. The tapped position indexes both
 * lists, and startDetails then queries that user's favorite rows and passes them to
 * FCategoryDetailsActivity.
 */
package in.wellenix.sellqwik.screens;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import java.util.ArrayList;

public class UserList extends BaseActivity {

	ListView listView;

	/**
	 * data and infoList grow together, so entry i in each describes the same user; the click
	 * handler relies on that pairing.
	 */
	ArrayList<String> data;

	ProductItem categoryItem;

	ArrayList<UserInfo> infoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		listView = (ListView) findViewById(R.id.mylist);
		categoryItem = (ProductItem) getIntent().getSerializableExtra("data");
		Log.d("UserList", "UserList categoryItem "+categoryItem);
		
		data = new ArrayList<String>();
		infoList = new ArrayList<UserInfo>();
		Log.d("UserList", "UserList data "+data);
		
		// Only the user and email columns are fetched. User is listed first in the projection, so
		// getString(0) reads it.
		Cursor cc = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI, new String[] {ProductItem.KEY_USER,ProductItem.KEY_EMAIL},
				ProductItem.KEY_CATID + "=?",
				new String[] { CategoryItem.KEY_FAV }, null);
		Log.d("UserList", "UserList data cc "+cc);
		if(cc != null && cc.getCount() > 0){
			Log.d("UserList", "UserList data cc getcount "+cc.getCount());
			while (cc.moveToNext()) {
				String user = cc.getString(0);
				Log.d("UserList", "UserList data str "+user);
				if(user!=null)
			{
				String emailId = cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL));
				UserInfo info = new UserInfo();
				info.name = user;
				if(emailId != null)
					info.emailId = emailId;
				
				Log.d("UserList", "UserList data email "+cc.getString(cc.getColumnIndex(ProductItem.KEY_EMAIL)));
				
				// Only a user's first row is kept. For example, rows (ann, a@x), (ann, null),
				// (bob, b@x) give names [ann, bob] with emails [a@x, b@x]; a later row with a
				// different email is dropped too.
				if(!data.contains(user)){
				    data.add(user);
				    infoList.add(info);
				 }
			}
		}}
		if (cc != null)
			cc.close();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,android.R.id.text1, data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startDetails(data.get(position),infoList.get(position));
			}
		});
	}

	
	public void startDetails(String name,UserInfo info) {
		// Filters the favorites on both the favorite tag and the chosen name. Each row becomes a
		// ProductItem whose price falls back to 0 if reading it throws.
		Cursor cc = getContentResolver().query(Constant.FAVPRODUCT_CONTENT_URI, null, ProductItem.KEY_CATID + "=? AND "+ProductItem.KEY_USER+"=?", new String[]{CategoryItem.KEY_FAV,name} , null);
		Log.d("UserList", "UserList selected user name  "+info.name);
		Log.d("UserList", "UserList selected user emailId  "+info.emailId);
		ArrayList<ProductItem> items = new ArrayList<ProductItem>();
		if (cc != null && cc.getCount() > 0) {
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
			// The next screen opens only if the user has rows. It receives the products, the
			// ProductItem received as "data", the name, and emailId only when one was stored. This
			// activity stays open beneath it.
			Intent i = new Intent(this,FCategoryDetailsActivity.class);
			i.putExtra("products", items);
			i.putExtra("cat", categoryItem);
			i.putExtra("name", name);
			if(info!= null && info.emailId!= null)
				i.putExtra("emailId", info.emailId);
			startActivity(i);
		}
		if (cc != null)
			cc.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the options menu empty.
		return true;
	}
	
	private class UserInfo{
		String name;
		String emailId;
	}
}
