package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import in.wellenix.sellqwik.mex.R;

/**
 * Plays a product's video (extra "video", the URL) in a VideoView with playback controls.
 */
public class VideoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		String url = getIntent().getStringExtra("video");
		VideoView video = (VideoView) findViewById(R.id.videoview);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(url));
		video.start();
	}

}
