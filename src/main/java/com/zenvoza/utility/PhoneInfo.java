/*
 * Looks up the telephony system service from the given activity and keeps it in a private field.
 */
package com.zenvoza.utility;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
	private TelephonyManager tm;

	public PhoneInfo(Activity myActivity) {
		tm = (TelephonyManager) myActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
