/* Stand-in for JazzyViewPager's OutlineContainer, the frame the library may wrap a page in. The
 * JazzyViewPager stand-in wraps nothing; the app only tests for this type. */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
