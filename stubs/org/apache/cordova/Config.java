/* Stand-in for Cordova 3.x Config: reads res/xml/config.xml (start page, plugin entries). */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Config
{
	static void init(Activity activity)
	{
		XmlResourceParser xml = activity.getResources().getXml(activity.getResources().getIdentifier("config", "xml", activity.getPackageName()));
		String feature = null;
		try
		{
			for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next())
			{
				if (event != XmlResourceParser.START_TAG)
					continue;
				String name = xml.getAttributeValue(null, "name");
				String value = xml.getAttributeValue(null, "value");
				// The src is always put under www/ here; Cordova also accepts full URLs.
				if (xml.getName().equals("content"))
					s_startUrl = "file:///android_asset/www/" + xml.getAttributeValue(null, "src");
				else if (xml.getName().equals("feature"))
					feature = name;
				else if ("android-package".equals(name))
					s_plugins.put(feature, value);
				else if ("onload".equals(name) && "true".equals(value))
					s_onload.add(feature);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static String getStartUrl() { return s_startUrl; }

	private static String s_startUrl;
	static final Map<String, String> s_plugins = new HashMap<String, String>();
	static final Set<String> s_onload = new HashSet<String>();
}
