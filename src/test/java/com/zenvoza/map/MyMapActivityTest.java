/*
 * Opens MyMapActivity with the product extras against the server that the harness starts. It
 * checks what MapHelper's fetch leads to on screen.
 */
package com.zenvoza.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoza.Harness;
import com.zenvoza.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyMapActivityTest extends Harness {

	private MyMapActivity open() {
		return open(MyMapActivity.class, new Intent().putExtra("productCode", "P00200").putExtra("productName", "公司地址"));
	}

	@Test
	public void marksEachOfTheCompanysAddressesOnTheMap() throws Exception {
		server.addAddress("上海总部", "31.23", "121.47", "02112345678");
		server.addAddress("北京分部", "39.90", "116.40", "01087654321");
		MyMapActivity screen = open();
		assertEquals("公司地址", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		ViewGroup map = (ViewGroup) screen.findViewById(R.id.bmapsView);
		// Each address becomes one TextView child of the map view, in the order the server listed
		// them.
		assertEquals(2, map.getChildCount());
		assertEquals("上海总部", ((TextView) map.getChildAt(0)).getText().toString());
		assertEquals("北京分部", ((TextView) map.getChildAt(1)).getText().toString());
	}

	@Test
	public void noAddressShowsAToast() {
		// With no address added, the fetch yields no entries, so the toast is the only sign.
		open();
		assertEquals("获取地址信息失败", ShadowToast.getTextOfLatestToast());
	}
}
