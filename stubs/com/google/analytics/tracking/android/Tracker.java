/* Stand-in for Google Analytics v2 Tracker: keeps the referrer in memory, sends nothing. */
package com.google.analytics.tracking.android;

public class Tracker
{
	public void setReferrer(String referrer) { m_referrer = referrer; }

	public String getReferrer() { return m_referrer; }

	private String m_referrer;
}
