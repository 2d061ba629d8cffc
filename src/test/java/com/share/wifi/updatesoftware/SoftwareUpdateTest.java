/*
 * Drives the update download from start to end. Accepting the update on the settings screen yields
 * a service intent, and run brings up that service together with the progress screen bound to it.
 * The tests then follow the percent text, the downloaded file, the install dialog and the
 * notification. serve starts a local HTTP server of its own whose replies pause after the first
 * 8192 bytes until a latch is counted down. This lets a test see the download half done, cancel
 * it, or end it short.
 */
package com.share.wifi.updatesoftware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvoza.Harness;
import com.zenvoza.R;
import com.zenvoza.ui.MainActivity;
import com.zenvoza.ui.PersonalSet;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

public class SoftwareUpdateTest extends Harness {
	/**
	 * Set by run and replaced when a test reopens the screen; percent reads from whichever screen
	 * is current.
	 */
	private SoftwareUpdateActivity screen;

	/** Says "是" to the update that the settings' update row finds. */
	private void acceptUpdate() throws Exception {
		server.release("2.0", "修复若干问题", APK);
		open(PersonalSet.class, new Intent()).findViewById(R.id.rl_myVersionUpdate).performClick();
		// The title shows that the check judged the published release newer. Pressing the positive
		// button then starts the download.
		assertEquals("检测到有新版本,是否需要更新?", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The host's part: the service that the app started runs, and the progress screen binds to it. */
	private ServiceController<SoftwareUpdateService> run(Intent download, Intent progress) {
		// Robolectric answers bindService from this mapping, so the mapping must be set before the
		// screen opens. Idling then runs the connection callback, and only after that is the start
		// command delivered.
		ServiceController<SoftwareUpdateService> service = Robolectric.buildService(SoftwareUpdateService.class, download).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoftwareUpdateService.class),
				service.get().onBind(download));
		screen = open(SoftwareUpdateActivity.class, progress);
		shadowOf(Looper.getMainLooper()).idle();
		return service.startCommand(0, 1);
	}

	private String percent() {
		return ((TextView) screen.findViewById(R.id.softwareupdate_txt_percent)).getText().toString();
	}

	/** Serves 8192 bytes of a package of the given length (0: unknown), then 8192 more on the cue, from a server of its own. */
	private static HttpServer serve(CountDownLatch rest, long length) throws Exception {
		HttpServer halting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		halting.createContext("/", exchange -> {
			// A length of 0 makes the JDK server send the body chunked, so the client sees no
			// length. A length of 16384 is exactly what the two writes send; anything larger
			// leaves the body short.
			exchange.sendResponseHeaders(200, length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[8192]);
				out.flush();
				// The first half stays on the wire while the handler waits here. A 16384-byte
				// reply therefore reads as 50% until the test counts down.
				rest.await();
				out.write(new byte[8192]);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		halting.start();
		return halting;
	}

	private void download(HttpServer from) {
		run(new Intent().putExtra(UpdateManager.VERSIONURL_STRING_KEY, "http://127.0.0.1:" + from.getAddress().getPort() + "/app-3.0.apk"), new Intent());
	}

	/**
	 * 22 << 20 is 23,068,672 bytes, and 23,068,672 × 100 is 2,306,867,200, which is above
	 * Integer.MAX_VALUE. Filling the array with 7 makes a file of zeros of the right length fail
	 * the comparison.
	 */
	private static final byte[] APK = new byte[22 << 20]; // past 21 MB, where the percent outgrows an int
	static {
		Arrays.fill(APK, (byte) 7);
	}

	@Test
	public void yesDownloadsThePackageShowingPercentThenInstallOpensIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		acceptUpdate();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(Server.BASE + "/Download/app-2.0.apk", download.getStringExtra(UpdateManager.VERSIONURL_STRING_KEY));
		run(download, started(SoftwareUpdateActivity.class));

		waitUntil(() -> "100%".equals(percent()));
		File apk = new File(UpdateManager.getSoftwareDownloadPath(), "app-2.0.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		waitUntil(() -> dialog().isShowing() && "是否安装或者更新此软件?".equals(dialogText()));
		// Once the file is complete, the progress screen finishes itself and the install question
		// shows.
		assertTrue(screen.isFinishing());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	@Test
	public void unmountedStorageShowsAToastAndGoesOnToMain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		acceptUpdate();
		assertEquals("SDCard不存在或者写保护", ShadowToast.getTextOfLatestToast());
		started(MainActivity.class);
	}

	@Test
	public void backgroundRunMovesTheProgressToANotificationAndCancelStopsTheDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CountDownLatch rest = new CountDownLatch(1);
		HttpServer halting = serve(rest, 16384);
		try {
			download(halting);
			// At this point 8192 of the 16384 bytes have arrived, while the server waits on the
			// latch.
			waitUntil(() -> "50%".equals(percent()));
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			screen.findViewById(R.id.softwareupdate_btn_backgroundrun).performClick();
			assertTrue(screen.isFinishing());
			started(MainActivity.class);
			waitUntil(() -> shadowOf(notifications).getNotification(0) != null);

			// The reopened screen binds to the same running service through the mapping that run
			// set up.
			screen = open(SoftwareUpdateActivity.class, new Intent());
			shadowOf(Looper.getMainLooper()).idle();
			screen.findViewById(R.id.softwareupdate_btn_cancel).performClick();
			// Releasing the server lets the blocked read return, so the thread can act on the
			// cancel.
			rest.countDown();
			waitUntil(() -> shadowOf(notifications).getNotification(0) == null);
			// Gives the thread time for any late write or post before the file and the dialog are
			// checked.
			Thread.sleep(1200);
			shadowOf(Looper.getMainLooper()).idle();
			assertNotEquals(16384, new File(UpdateManager.getSoftwareDownloadPath(), "app-3.0.apk").length());
			assertTrue(dialog() == null || !dialog().isShowing());
		} finally {
			halting.stop(0);
		}
	}

	@Test
	public void aPackageOfUnknownLengthIsOfferedForInstallWhenRead() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CountDownLatch rest = new CountDownLatch(1);
		HttpServer chunked = serve(rest, 0);
		try {
			download(chunked);
			rest.countDown();
			waitUntil(() -> dialog() != null && "是否安装或者更新此软件?".equals(dialogText()));
			// All 16384 chunked bytes are written even though no length was known.
			assertEquals(16384, new File(UpdateManager.getSoftwareDownloadPath(), "app-3.0.apk").length());
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	public void aBrokenDownloadEndsItsProgressThread() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CountDownLatch rest = new CountDownLatch(1);
		HttpServer broken = serve(rest, 32768);
		try {
			download(broken);
			rest.countDown();
			// 16384 of the declared 32768 bytes make 50%; the server then closes the reply short.
			waitUntil(() -> "50%".equals(percent()));
			waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof SoftwareUpdateService.UpdateThread));
		} finally {
			broken.stop(0);
		}
	}
}
