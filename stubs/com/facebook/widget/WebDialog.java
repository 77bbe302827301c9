/* Stand-in for Facebook SDK 3.x WebDialog: with an open session it completes at once with the values it was given. */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder
	{
		public Builder(Context context, Session session, String action, Bundle parameters)
		{
			m_session = session;
			m_parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) { m_listener = listener; return this; }

		public WebDialog build() { return new WebDialog(this); }

		private final Session m_session;
		private final Bundle m_parameters;
		private OnCompleteListener m_listener;
	}

	private WebDialog(Builder builder) { m_builder = builder; }

	public void show()
	{
		// Calls the listener at once in this stub, unlike the SDK, which first shows the dialog to
		// the user.
		if (m_builder.m_session != null && m_builder.m_session.isOpened())
			m_builder.m_listener.onComplete(m_builder.m_parameters, null);
		else
			m_builder.m_listener.onComplete(null, new FacebookException("Session is closed"));
	}

	private final Builder m_builder;
}
