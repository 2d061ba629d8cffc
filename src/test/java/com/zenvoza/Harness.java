package com.zenvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenvoza.entity.EucpUser;
import com.zenvoza.entity.Message;
import com.zenvoza.ui.AccountSet;
import com.zenvoza.ui.MainActivity;
import com.zenvoza.utility.MessageDBManager;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Server;

/** What the tests share: a fresh server stand-in, the host's part and a bound phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	protected static final String NUMBER = "13800138000";
	protected Server server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		// A fresh server per test, so published messages and addresses don't carry over.
		server = Server.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Binds a number as a user does: AccountSet, the code that the server sent by SMS, bind. */
	protected AccountSet bind(String number) throws Exception {
		AccountSet accountSet = openUnbound();
		((EditText) accountSet.findViewById(R.id.et_MobileVercode)).setText(number);
		accountSet.findViewById(R.id.btn_getVercode).performClick();
		((EditText) accountSet.findViewById(R.id.et_VerifyVercode)).setText(server.lastCode(number));
		accountSet.findViewById(R.id.btn_bindVercode).performClick();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Binding lands on MainActivity with the imageView4 menu selected.
		assertEquals(R.id.imageView4, started(MainActivity.class).getIntExtra("MenuID", 0));
		return accountSet;
	}

	/** AccountSet as the settings tab opens it for an unbound phone. */
	protected AccountSet openUnbound() {
		EucpUser unbound = new EucpUser();
		// A userID of -1 is what marks the phone as unbound.
		unbound.userID = "-1";
		return open(AccountSet.class, new Intent().putExtra("eucpUser", unbound));
	}

	protected <T extends Activity> T open(Class<T> activity, Intent intent) {
		// setClass points any given intent at the activity, so callers can pass a bare Intent.
		return Robolectric.buildActivity(activity, intent.setClass(app, activity)).setup().get();
	}

	/** The next activity that the app started, which must be of the given class. */
	protected Intent started(Class<?> activity) {
		// getNextStartedActivity consumes the intent, so each call checks the next one in order.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertTrue("expected " + activity.getSimpleName() + ", got " + intent,
				intent != null && intent.getComponent().getClassName().equals(activity.getName()));
		return intent;
	}

	/** Idles the main looper until the condition holds, for what worker threads post to it. */
	protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Fails after 15 seconds; each turn idles first so that posted work runs before the check.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	protected AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String dialogText() {
		return shadowOf(dialog()).getMessage().toString();
	}

	protected void press(int button) {
		dialog().getButton(button).performClick();
		// Idles so that whatever the click posted has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores messages as MessageService does, unread. */
	protected void store(String productCode, String... ids) {
		Message[] messages = new Message[ids.length];
		// Each id also names the title and the show URL, so id 7 gives 标题7.
		for (int i = 0; i < ids.length; i++) {
			messages[i] = new Message();
			messages[i].id = ids[i];
			messages[i].title = "标题" + ids[i];
			messages[i].url = Server.BASE + "/Message/Show?ID=" + ids[i];
			messages[i].productCode = productCode;
			messages[i].createTime = "2026-12-01 08:00:00";
		}
		MessageDBManager manager = new MessageDBManager(app);
		manager.add(Arrays.asList(messages));
		manager.closeDB();
	}
}
