/*
 * Binds a phone number to the locally stored user in two server round trips: one requests an SMS
 * verification code, the other submits member info plus that code. The starting user arrives as a
 * serialized EucpUser extra, and its number prefills the input. Requesting a code validates the
 * number, starts a 30-second countdown that blocks the button, and posts the request. Binding
 * shows a progress dialog and runs on BindThread, which builds the member JSON, posts it, and
 * saves the user through UserDBManager when the server's Msg is empty. It then reports back
 * through the Handler, which dismisses the dialog, shows a toast and, on success, returns to
 * MainActivity.
 */
package com.zenvoza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoza.R;
import com.zenvoza.entity.EucpUser;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.RegReciveListenter;
import com.zenvoza.utility.UserDBManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class AccountSet extends Activity {
	private EditText et_userMobile;
	private Button btn_getVercode;
	private Button btn_bindVercode;
	private EditText et_VerifyVercode;
	/**
	 * Countdown that keeps the get-code button unclickable between requests.
	 */
	private TimeCount time;
	/**
	 * The number last read from the input; both click handlers refresh it, and BindThread both
	 * sends it and stores it into eucpUser.
	 */
	private String SendUserMobile;
	/**
	 * Created only inside BindThread after a successful bind, so the finally block null-checks it
	 * before closing.
	 */
	UserDBManager userDBManager;
	ExitReceiver exitReceiver;
	/**
	 * Shown just before BindThread starts and dismissed in the Handler, so every bind attempt must
	 * end with exactly one handler message.
	 */
	ProgressDialog pd = null;// 进度条
	private EucpUser eucpUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accountset);
		exitReceiver = RegReciveListenter.RegListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("手机绑定");

		// The caller must supply this extra; the next lines read eucpUser.userMobile directly.
		eucpUser = (EucpUser) getIntent().getSerializableExtra("eucpUser");
		et_userMobile = (EditText) findViewById(R.id.et_MobileVercode);
		et_VerifyVercode = (EditText) findViewById(R.id.et_VerifyVercode);
		et_userMobile.setText(eucpUser.userMobile);
		SendUserMobile = et_userMobile.getText().toString();

		// 设置获取验证码time控件
		time = new TimeCount(30000, 1000);
		btn_getVercode = (Button) findViewById(R.id.btn_getVercode);
		// 触发获取验证码按钮 onClick事件
		btn_getVercode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendUserMobile = et_userMobile.getText().toString();

				// Empty input gets its own prompt; otherwise isMobileNO requires exactly 11
				// digits.
				if("".equals(et_userMobile.getText().toString())){
					ShowMessage("请输入手机号", AccountSet.this);
					et_userMobile.setFocusable(true);
					et_userMobile.setFocusableInTouchMode(true);
					et_userMobile.requestFocus();
				}else if(!isMobileNO(SendUserMobile)){
					ShowMessage("请输入正确的手机号", AccountSet.this);
					et_userMobile.setFocusable(true);
					et_userMobile.setFocusableInTouchMode(true);
					et_userMobile.requestFocus();
				}else{
					// The countdown starts before the request, so the button stays blocked for 30
					// seconds whether or not the request succeeds.
					time.start();
					try {
						// False comes back both for a server Result that is not "true" and for any
						// network or JSON failure caught inside SendVerificationCode.
						Boolean flag = SendVerificationCode();
						if (flag) {
							Toast.makeText(AccountSet.this, "获取成功,稍后查看短信信息", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AccountSet.this, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(AccountSet.this, "获取失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 绑定用户按钮
		btn_bindVercode = (Button) findViewById(R.id.btn_bindVercode);
		et_VerifyVercode.setText("");
		btn_bindVercode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only emptiness is checked here; whether the code is valid is for the server to
				// decide in BindMobile.
				if("".equals(et_VerifyVercode.getText().toString())){
					ShowMessage("请输入手机验证码", AccountSet.this);
					et_VerifyVercode.setFocusable(true);
					et_VerifyVercode.setFocusableInTouchMode(true);
					et_VerifyVercode.requestFocus();
				}else{
					SendUserMobile = et_userMobile.getText().toString();
					pd = ProgressDialog.show(AccountSet.this, "稍等..", "操作正在进行中，请稍等", true, false);
					BindThread thd = new BindThread();
					thd.start();
				}
			}
		});

		ImageView imgButton = (ImageView) findViewById(R.id.img_return);
		imgButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ReturnLast();
			}
		});
	}

	/**
	 * Handles the single message each BindThread sends: what 0 means bound and saved, so the user
	 * is sent to the main screen; what 1 means failure, and only the message text is toasted.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 停止进度条
			pd.dismiss();
			String text = msg.getData().getString("msg");
			Toast toast = Toast.makeText(AccountSet.this, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(AccountSet.this, MainActivity.class);
				intent.putExtra("MenuID", R.id.imageView4);
				startActivity(intent);
				break;
			case 1:
				break;
			}
		}
	};

	// 执行绑定手机操作线程
	class BindThread extends Thread {
		/**
		 * The message and bundle are filled along every path, including exceptions, so the handler
		 * always receives a message text and a what code.
		 */
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			try {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				StringBuilder sb = new StringBuilder();
				// Builds the member JSON by hand; only the phone number goes through
				// JSONObject.quote, while the other fields are inserted as plain text between
				// literal quotes.
				sb.append("{");
				// 用户输入的号码需转义，避免破坏JSON结构
				sb.append("\"MobilePhone\":" + JSONObject.quote(SendUserMobile) + ",");
				sb.append("\"MemberName\":" + "\"\",");
				sb.append("\"Password\":\"\",");
				sb.append("\"EMail\":\"\",");
				sb.append("\"UniqueFlag\":\"" + tm.getDeviceId() + "\",");
				sb.append("\"MobilePhoneInfo\":{");
				sb.append("\"PhoneModel\":\"" + android.os.Build.MODEL + "\",");
				sb.append("\"UpgradeTime\":\"" + df.format(new Date()) + "\",");
				sb.append("\"PhoneOS\":\"Android " + Build.VERSION.RELEASE + "\",");
				// The version name is appended without its closing quote; the next line adds it
				// together with the two closing braces.
				sb.append("\"ClientVersion\":\"" + AccountSet.this.getPackageManager().getPackageInfo(AccountSet.this.getPackageName(), 0).versionName);
				sb.append("\"}}");
				Log.i("AccountSet", sb.toString());

				// The server's Msg is empty on success; any other text, including the "绑定失败"
				// default for caught failures, is shown as the error.
				String strMsg = BindMobile(sb.toString());
				if ("".equals(strMsg)) {
					userDBManager = new UserDBManager(AccountSet.this);
					// A userID of "-1" marks a user without a stored row, so a new row with ID "1"
					// is added; any other ID updates the existing row.
					if ("-1".equals(eucpUser.userID)) {
						eucpUser.userID = "1";
						eucpUser.userMobile = SendUserMobile;
						userDBManager.add(eucpUser);
					} else {
						eucpUser.userMobile = SendUserMobile;
						userDBManager.update(eucpUser);
					}
					bundle.putString("msg", "綁定成功");
					msg.what = 0;
				} else {
					bundle.putString("msg", strMsg);
					msg.what = 1;
				}
			} catch (Exception e) {
				msg.what = 1;
				bundle.putString("msg", e.getMessage());
			} finally {
				// Runs before the message is sent, so the database is closed before the UI reacts.
				if (userDBManager != null)
					userDBManager.closeDB();
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * After 30000 ms the button becomes clickable again and reads "重新获取".
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			btn_getVercode.setText("重新获取");
			btn_getVercode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_getVercode.setClickable(false);
			// Shows whole seconds left by integer division, e.g. 29999 ms / 1000 gives "29秒".
			btn_getVercode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 绑定手机操作
	 */
	private String BindMobile(String strMsg) {
		// Stays as the result when any caught exception occurs before Msg is read.
		String returnMsg = "绑定失败";
		HttpClient hc = new DefaultHttpClient();
		try {
			HttpPost hp = new HttpPost(getResources().getString(R.string.BindMobile_URL));
			List<NameValuePair> listParms = new ArrayList<NameValuePair>();
			// The member JSON and the typed code travel as two UTF-8 form fields; the code is read
			// from the input at send time.
			listParms.add(new BasicNameValuePair("MemberInfo", strMsg));
			listParms.add(new BasicNameValuePair("VerificationCode", et_VerifyVercode.getText().toString()));

			UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(listParms, "utf-8");

			hp.setEntity(postEntity);
			HttpResponse res = hc.execute(hp);

			// Reads the whole response body line by line into one string before parsing it as a
			// JSON object.
			BufferedReader br = new BufferedReader(new InputStreamReader(res.getEntity().getContent()));
			StringBuilder stringBuilder = new StringBuilder();
			String line = br.readLine();
			while (line != null) {
				stringBuilder.append(line);
				line = br.readLine();
			}
			System.out.println(stringBuilder.toString());
			 JSONObject job = new JSONObject(stringBuilder.toString());
			 // A missing Msg key throws JSONException, which is caught, so the default failure
			 // text is returned.
			 returnMsg = job.getString("Msg");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return returnMsg;
	}

	/**
	 * 验证手机号码是否可用,获取手机验证码
	 * 
	 * @return Boolean
	 */
	private Boolean SendVerificationCode() {
		// Stays false unless the response parses and its Result string is "true"
		// (case-insensitive, per Boolean.parseBoolean).
		Boolean flag = false;
		HttpClient hc = new DefaultHttpClient();
		try {
			HttpPost hp = new HttpPost(getResources().getString(R.string.PhoneVerificationCode_URL));
			List<NameValuePair> listParms = new ArrayList<NameValuePair>();
			listParms.add(new BasicNameValuePair("MobilePhone", et_userMobile.getText().toString()));
			// Sends a fixed service code alongside the number.
			listParms.add(new BasicNameValuePair("ServiceCode", "RM0001"));

			UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(listParms, "utf-8");

			hp.setEntity(postEntity);
			HttpResponse res = hc.execute(hp);

			BufferedReader br = new BufferedReader(new InputStreamReader(res.getEntity().getContent()));
			StringBuilder stringBuilder = new StringBuilder();
			String line = br.readLine();
			while (line != null) {
				stringBuilder.append(line);
				line = br.readLine();
			}
			System.out.println(stringBuilder.toString());
			JSONObject job = new JSONObject(stringBuilder.toString());
			// Any other Result text, such as "false" or "1", yields false.
			flag=Boolean.parseBoolean(job.getString("Result"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return flag;
	}

	/**
	 * Modal prompt whose single button only dismisses it; used for input-validation messages.
	 */
	private void ShowMessage(String message,Context context){
		new AlertDialog.Builder(context).setTitle("提示信息").setMessage(message)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}
	
	// 自定义跳转到首页
	private void ReturnLast() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("MenuID", R.id.imageView4);
		startActivity(intent);
	}

	/**
	 * Accepts exactly 11 ASCII digits: "13800138000" passes, while "+8613800138000" or a 10-digit
	 * number fails.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^[0-9]{11}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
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
		// Back ACTION_DOWN is consumed here and navigates to MainActivity; the ACTION_UP and all
		// other keys go to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			ReturnLast();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver returned by RegListener in onCreate.
		unregisterReceiver(exitReceiver);
	}
}
