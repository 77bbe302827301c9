/* Stand-in for Facebook SDK 3.x Session (a sign-in service, not reachable here): signs in at once, locally. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session
{
	public static Session getActiveSession() { return s_active; }

	public static void setActiveSession(Session session) { s_active = session; }

	Session(String applicationId) { m_applicationId = applicationId; }

	public boolean isOpened() { return m_state == SessionState.OPENED; }

	public String getAccessToken() { return m_accessToken; }

	public List<String> getPermissions() { return m_permissions; }

	/**
	 * Opens at once and calls back before returning in this stub, unlike the SDK, which starts a
	 * login activity and calls back when it finishes.
	 */
	public void openForRead(OpenRequest request)
	{
		m_state = SessionState.OPENED;
		m_accessToken = m_applicationId + "|" + UUID.randomUUID();
		m_permissions.addAll(request.m_permissions);
		request.m_callback.call(this, m_state, null);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) { m_permissions.addAll(request.m_permissions); }

	public void closeAndClearTokenInformation()
	{
		m_state = SessionState.CLOSED;
		m_accessToken = null;
		m_permissions.clear();
	}

	/**
	 * Always false in this stub, unlike the SDK, which uses the result to finish a pending login.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { return false; }

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest
	{
		public OpenRequest(Activity activity) {}

		public OpenRequest setPermissions(List<String> permissions) { m_permissions = permissions; return this; }

		public OpenRequest setCallback(StatusCallback callback) { m_callback = callback; return this; }

		private List<String> m_permissions = new ArrayList<String>();
		private StatusCallback m_callback;
	}

	public static class NewPermissionsRequest
	{
		public NewPermissionsRequest(Activity activity, List<String> permissions) { m_permissions = permissions; }

		private final List<String> m_permissions;
	}

	public static class Builder
	{
		public Builder(Context context) {}

		public Builder setApplicationId(String applicationId) { m_applicationId = applicationId; return this; }

		public Session build() { return new Session(m_applicationId); }

		private String m_applicationId;
	}

	private static Session s_active;
	private final String m_applicationId;
	private SessionState m_state = SessionState.CREATED;
	private String m_accessToken;
	private final List<String> m_permissions = new ArrayList<String>();
}
