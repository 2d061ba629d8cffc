package com.zenvoza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoza.R;
import com.zenvoza.entity.EucpUser;
import com.zenvoza.entity.MemberMessage;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.MemberMessageDBManager;
import com.zenvoza.utility.RegReciveListenter;
import com.zenvoza.utility.UserDBManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen that shows stored questions with the administrator's answers and sends new questions
 * to the server. It rebuilds the list whenever the question broadcast arrives.
 */
public class ChatActivity extends Activity
{  
    private ListView mListView;  
    private ChatMsgViewAdapter mAdapter;
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();  
    private Button mBtnSend;  
    private EditText mEditTextContent;
    QuestionReceiver questionReceiver;
    
    UserDBManager userDBManager=null;
    MemberMessageDBManager mmdDbManager=null;
    ExitReceiver exitReceiver;
    private Handler handler = new Handler();
    @Override  
    public void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the returned receiver must be kept for that.
        exitReceiver=RegReciveListenter.RegListener(this);
        
    	// Window features must be requested before setContentView, so this order must stay.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.chat_xiaohei);  
        
     // 设置标题
    	TextView tv_title = (TextView) findViewById(R.id.tv_title);
    	tv_title.setText("在线咨询");

    	// Registered here and unregistered in onDestroy; both calls must stay paired.
    	questionReceiver = new QuestionReceiver();
 	    IntentFilter filter2 = new IntentFilter() ;
 	    filter2.addAction("android.intent.action.MY_QuestionReceiver") ;
 	    registerReceiver(questionReceiver, filter2) ;
 	    
