/*
 * Offers a found update to the user and starts it. update shows a non-cancelable dialog with the
 * release notes. Yes starts SoftwareUpdateService with the download URL and opens the progress
 * screen, or returns to MainActivity when external storage is not mounted. getSoftwareDownloadPath
 * supplies the folder used by both the service's download step and its install step.
 */
package com.share.wifi.updatesoftware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.zenvoza.ui.MainActivity;

import java.io.File;

public class UpdateManager {
	private Activity mActivity;
	/**
	 * Only 1 makes declining the update return to MainActivity and close the caller; any other
	 * value just dismisses the dialog.
	 */
	private int mflag;
	private static final String  SD_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Computed once when the class loads, from the external storage root.
	 */
	private static final String  SOFTWARE_DOWNLOAD_PATH = SD_FILE_PATH + File.separator + "ECUP"+File.separator+"apk";
	public static final String  VERSIONURL_STRING_KEY = "versionurl_string_key";
	
	public UpdateManager(Activity mActivity,int flag) {
		this.mActivity = mActivity;
		this.mflag = flag;
	}
	
	//把监听发生的对象活动传过来
	public static UpdateManager getInstance(Activity mActivity,int flag) {
		return new UpdateManager(mActivity,flag);
	}
	
	public void update(final String downUrl,String UpdateContent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setCancelable(false);
		builder.setTitle("检测到有新版本,是否需要更新?");
		builder.setMessage(UpdateContent);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					Toast.makeText(mActivity, "SDCard不存在或者写保护",Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mActivity,MainActivity.class);
					mActivity.startActivity(intent);
					mActivity.finish();
				}
				else
				{
				   Intent intentService = new Intent(mActivity, SoftwareUpdateService.class);
				   // The service reads this extra in onStart and downloads from that URL.
				   intentService.putExtra(VERSIONURL_STRING_KEY, downUrl);
				   mActivity.startService(intentService);
					
					Intent intent = new Intent(mActivity,SoftwareUpdateActivity.class);
					mActivity.startActivity(intent);
				}
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(mflag)
				{
					case 1:
						Intent intent = new Intent(mActivity,MainActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
						break;
				}

			}
		});
		builder.create().show();
	}
	
	/**
	 * Creates the folder and any missing parents when absent, then returns its absolute path.
	 */
	public static String getSoftwareDownloadPath()
	{
		File path = new File(SOFTWARE_DOWNLOAD_PATH);
		if(!path.exists())
		{
		     path.mkdirs();
		}
		return path.getAbsolutePath();
	}
}
