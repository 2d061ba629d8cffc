/*
 * Checks the main screen's tabs. Each tap replaces the single child of the content layout with
 * that tab's page. It also sets the tapped icon to its selected drawable and returns the
 * previously selected icon to its plain drawable. A MenuID extra picks the tab at start, and a
 * confirmed exit from the back-key dialog finishes every open screen, including one opened after
 * MainActivity.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoza.Harness;
import com.zenvoza.R;

import org.junit.Test;

public class MainActivityTest extends Harness {

	/**
	 * Uses Robolectric's shadow to find which drawable resource the icon was created from.
	 */
	private int shown(MainActivity main, int imageView) {
		return shadowOf(((ImageView) main.findViewById(imageView)).getDrawable()).getCreatedFromResId();
	}

	private String tabTitle(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.layout_main);
		// Exactly one page must be attached at a time, so a leftover page would fail this check.
		assertEquals(1, content.getChildCount());
		return ((TextView) content.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void tapsSwitchTabsAndMarkTheSelectedOne() {
		MainActivity main = open(MainActivity.class, new Intent());
		assertEquals("最新消息", tabTitle(main));
		assertEquals(R.drawable.bottom_selected1, shown(main, R.id.imageView1));

		main.findViewById(R.id.imageView3).performClick();
		assertEquals("客户服务", tabTitle(main));
		assertEquals(R.drawable.bottom_selected3, shown(main, R.id.imageView3));
		assertEquals(R.drawable.bottom1, shown(main, R.id.imageView1));

		main.findViewById(R.id.imageView4).performClick();
		assertEquals("设置", tabTitle(main));
		assertEquals(R.drawable.bottom_selected4, shown(main, R.id.imageView4));
		assertEquals(R.drawable.bottom3, shown(main, R.id.imageView3));

		main.findViewById(R.id.imageView1).performClick();
		assertEquals("最新消息", tabTitle(main));
		assertEquals(R.drawable.bottom4, shown(main, R.id.imageView4));
	}

	@Test
	public void menuIdExtraOpensThatTab() {
		MainActivity main = open(MainActivity.class, new Intent().putExtra("MenuID", R.id.imageView4));
		assertEquals("设置", tabTitle(main));
		assertEquals(R.drawable.bottom_selected4, shown(main, R.id.imageView4));
	}

	@Test
	public void confirmedExitClosesEveryOpenScreen() {
		MainActivity main = open(MainActivity.class, new Intent());
		Aboutus about = open(Aboutus.class, new Intent());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗?", dialogText());
		// Showing the dialog alone must not finish the screen; only the positive button does.
		assertFalse(main.isFinishing());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		// Aboutus was opened separately and still finishes, so exit reaches every screen, not just
		// the one showing the dialog.
		assertTrue(about.isFinishing());
	}
}
