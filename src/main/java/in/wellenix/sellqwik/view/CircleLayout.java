package in.wellenix.sellqwik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import in.wellenix.sellqwik.DTO.ProductItem;

/**
 * The circle home (layout "circle", id circleview): shows the Home categories handed to setItems
 * as one label each, spaced evenly on a circle starting at the top. A tap on a label calls the
 * OnItemClickListener with that item's position in the list (the AdapterView argument is null).
 */
public class CircleLayout extends ViewGroup {

	ArrayList<ProductItem> items = new ArrayList<ProductItem>();
	AdapterView.OnItemClickListener onItemClickListener;

	public CircleLayout(Context context) {
		super(context);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArrayList<ProductItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ProductItem> items) {
		this.items = items;
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			TextView label = new TextView(getContext());
			label.setText(items.get(i).name);
			label.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(null, v, position, position);
				}
			});
			addView(label);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		int largest = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		double radius = Math.max(0, Math.min(cx, cy) - largest / 2);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			double angle = 2 * Math.PI * i / count - Math.PI / 2;
			int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
			int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

}
