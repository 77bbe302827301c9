/*
 * Plugin base whose helper sends the page an error object with code and message, or only the
 * message if that JSON can't be built.
 */
package com.lantezo.bbwclassic;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase extends CordovaPlugin
{
	protected void error(CallbackContext cb, int code, String message)
	{
		try
		{
			cb.error(new JSONObject().put("code", code).put("message", message));
		}
		catch (JSONException e)
		{
			cb.error(message);
		}
	}
}
