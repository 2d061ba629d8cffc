/*
 * Polls a server in a background thread for new messages, shows a status-bar notification for each
 * one and saves them to a local database. The settings row is reread on every poll, so the
 * receive, sound and vibrate flags take effect on the next cycle. A message with product code
 * P00135 gets no notification of its own; instead, ExecuteMemberMessage fetches member messages,
 * updates their local rows and notifies with ChatActivity as the target. getEucpUser and
 * getSetInfo share one lock because each assigns a shared manager field. onStart sets up the
 * notification manager before starting the thread that uses it.
 */
package com.zenvoza.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.zenvoza.R;
import com.zenvoza.entity.EucpUser;
import com.zenvoza.entity.MemberMessage;
import com.zenvoza.entity.Message;
import com.zenvoza.entity.SetInfo;
import com.zenvoza.ui.ChatActivity;
import com.zenvoza.ui.MessageShowActivity;
import com.zenvoza.utility.MemberMessageDBManager;
import com.zenvoza.utility.MessageDBManager;
import com.zenvoza.utility.NetworkState;
import com.zenvoza.utility.SetDBManager;
import com.zenvoza.utility.UserDBManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *消息提醒服务
 */
public class MessageService extends Service {
	/**
	 * Also names the SharedPreferences file that holds the polling interval.
	 */
	public static final String TAG = "MessageService";
	public static final String ACTION_START = "action_start";
	public static final String ACTION_STOP = "action_stop";

	private NotificationManager mNotificationManager;
	/**
	 * Shared by the poll loop and ExecuteMemberMessage, and replaced by a new object for every
	 * notification posted.
	 */
	private Notification notification;
	
	private String contentTitleString="EUCP";
	private MessageThread mMessageThread; // 消息接受消息线程
	/**
	 * The loop checks this once per pass, so clearing it stops the worker only after the current
	 * sleep returns.
	 */
	public static boolean isAvailable = true; // 服务是否可用标识
	/**
	 * Serializes getEucpUser and getSetInfo, which both write manager fields and open and close a
	 * database each time.
	 */
	private Lock myLock = new ReentrantLock();// 锁
	private MessageDBManager messageDBManager;
	private UserDBManager userDBManager;
	private SetDBManager setDBManager;
	private MemberMessageDBManager memberMessageDBManager;
	
