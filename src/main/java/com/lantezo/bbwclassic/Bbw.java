/*
 * Hosts the app's Cordova web view and builds its start URL before loading it. The URL can carry
 * the stored install referrer, the "request_ids" query parameter of the launching intent, and a
 * "#1" fragment when the app was opened with a "pushType" extra. The activity owns one Billing
 * instance, created in onCreate and unbound in onDestroy. Activity results with the billing
 * request code go to that instance, and every result is also passed to the active Facebook
 * session. Analytics tracking starts and stops with the activity.
 */
package com.lantezo.bbwclassic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class Bbw extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();

        m_billing = new Billing(this);

        // The URL always starts out ending in "?", so the check below can tell whether a parameter
        // was already added. With no referrer you get "start?request_ids=5". With a referrer you
        // get "start?referrer=x&request_ids=5".
        String url = Config.getStartUrl() + "?";
        // The value is written by the Campaign receiver when an install referrer broadcast
        // arrives.
        String referrer = PreferenceManager.getDefaultSharedPreferences(this).getString("referrer", "");
        if (referrer != "")
            url += "referrer=" + Uri.encode(referrer);

        Uri data = getIntent().getData();
        if (data != null)
        {
            try
            {
                String request_ids = data.getQueryParameter("request_ids");
                if (request_ids != null)
                {
                    if (!url.endsWith("?"))
                        url += "&";

                    url += "request_ids=" + Uri.encode(request_ids);
                }
            }
            catch (Exception e) {}
        }

        Bundle extras = getIntent().getExtras();
        // The "#1" fragment tells the page that the launch came from a push notification.
        if (extras != null && extras.containsKey("pushType"))
            url += "#1";

        super.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only results for the purchase flow started by Billing.buy, with request code 2228, are
        // handed to billing.
        if (requestCode == Billing.APP_CODE)
            m_billing.onResult(this, requestCode, resultCode, intent);

        super.onActivityResult(requestCode, resultCode, intent);

        // Facebook login results arrive here too, so they are forwarded to the session that
        // FacebookConnect.login opened.
        if (Session.getActiveSession() != null)
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Releases the service binding made in the Billing constructor.
        m_billing.unbind(this);
        GCMRegistrar.onDestroy(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public Billing billing() { return m_billing; }

    private Billing m_billing;



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Reloads the page inside the web view, not the activity.
			Nsc.sendJavascript("javascript:window.location.reload()");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_bbw, menu);
		return true;
	}

    @Override
    public void onStart()
    {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
