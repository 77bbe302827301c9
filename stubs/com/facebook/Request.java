/* Stand-in for Facebook SDK 3.x Request: answers from an in-memory graph of objects by path, which only a test fills. */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request
{
	public static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();

	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		m_session = session;
		m_graphPath = graphPath;
		m_parameters = parameters;
		m_httpMethod = httpMethod;
		m_callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, response -> callback.onCompleted((GraphUser) response.getGraphObject(), response));
	}

	/**
	 * Runs the request and calls the callback before returning in this stub, unlike the SDK, which
	 * sends it over the network and calls back later on the main thread.
	 */
	public void executeAsync()
	{
		try
		{
			m_callback.onCompleted(execute());
		}
		catch (JSONException e)
		{
			m_callback.onCompleted(new Response(null, new FacebookRequestError(100, e.getMessage())));
		}
	}

	private Response execute() throws JSONException
	{
		if (m_session == null || !m_session.isOpened())
			return new Response(null, new FacebookRequestError(190, "Session is closed"));

		JSONObject object = graph.get(m_graphPath);
		if (m_httpMethod == HttpMethod.POST)
		{
			if (object == null)
				object = new JSONObject();
			for (String key : m_parameters.keySet())
				object.put(key, m_parameters.getString(key));
			graph.put(m_graphPath, object);
		}

		if (object == null)
			return new Response(null, new FacebookRequestError(803, "No object at " + m_graphPath));
		return new Response(new Node(object), null);
	}

	private static class Node implements GraphUser
	{
		Node(JSONObject json) { m_json = json; }

		public JSONObject getInnerJSONObject() { return m_json; }

		public String getId() { return m_json.optString("id", null); }

		public String getName() { return m_json.optString("name", null); }

		public String getBirthday() { return m_json.optString("birthday", null); }

		private final JSONObject m_json;
	}

	private final Session m_session;
	private final String m_graphPath;
	private final Bundle m_parameters;
	private final HttpMethod m_httpMethod;
	private final Callback m_callback;
}
