package in.wellenix.sellqwik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * The animated loader of the splash and list screens: plays the GIF in assets/loader.gif in a
 * loop. gifMovie stays null when that asset is missing, and the view then draws nothing.
 */
public class GifMovieView extends View {

	public Movie gifMovie;
	long movieStart;

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, "loader.gif");
	}

	protected GifMovieView(Context context, AttributeSet attrs, String asset) {
		super(context, attrs);
		// Movie draws only in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		try {
			InputStream is = context.getAssets().open(asset);
			gifMovie = Movie.decodeStream(is);
			is.close();
		} catch (IOException e) {
			gifMovie = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (gifMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(gifMovie.width(), widthMeasureSpec),
					resolveSize(gifMovie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gifMovie == null)
			return;
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0)
			movieStart = now;
		int duration = gifMovie.duration();
		gifMovie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		gifMovie.draw(canvas, 0, 0);
		invalidate();
	}

}
