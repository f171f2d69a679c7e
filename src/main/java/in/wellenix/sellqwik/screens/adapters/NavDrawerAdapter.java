package in.wellenix.sellqwik.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.NavDrawerItem;

/**
 * The drawer list: one row of the given layout per item, with the label in navmenuitem_label and
 * the icon in navmenuitem_icon.
 */
public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {

	private LayoutInflater inflater;
	private int layout;

	public NavDrawerAdapter(Context context, int layout, NavDrawerItem[] objects) {
		super(context, layout, objects);
		this.layout = layout;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		NavDrawerItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.navmenuitem_label)).setText(item.getLabel());
		((ImageView) convertView.findViewById(R.id.navmenuitem_icon)).setImageResource(item.getIcon());
		return convertView;
	}

}
