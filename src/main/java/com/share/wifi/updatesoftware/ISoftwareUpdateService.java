/*
 * Operations a bound client calls on the update service: subscribing to progress callbacks,
 * switching the progress notification on or off and cancelling the download.
 */
package com.share.wifi.updatesoftware;

import android.content.Context;

public interface ISoftwareUpdateService {

	public void RegisterCallBack(ISoftwareUpdateServiceCallBack callback);
	public void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callback);
	
	public void ShowNotification();
	public void HideNotification();
	public void SetContext(Context context);
	public void CancelUpdate();
}
