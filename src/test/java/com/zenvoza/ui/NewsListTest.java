/*
 * Checks the news list, which pages ten messages at a time behind a footer button. The first page
 * holds the ten newest messages. A footer tap or a scroll to the footer shows the loading text and
 * adds the rest after 2 s, and the footer is removed once nothing remains. With no messages an
 * image replaces the list, and a message broadcast reloads it.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.zenvoza.Harness;
import com.zenvoza.R;
import com.zenvoza.entity.Message;

import java.time.Duration;

import org.junit.Test;

public class NewsListTest extends Harness {

	/**
	 * The ids are in ascending order, so the newest-first list shows 100012 at the top and 100001
	 * last.
	 */
	static final String[] TWELVE = { "100001", "100002", "100003", "100004", "100005", "100006", "100007",
			"100008", "100009", "100010", "100011", "100012" };

	/** Scrolls to the footer and lets the list load the next page, as a user's scroll does. */
	static void scrollToFooter(AbsListView.OnScrollListener screen, ListView list) {
		int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
		// The first visible row 1 plus the visible rows equals rows plus the footer, so the list
		// counts as scrolled to its end; for 10 rows this is onScroll(list, 1, 10, 11). The idle
		// scroll state that follows triggers the load.
		screen.onScroll(list, 1, rows, rows + 1);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitNextPage(list);
	}

	/** Checks that the footer shows it loads, then lets the 2 s pass after which the list adds the next page. */
	private static void awaitNextPage(ListView list) {
		assertEquals("加载中...", ((Button) list.findViewById(R.id.loadMoreButton)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void showsTenNewestLatestNewsAndATapOnTheFooterLoadsTheRest() {
		store("P00179", TWELVE);
		store("P00114", "100013");
		NewsList news = open(NewsList.class, new Intent());
		ListView list = news.getListView();
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("100012", ((Message) list.getAdapter().getItem(0)).id);
		// Reloading while more messages remain keeps the footer in place.
		app.sendBroadcast(new Intent("android.intent.action.MY_MessageReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getFooterViewsCount());

		list.findViewById(R.id.loadMoreButton).performClick();
		awaitNextPage(list);
		// Twelve messages make pages of 10 and 2. Once the second page is in, the footer is
		// removed, and the adapter count no longer includes it.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("100001", ((Message) list.getAdapter().getItem(11)).id);
	}

	@Test
	public void noMessagesShowTheImageAndABroadcastReloads() {
		NewsList news = open(NewsList.class, new Intent());
		assertEquals(View.VISIBLE, news.findViewById(R.id.img_nomessage).getVisibility());
		assertEquals(View.GONE, news.getListView().getVisibility());

		store("P00179", "100001");
		app.sendBroadcast(new Intent("android.intent.action.MY_MessageReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, news.findViewById(R.id.img_nomessage).getVisibility());
		assertEquals(1, news.getListView().getAdapter().getCount() - news.getListView().getFooterViewsCount());
	}

	@Test
	public void tapOpensTheMessage() {
		store("P00179", "100001");
		NewsList news = open(NewsList.class, new Intent());
		ListView list = news.getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent show = started(MessageShowActivity.class);
		assertEquals("100001", show.getStringExtra("id"));
		assertEquals("P00179", show.getStringExtra("productCode"));
		assertEquals("最新消息", show.getStringExtra("productName"));
		// The url extra is built from the stub server base and the message id.
		assertEquals(stub.Server.BASE + "/Message/Show?ID=100001", show.getStringExtra("url"));
	}
}
