/* Stand-in for JazzyViewPager: a support ViewPager that remembers the page object of each position
 * and turns the pages with a simple page transformer for the transition effect. */
package com.jfeinstein.jazzyviewpager;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/**
		 * Only two effects exist here; JazzyViewPager also has Standard, Tablet, CubeIn,
		 * FlipHorizontal, Stack, ZoomIn and others, and every value other than CubeOut acts as
		 * Accordion.
		 */
		Accordion, CubeOut
	}

	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(final TransitionEffect effect) {
		setPageTransformer(false, new PageTransformer() {

			@Override
			public void transformPage(View page, float position) {
				float p = Math.max(-1f, Math.min(1f, position));
				if (effect == TransitionEffect.CubeOut) {
					page.setPivotX(p < 0 ? page.getWidth() : 0);
					page.setPivotY(page.getHeight() * 0.5f);
					page.setRotationY(90f * p);
				} else {
					page.setPivotX(p < 0 ? 0 : page.getWidth());
					page.setScaleX(1f - Math.abs(p));
				}
			}
		});
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	/** The child holding the page object registered for the position, or null. */
	public View findViewFromObject(int position) {
		Object obj = objects.get(position);
		for (int i = 0; obj != null && i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (getAdapter().isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}
}
