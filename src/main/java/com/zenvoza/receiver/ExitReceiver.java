/*
 * Finishes the receiving context as an Activity when the broadcast arrives, so that context must
 * be an Activity.
 */
package com.zenvoza.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用于退出应用
 */
public class ExitReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		//销毁接收该广播的Activity
		((Activity)arg0).finish();
	}

}
