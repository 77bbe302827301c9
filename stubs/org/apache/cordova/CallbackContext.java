/* Stand-in for Cordova 3.x CallbackContext: sends a plugin's result back into the page. */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext
{
	public CallbackContext(String callbackId, CordovaWebView webView)
	{
		m_callbackId = callbackId;
		m_webView = webView;
	}

	public void success() { send(true, null); }
	public void success(int message) { send(true, message); }
	public void success(JSONObject message) { send(true, message); }
	public void success(JSONArray message) { send(true, message); }
	public void error(String message) { send(false, message); }
	public void error(JSONObject message) { send(false, message); }

	/**
	 * Sends every call in this stub, unlike Cordova, which ignores a second result for the same
	 * callback id.
	 */
	private void send(boolean ok, Object message)
	{
		m_webView.loadUrl("javascript:cordova.callbackFromNative(" + JSONObject.quote(m_callbackId) + "," + ok + "," + (ok ? 1 : 9) + "," + new JSONArray().put(message) + ",false)");
	}

	private final String m_callbackId;
	private final CordovaWebView m_webView;
}
