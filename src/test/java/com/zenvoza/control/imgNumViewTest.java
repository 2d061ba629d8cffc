/*
 * Draws an imgNumView holding the personalinfo_1 image into a 64 × 64 bitmap with native graphics,
 * then reads pixels back. It expects red near the top-right corner, the image's own colour at a
 * point away from the badge, and a bright spot somewhere in x 49–59, y 6–14.
 */
package com.zenvoza.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zenvoza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class imgNumViewTest {
	@Test
	public void drawsARedBadgeAtTheTopRightOverItsImage() {
		imgNumView view = new imgNumView(RuntimeEnvironment.getApplication(), null);
		view.setImageResource(R.drawable.personalinfo_1);
		view.layout(0, 0, 64, 64);
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(54, 4));
		assertEquals(Color.RED, bitmap.getPixel(46, 10));
		assertEquals(0xffe74c3c, bitmap.getPixel(20, 40));
		// the number's white strokes show inside the badge
		int whitest = 0;
		// Green serves as brightness here: pure red has green 0 and white has 255, so a value
		// above 0x80 means a light stroke.
		for (int x = 49; x < 60; x++)
			for (int y = 6; y < 15; y++)
				whitest = Math.max(whitest, Color.green(bitmap.getPixel(x, y)));
		assertTrue(whitest > 0x80);
	}
}
