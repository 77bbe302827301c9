/*
 * Cordova plugin that passes the page's billing actions to the host activity's billing object and
 * answers each through its callback. It also lets other native code push JavaScript or document
 * events into the page. A static field holds the live plugin: initialize sets it and onDestroy
 * clears it, so sendJavascript and sendEvent do nothing before initialization or after
 * destruction.
 */
package com.lantezo.bbwclassic;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nsc extends PluginBase
{
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView)
	{
		super.initialize(cordova, webView);
		m_instance = this;
	}

	@Override
	public void onDestroy()
	{
		if (m_instance == this)
			m_instance = null;
	}

	public static void sendJavascript(String js)
	{
		Nsc nsc = m_instance;
		if (nsc != null)
			nsc.webView.loadUrl(js);
	}

	public static void sendEvent(String name, JSONObject params)
	{
		// For example, name "billing" with params {"status":410} gives
		// javascript:cordova.fireDocumentEvent("billing",{"status":410}).
		sendJavascript("javascript:cordova.fireDocumentEvent(" + JSONObject.quote(name) + "," + params + ")");
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext cb) throws JSONException
	{
		Bbw bbw = (Bbw) cordova.getActivity();
		if (action.equals("pricepoints"))
		{
			ArrayList<String> skus = new ArrayList<String>();
			for (int i = 0; i < args.length(); ++i)
				skus.add(args.getString(i));
			cb.success(bbw.billing().pricepoints(bbw, skus));
		}
		else if (action.equals("buy"))
			cb.success(bbw.billing().buy(bbw, args.getString(0), args.getString(1)));
		else if (action.equals("purchases"))
			cb.success(bbw.billing().purchases(bbw));
		else if (action.equals("consume"))
			cb.success(bbw.billing().consume(bbw, args.getString(0)));
		else
			return false;

		return true;
	}

	private static Nsc m_instance;
}
