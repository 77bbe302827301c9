/* Stand-in for Cordova 3.x CordovaPlugin: base of a plugin that config.xml names. */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin
{
	public CordovaInterface cordova;
	public CordovaWebView webView;

	public void initialize(CordovaInterface cordova, CordovaWebView webView)
	{
		this.cordova = cordova;
		this.webView = webView;
	}

	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
	{
		return false;
	}

	public void onDestroy()
	{
	}
}
