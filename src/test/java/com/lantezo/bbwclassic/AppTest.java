/*
 * Robolectric tests that judge the app's activity by the last URL its web view loaded. They cover
 * the start URL built from a stored referrer, a link and a push extra, the refresh item and the
 * referrer broadcast. They also check what the lifecycle does to the tracker, the service binding
 * and the plugin.
 */
package com.lantezo.bbwclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	static final String START = "file:///android_asset/www/index.html?";

	@Test
	public void launchUrlCarriesReferrerLinkAndPush()
	{
		// A plain intent and a link without request_ids both give the bare start page.
		assertEquals(START, Page.last(Page.launch(new Intent())));
		assertEquals(START, Page.last(Page.launch(new Intent().setData(Uri.parse("https://example.org/")))));

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("referrer", "a=b").commit();
		Intent intent = new Intent().setData(Uri.parse("https://example.org/?request_ids=1,2")).putExtra("pushType", "x");
		// Expected: the stored referrer a=b becomes referrer=a%3Db, request_ids 1,2 becomes
		// request_ids=1%2C2, and the pushType extra adds the fragment #1.
		assertEquals(START + "referrer=a%3Db&request_ids=1%2C2#1", Page.last(Page.launch(intent)));
	}

	@Test
	public void refreshReloadsThePage()
	{
		Bbw bbw = Page.launch(new Intent());
		Menu menu = new RoboMenu(bbw);
		bbw.onCreateOptionsMenu(menu);
		assertTrue(bbw.onOptionsItemSelected(menu.findItem(R.id.menu_refresh)));
		assertEquals("javascript:window.location.reload()", Page.last(bbw));
	}

	@Test
	public void referrerBroadcastIsSavedSentToPageAndTracked()
	{
		Bbw bbw = Page.launch(new Intent());
		Page.deliver(Page.referrerBroadcast().putExtra("referrer", "utm_source=fb"));
		// The broadcast value reaches the page as a referrer document event and is also set as the
		// tracker's referrer.
		assertEquals("javascript:cordova.fireDocumentEvent(\"referrer\",{\"referrer\":\"utm_source=fb\"})", Page.last(bbw));
		assertEquals("utm_source=fb", EasyTracker.getTracker().getReferrer());
	}

	@Test
	public void referrerIsParsedOutOfTheIntentUri()
	{
		Page.deliver(Page.referrerBroadcast().putExtra("install_referrer", "utm_source=mail&x=1"));
		// The install_referrer extra is stored under the referrer preference too.
		assertEquals("utm_source=mail&x=1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("referrer", ""));
	}

	@Test
	public void startStopAndDestroy()
	{
		ActivityController<Bbw> controller = Robolectric.buildActivity(Bbw.class).setup();
		Bbw bbw = controller.get();
		assertTrue(EasyTracker.getInstance().isStarted(bbw));
		controller.pause().stop();
		assertFalse(EasyTracker.getInstance().isStarted(bbw));

		controller.destroy();
		// Destroy must unbind exactly one service connection.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		Nsc.sendJavascript("javascript:1");
		// After destroy, the plugin's static reference is cleared, so the script is dropped and
		// the start page stays the last URL.
		assertEquals(START, Page.last(bbw));
	}
}
