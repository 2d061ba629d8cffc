package com.zenvoza.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoza.R;
import com.zenvoza.entity.MapInfo;
import com.zenvoza.map.MyMapActivity;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.MapHelper;
import com.zenvoza.utility.MemberMessageDBManager;
import com.zenvoza.utility.MessageDBManager;
import com.zenvoza.utility.NetworkState;
import com.zenvoza.utility.RegReciveListenter;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 客户服务
 */
public class CustomService extends Activity {
	/**
	 * Service menu grid with unread badges. It is rebuilt whenever a message or question broadcast
	 * arrives.
	 */
	GridView gridview;
	MessageReceiver messageReceiver;
	QuestionReceiver questionReceiver;
	ExitReceiver exitReceiver;
	MemberMessageDBManager memberMessageDBManager;
	MessageDBManager messageDBManager;
	ArrayList<MapInfo> mapList=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.personalinfo);
		gridview = (GridView) findViewById(R.id.gridview);
		
		// 注册广播退出loading页
		exitReceiver = RegReciveListenter.RegListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getStringArray(R.array.menu)[2]);
		messageReceiver = new MessageReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("android.intent.action.MY_MessageReceiver");
		registerReceiver(messageReceiver, filter1);

		questionReceiver = new QuestionReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.intent.action.MY_QuestionReceiver");
		registerReceiver(questionReceiver, filter2);

		Init();
		
		
	}

	/**
	 * Builds the items in display order: consultation (P00135), then P00177, P00114 and P00134. It
	 * runs from onCreate and from both receivers, replacing the adapter each time.
	 */
	private void Init() {
		//定义数组
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		
		// The two blocks are separate, so a failure in the first only drops the consultation item
		// and the others are still added.
		try {
			memberMessageDBManager=new MemberMessageDBManager(this);     
			// 生成条目每一项对象
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.customservice_3);
			map.put("ItemText", getResources().getStringArray(R.array.menu3_Item)[2]);
			map.put("ProductCode","P00135");
			
			// 在线咨询的未读数量
			String str3 = memberMessageDBManager.GetNum();

			// An empty count means no badge. Both keys are left out, and SimpleAdapter then leaves
			// those views as the layout defines them.
			if (!"".equals(str3)) {
				// 设置小红点的值
				map.put("ItemImageViewText", str3);
				map.put("Itemcirclenum", R.drawable.circlenum);
			}
			lstImageItem.add(map);
		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			memberMessageDBManager.closeDB();
		}
		
		try {
			messageDBManager = new MessageDBManager(this);  
			HashMap<String, Object> map4 = new HashMap<String, Object>();
			map4.put("ItemImage", R.drawable.personalinfo_4);
			map4.put("ItemText", getResources().getStringArray(R.array.menu3_Item)[5]);
			map4.put("ProductCode", "P00177");

			// 消息中心
			String str4 = messageDBManager.GetNum("P00177");

			if (!"".equals(str4)) {
				// 设置小红点的值
				map4.put("ItemImageViewText", str4);
				map4.put("Itemcirclenum", R.drawable.circlenum);
			}
			lstImageItem.add(map4);

			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("ItemImage", R.drawable.customservice_1);
			map1.put("ItemText", getResources().getStringArray(R.array.menu3_Item)[0]);
			map1.put("ProductCode", "P00114");

			String str1 = messageDBManager.GetNum("P00114");
			if (!"".equals(str1)) {
				// 设置小红点的值
				map1.put("ItemImageViewText", str1);
				map1.put("Itemcirclenum", R.drawable.circlenum);
			}
			lstImageItem.add(map1);

			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("ItemImage", R.drawable.customservice_2);
			map2.put("ItemText", getResources().getStringArray(R.array.menu3_Item)[1]);
			map2.put("ProductCode", "P00134");

			String str2 = messageDBManager.GetNum("P00134");

			if (!"".equals(str2)) {
				// 设置小红点的值
				map2.put("ItemImageViewText", str2);
				map2.put("Itemcirclenum", R.drawable.circlenum);
			}

			lstImageItem.add(map2);

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			messageDBManager.closeDB();
		}
		
		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem, // 数据来源
				R.layout.personalinfo_item,// personalinfo_item的XML实现

				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemImageViewText", "ItemText", "Itemcirclenum" },

				// personalinfo_item的XML文件里面对应的控件ID
				new int[] { R.id.ItemImage, R.id.ItemImageViewText, R.id.ItemText, R.id.Itemcirclenum });
		// 添加并且显示
		gridview.setAdapter(saImageItems);
		// 添加消息处理
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				Intent intent = null;
				// P00135 opens the chat and every other code opens PersonalinfoList. The later
				// checks override that choice for P00200 and P00201.
				HashMap<String, Object> mapItem = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
				if ("P00135".equals(mapItem.get("ProductCode"))) {
					intent = new Intent(CustomService.this, ChatActivity.class);
				}else {
					intent = new Intent(CustomService.this, PersonalinfoList.class);
				}
				if ("P00200".equals(mapItem.get("ProductCode"))) {
					intent = new Intent(CustomService.this,
							MyMapActivity.class);
				}
				if ("P00201".equals(mapItem.get("ProductCode"))) {
					
					if (!NetworkState.isNetworkAvailable(CustomService.this)) {
						Toast.makeText(CustomService.this, "当前网络不可用，请检查网络设置!",Toast.LENGTH_SHORT).show();
						return;
					}else {
						mapList = MapHelper.GetCompanyInfoList(CustomService.this);
						if (mapList .size() == 0) {
							Toast.makeText(CustomService.this, "获取电话信息失败", Toast.LENGTH_SHORT).show();
							return;
						}else {
							// Uses the first entry's ContactUs. ACTION_CALL dials directly instead
							// of opening the dialer.
							intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + mapList.get(0).ContactUs) );
						}
					}
				}
				
				// Every target, including the chat and the call intent, receives these two extras.
				intent.putExtra("productCode", mapItem.get("ProductCode").toString());
				intent.putExtra("productName", mapItem.get("ItemText").toString());
				
				startActivity(intent);
			}
		});

	}

	/**
	 * Both receivers only rebuild the grid so the badge counts refresh.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Init();
		}
	}

	private class QuestionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Init();
		}
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
		unregisterReceiver(messageReceiver);
		unregisterReceiver(questionReceiver);
	}
	
}
