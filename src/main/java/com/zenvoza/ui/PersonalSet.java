/*
 * Settings screen that shows the bound account and three on/off switches stored in a single
 * settings row. It also offers clearing messages, checking for updates, recommending the app by
 * SMS, an about page and exit. onCreate reads the user and the settings once through their DB
 * managers, closing each right away, and then wires every listener. The listeners share the loaded
 * objects held in fields and write back through a fresh SetDBManager on each change. Only the exit
 * receiver is registered, and onDestroy releases it.
 */
package com.zenvoza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoza.R;
import com.zenvoza.entity.EucpUser;
import com.zenvoza.entity.SetInfo;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.MemberMessageDBManager;
import com.zenvoza.utility.MessageDBManager;
import com.zenvoza.utility.RegReciveListenter;
import com.zenvoza.utility.SetDBManager;
import com.zenvoza.utility.UserDBManager;
import com.zenvoza.utility.UtilApplication;
import com.zenvoza.utility.VersionCode;
import com.share.wifi.updatesoftware.UpdateManager;

public class PersonalSet extends Activity {
	ExitReceiver exitReceiver; //注册退出广播监听
	private TextView txt_myaccount,txt_myaccountstate; //帐号，状态
	private CheckBox cb_IsDownLoad;//是否开启网络离线
	private CheckBox cb_IsReceive;//是否开启接收新闻
	private CheckBox cb_IsSound;//是否开启声音
    private CheckBox cb_IsVibrate;//是否开启震动
	private RelativeLayout rl_myaccount = null,rl_mymessageclear=null,rl_myVersionUpdate=null,
	rl_myexit=null,rl_myrecommend=null,rl_myaboutus=null;//用户设置
	
	SetDBManager setDBManager;	
	/**
	 * Null until a settings row exists; the first switch change creates it with ID "1", and later
	 * changes update this same object.
	 */
	SetInfo setInfo;//设置实体
	
