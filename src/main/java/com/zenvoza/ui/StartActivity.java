/*
 * A splash screen that decides, on a background thread, where the app goes next. WorkThread first
 * checks for a newer version. If there is none, it reads the saved user, asks the server for that
 * member's status, and may post the phone's details when the installed version is newer than the
 * stored one. It also starts MessageService if it is not running, waits 2000 ms and sends a
 * message whose what code the handler maps to: 1 update prompt, 2 disabled-account dialog, 3
 * timeout dialog, anything else MainActivity. Each HTTP helper posts a form to a URL from
 * resources and reads one field of the JSON reply.
 */
package com.zenvoza.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.zenvoza.R;
import com.zenvoza.entity.EucpUser;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.service.MessageService;
import com.zenvoza.utility.UserDBManager;
import com.zenvoza.utility.UtilApplication;
import com.zenvoza.utility.VersionCode;
import com.share.wifi.updatesoftware.UpdateManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity{
	/**
	 * Created on the main thread as a field, so messages sent from WorkThread are handled on the
	 * UI thread, where dialogs and activity starts must run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 检测升级
				UtilApplication myUtilApplication = (UtilApplication) getApplication();
				// Passes the download URL and remark held by the application object to the update
				// manager.
				UpdateManager.getInstance(StartActivity.this, 1).update(
						myUtilApplication.getloadUrl(),
						myUtilApplication.getAppRemark());
				break;
			case 2:
				 new AlertDialog.Builder(StartActivity.this)  
                 .setTitle("友情提示" )  
                 .setMessage("该帐户已经禁用，请联系管理员."  )           
                 .setPositiveButton("确定"  ,  new DialogInterface.OnClickListener()   
                 {  
                          public  void  onClick(DialogInterface dialog,  int  which)   
                          {  
                        	  // Both dialogs close the splash screen on OK, so the app goes no
                        	  // further.
                        	  StartActivity.this.finish();
                              dialog.cancel();  
                          }  
                 }).show() ;
				break;
			case 3:
				 new AlertDialog.Builder(StartActivity.this)  
                 .setTitle("友情提示" )  
                 .setMessage("网络请求超时，请检查网络设置."  )           
                 .setPositiveButton("确定"  ,  new DialogInterface.OnClickListener()   
                 {  
                          public  void  onClick(DialogInterface dialog,  int  which)   
                          {  
                        	  StartActivity.this.finish();
                              dialog.cancel();  
                          }  
                 }).show() ;
				break;
			default:
				// Reached with what 0, the value left when there is no update, no saved user, or a
				// member status of 1.
				Intent intent = new Intent(StartActivity.this, MainActivity.class);
				StartActivity.this.startActivity(intent);
				StartActivity.this.finish();
				break;
			}
		}
	};
	ExitReceiver exitReceiver;
	UserDBManager userDBManager;
	EucpUser eucpUser;
	String vercode_url,load_url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		vercode_url=getResources().getString(R.string.vercode_url);		
		// Network and database work run off the main thread; results come back only through
		// handler.
		new WorkThread().start();
	}

	/**
	 * Scans up to 30 running services for MessageService by class name.
	 */
	private boolean ServiceIsStart() {
		String ServiceName = "com.zenvoza.service.MessageService";
		ActivityManager myManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (ServiceName.equals(runningService.get(i).service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 上报会员的手机信息
	 * 
	 * @param strMsg 会员信息(JSON)
	 * @return 服务端返回的Msg
	 */
	private String ModifyMember(String strMsg) {
		// Returns the reply's Msg value, or an empty string if the post, read or JSON parse
		// throws; both timeouts are 3000 ms, and the client is shut down in finally.
		String s="";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 读取超时
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			// 连接超时
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		
			HttpPost post = new HttpPost(getResources().getString(R.string.ModifyMember_URL));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("MemberInfo", strMsg));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"utf-8");
			post.setEntity(entity);

			HttpResponse httpResponse = httpClient.execute(post);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));
			StringBuilder sb = new StringBuilder();
			String line = in.readLine();
			while (line != null) {
				sb.append(line);
				line = in.readLine();
			}
			System.out.println(sb.toString());
			JSONObject jsonObj=new JSONObject(sb.toString());			
			s=jsonObj.getString("Msg");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return s;
	}

	private class WorkThread extends Thread {
		public void run() {
			// A new Message has what 0, which the handler treats as going to MainActivity unless a
			// branch below changes it.
			Message msg = new Message();
			if (VersionCode.IsUpdate(StartActivity.this))
				msg.what = 1;
			else{				
				try {	
					// The user database is closed in finally; if queryone throws, eucpUser keeps
					// its earlier value, which is null on first run, so the status check is
					// skipped.
					userDBManager=new UserDBManager(StartActivity.this);
					eucpUser=userDBManager.queryone();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
	    		   userDBManager.closeDB();
				}
				if(eucpUser!=null){
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// The device ID from TelephonyManager is sent as the member's unique flag.
						int Status=GetMemberStatus(eucpUser.userMobile,tm.getDeviceId());
						switch (Status) {
							case 0:
								//禁用
								msg.what = 2;
								break;
							case 1:
								// 当前版本号大于本地记录的版本号时上报手机信息
								Double verCode=Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
								Double cverCode=0.0;
								if(eucpUser.verCode!=null&&!"".equals(eucpUser.verCode)){
									cverCode=Double.parseDouble(eucpUser.verCode);
								}
								if(verCode>cverCode){
									SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									String strUniqueFlag="\"UniqueFlag\":\"" + tm.getDeviceId() + "\",";
									String strPhoneOS="\"PhoneOS\":\"Android " + Build.VERSION.RELEASE + "\",";
									String strPhoneModel="\"PhoneModel\":\"" + Build.MODEL + "\",";
									String strUpgradeTime="\"UpgradeTime\":\"" + df.format(new Date()) + "\",";
									String ClientVersion="\"ClientVersion\":\"" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
									// ClientVersion lacks its closing quote, which the following
									// "}" string supplies, giving
									// {"UniqueFlag":…,"MobilePhoneInfo":{"PhoneOS":…,"PhoneModel":…,"UpgradeTime":…,"ClientVersion":…}}.
									String MemberInfo="{" 
											+ strUniqueFlag 
											+ "\"MobilePhoneInfo\":{" + strPhoneOS + strPhoneModel + strUpgradeTime + ClientVersion + "\"}" 
											+ "}";
									ModifyMember(MemberInfo);
									try {
										// The new version is saved whatever ModifyMember returned,
										// so the report is sent once per version increase.
										userDBManager=new UserDBManager(StartActivity.this);
										eucpUser.verCode=String.valueOf(verCode);
										userDBManager.update(eucpUser);
										
									} catch (Exception e) {
									}finally{
										userDBManager.closeDB();
									}
								}
								break;
							case 2:
								msg.what = 3;
								break;
						}
						
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			// The service check runs on every path, including the update and dialog outcomes,
			// before the message is sent.
			if (!ServiceIsStart()) {
				Intent intent = new Intent(StartActivity.this,MessageService.class);
				intent.setAction(MessageService.ACTION_START);
				StartActivity.this.startService(intent);
			}
			try {
				// Keeps the splash screen up for 2000 ms beyond the time the checks took.
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendMessage(msg);
		}
	}

	private int GetMemberStatus(String MobilePhone,String UniqueFlag) {
		// Returns the server's Status. Encoding, protocol and timeout failures give 2, which the
		// caller shows as a timeout. Other I/O and JSON errors leave the default 1 and let the
		// user through.
		int s=1;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 读取超时
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			// 连接超时
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		
			HttpPost post = new HttpPost(getResources().getString(R.string.GetMemberStatus_URL));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("MobilePhone", MobilePhone));
			params.add(new BasicNameValuePair("UniqueFlag", UniqueFlag));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"utf-8");

			
			
			post.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(post);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));
			StringBuilder sb = new StringBuilder();
			String line = in.readLine();
			while (line != null) {
				sb.append(line);
				line = in.readLine();
			}
			System.out.println(sb.toString());
			JSONObject jsonObj=new JSONObject(sb.toString());			
			s=Integer.parseInt(jsonObj.getString("Status"));
		} catch (UnsupportedEncodingException e) {
			s=2;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			s=2;
			e.printStackTrace();
		} catch (InterruptedIOException e) {
			// 连接或读取超时
			s=2;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return s;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
