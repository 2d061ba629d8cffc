/*
 * Checks the per-category list screen, which is opened with a product code and name. It lists only
 * that code's messages, shows read ones in light grey and unread ones in black, and labels each
 * row with the name and time. It pages like the news list, and its return button starts
 * MainActivity on the tab that matches the category.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoza.Harness;
import com.zenvoza.R;
import com.zenvoza.utility.MessageDBManager;

import org.junit.Test;

public class PersonalinfoListTest extends Harness {

	/**
	 * Overloads the Harness open method with the two extras the screen reads.
	 */
	private PersonalinfoList open(String productCode, String productName) {
		return open(PersonalinfoList.class, new Intent().putExtra("productCode", productCode).putExtra("productName", productName));
	}

	@Test
	public void listsTheCategoryWithReadOnesGreyAndReturnsToCustomerService() {
		store("P00114", "100001", "100002");
		store("P00179", "100003");
		MessageDBManager manager = new MessageDBManager(app);
		// Marks 100001 as read. Newest-first order puts it in row 1, which must be grey, while
		// 100002 in row 0 stays black.
		manager.updatestate("100001");
		manager.closeDB();

		PersonalinfoList screen = open("P00114", "服务公告");
		assertEquals("服务公告", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		ListView list = screen.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Color.BLACK, titleColor(list, 0));
		assertEquals(Color.LTGRAY, titleColor(list, 1));
		assertEquals("服务公告(2026-12-01 08:00:00)", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.listitem_type)).getText().toString());

		screen.findViewById(R.id.img_return).performClick();
		assertEquals(R.id.imageView3, started(MainActivity.class).getIntExtra("MenuID", 0));
	}

	private static int titleColor(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.listitem_title)).getCurrentTextColor();
	}

	@Test
	public void latestNewsReturnsToTheFirstTab() {
		open("P00179", "最新消息").findViewById(R.id.img_return).performClick();
		assertEquals(R.id.imageView1, started(MainActivity.class).getIntExtra("MenuID", 0));
	}

	@Test
	public void footerLoadsTheNextPageAndGoes() {
		store("P00134", NewsListTest.TWELVE);
		PersonalinfoList screen = open("P00134", "优惠活动");
		ListView list = screen.getListView();
		// Ten rows plus the footer make 11.
		assertEquals(11, list.getAdapter().getCount());
		NewsListTest.scrollToFooter(screen, list);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
	}
}