	UserDBManager userDBManager;
	/**
	 * Never null once onCreate has run, because a missing user is replaced by a placeholder whose
	 * userID is "-1".
	 */
	EucpUser eucpUser;
		 	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_settings);
        exitReceiver = RegReciveListenter.RegListener(this);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getStringArray(R.array.menu)[3]);
        
        txt_myaccount = (TextView)findViewById(R.id.txt_myaccount); //我的帐号       
        txt_myaccountstate = (TextView)findViewById(R.id.txt_myaccountstate); //我的帐号状态
        try{
    		userDBManager = new UserDBManager(this);   	     	
    		// If the query throws, eucpUser stays null and the unbound branch below is taken.
    		eucpUser=userDBManager.queryone();
    	}catch(Exception e){
    		
    	}finally{
    		userDBManager.closeDB();
    	}
        
        // The "-1" userID marks the account as unbound, and the account row's click handler tests
        // for it.
        if(eucpUser==null){
        	 txt_myaccount.setText("我的帐号(无)"); 
        	 txt_myaccountstate.setText("未绑定"); 
        	 eucpUser=new EucpUser();
        	 eucpUser.userID="-1";
        }else{
        	txt_myaccount.setText("我的帐号("+eucpUser.userMobile+")"); 
        	txt_myaccountstate.setText("已绑定"); 
        }
    	
        //用户帐号设定
        rl_myaccount = (RelativeLayout)findViewById(R.id.rl_myaccount);
    	rl_myaccount.setOnClickListener(new View.OnClickListener() {		
    		@Override
    		public void onClick(View v) {
    			// Only an unbound account opens AccountSet, passing the placeholder user as a
    			// serializable extra; a bound account gets a toast instead.
    			if("-1".equals(eucpUser.userID)){
    				Intent intent=new Intent(PersonalSet.this,AccountSet.class);  
    				Bundle bundle = new Bundle();
    				bundle.putSerializable("eucpUser",eucpUser);
    				intent.putExtras(bundle);
    				startActivity(intent);	
    			}else{
    				Toast toast=Toast.makeText(PersonalSet.this, "帐户已绑定，无须再次绑定", Toast.LENGTH_SHORT);
    				toast.setGravity(Gravity.CENTER, 0, 0);
    				toast.show();
    			}				
    		}
    	});
    	try{
    		setDBManager= new SetDBManager(PersonalSet.this);   		
    		setInfo=setDBManager.queryone();
    	}catch(Exception e){   		
    	}finally{
    		setDBManager.closeDB();
    	}
    	
		//关闭自动推送
    	cb_IsReceive=(CheckBox)findViewById(R.id.cb_IsReceive);
		// A stored 1 means the feature is off, so the box is unchecked; with no row the box keeps
		// its layout state. The listener is attached only after this call, so this initial
		// setChecked writes nothing.
		if(setInfo!=null&&setInfo.IsReceive==1){
			cb_IsReceive.setChecked(false);
		}
		cb_IsReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
		    @Override  
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	try{
		    		setDBManager= new SetDBManager(PersonalSet.this);
		    		// All three listeners share one setInfo, so only the first change of any box
		    		// inserts the row; later changes go through update, carrying the other flags
		    		// as last set.
		    		if(setInfo==null){
		    			setInfo=new SetInfo();
		    			setInfo.ID="1";
		    			// Inverted mapping: unchecked stores 1 and checked stores 0, matching the
		    			// read above.
		    			if(!isChecked){
		    				setInfo.IsReceive=1;
		    			}else{
		    				setInfo.IsReceive=0;
		    			}
		    			setDBManager.add(setInfo);
		    		}else{
		    			if(!isChecked){
		    				setInfo.IsReceive=1;
		    			}else{
		    				setInfo.IsReceive=0;
		    			}
		    			setDBManager.update(setInfo);
		    		}
		    		// Reached only if add or update did not throw; a failure skips this toast.
		    		Toast.makeText(PersonalSet.this, "自动推送设置成功", Toast.LENGTH_SHORT).show();
		    	}catch(Exception e){ 			
		    	}finally{
		    		setDBManager.closeDB();
		    	}
			}
       	});
		
		//关闭声音提示	
		cb_IsSound=(CheckBox)findViewById(R.id.cb_IsSound);
		// Same inverted 0/1 rule as the receive box.
		if(setInfo!=null&&setInfo.IsSound==1){
			cb_IsSound.setChecked(false);
		}
		cb_IsSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {						
		    	try{
		    		setDBManager= new SetDBManager(PersonalSet.this);
		    		// Same insert-or-update path as the receive listener, applied to the sound
		    		// flag.
		    		if(setInfo==null){
		    			setInfo=new SetInfo();
		    			setInfo.ID="1";
		    			if(!isChecked){
		    				setInfo.IsSound=1;
		    			}else{
		    				setInfo.IsSound=0;
		    			}
		    			setDBManager.add(setInfo);
		    		}else{
		    			if(!isChecked){
	    				setInfo.IsSound=1;
		    			}else{
		    				setInfo.IsSound=0;
		    			}
		    			setDBManager.update(setInfo);
		    		}
		    		Toast.makeText(PersonalSet.this, "声音提示设置成功", Toast.LENGTH_SHORT).show();
		    	}catch(Exception e){ 		
		    	}finally{
		    		setDBManager.closeDB();
		    	}	
			}
		});
        
		//关闭震动提示
		cb_IsVibrate=(CheckBox)findViewById(R.id.cb_IsVibrate);
		// Same pattern for the vibrate flag: unchecked only when the stored value is 1.
		if(setInfo!=null&&setInfo.IsVibrate==1){
			cb_IsVibrate.setChecked(false);
		} 
		cb_IsVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {									
		    	try{
		    		setDBManager= new SetDBManager(PersonalSet.this);
		    		if(setInfo==null){
		    			setInfo=new SetInfo();
		    			setInfo.ID="1";
		    			if(!isChecked){
		    				setInfo.IsVibrate=1;
		    			}else{
		    				setInfo.IsVibrate=0;
		    			}
		    			setDBManager.add(setInfo);
		    		}else{
		    			if(!isChecked){
		    				setInfo.IsVibrate=1;
		    			}else{
		    				setInfo.IsVibrate=0;
		    			}
		    			setDBManager.update(setInfo);
		    		}
		    		Toast.makeText(PersonalSet.this, "震动提示设置成功", Toast.LENGTH_SHORT).show();
		    	}catch(Exception e){  		
		    	}finally{
		    		setDBManager.closeDB();
		    	}
			}
		});   
        //信息清理
        rl_mymessageclear=(RelativeLayout)findViewById(R.id.rl_mymessageclear);
        rl_mymessageclear.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Asks for confirmation first; nothing is deleted if the user cancels.
				AlertDialog.Builder builder = new AlertDialog.Builder(PersonalSet.this);
				builder.setMessage("确定要消息吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						MessageDBManager messageDBManager=null; 
						MemberMessageDBManager memberMessageDBManager=null;
						try{
					    	messageDBManager=new MessageDBManager(PersonalSet.this); //新建数据库操作对象
							// Stored messages are cleared before member messages; if this delete
							// throws, the second one is skipped.
							messageDBManager.delete(); 
							
							memberMessageDBManager=new MemberMessageDBManager(PersonalSet.this);
							memberMessageDBManager.delete();
							
						}catch(Exception e){
				    		
				    	}finally{
				    		// The null checks let cleanup run even when a constructor failed
				    		// before assignment.
				    		if(messageDBManager!=null){
				    			messageDBManager.closeDB();
				    		}    		
				    		
				    		if(memberMessageDBManager!=null){
				    			memberMessageDBManager.closeDB();
				    		}
				    	}
						Toast toast=Toast.makeText(PersonalSet.this, "清理消息数据成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
	                    toast.show();
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
        
        //系统更新
        rl_myVersionUpdate=(RelativeLayout)findViewById(R.id.rl_myVersionUpdate);
        rl_myVersionUpdate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only when IsUpdate reports a newer version are the download URL and remark from
				// the application object passed to UpdateManager.
				if(VersionCode.IsUpdate(PersonalSet.this)){
					UtilApplication myUtilApplication=(UtilApplication)getApplication();
					UpdateManager.getInstance(PersonalSet.this,4).update(myUtilApplication.getloadUrl(),myUtilApplication.getAppRemark());
				}else{
					 Toast.makeText(PersonalSet.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        //推荐给朋友
        rl_myrecommend=(RelativeLayout)findViewById(R.id.rl_myrecommend);
           
        rl_myrecommend.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				UtilApplication myUtilApplication=(UtilApplication)getApplication();
				
				// Uses the same download URL from the application object that the update check
				// uses.
				String smsBody="跟你分享个非常不错的手机软件“"+getResources().getString(R.string.app_name)+"”,共同分享有价值信息,下载地址:"+myUtilApplication.getloadUrl();
				// An smsto: URI with no number opens the SMS composer with an empty recipient, and
				// the sms_body extra prefills the text.
				Uri smsToUri = Uri.parse("smsto:");     
				Intent intent = new Intent(Intent.ACTION_SENDTO,smsToUri  );
				intent.putExtra("sms_body", smsBody);          
				startActivity(intent);     
			}
		});
        
        //关于我们
        rl_myaboutus=(RelativeLayout)findViewById(R.id.rl_myaboutus);
        rl_myaboutus.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PersonalSet.this,Aboutus.class);
	  			startActivity(intent);
			}
		});
        //退出
        Button btn_myexit=(Button)findViewById(R.id.btn_myexit);
        
        btn_myexit.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {		
				AlertDialog.Builder builder = new AlertDialog.Builder(PersonalSet.this);
				builder.setMessage("确定要退出吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				        // Exit is signalled by broadcast instead of finish(), so which screens
				        // close depends on the receivers registered for this action string.
				        Intent intent=new Intent("com.eucp.ExitListenerReceiver");
						sendBroadcast(intent);
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver obtained in onCreate so it does not outlive the activity.
		unregisterReceiver(exitReceiver);
	}
}
