/*
 * Checks the customer-service grid of four cells: their labels, their unread badges and how those
 * badges refresh on the two receiver broadcasts, and what a tap on each kind of cell starts. The
 * badges come from stored messages for a product code and from member questions in state 1. The
 * address and contact branches are reached by swapping in an adapter built for them.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvoza.Harness;
import com.zenvoza.R;
import com.zenvoza.entity.MemberMessage;
import com.zenvoza.map.MyMapActivity;
import com.zenvoza.utility.MemberMessageDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CustomServiceTest extends Harness {

	/**
	 * Reads the cell's backing map, the data the adapter was built from, rather than its rendered
	 * view.
	 */
	private static Object cell(GridView grid, int position, String key) {
		return ((Map<?, ?>) grid.getItemAtPosition(position)).get(key);
	}

	/**
	 * Renders the cell's view through the adapter, so this checks the text actually shown rather
	 * than the map entry.
	 */
	private static String badge(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.ItemImageViewText)).getText().toString();
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Receivers run on the main looper, so the looper is idled before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cellsShowTheirBadgesAndReloadOnTheMessageAndAnswerBroadcasts() {
		store("P00114", "100001", "100002");
		CustomService screen = open(CustomService.class, new Intent());
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		assertEquals(4, grid.getCount());
		assertEquals("在线咨询", cell(grid, 0, "ItemText"));
		assertEquals("消息中心", cell(grid, 1, "ItemText"));
		assertEquals("服务公告", cell(grid, 2, "ItemText"));
		assertEquals("优惠活动", cell(grid, 3, "ItemText"));
		// The first cell has no badge entry while no question is answered. The third cell counts
		// the two stored P00114 messages.
		assertNull(cell(grid, 0, "ItemImageViewText"));
		assertEquals("2", badge(grid, 2));

		store("P00177", "100003");
		broadcast("android.intent.action.MY_MessageReceiver");
		grid = (GridView) screen.findViewById(R.id.gridview);
		assertEquals("1", badge(grid, 1));

		MemberMessage answered = new MemberMessage();
		answered.ID = "100004";
		answered.State = 1;
		MemberMessageDBManager manager = new MemberMessageDBManager(app);
		manager.add(answered);
		manager.closeDB();
		broadcast("android.intent.action.MY_QuestionReceiver");
		// The question in state 1 counts as one unread answer on the first cell.
		assertEquals("1", badge(grid, 0));
	}

	@Test
	public void tapsOpenTheChatOrTheCategoryList() {
		GridView grid = (GridView) open(CustomService.class, new Intent()).findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		started(ChatActivity.class);
		grid.performItemClick(null, 2, 2);
		Intent list = started(PersonalinfoList.class);
		assertEquals("P00114", list.getStringExtra("productCode"));
		assertEquals("服务公告", list.getStringExtra("productName"));
	}

	/** No cell carries P00200 or P00201: the grid is handed cells that do, to reach their branches. */
	private GridView addressCells() {
		CustomService screen = open(CustomService.class, new Intent());
		List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
		for (String[] code : new String[][] { { "P00200", "公司地址" }, { "P00201", "联系我们" } }) {
			Map<String, Object> cell = new HashMap<String, Object>();
			cell.put("ProductCode", code[0]);
			cell.put("ItemText", code[1]);
			cells.add(cell);
		}
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		grid.setAdapter(new SimpleAdapter(screen, cells, R.layout.personalinfo_item, new String[] { "ItemText" },
				new int[] { R.id.ItemText }));
		return grid;
	}

	@Test
	public void addressOpensTheMapAndContactCallsTheCompany() throws Exception {
		// Registers one address on the stub server. The contact cell dials the number that comes
		// back, and the address cell opens the map.
		server.addAddress("总部", "31.23", "121.47", "02112345678");
		GridView grid = addressCells();
		grid.performItemClick(null, 0, 0);
		assertEquals("公司地址", started(MyMapActivity.class).getStringExtra("productName"));
		grid.performItemClick(null, 1, 1);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02112345678", call.getDataString());
	}

	@Test
	public void contactWithoutAnAddressShowsAToast() {
		addressCells().performItemClick(null, 1, 1);
		// With no address on the server, the screen shows the failure toast and starts no call.
		assertEquals("获取电话信息失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
