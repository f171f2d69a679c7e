/*
 * Shows the search layout and reads the app data bundle passed with a search, but does nothing
 * with the query or the value it reads.
 */
package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.app.SearchManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import in.wellenix.sellqwik.mex.R;

public class SearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);

		// Look for the bundle of data passed using the appData param
		Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);
		// The bundle exists only when the search was started with app data; the value read from it
		// is discarded.
		if (appData != null) {
			appData.getString("hello");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * It takes a View, as a click handler does, and its body is empty.
	 */
	public void onSearch(View V) {
	}

}
