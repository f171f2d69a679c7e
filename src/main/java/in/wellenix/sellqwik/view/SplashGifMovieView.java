package in.wellenix.sellqwik.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The splash screen's GIF (assets/splash.gif); SplashScreen reads its duration as the splash
 * delay. gifMovie is null when the asset is missing.
 */
public class SplashGifMovieView extends GifMovieView {

	public SplashGifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs, "splash.gif");
	}

}
