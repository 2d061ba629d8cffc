/*
 * Holds process-wide values on the Application object: an item width and two strings, starting at
 * 0 and empty. They live only in memory, so they reset whenever the process restarts.
 */
package com.zenvoza.utility;

import android.app.Application;

public class UtilApplication extends Application {
	private int itemWidth = 0;
	private String loadUrl = "";
	private String appremark =""; 

	public void setItemWidth(int width) {
		this.itemWidth = width;
	}

	public int getItemWidth() {
		return this.itemWidth;
	}

	public void setloadUrl(String url) {
		this.loadUrl = url;
	}

	public String getloadUrl() {
		return this.loadUrl;
	}

	public void setAppRemark(String remark){
		this.appremark = remark;
	}

	public String getAppRemark() {
		return this.appremark;
	}
}
