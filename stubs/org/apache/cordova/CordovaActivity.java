/* Stand-in for Cordova 3.x CordovaActivity: the host activity that makes the page's web view from config.xml. */
package org.apache.cordova;

import android.app.Activity;

public class CordovaActivity extends Activity implements CordovaInterface
{
	public void init()
	{
		Config.init(this);
		appView = new CordovaWebView(this);
		setContentView(appView);
	}

	public void loadUrl(String url)
	{
		if (appView == null)
			init();
		appView.loadUrl(url);
	}

	@Override
	public Activity getActivity() { return this; }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (appView != null)
			appView.handleDestroy();
	}

	protected CordovaWebView appView;
}