 	   ImageView imgButton=(ImageView) findViewById(R.id.img_return);
 	   imgButton.setOnClickListener(new View.OnClickListener() {
   		@Override
   		public void onClick(View v) {
   			ReturnLast();
   		}
   	});
        initView();  
    }  
  
    /**
     * Appends to mDataArrays and never clears it, so a caller that reloads must reset the list
     * first. Each stored message yields a "我" row. An administrator row follows only when State is
     * 1 or 2.
     */
    public void GetMessageList(){
    	try {
			mmdDbManager = new MemberMessageDBManager(this);		
			
				List<MemberMessage> list=mmdDbManager.query();
				for (int i = 0; i < list.size(); i++) {
					MemberMessage memberMessage=list.get(i);
					// 用户提问
					ChatMsgEntity entityMe = new ChatMsgEntity();
					entityMe.setDate(memberMessage.CreateTime);
					entityMe.setName("我");
					entityMe.setMsgType(true);
					entityMe.setText(memberMessage.QuestionContent);
					mDataArrays.add(entityMe);
					
					
					if(memberMessage.State==1||memberMessage.State==2){
						ChatMsgEntity entityadmin = new ChatMsgEntity();
						entityadmin.setDate(memberMessage.AnswerTime);
						entityadmin.setName("管理员");
						entityadmin.setMsgType(false);
						entityadmin.setText(memberMessage.AnswerContent);
						mDataArrays.add(entityadmin);
						
						// State 1 is an unread answer. It is highlighted once, then saved as 2, so
						// later loads show it without the highlight.
						if(memberMessage.State==1){
							entityadmin.setIsNew(true);
							//消息已读
							memberMessage.State=2;							
							mmdDbManager.update(memberMessage);
							
							// 3秒后清除通知，不阻塞界面线程
							final int notificationId = Integer.parseInt(memberMessage.ID);
							// The handler was created on the main thread, so the cancel runs there
							// after 3000 ms without blocking the loop.
							handler.postDelayed(new Runnable() {
								public void run() {
									NotificationManager notificationManager = (NotificationManager)
						        			getSystemService(NOTIFICATION_SERVICE);
						        	notificationManager.cancel(notificationId);
								}
							}, 3000);
						}
					}
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mmdDbManager.closeDB();
		}
    	// A new adapter is built on each load so the list binds to the current mDataArrays object.
    	mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);  
    }
    
    private void initView()  
    {  
    	
    	
    	 mListView = (ListView) findViewById(R.id.listview); 
    	 
          
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);  
          
        mBtnSend = (Button) findViewById(R.id.btn_send);  
        mBtnSend.setOnClickListener(new View.OnClickListener()  
        {  
  
            @Override  
            public void onClick(View v)  
            {  
                Send();  
            }  
        });
       GetMessageList();
      
          
        
    }  
    
    /**
     * Sends the typed question. It needs a stored user, ignores empty input, and stores and shows
     * the question only when the server answers Result "true".
     */
    private void Send(){
    	
    	//1.判断手机号码是否存在，如果不存在提示用户去绑定
		EucpUser eucpuser=null;
		try {
			userDBManager = new UserDBManager(ChatActivity.this);
			eucpuser = userDBManager.queryone();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			userDBManager.closeDB();
		}
		// With no stored user, only a dialog appears and nothing is sent.
		if (eucpuser==null) {
			AlertDialog alertDialog = new AlertDialog.Builder(ChatActivity.this)  
            .setTitle("提示信息")
            .setMessage("未绑定手机号")
            .setPositiveButton("确定",  
                    new DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int which) {  
                           
                        	dialog.cancel();
                    }  
                })               
                
             .show();
			return;			
		}
		
		//2.获取输入框中的数据并且加入到数据库中
		String contString = mEditTextContent.getText().toString();  
        if (contString.length() > 0)  
        { 
        	MemberMessage memberMessage=new MemberMessage();        	
        	        	
        	TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    		
    		//发送
    		StringBuilder strbuilder = new StringBuilder();
    		strbuilder.append("{");
    		// quote escapes and wraps the user text, so typing He said "hi" yields "He said
    		// \"hi\"". The mobile and device ID below are inserted between plain quotes without
    		// escaping.
    		strbuilder.append("\"QuestionContent\":"+ JSONObject.quote(contString) +",");
    		strbuilder.append("\"MobilePhone\":\""+ eucpuser.userMobile +"\",");
    		
    		strbuilder.append("\"Image\":null,");
    		strbuilder.append("\"UniqueFlag\":\""+ telephonyManager.getDeviceId()+"\"");
    		strbuilder.append("}");    		
    		
    		memberMessage.QuestionContent=contString;
    		memberMessage.MobilePhone=eucpuser.userMobile;
    		memberMessage.UniqueFlag=telephonyManager.getDeviceId();
    		// State 0 makes GetMessageList show only the question row, with no administrator row.
    		memberMessage.State=0;
    		
    		String Result=""; 
    		HttpClient httpClient = new DefaultHttpClient();  
 			try {    				
   				 HttpPost httpRequest = new HttpPost(getResources().getString(R.string.MemberMessage_URL));  
   				 List <NameValuePair> params = new ArrayList<NameValuePair>();  
   				 JSONObject rootObject=null;   				 
   				 // The whole JSON text travels as the single form field "Message", URL-encoded as
   				 // UTF-8.
   				 params.add(new BasicNameValuePair("Message",strbuilder.toString())); 
   				 httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));  
   				 
   				 HttpResponse httpResponse = httpClient.execute(httpRequest);  
   				 
   				// The body is joined without line breaks, which is harmless for JSON.
   				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
	   			String line = reader.readLine();
	   			StringBuilder stringBuilder = new StringBuilder();
	   			while (line != null) {
					stringBuilder.append(line);
					line = reader.readLine();
				}						
	   			rootObject = new JSONObject(stringBuilder.toString());						
				// A missing key throws JSONException, which is caught below and leaves Result
				// empty.
				Result=rootObject.getString("Result");				
				if ("true".equals(Result)) {
					// 记录服务器返回的消息编号和创建时间
					memberMessage.ID=rootObject.getString("MessageID");
					memberMessage.CreateTime=rootObject.getString("CreateTime");					
				}				
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path so the client's connections are released even after an
				// exception.
				httpClient.getConnectionManager().shutdown();
			}
    		
    		
    		
	    	// Only questions the server accepted are saved and shown. On any failure the text
	    	// stays in the input box.
	    	if ("true".equals(Result)) {
				
			

			 
	        
	         //调页面生成返回数据
	         	try {			
					mmdDbManager = new MemberMessageDBManager(ChatActivity.this);
					mmdDbManager.add(memberMessage);
					
					

					 ChatMsgEntity entity = new ChatMsgEntity(); 
		            entity.setDate(memberMessage.CreateTime);  
		            entity.setName("我");  
		            entity.setMsgType(true);  
		            entity.setText(contString);  
		              
		            mDataArrays.add(entity);  
		            mAdapter.notifyDataSetChanged();  
		             
		            mEditTextContent.setText("");  
		              
		            // Scrolls to the newly added row.
		            mListView.setSelection(mListView.getCount() - 1);  
		            
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					mmdDbManager.closeDB(); 
				}
	         	
	        
		}
			
        }  
        else  
        {  
            return;
        }  
    }
    //返回主界面
    private void ReturnLast(){
    	Intent intent=new Intent(ChatActivity.this,MainActivity.class);
		intent.putExtra("MenuID",R.id.imageView3);
		startActivity(intent);
		ChatActivity.this.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isKeyDown=false;    	
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		ReturnLast();  
    		isKeyDown=true;
    	}else{
    		isKeyDown=super.onKeyDown(keyCode, event);
    	}
		return isKeyDown;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean isKeyPress=false;    	
    	// Consuming the back ACTION_DOWN here keeps it from reaching onKeyDown, so ReturnLast runs
    	// once per press. The ACTION_UP still goes to super.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    		ReturnLast(); 
    		isKeyPress=true;
    	}else{
    		isKeyPress=super.dispatchKeyEvent(event);
    	}
		return isKeyPress;
    }
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Both receivers were registered in onCreate; each unregister must match one registration.
    	unregisterReceiver(exitReceiver);
    	unregisterReceiver(questionReceiver);
	}
    
    private class QuestionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {    		
			
			// A fresh list is needed because GetMessageList appends; reusing the old one would
			// show every message twice.
			mDataArrays = new ArrayList<ChatMsgEntity>();
			mAdapter.notifyDataSetChanged();  
			GetMessageList();
		}
	}
    
}
