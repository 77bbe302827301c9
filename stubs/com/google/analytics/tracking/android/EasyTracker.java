/* Stand-in for Google Analytics v2 EasyTracker: keeps the started activities in memory, sends nothing. */
package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class EasyTracker
{
	public static EasyTracker getInstance() { return s_instance; }

	public static Tracker getTracker() { return s_tracker; }

	public void activityStart(Activity activity) { m_started.add(activity); }

	public void activityStop(Activity activity) { m_started.remove(activity); }

	public boolean isStarted(Activity activity) { return m_started.contains(activity); }

	private static final EasyTracker s_instance = new EasyTracker();
	private static final Tracker s_tracker = new Tracker();
	private final Set<Activity> m_started = new HashSet<Activity>();
}
