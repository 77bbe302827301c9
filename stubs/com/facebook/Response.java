/* Stand-in for Facebook SDK 3.x Response: a request's graph object, or its error. */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response
{
	Response(GraphObject graphObject, FacebookRequestError error)
	{
		m_graphObject = graphObject;
		m_error = error;
	}

	public GraphObject getGraphObject() { return m_graphObject; }

	public FacebookRequestError getError() { return m_error; }

	private final GraphObject m_graphObject;
	private final FacebookRequestError m_error;
}
