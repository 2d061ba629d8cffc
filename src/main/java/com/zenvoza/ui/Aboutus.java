/*
 * Shows a screen titled "关于我们" that displays the installed app's version name and offers only one
 * way out: the return image or the Back key opens MainActivity with a MenuID extra. An
 * ExitReceiver obtained when the screen is created is unregistered when it is destroyed.
 */
package com.zenvoza.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoza.R;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.RegReciveListenter;

public class Aboutus extends Activity  {

	ExitReceiver exitReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
		exitReceiver = RegReciveListenter.RegListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("关于我们");
		TextView tvVerCode=(TextView)findViewById(R.id.tv_aboutus_version);
		try {
			// Reads versionName from the package's own PackageInfo; if the lookup fails, the stack
			// trace is printed and the text view keeps its layout default.
			tvVerCode.setText(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ImageView imgButton = (ImageView)findViewById(R.id.img_return);
		imgButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ReturnLast();
			}
		});	
	}

	//自定义跳转到首页
	private void ReturnLast(){
 		// Starts MainActivity instead of finishing, passing R.id.imageView4 as MenuID to tell it
 		// which menu entry to select.
 		Intent intent=new Intent(this,MainActivity.class);
		intent.putExtra("MenuID",R.id.imageView4);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ReturnLast();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN of Back is consumed here, so each press navigates once; the matching
		// ACTION_UP and all other keys go to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			ReturnLast();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the RegListener call in onCreate so the receiver is not left registered after
		// this activity is gone.
		unregisterReceiver(exitReceiver);
	}
}
