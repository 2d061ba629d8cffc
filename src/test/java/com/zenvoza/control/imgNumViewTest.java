package com.zenvoza.control;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class imgNumViewTest {
	@Test
	public void drawsARedBadgeAtTheTopRight() {
		imgNumView view = new imgNumView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 100, 60);
		Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(90, 2));
		assertEquals(Color.RED, bitmap.getPixel(81, 10));
		assertEquals(0, bitmap.getPixel(70, 10));
		assertEquals(0, bitmap.getPixel(90, 30));
	}
}
