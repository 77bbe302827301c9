/*
 * Test helpers over a Robolectric-launched Bbw. They find its web view as the first child of the
 * content view, read the last URL it loaded, deliver broadcasts, and call plugins through the
 * page's native bridge.
 */
package com.lantezo.bbwclassic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

class Page
{
	static Intent referrerBroadcast()
	{
		return new Intent("com.android.vending.INSTALL_REFERRER").setPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	static void deliver(Intent broadcast)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
		// Idling the main looper runs the receiver before this method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bbw launch(Intent intent)
	{
		return Robolectric.buildActivity(Bbw.class, intent.setClass(RuntimeEnvironment.getApplication(), Bbw.class)).setup().get();
	}

	static WebView view(Bbw bbw)
	{
		return (WebView) ((ViewGroup) bbw.findViewById(android.R.id.content)).getChildAt(0);
	}

	static String last(Bbw bbw)
	{
		return shadowOf(view(bbw)).getLastLoadedUrl();
	}

	static Object call(Bbw bbw, String service, String action, Object... args) throws Exception
	{
		((CordovaWebView) shadowOf(view(bbw)).getJavascriptInterface("_cordovaNative")).exec(service, action, "cb", new JSONArray(args).toString());
		String url = last(bbw);
		// The answer URL looks like javascript:cordova.callbackFromNative("cb",true,1,[0],false).
		// The text from the first [ to the last ] is that one-element array, so get(0) gives 0.
		return new JSONArray(url.substring(url.indexOf('['), url.lastIndexOf(']') + 1)).get(0);
	}
}
