/*
 * Opens the about screen and checks that it shows version 1.0. It then sends a back key press and
 * expects MainActivity to be started with the settings tab's image id as its MenuID extra.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenvoza.Harness;
import com.zenvoza.R;

import org.junit.Test;

public class AboutusTest extends Harness {
	@Test
	public void showsTheInstalledVersionAndReturnsToSettings() {
		Aboutus about = open(Aboutus.class, new Intent());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_aboutus_version)).getText().toString());
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(R.id.imageView4, started(MainActivity.class).getIntExtra("MenuID", 0));
	}
}
