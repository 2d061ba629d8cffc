/*
 * Shows one message's URL in a WebView and marks that message read. onCreate reads the url, id,
 * productCode and productName extras. When the network is available, it updates the database,
 * cancels the notification whose id is the message id, configures the WebView, and has WorkThread
 * post a load through the handler. A progress dialog stays up until a non-blank page finishes.
 * Back, from either key path or the return icon, goes through ReturnLast, which opens the screen
 * for this message's product and finishes this one.
 */
package com.zenvoza.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.MessageDBManager;
import com.zenvoza.utility.NetworkState;
import com.zenvoza.utility.RegReciveListenter;

public class MessageShowActivity extends Activity {

	MessageDBManager mgr;
	private String url;
	private String id;
	private String productCode;
	private String productName;
	ExitReceiver exitReceiver;
	private ProgressDialog pd;
	private WebView webView;

	/**
	 * Created on the main thread, so handleMessage runs there although WorkThread sends the
	 * message. It clears the page with empty HTML before loading url.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.loadUrl(url);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exitReceiver = RegReciveListenter.RegListener(this);
		// Both window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 进度条设置
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.messageshow);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("详情");

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		id = intent.getStringExtra("id");
		productCode = intent.getStringExtra("productCode");
		productName = intent.getStringExtra("productName");
		// The dialog is indeterminate and not cancelable, so only the offline branch or
		// onPageFinished closes it.
		pd = ProgressDialog.show(MessageShowActivity.this, "稍等..",
				"数据正在努力加载中...", true, false);

		ImageView imgButton = (ImageView) findViewById(R.id.img_return);
		imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReturnLast();
			}
		});

		// When offline, the web view is never set up and the progress dialog is closed.
		if (!NetworkState.isNetworkAvailable(this)) {
			Toast.makeText(MessageShowActivity.this, "当前网络不可用，请检查网络设置!",
					Toast.LENGTH_SHORT).show();
			pd.dismiss();
		}

		else {
			// Marks the message read by its id. A failure here is only logged, and the page still
			// loads.
			try { // 设置已读
				mgr = new MessageDBManager(MessageShowActivity.this);
				mgr.updatestate(id);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mgr.closeDB();
			}

			// 清空提示
			NotificationManager notificationManager = (NotificationManager) MessageShowActivity.this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id extra must be a decimal integer string because it is parsed as the
			// notification id; otherwise parseInt throws NumberFormatException.
			notificationManager.cancel(Integer.parseInt(id));

			webView = (WebView) findViewById(R.id.webView);
			webView.setVisibility(View.INVISIBLE);

			// 不使用缓存
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			// Pinch and button zoom are enabled only for these three product codes.
			if (productCode.equals("P00113") || productCode.equals("P00115")
					|| productCode.equals("P00116")) {
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setBuiltInZoomControls(true);
			}
			// 是否能执行JS
			webView.getSettings().setJavaScriptEnabled(true);

			// 排版适应屏幕
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			webView.setDownloadListener(new MyWebViewDownLoadListener());

			// The handler loads a blank page and then url on the main thread. onPageFinished
			// skips about:blank, so the dialog stays until the real page finishes.
			WorkThread wt = new WorkThread();
			wt.start();

			// 系统默认会通过手机浏览器打开网页，为了能够直接通过WebView显示网页，则必须设置
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links ending in one of these video extensions go to an external viewer typed
					// as video/mp4, whatever the extension. Returning true keeps the WebView from
					// loading them, while false lets it load every other link in place.
					if (url.endsWith(".mp4") || url.endsWith(".swf")
							|| url.endsWith(".ogv") || url.endsWith(".webm")
							|| url.endsWith(".flv")) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse(url), "video/mp4");
						MessageShowActivity.this.startActivity(i);
						return true;
					}
					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// The blank page loaded by the handler also fires this callback. Skipping it
					// keeps the dialog up and the view hidden until url itself finishes.
					if (!url.equals("about:blank")) {
						pd.dismiss();
						webView.setVisibility(View.VISIBLE);
					}
				}

			});

			// 返回键在网页内后退
			webView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_BACK)
							&& webView.canGoBack()) {
						webView.goBack();
						return true;
					}
					return false;
				}
			});

			// 设置WebChromeClient类
			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
				}
			});

		}
	}

	// 通知主线程先加载空白页，再加载url
	private class WorkThread extends Thread {
		public void run() {
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	}

	// 下载监听器
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to whatever app handles a VIEW of the URL; nothing is saved
			// here.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	private void ReturnLast() {
		Intent intent;
		// P00179 messages return to MainActivity's first tab, which hosts NewsList. Other codes
		// open PersonalinfoList with the product extras.
		if (productCode.equals("P00179")) {
			intent = new Intent(MessageShowActivity.this, MainActivity.class);
			intent.putExtra("MenuID", R.id.imageView1);
		} else {
			intent = new Intent(MessageShowActivity.this,
					PersonalinfoList.class);
			intent.putExtra("productCode", productCode);
			intent.putExtra("productName", productName);
		}
		startActivity(intent);
		MessageShowActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ReturnLast();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// A Back key-down is consumed here and calls ReturnLast; every other key takes the default
		// route.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			ReturnLast();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration at the start of onCreate.
		unregisterReceiver(exitReceiver);
	}
}
