/* Stand-in for the velosmobile SectionableAdapter: a list adapter whose rows each show up to N cells
 * of one section, with the section's header on its first row. A row is the layout rowLayoutID: the
 * TextView headerID and the ViewGroup itemHolderID whose children are the cells. N is the number of
 * cells in that layout; with resizeMode 1 it becomes as many cells as fit the list's width. */
package velosmobile.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class SectionableAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int rowLayoutID;
	private final int headerID;
	private final int itemHolderID;
	private final int resizeMode;
	private int colCount = -1;
	private int widthSeen = -1;

	public SectionableAdapter(LayoutInflater inflater, int rowLayoutID, int headerID, int itemHolderID,
			int resizeMode) {
		this.inflater = inflater;
		this.rowLayoutID = rowLayoutID;
		this.headerID = headerID;
		this.itemHolderID = itemHolderID;
		this.resizeMode = resizeMode;
	}

	protected abstract int getSectionsCount();

	protected abstract int getDataCount();

	protected abstract String getHeaderForSection(int section);

	protected abstract int getCountInSection(int section);

	/** The section of an item given by its position among all items. */
	protected abstract int getTypeFor(int position);

	/** Fills a cell with the item at the position among all items. */
	protected abstract void bindView(View convertView, int position);

	protected abstract void onHeaderClick(String headerName);

	@Override
	public int getCount() {
		int rows = 0;
		for (int s = 0; s < getSectionsCount(); s++) {
			rows += rowsInSection(s);
		}
		return rows;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : newRow(parent);
		ViewGroup holder = (ViewGroup) row.findViewById(itemHolderID);
		int cols = columns();
		while (holder.getChildCount() < cols) {
			ViewGroup other = (ViewGroup) newRow(parent).findViewById(itemHolderID);
			View cell = other.getChildAt(0);
			other.removeView(cell);
			holder.addView(cell);
		}
		int section = 0;
		int first = 0;
		while (position >= rowsInSection(section)) {
			position -= rowsInSection(section);
			first += getCountInSection(section);
			section++;
		}
		TextView header = (TextView) row.findViewById(headerID);
		if (position == 0) {
			header.setText(getHeaderForSection(section));
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}
		int count = getCountInSection(section);
		for (int i = 0; i < holder.getChildCount(); i++) {
			View cell = holder.getChildAt(i);
			int index = position * cols + i;
			if (i >= cols) {
				cell.setVisibility(View.GONE);
			} else if (index < count) {
				cell.setVisibility(View.VISIBLE);
				bindView(cell, first + index);
			} else {
				cell.setVisibility(View.INVISIBLE);
			}
		}
		if (resizeMode == 1 && parent.getWidth() > 0 && parent.getWidth() != widthSeen) {
			widthSeen = parent.getWidth();
			fitColumns(parent, holder);
		}
		return row;
	}

	private int rowsInSection(int section) {
		return (getCountInSection(section) + columns() - 1) / columns();
	}

	private int columns() {
		if (colCount < 0) {
			colCount = Math.max(1, ((ViewGroup) newRow(null).findViewById(itemHolderID)).getChildCount());
		}
		return colCount;
	}

	private View newRow(ViewGroup parent) {
		View row = inflater.inflate(rowLayoutID, parent, false);
		row.findViewById(headerID).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onHeaderClick(((TextView) v).getText().toString());
			}
		});
		return row;
	}

	/**
	 * Works out how many cells of the row layout fit the list's width. The new count is taken, and
	 * the list told, in one step after this layout pass, so getCount never changes under the list.
	 */
	private void fitColumns(ViewGroup parent, ViewGroup holder) {
		View cell = ((ViewGroup) newRow(parent).findViewById(itemHolderID)).getChildAt(0);
		ViewGroup.LayoutParams lp = cell.getLayoutParams();
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		cell.measure(ViewGroup.getChildMeasureSpec(unspecified, 0, lp.width),
				ViewGroup.getChildMeasureSpec(unspecified, 0, lp.height));
		int cellWidth = cell.getMeasuredWidth();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			cellWidth += ((ViewGroup.MarginLayoutParams) lp).leftMargin + ((ViewGroup.MarginLayoutParams) lp).rightMargin;
		}
		if (cellWidth <= 0) {
			return;
		}
		int space = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
				- holder.getPaddingLeft() - holder.getPaddingRight();
		final int fit = Math.max(1, space / cellWidth);
		if (fit != colCount) {
			parent.post(new Runnable() {

				@Override
				public void run() {
					colCount = fit;
					notifyDataSetChanged();
				}
			});
		}
	}
}
