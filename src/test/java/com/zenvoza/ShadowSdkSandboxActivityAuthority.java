package com.zenvoza;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for MainActivity's tabs: on SDK 35 LocalActivityManager asks whether an intent
 * starts an SDK sandbox activity, and Robolectric's package manager can't answer. None here does.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so LocalActivityManager starts every tab as an ordinary activity.
		return false;
	}
}
