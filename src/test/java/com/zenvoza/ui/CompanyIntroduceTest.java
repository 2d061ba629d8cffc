/*
 * Checks the company web screen. With a bound number it loads the index page with OSType and
 * Mobile query parameters. Its WebViewClient adds the same parameters to every followed link,
 * shows the back button once it has left the index, and hands an mp4 link to a viewing activity
 * instead of the WebView.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvoza.Harness;
import com.zenvoza.R;

import org.junit.Test;

import stub.Server;

public class CompanyIntroduceTest extends Harness {
	@Test
	public void loadsTheIndexForTheBoundNumberAndFollowsItsLinks() throws Exception {
		bind(NUMBER);
		CompanyIntroduce screen = open(CompanyIntroduce.class, new Intent());
		assertEquals("公司介绍", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		WebView web = (WebView) screen.findViewById(R.id.wv_companyIndroduce);
		String parameters = "?OSType=0&Mobile=" + NUMBER;
		waitUntil(() -> (Server.BASE + "/Company/NewsIndex.html" + parameters).equals(shadowOf(web).getLastLoadedUrl()));
		View back = screen.findViewById(R.id.img_return);
		assertEquals(View.INVISIBLE, back.getVisibility());

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, Server.BASE + "/Company/About.html");
		assertEquals(Server.BASE + "/Company/About.html" + parameters, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, back.getVisibility());
		client.shouldOverrideUrlLoading(web, Server.BASE + "/Company/News.html?id=3#top");
		// When the link already has a query, the parameters are joined to it with & and placed
		// before the # fragment.
		assertEquals(Server.BASE + "/Company/News.html?id=3&OSType=0&Mobile=" + NUMBER + "#top", shadowOf(web).getLastLoadedUrl());

		client.shouldOverrideUrlLoading(web, Server.BASE + "/Company/intro.mp4");
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());

		// Two back clicks return from the two followed pages to the index, where the button is
		// hidden again.
		back.performClick();
		back.performClick();
		assertEquals(View.INVISIBLE, back.getVisibility());
	}
}
