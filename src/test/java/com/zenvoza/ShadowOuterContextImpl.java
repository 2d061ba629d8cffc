package com.zenvoza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for ExitReceiver: Android hands a receiver the context that registered it (for a
 * screen, the Activity), where Robolectric hands it the sender's ContextImpl. Each receiver is
 * registered behind a delegate that hands it its own context. With robolectric.createActivityContexts
 * (pom.xml) each screen has a ContextImpl of its own whose outer context is the screen, as on Android.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowOuterContextImpl extends ShadowContextImpl {
	@RealObject
	private Context contextImpl;
	/**
	 * Keyed by the receiver the app passed, so unregistering that receiver finds its delegate.
	 */
	private final Map<BroadcastReceiver, BroadcastReceiver> delegates = new HashMap<>();

	@Override
	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Read once at registration; for a screen this is the Activity.
		Context outer = ReflectionHelpers.callInstanceMethod(contextImpl, "getOuterContext");
		BroadcastReceiver delegate = new BroadcastReceiver() {
			@Override
			public void onReceive(Context sender, Intent intent) {
				// The sender's context is dropped in favor of the registering one.
				receiver.onReceive(outer, intent);
			}
		};
		delegates.put(receiver, delegate);
		return super.registerReceiver(delegate, filter);
	}

	@Override
	@Implementation
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		// A receiver with no delegate is passed on as it is.
		super.unregisterReceiver(delegates.containsKey(receiver) ? delegates.remove(receiver) : receiver);
	}
}
