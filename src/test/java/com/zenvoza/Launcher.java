/*
 * Resolves the launcher activity through the package manager and builds it. It then loops every 50
 * ms for at most 30 seconds; each pass idles the main looper, runs at most one started service and
 * builds at most one started activity. The loop stops once the newest screen is a MainActivity.
 * The report then walks the decor view for visible texts and draws it into a 480 × 800 bitmap.
 * MessageService.isAvailable stays true for the whole run and is reset in the finally block.
 */
package com.zenvoza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoza.service.MessageService;
import com.zenvoza.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.Server;

/**
 * Starts the app as Android starts its launcher activity, on Robolectric, with the server's stand-in
 * from stubs/ unless a server already listens on its port. It does the host's part for the screens
 * and services that the app starts until the main screen is up, then prints which screen shows and
 * its texts and writes target/screen.png. Not part of the test run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	/**
	 * Captured when the instance is built, so the report goes to that stream even if System.out is
	 * replaced later.
	 */
	private final PrintStream out = System.out;

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Server.startUnlessListening();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// resolveActivity picks the activity in this package whose filter matches MAIN with the
		// LAUNCHER category.
		String start = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(start), launcher.setClassName(app, start)).setup().get();
		MessageService.isAvailable = true;
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!(screen instanceof MainActivity)) {
				assertTrue("the main screen did not come up; showing " + screen, System.currentTimeMillis() < end);
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				Intent service = shadowOf(app).getNextStartedService();
				if (service != null) {
					Class<Service> type = (Class<Service>) Class.forName(service.getComponent().getClassName());
					// The service's class comes from the intent's component; the service is
					// created and given start id 1.
					Robolectric.buildService(type, service).create().startCommand(0, 1);
				}
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null) {
					screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			View decor = screen.getWindow().getDecorView();
			out.println("showing: " + screen.getClass().getSimpleName());
			texts(decor);
			// Drawing uses the laid-out bounds, so the decor is measured and laid out at exactly
			// 480 × 800 to fill the bitmap.
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(picture));
			try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
			out.println("picture: target/screen.png");
		} finally {
			MessageService.isAvailable = false;
		}
	}

	/**
	 * Walks the views depth first and skips any view that is not VISIBLE, together with all its
	 * children. Each non-empty TextView prints one line, and that includes buttons, since Button
	 * extends TextView.
	 */
	private void texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
