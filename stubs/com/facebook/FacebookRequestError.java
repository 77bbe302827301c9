/* Stand-in for Facebook SDK 3.x FacebookRequestError: a request's error code and message. */
package com.facebook;

public class FacebookRequestError
{
	FacebookRequestError(int errorCode, String errorMessage)
	{
		m_errorCode = errorCode;
		m_errorMessage = errorMessage;
	}

	public int getErrorCode() { return m_errorCode; }

	public String getErrorMessage() { return m_errorMessage; }

	private final int m_errorCode;
	private final String m_errorMessage;
}