	private SharedPreferences mPreferences;
	/**
	 * Pause between polls, loaded once in onCreate.
	 */
	private long interval; // 间隔时间(毫秒)
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The interval is read only here, so a stored value written later is not seen until the
		// service is created again.
		initPreferences();

		
	}

	
	/**
	 * 初始化SharedPreferences
	 */
	private void initPreferences() {
		mPreferences = getSharedPreferences(TAG, MODE_PRIVATE);
		// With no stored value this is 30 * 1000 = 30000 ms, so the worker polls twice a minute.
		interval = mPreferences.getLong("interval", 30 * 1000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Set before the thread starts, so the worker never reaches notify() with a null manager.
		mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		// 已有接收线程在运行时不再启动新的
		if (mMessageThread == null || !mMessageThread.isAlive()) {
			mMessageThread = new MessageThread();
			mMessageThread.start(); // 启动消息接收消息句柄
		}
	}

	
	class MessageThread extends Thread{
		@Override
		public void run() {
			//只要后台服务开启，就一直接收消息(线程死循环)
			while(isAvailable){
				try {
					//判断网络是否可用
					if(NetworkState.isNetworkAvailable(MessageService.this)){
						// Read on every pass, so a settings change applies from the next poll.
						SetInfo setInfo = getSetInfo();
						boolean isReceive;
						// A missing settings row means receive. Otherwise IsReceive 0 means on, so
						// IsReceive = 1 turns polling off.
						if(setInfo==null) isReceive=true;
						else
						isReceive = setInfo.IsReceive==0;
						if (isReceive) {
							//如果设置里允许接收消息
							//获取消息
							JSONObject messageJson = GetMessage();
							// GetMessage returns null when there is no stored user or the request
							// or parse failed, and this pass then goes straight to the sleep.
							if(messageJson!=null){
								String flag = messageJson.getString("Result");
								// Result is compared as a string, so a JSON boolean true also
								// matches through getString, but any other value skips the whole
								// list.
								if("true".equals(flag)){
									ArrayList<Message> messageList = new ArrayList<Message>();
									JSONArray messageJsonArray = messageJson.getJSONArray("List");
									for(int i=0;i<messageJsonArray.length();i++){
										Message message = new Message();
										JSONObject itemJson = messageJsonArray.getJSONObject(i);
										message.id = (String) itemJson.get("ID");
										message.title= (String) itemJson.get("Title");
										message.url = (String) itemJson.get("PageUrl");
										message.productCode = (String) itemJson.get("ProductCode");
										// Unknown product codes give an empty name, which then
										// becomes the notification title.
										message.productName=getProductName(message.productCode);
										message.createTime = (String) itemJson.get("CreateTime");
										// New messages are stored with state 0.
										message.state=0;
										// Added before the product-code branch, so P00135 messages
										// are also saved locally.
										messageList.add(message);			
										// Each P00135 item triggers a separate member-message
										// fetch in place of a notification.
										if(!message.productCode.equals("P00135")){
										// 实例化通知对象
										CharSequence tickerText = message.title;
										int icon = R.drawable.logo;
										long when = System.currentTimeMillis();
										notification = new Notification(
												icon, tickerText, when);
										
										
										// 声音提示
										if (setInfo == null || setInfo.IsSound == 0) {
											notification.defaults |= Notification.DEFAULT_SOUND;
										}
										// 震动
										if (setInfo == null || setInfo.IsVibrate == 0) {
											notification.defaults |= Notification.DEFAULT_VIBRATE;
										}
										
										// The notification disappears when the user taps it.
										notification.flags |= Notification.FLAG_AUTO_CANCEL;
										
										//通知内容标题
										CharSequence contentTitleString=message.productName;
										//通知内容
										CharSequence contentTextString =message.title;
										// 消息跳转时的Intent
										Intent notification_intent = new Intent(MessageService.this, MessageShowActivity.class);
										notification_intent.putExtra("id", message.id);
										notification_intent.putExtra("url", message.url);
										notification_intent.putExtra("productCode", message.productCode);
										notification_intent.putExtra("productName", message.productName);
										
										//点击该通知后要跳转的Activity
										PendingIntent messageIntent = PendingIntent.getActivity(MessageService.this, Integer.parseInt(message.id), notification_intent, PendingIntent.FLAG_ONE_SHOT);
										
										// 设置该通知的事件信息
										notification.setLatestEventInfo(MessageService.this, contentTitleString, contentTextString, messageIntent);
										
										
										
										// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
										mNotificationManager.notify(Integer.parseInt(message.id), notification);
										
										// One broadcast goes out per notified message, with a
										// custom action for listeners inside the app.
										Intent broadcastIntent=new Intent();
										broadcastIntent.setAction("android.intent.action.MY_MessageReceiver");
								        sendBroadcast(broadcastIntent);
										}
										else{
											        ExecuteMemberMessage();
										           
									}
									}
									// Runs after the loop, so the whole batch is stored at once,
									// including an empty list.
									try{
										//将消息保存在本地数据库
										messageDBManager = new MessageDBManager(MessageService.this);
										messageDBManager.add(messageList);
									}catch(Exception ex){
										ex.printStackTrace();
									}finally{
										messageDBManager.closeDB();
									}
								}
							}
						}
					}
					// The JSON and IO exceptions caught below skip this sleep, so after such a
					// failure the next poll starts at once.
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rechecks the receive setting, posts a member-message request and, for each returned entry,
	 * updates its local row with the answer and state 1, then posts a notification. One broadcast
	 * follows the batch. JSON and IO errors are printed here, so they never reach the poll loop.
	 */
	private void ExecuteMemberMessage(){
		try{
			//获取设置状态
			SetInfo setInfo = getSetInfo();
			boolean isReceive;
			if(setInfo==null) isReceive=true;
			else
			isReceive = setInfo.IsReceive==0;
			// 设置里允许接收消息时
			if (isReceive) {
		    JSONObject ansJson =GetMemberMessage();
			if(ansJson!=null){
				String flag = ansJson.getString("Result");
				if("true".equals(flag)){
					// This response keeps its entries under "MessageList", not "List".
					JSONArray MessageJsonArray = ansJson.getJSONArray("MessageList");
					try{
						memberMessageDBManager = new MemberMessageDBManager(this);
						
						
						for(int i=0;i<MessageJsonArray.length();i++){				
							JSONObject itemJson = MessageJsonArray.getJSONObject(i);
							MemberMessage memberMessage=new MemberMessage();
							// String.valueOf accepts the ID whether the server sends it as a
							// number or as a string.
							memberMessage.ID=String.valueOf(itemJson.get("ID"));
							memberMessage.AnswerContent=(String) itemJson.get("AnswerContent");
							memberMessage.AnswerTime=(String) itemJson.get("AnswerCreateTime");
							// State 1 marks the local member message as answered.
							memberMessage.State=1;
							// The row is updated before its notification is posted, so
							// ChatActivity already finds the answer stored.
							memberMessageDBManager.update(memberMessage);
							// 实例化通知对象
							CharSequence tickerText = memberMessage.AnswerContent;
							int icon = R.drawable.logo;
							long when = System.currentTimeMillis();
							notification = new Notification(
									icon, tickerText, when);
							
							
							// 声音提示
							if (setInfo == null || setInfo.IsSound == 0) {
								notification.defaults |= Notification.DEFAULT_SOUND;
							}
							
							// 震动
							if (setInfo == null || setInfo.IsVibrate == 0) {
								notification.defaults |= Notification.DEFAULT_VIBRATE;
							}
							
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							
							//通知内容标题
							CharSequence contentTitleString=getProductName("P00135");
							//通知内容
							CharSequence contentTextString =memberMessage.AnswerContent;
							// 消息跳转时的Intent
							Intent notification_intent = new Intent(MessageService.this, ChatActivity.class);
							
							//点击该通知后要跳转的Activity
							PendingIntent messageIntent = PendingIntent.getActivity(MessageService.this, Integer.parseInt(memberMessage.ID), notification_intent, PendingIntent.FLAG_ONE_SHOT);
							
							// 设置该通知的事件信息
							notification.setLatestEventInfo(MessageService.this, contentTitleString, contentTextString, messageIntent);
							
							
							
							// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
							mNotificationManager.notify(Integer.parseInt(memberMessage.ID), notification);
							
							
						}
						
						// Sent once after the loop, even when the list is empty.
						Intent broadcastIntent=new Intent();
						broadcastIntent.setAction("android.intent.action.MY_QuestionReceiver");
				         sendBroadcast(broadcastIntent);
					}catch(Exception ex){
						ex.printStackTrace();
					}finally{
						memberMessageDBManager.closeDB();
					}
					
				}
				
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
	}

	/**
	 * Posts MobilePhone, GetType "2" and an empty MessageID to the member-message URL resource and
	 * returns the parsed reply. It returns null when there is no stored user or the request or
	 * parse fails. It throws IOException only if closing the reader fails.
	 */
	private JSONObject GetMemberMessage() throws IOException {
		// 从服务器获取会员消息
		JSONObject ansJson = null;
		HttpClient httpClient = new DefaultHttpClient();
		BufferedReader in = null;

		EucpUser user = getEucpUser();
		if (user != null) {
			try {
				HttpPost request = new HttpPost(getResources().getString(
						R.string.MemberMessageList_URL));
				String userMobile = user.userMobile;
				// Always sent as an empty string.
				String memberID = "";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("MobilePhone", userMobile));
				params.add(new BasicNameValuePair("GetType", "2"));
				params.add(new BasicNameValuePair("MessageID", memberID));
				request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				// A new client is created on each call and shut down in finally, so no connection
				// is reused between polls.
				HttpResponse response = httpClient.execute(request);

				in = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";

				// readLine drops line breaks, so a body split over several lines is joined before
				// parsing.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}

				// 获取信息列表
				ansJson = new JSONObject(sb.toString());
				Log.i(TAG, sb.toString());

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					in.close();
				}
				httpClient.getConnectionManager().shutdown();
			}
		}

		return ansJson;
	}

	/**
	 * 从服务器获取消息
	 * @return 消息列表的JSON，未登录或出错时为null
	 * @throws IOException 关闭读取流失败时
	 */
	private JSONObject GetMessage() throws IOException {
		// Same request pattern as GetMemberMessage, with the mobile number as its only form field.
		JSONObject messageJson = null;
		HttpClient httpClient = new DefaultHttpClient();
		BufferedReader in = null;

		EucpUser user = getEucpUser();
		if (user != null) {
			try {
				HttpPost request = new HttpPost(getResources().getString(
						R.string.MsgList_URL));
				String userMobile = user.userMobile;
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("MobilePhone", userMobile));
				// The form is encoded as UTF-8 so a non-ASCII value survives the post.
				request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				HttpResponse response = httpClient.execute(request);

				in = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";

				while ((line = in.readLine()) != null) {
					sb.append(line);
				}

				// 获取信息列表
				messageJson = new JSONObject(sb.toString());
				Log.i(TAG, sb.toString());

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					in.close();
				}
				httpClient.getConnectionManager().shutdown();
			}
		}

		return messageJson;
	}
	/**
	 * 获取本地数据库存储的用户信息
	 * @return 用户信息，没有时为null
	 */
	private EucpUser getEucpUser() {
		EucpUser user = null;
		// Held across creating, querying and closing the shared userDBManager field, so the two
		// threads cannot interleave.
		myLock.lock();
		try {
			userDBManager = new UserDBManager(this);
			user = userDBManager.queryone();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Guards against a null field if the constructor failed on the first call.
			if (userDBManager != null) {
				userDBManager.closeDB();
			}
			myLock.unlock();
		}

		return user;
	}

	/**
	 * 获取设置信息
	 * @return 设置信息，没有时为null
	 */
	private SetInfo getSetInfo() {
		SetInfo setInfo = null;
		myLock.lock();
		try {
			// Assigns the shared field under the lock, for the same reason as getEucpUser.
			setDBManager = new SetDBManager(this);
			setInfo = setDBManager.queryone();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (setDBManager != null) {
				setDBManager.closeDB();
			}
			myLock.unlock();
		}

		return setInfo;
	}
	/**
	 * 根据产品编码获取产品名称
	 * @param ProductCode 产品编码
	 */
	private String getProductName(String ProductCode){
		// Returns an empty string for any unmatched code. Each known code maps to a fixed index in
		// one of two string arrays; for example, P00177 maps to menu3_Item[5], so menu1_Item needs
		// at least 4 entries and menu3_Item at least 6.
		String ProductName="";
		if (ProductCode.equals("P00179")) {
			String[] allMenu = getResources().getStringArray(R.array.menu1_Item);
			ProductName=allMenu[0];
		} else if (ProductCode.equals("P00113")) {
			String[] allMenu = getResources().getStringArray(R.array.menu1_Item);
			ProductName=allMenu[1];
		} else if (ProductCode.equals("P00115")) {
			String[] allMenu = getResources().getStringArray(R.array.menu1_Item);
			ProductName=allMenu[2];
		} else if (ProductCode.equals("P00116")) {
			String[] allMenu = getResources().getStringArray(R.array.menu1_Item);
			ProductName=allMenu[3];
		} else if (ProductCode.equals("P00177")) {
			String[] allMenu = getResources().getStringArray(R.array.menu3_Item);
			ProductName=allMenu[5];
		} else if (ProductCode.equals("P00114")) {
			String[] allMenu = getResources().getStringArray(R.array.menu3_Item);
			ProductName=allMenu[0];
		} else if (ProductCode.equals("P00134")) {
			String[] allMenu = getResources().getStringArray(R.array.menu3_Item);
			ProductName=allMenu[1];
		} else if (ProductCode.equals("P00135")) {
			String[] allMenu = getResources().getStringArray(R.array.menu3_Item);
			ProductName=allMenu[2];
		} else if (ProductCode.equals("P00200")) {
			String[] allMenu = getResources().getStringArray(R.array.menu3_Item);
			ProductName=allMenu[3];
		} else if (ProductCode.equals("P00201")) {
			String[] allMenu = getResources().getStringArray(R.array.menu3_Item);
			ProductName=allMenu[4];
		}
	return ProductName;	
	}
}
