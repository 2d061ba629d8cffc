/*
 * Posts to the vercode_url resource with connect and read timeouts of 3000 ms each. It stores the
 * reply's DownloadUrl and Remark in the UtilApplication, then compares the reply's VersionName
 * with the installed versionName as decimal numbers.
 */
package com.zenvoza.utility;

import android.content.Context;

import com.zenvoza.R;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VersionCode {

	/**
	 * 检测服务器上是否有新版本，并把下载地址和更新说明记在UtilApplication中
	 * @return 服务器的版本比已安装的新时为true，请求失败时为false
	 */
	public static boolean IsUpdate(Context context) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// 读取超时
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			// 连接超时
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			HttpPost post = new HttpPost(context.getResources().getString(R.string.vercode_url));
			JSONObject json = new JSONObject(EntityUtils.toString(httpClient.execute(post).getEntity(), "utf-8"));

			// The application context must be a UtilApplication. The URL and remark are stored
			// before the comparison, so they are set even when the result is false.
			UtilApplication myUtilApplication = (UtilApplication) context.getApplicationContext();
			myUtilApplication.setloadUrl(json.getString("DownloadUrl"));
			myUtilApplication.setAppRemark(json.getString("Remark"));

			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// For example, a server "2.0" against an installed "1.5" gives true. A name that is
			// not a plain decimal number throws, which ends in false.
			return Double.parseDouble(json.getString("VersionName")) > Double.parseDouble(versionName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
