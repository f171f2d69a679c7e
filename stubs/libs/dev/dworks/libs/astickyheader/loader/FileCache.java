/* Stand-in for the AStickyHeader loader's FileCache: one file per image URL in the app's cache
 * directory. The directory is looked up on use, because an activity builds one of these in a field
 * initializer, before its base context exists. */
package dev.dworks.libs.astickyheader.loader;

import java.io.File;

import android.content.Context;

public class FileCache {

	private final Context context;

	public FileCache(Context context) {
		this.context = context;
	}

	public File getFile(String url) {
		return new File(context.getCacheDir(), String.valueOf(url.hashCode()));
	}
}
