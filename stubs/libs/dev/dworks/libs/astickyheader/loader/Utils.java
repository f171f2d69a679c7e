/* Stand-in for the AStickyHeader loader's Utils: stream copying, and a count badge on a menu icon.
 * The icon must be a layer-list whose last layer, with an id, is the badge layer (any drawable, as
 * big as the icon); it is replaced by a drawable that paints the count in a circle at its top right
 * corner. */
package dev.dworks.libs.astickyheader.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

public class Utils {

	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
		}
	}

	/** Nothing is painted for a count of 0 or less. */
	public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
		icon.mutate();
		icon.setDrawableByLayerId(icon.getId(icon.getNumberOfLayers() - 1), new BadgeDrawable(context, count));
		icon.invalidateSelf();
	}

	private static class BadgeDrawable extends Drawable {

		private final String text;
		private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BadgeDrawable(Context context, int count) {
			text = count > 0 ? String.valueOf(count) : null;
			circle.setColor(Color.RED);
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
					context.getResources().getDisplayMetrics()));
		}

		@Override
		public void draw(Canvas canvas) {
			if (text == null) {
				return;
			}
			Rect b = getBounds();
			float radius = Math.max(b.width(), b.height()) / 3f;
			float cx = b.right - radius;
			float cy = b.top + radius;
			canvas.drawCircle(cx, cy, radius, circle);
			Rect t = new Rect();
			paint.getTextBounds(text, 0, text.length(), t);
			canvas.drawText(text, cx, cy + t.height() / 2f, paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
