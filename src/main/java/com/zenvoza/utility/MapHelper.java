/*
 * Posts to the URL in the MapInfo_URL string resource and reads the reply as UTF-8 JSON. Each
 * object of its List array becomes a MapInfo, with ID, AddressName, Lat, Long and ContactUs all
 * kept as strings.
 */
package com.zenvoza.utility;

import android.content.Context;

import com.zenvoza.R;
import com.zenvoza.entity.MapInfo;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MapHelper {

	/**
	 * 从服务器获取公司的地址列表
	 * @return 地址列表，请求失败时为空列表
	 */
	public static ArrayList<MapInfo> GetCompanyInfoList(Context context) {
		ArrayList<MapInfo> mapList = new ArrayList<MapInfo>();
		try {
			HttpPost post = new HttpPost(context.getResources().getString(R.string.MapInfo_URL));
			JSONObject json = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "utf-8"));
			// Entries are read only when the string form of the Result field is "true"; any other
			// reply leaves the list empty.
			if ("true".equals(json.getString("Result"))) {
				JSONArray list = json.getJSONArray("List");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					MapInfo mapInfo = new MapInfo();
					mapInfo.ID = item.getString("ID");
					mapInfo.AddressName = item.getString("AddressName");
					mapInfo.Lat = item.getString("Lat");
					mapInfo.Long = item.getString("Long");
					mapInfo.ContactUs = item.getString("ContactUs");
					mapList.add(mapInfo);
				}
			}
		} catch (Exception e) {
			// An exception part way through the loop still returns the entries that were added
			// before it.
			e.printStackTrace();
		}
		return mapList;
	}
}
