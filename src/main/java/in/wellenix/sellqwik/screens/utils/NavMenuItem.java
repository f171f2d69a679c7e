package in.wellenix.sellqwik.screens.utils;

import android.content.Context;

/**
 * A drawer row for one category: its id, name and an icon looked up by drawable name.
 */
public class NavMenuItem implements NavDrawerItem {

	private String id;
	private String label;
	private int icon;
	private boolean updateActionBarTitle;

	public static NavMenuItem create(String id, String label, String icon, boolean updateActionBarTitle, Context context) {
		NavMenuItem item = new NavMenuItem();
		item.id = id;
		item.label = label;
		item.icon = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
		item.updateActionBarTitle = updateActionBarTitle;
		return item;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public int getIcon() {
		return icon;
	}

	@Override
	public boolean updateActionBarTitle() {
		return updateActionBarTitle;
	}

}
