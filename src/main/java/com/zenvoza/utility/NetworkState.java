/*
 * Reports whether the device's active network is connected, asking ConnectivityManager on each
 * call.
 */
package com.zenvoza.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

	/**
	 * 判断网络是否可用
	 * @return 当前活动网络已连接时为true
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network, the info is null and counts as unavailable.
		return info != null && info.isConnected();
	}
}
