package in.wellenix.sellqwik.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Quantity filter of OrderScreen1: an edit is kept only if the resulting text is empty or a
 * number within [min, max]. Going above max shows the stock available, as Order2Popup does.
 */
public class InputFilters implements InputFilter {

	Context context;
	int min;
	int max;

	public InputFilters(Context context, int min, int max) {
		this.context = context;
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		// Clearing the box is allowed, so a quantity can be typed again.
		if (result.length() == 0)
			return null;
		try {
			int value = Integer.parseInt(result);
			if (value >= min && value <= max)
				return null;
			if (value > max)
				Toast.makeText(context, "Maximum stock available is " + max, Toast.LENGTH_SHORT).show();
		} catch (NumberFormatException e) {
		}
		return "";
	}

}
