/* Stand-in for the AStickyHeader loader's MemoryCache: the decoded images by URL, one cache for the
 * whole app (an eighth of the heap), so clear() frees them all. */
package dev.dworks.libs.astickyheader.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {

		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024 + 1;
		}
	};

	Bitmap get(String url) {
		return cache.get(url);
	}

	void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
