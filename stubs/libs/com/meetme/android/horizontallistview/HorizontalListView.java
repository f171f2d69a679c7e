/* Stand-in for MeetMe's HorizontalListView: a Gallery, because layout product_details' gallery1 is
 * cast both to this class and to android.widget.Gallery. The divider width is the item spacing. */
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDividerWidth(int width) {
		// The real method sizes a divider drawable painted between items.
		setSpacing(width);
	}
}
