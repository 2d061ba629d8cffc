/*
 * Checks the launch screen. Its results arrive asynchronously, so each test polls with waitUntil.
 * For a bound, enabled member it starts MessageService unless the ActivityManager reports it
 * already running, records the installed version in the user store and opens MainActivity. A
 * disabled member, a server that accepts connections but never answers, and a newer release each
 * show a dialog. The first two finish the screen without starting another, while declining the
 * update goes on to MainActivity.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenvoza.Harness;
import com.zenvoza.service.MessageService;
import com.zenvoza.utility.UserDBManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;

import stub.Server;

public class StartActivityTest extends Harness {

	private StartActivity launch() {
		return open(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void boundMemberStartsTheServiceStoresTheVersionAndGoesOnToMain() throws Exception {
		bind(NUMBER);
		// The version is absent before launch, so the 1.0 read afterwards must have been written
		// by the launch.
		assertNull(new UserDBManager(app).queryone().verCode);
		launch();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		started(MainActivity.class);
		assertEquals("1.0", new UserDBManager(app).queryone().verCode);
	}

	@Test
	public void runningServiceIsNotStartedAgain() throws Exception {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MessageService.class);
		// Reports MessageService as already running through the shadow ActivityManager.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		launch();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void disabledMemberSeesTheDialog() throws Exception {
		bind(NUMBER);
		server.setMemberStatus(NUMBER, 0);
		StartActivity start = launch();
		waitUntil(() -> dialog().isShowing());
		assertEquals("该帐户已经禁用，请联系管理员.", dialogText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(start.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void serverThatDoesNotAnswerShowsTheTimeoutDialog() throws Exception {
		bind(NUMBER);
		server.stop();
		// Listens on the stub's port without ever accepting or replying, so connections open but
		// requests time out.
		try (ServerSocket silent = new ServerSocket(Server.PORT, 50, InetAddress.getByName("127.0.0.1"))) {
			StartActivity start = launch();
			waitUntil(() -> dialog() != null && dialog().isShowing());
			assertEquals("网络请求超时，请检查网络设置.", dialogText());
			press(DialogInterface.BUTTON_POSITIVE);
			assertTrue(start.isFinishing());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void newerVersionOffersTheUpdateAndNoGoesOnToMain() throws Exception {
		server.release("2.0", "修复若干问题", new byte[] { 1 });
		launch();
		waitUntil(() -> dialog() != null);
		// The offer text is the dialog's title and the release note is its message.
		assertEquals("检测到有新版本,是否需要更新?", shadowOf(dialog()).getTitle().toString());
		assertEquals("修复若干问题", dialogText());
		press(DialogInterface.BUTTON_NEGATIVE);
		started(MainActivity.class);
	}
}
