/*
 * Hub activity that shows the about layout and opens detail screens. Each public handler taking a
 * View starts one activity: AboutClass, VisionClass, InfraClass, HonoClass or ClientClass. Every
 * one of these screens shares the fmenu options menu with refresh hidden.
 */
package in.wellenix.sellqwik.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import in.wellenix.sellqwik.mex.R;

public class AboutScreen extends BaseActivity {
	String TAG = AboutScreen.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fmenu, menu);
		menu.findItem(R.id.action_refresh).setVisible(false);
		return true;
	}
	
	/**
	 * None of these handlers reads its View argument; each only starts its target activity from
	 * this one.
	 */
	public void about(View view){
		Intent intent = new Intent(AboutScreen.this,AboutClass.class);
		startActivity(intent);
	}

	public void vision(View view) {
		Intent intent = new Intent(AboutScreen.this,VisionClass.class);
		startActivity(intent);
	}

	public void infra(View view) {
		Intent intent = new Intent(AboutScreen.this,InfraClass.class);
		startActivity(intent);
	}

	public void honos(View view) {
		Intent intent = new Intent(AboutScreen.this,HonoClass.class);
		startActivity(intent);
	}

	public void client(View view) {
		Intent intent = new Intent(AboutScreen.this,ClientClass.class);
		startActivity(intent);
	}
}
