/*
 * Displays the image at the URL passed as the "url" extra in a PhotoView, the library's zoomable
 * image view, loading it through the sticky-header library's ImageLoader.
 */
package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dev.dworks.libs.astickyheader.loader.ImageLoader;

import in.wellenix.sellqwik.mex.R;

import uk.co.senab.photoview.PhotoView;

public class TranparentActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tranparentactivity);
		Intent in = getIntent();
		String url = in.getStringExtra("url");
		PhotoView photo = (PhotoView) findViewById(R.id.img);
		ImageLoader imgloader = new ImageLoader(this);
		imgloader.DisplayImage(url, photo);
	}

}
