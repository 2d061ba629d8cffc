/*
 * Builds a screen that shows the productName extra as its title and puts one marker per company
 * address on the MapView, using the list that MapHelper.GetCompanyInfoList fetches during
 * onCreate. The back image only finishes the screen. The receiver returned by
 * RegReciveListenter.RegListener is kept in a field so that onDestroy can unregister it.
 */
package com.zenvoza.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.zenvoza.R;
import com.zenvoza.entity.MapInfo;
import com.zenvoza.receiver.ExitReceiver;
import com.zenvoza.utility.MapHelper;
import com.zenvoza.utility.RegReciveListenter;

import java.util.ArrayList;

/**
 * 公司地址：在地图上标出公司的每个地址
 */
public class MyMapActivity extends Activity {
	ExitReceiver exitReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_1);
		exitReceiver = RegReciveListenter.RegListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("productName"));
		findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		MapView mapView = (MapView) findViewById(R.id.bmapsView);
		ArrayList<MapInfo> mapList = MapHelper.GetCompanyInfoList(this);
		// An empty list only brings a toast, and a failed fetch also returns one. The loop below
		// then adds nothing.
		if (mapList.size() == 0) {
			Toast.makeText(this, "获取地址信息失败", Toast.LENGTH_SHORT).show();
		}
		for (MapInfo mapInfo : mapList) {
			mapView.addMarker(Double.parseDouble(mapInfo.Lat), Double.parseDouble(mapInfo.Long), mapInfo.AddressName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}
}
