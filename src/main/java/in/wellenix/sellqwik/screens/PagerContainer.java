/*
 * FrameLayout whose getViewPager casts child 0, so the layout must place the ViewPager first or
 * that call throws ClassCastException.
 */
package in.wellenix.sellqwik.screens;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the home banner's ViewPager as its first child. Children are not clipped, so the pages
 * next to the current one stay visible.
 */
public class PagerContainer extends FrameLayout {

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With clipping off, children drawn past this frame's bounds still show.
		setClipChildren(false);
	}

	public ViewPager getViewPager() {
		return (ViewPager) getChildAt(0);
	}

}
