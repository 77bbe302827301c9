/*
 * Receives the install referrer broadcast and records the referrer string. It first reads the
 * "referrer" extra, and if that is missing or empty, it parses the value out of the intent's URI
 * form. A non-empty referrer is stored in the default shared preferences, where Bbw.onCreate reads
 * it for the start URL. It is also sent to the page as a "referrer" event and set on the analytics
 * tracker. Any exception is only printed.
 */
package com.lantezo.bbwclassic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import org.json.JSONObject;

public class Campaign extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            String referrer = "";
            Bundle extras = intent.getExtras();
            if (extras != null)
                referrer = extras.getString("referrer");

            // Fall back to parsing the referrer out of the intent URI
            if (referrer == null || referrer.isEmpty())
            {
                // URI_INTENT_SCHEME encodes string extras as parts like ";S.referrer=value;". The
                // text after "referrer=" in the first matching part is URL-decoded, so
                // "S.referrer=utm_source%3Dx" gives "utm_source=x".
                String uri = intent.toUri(Intent.URI_INTENT_SCHEME);
                String[] parts = uri.split(";");

                for(String part : parts)
                {
                    String p = "referrer=";
                    int index = part.indexOf(p);
                    if (index >= 0)
                    {
                        referrer = Uri.decode(part.substring(index + p.length()));
                        break;
                    }
                }
            }

            if (referrer != null && !referrer.isEmpty())
            {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor e = pref.edit();
                e.putString("referrer", referrer);
                // commit writes synchronously, so the value is stored before onReceive returns.
                e.commit();

                JSONObject params = new JSONObject();
                params.put("referrer", referrer);
                Nsc.sendEvent("referrer", params);

                Tracker tracker = EasyTracker.getTracker();
                tracker.setReferrer(referrer);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
