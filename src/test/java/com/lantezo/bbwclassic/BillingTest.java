/*
 * Tests the billing path from the page through the Nsc plugin to a fake store service, which
 * Robolectric returns when the activity binds the store's billing component. Answers are read from
 * the callback URL, and events that follow activity results are polled for.
 */
package com.lantezo.bbwclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	/**
	 * The one product and purchase record: sku gem, token t1, payload g1.
	 */
	static final String GEM = "{\"productId\":\"gem\",\"title\":\"Gem\",\"description\":\"A gem\",\"price\":\"$1\",\"purchaseToken\":\"t1\",\"developerPayload\":\"g1\",\"purchaseState\":0,\"orderId\":\"o1\"}";

	static Bundle answer(String key, String... values)
	{
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(key, new ArrayList<String>(Arrays.asList(values)));
		return bundle;
	}

	static class Store extends IInAppBillingService.Stub
	{
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
		{
			return answer("DETAILS_LIST", GEM);
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
		{
			Bundle bundle = new Bundle();
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(sku), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String token)
		{
			Bundle bundle = answer("INAPP_PURCHASE_ITEM_LIST", "gem");
			bundle.putAll(answer("INAPP_PURCHASE_DATA_LIST", GEM));
			return bundle;
		}

		public int consumePurchase(int apiVersion, String packageName, String token)
		{
			// Only token t1 is consumed, returning 0; any other token gives 8, which the test
			// expects to be passed through unchanged.
			return token.equals("t1") ? 0 : 8;
		}
	}

	static Bbw launchWithStore()
	{
		// Registered before launching, so any bind the activity makes finds this Store.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), new Store());
		return Page.launch(new Intent());
	}

	/**
	 * Polls up to 200 times with 10 ms sleeps, about two seconds, idling the main looper so posted
	 * page loads run. On timeout it still returns the last URL, so the assertion can show it.
	 */
	static String awaitPage(Bbw bbw, String text) throws InterruptedException
	{
		for (int i = 0; i < 200 && !Page.last(bbw).contains(text); ++i)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return Page.last(bbw);
	}

	@Test
	public void storeAnswersThePage() throws Exception
	{
		Bbw bbw = launchWithStore();
		// The record's productId, title and price come back as itemId, name and price inside
		// validProducts.
		JSONObject product = ((JSONObject) Page.call(bbw, "Nsc", "pricepoints", "gem")).getJSONArray("validProducts").getJSONObject(0);
		assertEquals("gem Gem $1", product.get("itemId") + " " + product.get("name") + " " + product.get("price"));

		JSONObject purchase = ((JSONArray) Page.call(bbw, "Nsc", "purchases")).getJSONObject(0);
		assertEquals("gem t1 200", purchase.get("itemId") + " " + purchase.get("token") + " " + purchase.get("response"));

		assertEquals(0, Page.call(bbw, "Nsc", "consume", "t1"));
		assertEquals(8, Page.call(bbw, "Nsc", "consume", "t2"));
	}

	@Test
	public void buyEndsInTheBillingEvent() throws Exception
	{
		Bbw bbw = launchWithStore();
		// buy answers 0 and starts the store's intent sender with request code Billing.APP_CODE,
		// which the onActivityResult calls below must carry.
		assertEquals(0, Page.call(bbw, "Nsc", "buy", "g1", "gem"));
		assertEquals(Billing.APP_CODE, shadowOf(bbw).getLastIntentSenderRequest().requestCode);

		// A successful result with purchase data and a signature ends in a billing event with
		// status 200 and the purchase fields.
		bbw.onActivityResult(Billing.APP_CODE, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", GEM).putExtra("INAPP_DATA_SIGNATURE", "sig"));
		String event = awaitPage(bbw, "billing");
		assertTrue(event, event.contains("\"status\":200") && event.contains("\"itemId\":\"gem\"") && event.contains("\"token\":\"t1\""));

		bbw.onActivityResult(Billing.APP_CODE, Activity.RESULT_CANCELED, new Intent());
		assertTrue(awaitPage(bbw, "410").endsWith("cordova.fireDocumentEvent(\"billing\",{\"status\":410})"));
	}

	@Test
	public void withoutStoreNothingIsPaid() throws Exception
	{
		Bbw bbw = Page.launch(new Intent());
		// With no store bound, buy answers 500 and purchases gives an empty array.
		assertEquals(500, Page.call(bbw, "Nsc", "buy", "g1", "gem"));
		assertEquals(0, ((JSONArray) Page.call(bbw, "Nsc", "purchases")).length());
	}
}
