/*
 * Registers a new ExitReceiver on the given activity for the exit action string and returns it.
 * The caller must pass it to unregisterReceiver before the activity is destroyed, or Android
 * reports a leaked receiver.
 */
package com.zenvoza.utility;

import android.app.Activity;
import android.content.IntentFilter;

import com.zenvoza.receiver.ExitReceiver;

public class RegReciveListenter {
	public static ExitReceiver RegListener(Activity activity){
		ExitReceiver receiver = new ExitReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.eucp.ExitListenerReceiver");
		activity.registerReceiver(receiver, intentfilter);
		return receiver;
	}
}
