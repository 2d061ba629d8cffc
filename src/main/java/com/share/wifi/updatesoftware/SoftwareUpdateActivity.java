/*
 * Screen showing download progress for a running update. On creation it binds to
 * SoftwareUpdateService; once connected it hides the service's notification and registers a
 * callback. That callback mirrors progress into a bar and percent label and closes the screen when
 * the download finishes. Both buttons close the screen and open MainActivity: one first hands
 * progress display back to the notification, the other first cancels the download. If the
 * connection was made, onDestroy unregisters the callback and unbinds.
 */
package com.share.wifi.updatesoftware;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvoza.R;
import com.zenvoza.ui.MainActivity;

public class SoftwareUpdateActivity extends Activity implements OnClickListener{

	private ProgressBar mProgressBar;
	private Button     mBackgroundRunButton;
	private Button     mCancelUpdateButton;
	private TextView   mPercentTextView;
	
	private ISoftwareUpdateService serviceInstance;
	/**
	 * Set only once the connection is made; onDestroy relies on it so it never unbinds a service
	 * that was never bound.
	 */
	private boolean isBinder = false;
	
	ServiceConnection mainServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceInstance.UnRegisterCallBack(mCallBack);
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			isBinder =true;
			
			// The direct cast works because the service returns its own binder object, which
			// implements ISoftwareUpdateService.
			serviceInstance = (ISoftwareUpdateService)service;
			if(serviceInstance != null)
			{
				serviceInstance.HideNotification();  //Activity显示了,则隐藏Notification
			}
			serviceInstance.RegisterCallBack(mCallBack);
		}
	};
    
	
	private ISoftwareUpdateServiceCallBack mCallBack = new ISoftwareUpdateServiceCallBack() {
		
		@Override
		public void updateProgressUI(int intValue) {
			
			// A value of 42 shows as "42%" and sets the bar to 42.
			mPercentTextView.setText(String.valueOf(intValue)+"%");
			mProgressBar.setProgress(intValue);
		}
		
		@Override
		public void preparationUI() {
			mProgressBar.setProgress(0);
		}
		
		@Override
		public void completedUI() {
			
			SoftwareUpdateActivity.this.finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.softwareupdate);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.logo);
		
		Intent intent = new Intent(SoftwareUpdateActivity.this,SoftwareUpdateService.class);
		// Bound through the application context, so onDestroy must unbind through that same
		// context.
		getApplicationContext().bindService(intent, mainServiceConnection, BIND_AUTO_CREATE);
		
		mProgressBar = (ProgressBar)findViewById(R.id.softwareupdate_ProgressBar);
		
		//进度文本
		mPercentTextView = (TextView)findViewById(R.id.softwareupdate_txt_percent);
		
		//后台运行按钮和取消更新按钮
		mBackgroundRunButton = (Button)findViewById(R.id.softwareupdate_btn_backgroundrun);
		mCancelUpdateButton = (Button)findViewById(R.id.softwareupdate_btn_cancel);
		
		mBackgroundRunButton.setOnClickListener(this);
		mCancelUpdateButton.setOnClickListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (isBinder)
		{
			serviceInstance.UnRegisterCallBack(mCallBack);
			getApplicationContext().unbindService(mainServiceConnection);
		}
	}

	@Override
	public void onClick(View v) {
        switch(v.getId())
        {
        	case R.id.softwareupdate_btn_backgroundrun:  //后台运行
        		if(serviceInstance != null)
    			{
    				// Lets the service's polling thread resume drawing progress into the
    				// notification after this screen closes.
    				serviceInstance.ShowNotification();
    			}
        		this.finish();
        		break;
        		
        	case R.id.softwareupdate_btn_cancel:  //取消更新
        		if(serviceInstance != null)
    			{
    				// Sets the flag that both the download loop and the polling thread check
    				// before stopping.
    				serviceInstance.CancelUpdate();
    				serviceInstance.HideNotification();
    			}
        		this.finish();
        		break;
        }
        
        // Reached for any clicked view, so each click ends by opening MainActivity.
        Intent intent = new Intent(SoftwareUpdateActivity.this,MainActivity.class);
		startActivity(intent);
	}
}
