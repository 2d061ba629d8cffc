/*
 * Downloads an update package in the background and drives its progress display and installation.
 * Starting the service with a URL extra runs DownloadAsyncTask, which prepares a notification,
 * streams the response into the download folder and publishes percent values; onProgressUpdate
 * stores each in ratio and forwards it to every registered callback. UpdateThread polls ratio
 * every half second, redraws the notification while isShowNotification is set, and at 100 notifies
 * callbacks and posts a message whose handler offers installation. Bound clients set the
 * notification and cancel flags through SoftwareUpdateBinder.
 */
package com.share.wifi.updatesoftware;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zenvoza.R;
import com.zenvoza.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SoftwareUpdateService extends Service {

	private String mURLString;  //下载URL地址字符串
	/**
	 * Latest published percent, written on the main thread by onProgressUpdate and read by
	 * UpdateThread.
	 */
	private AtomicInteger ratio = new AtomicInteger(0); //下载进度比率
	/**
	 * Copy-on-write, so callbacks can be added or removed while UpdateThread or onProgressUpdate
	 * iterates over them.
	 */
	private List<ISoftwareUpdateServiceCallBack> mCallBacks = new CopyOnWriteArrayList<ISoftwareUpdateServiceCallBack>();
	private SoftwareUpdateBinder mBinder = new SoftwareUpdateBinder();
	private NotificationManager nm;
	private Notification mNotification;
	/**
	 * Used both as the notification id and as the PendingIntent request code.
	 */
	private int mNotifyId = 0;

	private boolean isShowNotification = false;
	private boolean mIsCancelUpdate    = false;
	private UpdateThread mUpdateThread;
	private final static int CONNECTTIMEOUT     = 1000*30;
	private final static int READTIMEOUT        = 1000*30;
	private final static int DOWNLOAD_BUFFER_SIZE = 4096;
	
	private final static int MAX_PROGRESS = 100;

	@Override
	public IBinder onBind(Intent intent) {
		
		return mBinder;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mURLString = intent.getStringExtra(UpdateManager.VERSIONURL_STRING_KEY);
		Log.d("debug", "update_url:" + mURLString);
		// Reset so that a cancel from an earlier run does not stop the new download.
		mIsCancelUpdate = false;
		new DownloadAsyncTask().execute(mURLString);
	}

	final class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			
			//关闭信息更新线程
			if(mUpdateThread != null && mUpdateThread.isAlive())
			{
				mUpdateThread.interrupt();
			}
			// A fresh thread is created each run, because a Thread that has been started cannot be
			// started again; any thread still running is interrupted first.
			mUpdateThread = new UpdateThread();
			
			isShowNotification = false;
			nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			mNotification =new Notification(android.R.drawable.stat_sys_download,"WIFI共享",when);
			mNotification.icon = android.R.drawable.stat_sys_download;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.softwareupdate_notification);
			mNotification.contentView = mRemoteViews;
			//点击通知弹出SoftwareUpdateActivity
			Intent intent = new Intent(SoftwareUpdateService.this,SoftwareUpdateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			// FLAG_UPDATE_CURRENT keeps one pending intent for this request code and refreshes its
			// extras; CLEAR_TOP reuses an open progress screen rather than stacking another one.
			PendingIntent contentIntent = PendingIntent.getActivity(SoftwareUpdateService.this,mNotifyId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;	
			
			for(ISoftwareUpdateServiceCallBack callback : mCallBacks)
			{
				callback.preparationUI();
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			
				InputStream in = null;
				FileOutputStream fileOut = null;
				HttpURLConnection conn = null;
				
				try {
					
					URL url = new URL(params[0]);
					conn = (HttpURLConnection) url.openConnection();
					
					conn.setConnectTimeout(CONNECTTIMEOUT);
					conn.setReadTimeout(READTIMEOUT);
					
					if(conn.getResponseCode() == 200)
					{
						//获得连接总长度
						int totalSize = conn.getContentLength();
						
						// The file is named after the last path segment of the URL, so a URL
						// ending in /dir/app.apk is written to app.apk in the download folder.
						File file = new File(UpdateManager.getSoftwareDownloadPath()+File.separator+(new File(params[0]).getName()));
						
						if(!file.exists())
						{
							file.createNewFile();
						}
						
						byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
						
						int bufferLength = 0;
						int downloadedSize = 0;
						
						fileOut = new FileOutputStream(file);
						
						in  = conn.getInputStream();
						
						//启动信息更新线程
						mUpdateThread.start();
						// Copies the body in 4096-byte chunks until read returns -1; the polling
						// thread is started just before this loop, so it only runs once a 200
						// response is being read.
						while((bufferLength = in.read(buffer)) > 0)
						{
							fileOut.write(buffer,0,bufferLength);
							downloadedSize = downloadedSize + bufferLength;
							// Multiplied as a long so that large files cannot overflow an int:
							// 2048 of 8192 bytes gives 2048*100/8192 = 25. An unknown length (-1)
							// or a length of zero reports 0.
							publishProgress(totalSize > 0 ? (int)(downloadedSize*100L/totalSize) : 0);
							if(mIsCancelUpdate)
							{
								// Checked after each chunk, so a cancel takes effect at the next
								// read and the partial file stays on disk.
								nm.cancel(mNotifyId);
								break;
							}
						}
						
						fileOut.close();
						in.close();
						//未给出总长度时，读完即下载完成
						if(downloadedSize == totalSize || (totalSize == -1 && !mIsCancelUpdate))
						{
							publishProgress(MAX_PROGRESS);
							return true;
						}
					}
				} catch (MalformedURLException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
				    
					e.printStackTrace();
				} catch(Exception e){
					e.printStackTrace();
				}
				finally{
					try {
						if(fileOut != null)
						{
							fileOut.close();
						}
						if(in != null)
						{
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(conn != null)
					{
					  conn.disconnect();
					}
				}
				//下载失败或取消时关闭信息更新线程
				mUpdateThread.interrupt();
				return false;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
			// Runs on the main thread; UpdateThread reads the stored value on its next poll.
			ratio.set(values[0]); 
			
			for(ISoftwareUpdateServiceCallBack callback : mCallBacks)
			{
				callback.updateProgressUI(values[0]);
			}
				
		}
	}
	
	private class SoftwareUpdateBinder extends Binder implements ISoftwareUpdateService{

		@Override
		public void RegisterCallBack(
				ISoftwareUpdateServiceCallBack callback) {
			
			mCallBacks.add(callback);
		}

		@Override
		public void UnRegisterCallBack(
				ISoftwareUpdateServiceCallBack callback) {
			mCallBacks.remove(callback);
		}

		@Override
		public void ShowNotification() {
			
			if(nm != null && mNotification != null)
			{
				isShowNotification = true;
			}
		}

		@Override
		public void HideNotification() {
			
			isShowNotification = false;
		}

		@Override
		public void SetContext(Context context) {
		}

		@Override
		public void CancelUpdate() {
			mIsCancelUpdate = true;
		}
	}

	/**
	 * Loops until progress passes 100, a cancel is seen, or an interrupt arrives; an interrupt
	 * sent outside sleep still ends the loop at the next sleep call.
	 */
	final class UpdateThread extends Thread{
		@Override
		public void run() {
			
			int progressValue = ratio.get();
			
			while(progressValue <= MAX_PROGRESS)
			{
				if(isShowNotification)
				{
					mNotification.contentView.setProgressBar(R.id.softwareupdate_ProgressBar, MAX_PROGRESS, progressValue, false);
				    mNotification.contentView.setTextViewText(R.id.softwareupdate_txt_percent, String.valueOf(progressValue)+"%");
					nm.notify(mNotifyId,mNotification);  //显示通知
				}
				
				try {
					Thread.sleep(500);//休眠0.5秒
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				
				if(progressValue == MAX_PROGRESS)
				{
					nm.cancel(mNotifyId);
					for(ISoftwareUpdateServiceCallBack callback : mCallBacks)
					{
							callback.completedUI();
						
					}
					// Setting 101 ends the loop after a single completion; message 0 asks the
					// main-thread handler to show the install prompt.
					progressValue = MAX_PROGRESS+1;
				    mHandler.sendEmptyMessage(0);
				}
				else
				{				
					progressValue = ratio.get(); 
				}
				
				if(mIsCancelUpdate)
				{
					nm.cancel(mNotifyId);
					break;
				}
			}
		}
	};
	
	/**
	 * Asks the user whether to install the downloaded file; TYPE_SYSTEM_ALERT lets this service
	 * show the dialog without an activity window. Yes sends message 1 only if the file still
	 * exists; No opens MainActivity in a new task, which a service context requires.
	 */
	private void install(String fileName)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("");
		builder.setMessage("是否安装或者更新此软件?");
		builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(new File(fileName).exists())
				{
					mHandler.sendEmptyMessage(1);
				}
			}
		});
		
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SoftwareUpdateService.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		Dialog mDialog = builder.create();
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
	}
	
	/**
	 * Created while the service is constructed on the main thread, so messages sent from
	 * UpdateThread are handled there, where dialogs and activities can be started.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			   case 0:
				   install(UpdateManager.getSoftwareDownloadPath()+File.separator+(new File(mURLString).getName()));
				   break;
				   
               case 1:
            	   try {
    					// Opens the file with the APK MIME type so the system installer handles
    					// it; any failure is shown as a toast.
    					Uri uri = Uri.fromFile(new File(UpdateManager.getSoftwareDownloadPath()+File.separator+(new File(mURLString).getName())));
    					Intent intent1 = new Intent(Intent.ACTION_VIEW);
    					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    					intent1.setDataAndType(uri,
    							"application/vnd.android.package-archive");
    					SoftwareUpdateService.this.startActivity(intent1);
    				} catch (Exception e) {
    					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
    				}
            	   break;
			}
		}
	};
}
