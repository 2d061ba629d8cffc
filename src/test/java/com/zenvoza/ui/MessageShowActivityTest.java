package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zenvoza.Harness;
import com.zenvoza.R;
import com.zenvoza.utility.MessageDBManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

public class MessageShowActivityTest extends Harness {
	private static final String URL = Server.BASE + "/Message/Show?ID=100001";

	private MessageShowActivity show(String productCode) {
		return open(MessageShowActivity.class, new Intent().putExtra("id", "100001").putExtra("url", URL)
				.putExtra("productCode", productCode).putExtra("productName", "服务公告"));
	}

	private String unread(String productCode) {
		MessageDBManager manager = new MessageDBManager(app);
		String num = manager.GetNum(productCode);
		manager.closeDB();
		return num;
	}

	@Test
	public void marksTheMessageReadCancelsItsNotificationLoadsThePageAndReturnsToItsList() throws Exception {
		store("P00114", "100001");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the message id as a number, and opening the message cancels it.
		notifications.notify(100001, new Notification());
		MessageShowActivity screen = show("P00114");
		// Opening marks the message read, so the category's unread count drops from one to none.
		assertEquals("", unread("P00114"));
		assertNull(shadowOf(notifications).getNotification(100001));
		WebView web = (WebView) screen.findViewById(R.id.webView);
		waitUntil(() -> URL.equals(shadowOf(web).getLastLoadedUrl()));

		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent list = started(PersonalinfoList.class);
		assertEquals("P00114", list.getStringExtra("productCode"));
		assertEquals("服务公告", list.getStringExtra("productName"));
	}

	@Test
	public void offlineShowsAToastAndLeavesTheMessageUnread() {
		store("P00179", "100001");
		// With no active network the device counts as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MessageShowActivity screen = show("P00179");
		assertEquals("当前网络不可用，请检查网络设置!", ShadowToast.getTextOfLatestToast());
		// The message stays unread when the page cannot be shown.
		assertEquals("1", unread("P00179"));

		screen.findViewById(R.id.img_return).performClick();
		// For P00179 the return button opens the main screen on the first tab.
		assertEquals(R.id.imageView1, started(MainActivity.class).getIntExtra("MenuID", 0));
	}
}
