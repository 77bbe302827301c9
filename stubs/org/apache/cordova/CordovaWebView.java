/* Stand-in for Cordova 3.x CordovaWebView: the page's web view, its bridge call and the plugins config.xml names. */
package org.apache.cordova;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CordovaWebView extends WebView
{
	public CordovaWebView(CordovaActivity activity)
	{
		super(activity);
		m_cordova = activity;
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(this, "_cordovaNative");
		for (String service : Config.s_onload)
			getPlugin(service);
	}

	@Override
	public void loadUrl(final String url)
	{
		m_cordova.getActivity().runOnUiThread(() -> super.loadUrl(url));
	}

	@JavascriptInterface
	public void exec(String service, String action, String callbackId, String arguments)
	{
		CallbackContext cb = new CallbackContext(callbackId, this);
		try
		{
			CordovaPlugin plugin = getPlugin(service);
			// An unknown service and an unhandled action both come back as an error with a message
			// in this stub, unlike Cordova, which answers with its own class-not-found and
			// invalid-action statuses.
			if (plugin == null || !plugin.execute(action, new JSONArray(arguments), cb))
				cb.error("Invalid action: " + service + "." + action);
		}
		catch (Exception e)
		{
			cb.error(e.getMessage());
		}
	}

	public CordovaPlugin getPlugin(String service)
	{
		CordovaPlugin plugin = m_plugins.get(service);
		if (plugin == null && Config.s_plugins.containsKey(service))
		{
			try
			{
				plugin = (CordovaPlugin) Class.forName(Config.s_plugins.get(service)).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new RuntimeException(e);
			}
			plugin.initialize(m_cordova, this);
			m_plugins.put(service, plugin);
		}
		return plugin;
	}

	void handleDestroy()
	{
		for (CordovaPlugin plugin : m_plugins.values())
			plugin.onDestroy();
	}

	private final CordovaInterface m_cordova;
	private final Map<String, CordovaPlugin> m_plugins = new HashMap<String, CordovaPlugin>();
}
