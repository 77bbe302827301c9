/*
 * Manual run rather than a check: it reads referrer and link from system properties and delivers
 * the referrer broadcast before launching. It then prints the loaded URL and the menu titles,
 * asserting nothing.
 */
package com.lantezo.bbwclassic;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void launch()
	{
		String referrer = System.getProperty("referrer");
		String link = System.getProperty("link");
		// Sent before launch so the stored referrer can enter the start URL.
		if (referrer != null)
			Page.deliver(Page.referrerBroadcast().putExtra("referrer", referrer));

		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (link != null)
			intent.setData(Uri.parse(link));
		Bbw bbw = Page.launch(intent);
		System.out.println("loaded: " + Page.last(bbw));

		Menu menu = new RoboMenu(bbw);
		bbw.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); ++i)
			System.out.println("menu: " + menu.getItem(i).getTitle());
	}
}
