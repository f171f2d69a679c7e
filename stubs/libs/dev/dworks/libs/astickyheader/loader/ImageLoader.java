/* Stand-in for the AStickyHeader loader's ImageLoader: shows an image URL in an ImageView. The image
 * comes from the memory cache, else from the file cache, else over HTTP into the file cache; the
 * last two in the background, and the bitmap is set on the UI thread if the view still wants that
 * URL. Given an adapter, it tells the adapter when an image has arrived. */
package dev.dworks.libs.astickyheader.loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageLoader {

	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	private final MemoryCache memoryCache = new MemoryCache();
	private final FileCache fileCache;
	private final BaseAdapter adapter;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		this(context, null);
	}

	public ImageLoader(Context context, BaseAdapter adapter) {
		fileCache = new FileCache(context);
		this.adapter = adapter;
	}

	/** A null or blank URL leaves the view as it is. */
	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.trim().length() == 0) {
			imageViews.remove(imageView);
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		});
	}

	/** The cache file of the URL; it exists once the image has been downloaded. */
	public File getFile(String url) {
		return fileCache.getFile(url);
	}

	/** The cached image file of the URL, or null when it has not been downloaded. */
	public Uri getUri(String url) {
		if (url == null) {
			return null;
		}
		File f = fileCache.getFile(url);
		return f.exists() ? Uri.fromFile(f) : null;
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		try {
			if (!f.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				// Written aside and renamed, so getUri never gives a half-written file.
				File part = File.createTempFile("img", null, f.getParentFile());
				OutputStream os = new FileOutputStream(part);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
				conn.disconnect();
				part.renameTo(f);
			}
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Throwable ex) {
			ex.printStackTrace();
			if (ex instanceof OutOfMemoryError) {
				memoryCache.clear();
			}
			return null;
		}
	}
}
