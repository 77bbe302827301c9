/*
 * Tests the FacebookConnect plugin with a session that opens at once on login and a graph that is
 * a static map of JSON objects by path. Each test reads the JSON that an action answers.
 */
package com.lantezo.bbwclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	Bbw bbw;

	@Before
	public void launch() throws Exception
	{
		// The session and the graph are static, so they are reset for each test; paths posted
		// earlier, such as me/feed, stay in the graph.
		Session.setActiveSession(null);
		Request.graph.put("me", new JSONObject("{\"id\":\"7\",\"name\":\"Ann\",\"birthday\":\"01/02/1990\",\"email\":\"ann@example.org\"}"));
		bbw = Page.launch(new Intent());
	}

	String call(String action, String options) throws Exception
	{
		// The options object is the only argument; the first value the callback returns comes back
		// as text.
		return Page.call(bbw, "FacebookConnect", action, new JSONObject(options)).toString();
	}

	@Test
	public void loginAnswersTheUser() throws Exception
	{
		call("initWithAppId", "{\"appId\":\"42\"}");
		JSONObject user = new JSONObject(call("login", "{\"permissions\":[\"publish_actions\"]}"));
		assertEquals("7 Ann 01/02/1990 ann@example.org", user.get("id") + " " + user.get("name") + " " + user.get("birthday") + " " + user.get("email"));
		assertTrue(user.getString("accessToken").startsWith("42|"));
		// Login asks for email and user_birthday and adds the requested publish_actions after
		// them.
		assertEquals(Session.getActiveSession().getPermissions().toString(), "[email, user_birthday, publish_actions]");
	}

	@Test
	public void graphRequestsReadAndPost() throws Exception
	{
		call("login", "{}");
		assertEquals("{\"message\":\"hi\"}", call("requestWithGraphPath", "{\"path\":\"me/feed\",\"httpMethod\":\"POST\",\"options\":{\"message\":\"hi\"}}"));
		assertEquals("{\"message\":\"hi\"}", call("requestWithGraphPath", "{\"path\":\"me/feed\",\"options\":{}}"));
		// POST merges the options into the object at the path, GET reads it back, and a path with
		// no object answers code 803.
		assertEquals(803, new JSONObject(call("requestWithGraphPath", "{\"path\":\"none\",\"options\":{}}")).getInt("code"));
	}

	@Test
	public void dialogCompletesAndLogoutCloses() throws Exception
	{
		call("login", "{}");
		assertEquals("{\"link\":\"x\"}", call("dialog", "{\"method\":\"feed\",\"params\":{\"link\":\"x\"}}"));
		call("logout", "{}");
		assertFalse(Session.getActiveSession().isOpened());
		// After logout the session is closed, so graph requests fail with code 190.
		assertEquals(190, new JSONObject(call("requestWithGraphPath", "{\"path\":\"me\",\"options\":{}}")).getInt("code"));
	}

	@Test
	public void withoutSessionNotAuthorized() throws Exception
	{
		// With no session, the plugin itself answers 401 for each of these actions.
		String denied = "{\"code\":401,\"message\":\"Not authorized\"}";
		assertEquals(denied, call("requestWithGraphPath", "{\"path\":\"me\",\"options\":{}}"));
		assertEquals(denied, call("dialog", "{\"method\":\"feed\",\"params\":{}}"));
		assertEquals(denied, call("logout", "{}"));
	}
}
