package com.zenvoza.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoza.R;
import com.zenvoza.entity.EucpUser;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.MessageDBManager;
import com.zenvoza.utility.NetworkState;
import com.zenvoza.utility.RegReciveListenter;
import com.zenvoza.utility.UserDBManager;

/**
 * 公司介绍
 */
public class CompanyIntroduce extends Activity {
	/**
	 * CompanyIntroduce
	 */
	EucpUser eucpUser=null;
	UserDBManager userDBManager;
	MessageDBManager mgr;
	TextView tvTitle=null;
	ImageView imgButton = null;
	/**
	 * Number of link navigations inside the WebView; the return button stays visible while it is
	 * above 0.
	 */
	int index=0;
	// WebView
	private WebView webView;
	WebSettings settings;
	private String url;
	ExitReceiver exitReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册广播退出loading页
		exitReceiver=RegReciveListenter.RegListener(this);
		
		// 去掉安卓手机上的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Like FEATURE_NO_TITLE, this must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.companyintroduce);

		imgButton = (ImageView) findViewById(R.id.img_return);
		imgButton.setVisibility(View.INVISIBLE);
		imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page and hides the button again once the count returns to 0.
				webView.goBack();
				index--;
				if (index==0) {
					imgButton.setVisibility(View.INVISIBLE);
				}
			}
		});
		// 设置标题为(公司简介)
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getStringArray(R.array.menu)[1]);
		
		
		if (!NetworkState.isNetworkAvailable(this)) {
			Toast.makeText(CompanyIntroduce.this, "当前网络不可用，请检查网络设置!",Toast.LENGTH_SHORT).show();
		}else {
			pd = ProgressDialog.show(CompanyIntroduce.this, "稍等..","数据正在努力加载中...", true, false);
			try {
				userDBManager = new UserDBManager(this);
				eucpUser = userDBManager.queryone();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (userDBManager != null) {
					userDBManager.closeDB();
				}
			}
			// With no stored user, an empty EucpUser keeps the URL building; Mobile then carries
			// the field's default value.
			if (eucpUser == null) {
				eucpUser = new EucpUser();
			}
			url = getResources().getString(R.string.CompanyIntroduce_url);
			// Gives base + "?OSType=0&Mobile=" + mobile, so the configured URL must not already
			// contain a query string.
			url=url+"?OSType=0&Mobile="+eucpUser.userMobile;
			
			webView = (WebView) findViewById(R.id.wv_companyIndroduce);
			//加载效果
			webView.setVisibility(View.INVISIBLE);
			
			settings = webView.getSettings();
			// 设置是否缓存
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// 设置是否支持变焦
			settings.setSupportZoom(false);
			// 不显示webview缩放按钮
			settings.setBuiltInZoomControls(false);
			// 支持js
			settings.setJavaScriptEnabled(true);
			// 设置不加载网络图片
			settings.setBlockNetworkImage(true);
			// 为webView添加下载监听器，当触发下载时，交给系统打开下载链接
			webView.setDownloadListener(new MyWebViewDownLoadListener());
			// 加载网页以及用线程
			new WorkThread().start();
			// 重写webviewclient
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {					
					index++;					
					if (url.indexOf("NewsIndex.html")==-1) {
						imgButton.setVisibility(View.VISIBLE);
					}
					// Video links go to an external player typed video/mp4 whatever the extension.
					// The count is undone because the WebView does not navigate.
					if (url.contains(".mp4")||url.contains(".swf")||url.contains(".ogv")||url.contains(".webm")||url.contains(".flv")) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse(url), "video/mp4"); 
						startActivity(i);
						index--;
					}else {
						if (url.indexOf(".html")!=-1) {
							// appendQueryParameter keeps any existing query: page.html?id=3
							// becomes page.html?id=3&OSType=0&Mobile=<mobile>.
							String newUrl=Uri.parse(url).buildUpon().appendQueryParameter("OSType", "0").appendQueryParameter("Mobile", eucpUser.userMobile).build().toString();
							webView.loadUrl(newUrl);
						}else {
							webView.loadUrl(url);
						}
					}
					// Returning true stops the WebView's own load; the loadUrl calls above are the
					// navigation.
					return true;
				};

				public void onPageFinished(WebView view, String url) {
					// The handler first loads empty data, which finishes as about:blank. Only the
					// real page may dismiss the dialog and reveal the view.
					if (!url.equals("about:blank")) {
						pd.dismiss();
						// 开启加载网络图片
						settings.setBlockNetworkImage(false);
						webView.setVisibility(View.VISIBLE);
					}
				};
			});

			// 设置系统的提示框按钮返回时，使WebView还原到上一页
			webView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_BACK)) {
						// Back steps through WebView history; returning false lets the activity
						// handle back once no history is left.
						if ( webView.canGoBack()) {
							webView.goBack(); // 后退
							return true;
						}
					}
					return false;
				}
			});
			
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
				}
			});
		} 
	}

	// 在主线程中加载网页地址
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Clears the view before loading. The handler was created on the main thread, so both
			// calls run there.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.loadUrl(url);
		}
	};

	// 加载网页线程
	private class WorkThread extends Thread {
		public void run() {
			Message msg = new Message();

			handler.sendMessage(msg);
		}
	}

	private ProgressDialog pd;

	/**
	 * Downloads are handed to whatever app handles ACTION_VIEW for the link.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
		
	}
	
	
}
