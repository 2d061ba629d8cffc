/*
 * Checks the info-centre grid. It holds five categories in a fixed order and shows an unread badge
 * only where stored messages exist: two under P00113 on the second cell, none on the first. A tap
 * starts the category list with that cell's product code and name.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvoza.Harness;
import com.zenvoza.R;

import java.util.Map;

import org.junit.Test;

public class PersonalInfoTest extends Harness {
	@Test
	public void fiveCategoriesWithUnreadBadgesEachOpeningItsList() {
		store("P00113", "100001", "100002");
		PersonalInfo screen = open(PersonalInfo.class, new Intent());
		assertEquals("资讯中心", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		String[] names = { "最新消息", "行业动态", "政策法规", "市场行情", "消息中心" };
		assertEquals(names.length, grid.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Map<?, ?>) grid.getItemAtPosition(i)).get("ItemText"));
		}
		assertEquals("2", ((Map<?, ?>) grid.getItemAtPosition(1)).get("ItemImageViewText"));
		// A cell with no unread messages has no badge entry at all, rather than a zero.
		assertNull(((Map<?, ?>) grid.getItemAtPosition(0)).get("ItemImageViewText"));

		grid.performItemClick(null, 1, 1);
		Intent list = started(PersonalinfoList.class);
		assertEquals("P00113", list.getStringExtra("productCode"));
		assertEquals("行业动态", list.getStringExtra("productName"));
	}
}
