/* Stand-in for the AStickyHeader loader's TiltImageLoader: the app only constructs one, so it is an
 * ImageLoader under another name. */
package dev.dworks.libs.astickyheader.loader;

import android.content.Context;

public class TiltImageLoader extends ImageLoader {

	public TiltImageLoader(Context context) {
		super(context);
	}
}
