/*
 * Cordova plugin that bridges page calls to the Facebook Android SDK through its Session API.
 * execute maps action names to handlers. An unknown action does nothing, never invokes the
 * callback, and still returns true. initWithAppId stores the app ID, which login uses when it
 * builds a new Session. login opens a read session for email and birthday, may ask for publish
 * permission, then reports the user's profile through me. requestWithGraphPath, dialog and logout
 * fail with 401 when no session is active. Graph responses and dialog results are returned as
 * JSON.
 */
package com.lantezo.bbwclassic;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookConnect extends PluginBase
{
	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext cb)
	{
		try
		{
			if (action.equals("initWithAppId"))
				initWithAppId(args, cb);
			else if (action.equals("login"))
				login(args, cb);
			else if (action.equals("requestWithGraphPath"))
				requestWithGraphPath(args, cb);
			else if (action.equals("dialog"))
				dialog(args, cb);
			else if (action.equals("logout"))
				logout(args, cb);
		}
		catch(Exception e)
		{
			// Exceptions from the handlers, such as a JSONException for missing arguments, reach
			// the page as an error message. Returning true tells Cordova the action was handled.
			cb.error(e.getMessage());
		}
		
		return true;
	}
	
	private void initWithAppId(JSONArray args, final CallbackContext cb) throws JSONException
	{
		try
		{
			// A missing appId is ignored: the previous value is kept and success is still
			// reported.
			mApplicationId = args.getJSONObject(0).getString("appId");
		}
		catch (Exception e) {}
		
		cb.success();
	}
	
	private void me(final CallbackContext cb)
	{
		final Session session = Session.getActiveSession();

		// The request runs asynchronously. Its callback returns accessToken, id, name and
		// birthday, plus email when the Graph response includes it. If user is null, the exception
		// is caught and sent through cb.error.
		Request.newMeRequest(session, new Request.GraphUserCallback() {

			// callback after Graph API response with user object
			@Override
			public void onCompleted(GraphUser user, Response response) 
			{
				try
				{
					JSONObject ret = new JSONObject();
					ret.put("accessToken", session.getAccessToken());
					ret.put("id", user.getId());
					ret.put("name", user.getName());
                    ret.put("birthday", user.getBirthday());
					JSONObject innerJson = user.getInnerJSONObject();
					if (innerJson != null && innerJson.has("email"))
					   ret.put("email", innerJson.getString("email"));

					cb.success(ret);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					cb.error(e.getMessage());
				}
			}
		}).executeAsync();
	}
	
	private void login(final JSONArray args, final CallbackContext cb)
	{
		Session session = Session.getActiveSession();
		// An already-open session skips login and goes straight to fetching the profile.
		if (session != null && session.isOpened())
		{
	    	me(cb);
	    	return;
		}
		
		// Reset here so that the status callback handles the first opened state of this login only
		// once.
		mAuthenticated = false;
		
		Session.OpenRequest request = new Session.OpenRequest(cordova.getActivity())
				.setPermissions(Arrays.asList("email", "user_birthday"))
				.setCallback(
					new Session.StatusCallback()
					{
						@Override
						public void call(Session session, SessionState state, Exception exception) 
						{
							if (exception != null)
							{
								error(cb, 401, exception.getMessage());
							}
							else if (session.isOpened() && !mAuthenticated)
							{
								mAuthenticated = true;

								boolean publishPermissionRequested = false;
							    // The options argument is optional, and a missing or malformed
							    // "permissions" array just leaves the flag false.
							    try
								{			                        
									JSONObject options = args.getJSONObject(0);
									JSONArray perms = options.getJSONArray("permissions");
									for (int i = 0; i < perms.length(); ++i)
									{
										if (perms.getString(i).equals(PUBLISH))
										{
											publishPermissionRequested = true;
											break;
										}
									}
								}
					            catch (Exception e) { }
	
								// Publish permission is requested only if the page asked for it
								// and the session lacks it. me runs right away without waiting for
								// that grant.
								if (publishPermissionRequested && !session.getPermissions().contains(PUBLISH))
								{
									session.requestNewPublishPermissions(new Session.NewPermissionsRequest(cordova.getActivity(), Arrays.asList(PUBLISH)));
								}
	
						    	me(cb);
							}
						}
					});

			// The session is set active before it is opened, so Bbw.onActivityResult can forward
			// the login screen's result to it.
			session = new Session.Builder(cordova.getActivity())
				.setApplicationId(mApplicationId)
				.build();
		
		    Session.setActiveSession(session);
		    session.openForRead(request);		
	}
	
	private void requestWithGraphPath(JSONArray args, final CallbackContext cb) throws JSONException
	{
		if (Session.getActiveSession() == null)
		{
			error(cb, 401, "Not authorized");
			return;
		}
		
		JSONObject options = args.getJSONObject(0);
		// Every option value is stored as a string; getString turns numbers into their text form.
		JSONObject jsonOptions = (JSONObject) options.get("options");
		Bundle params = new Bundle();
		
		Iterator<?> it = jsonOptions.keys();
		while (it.hasNext())
		{
			String k = (String) it.next();
			params.putString(k, jsonOptions.getString(k));
		}
		
		// httpMethod defaults to GET. A name HttpMethod.valueOf does not know throws
		// IllegalArgumentException, which execute reports as an error.
		String method = options.has("httpMethod") ? options.getString("httpMethod") : "GET";				    	

    	Request request = new Request(Session.getActiveSession(),
                options.getString("path"),
                params,
                HttpMethod.valueOf(method),
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                    	FacebookRequestError err = response.getError();
                    	if (err != null)
                    		error(cb, err.getErrorCode(), err.getErrorMessage());
                        else
                        	cb.success(toJSON(response.getGraphObject()));
                    }
                });
    	request.executeAsync();		
	}
	
	private void dialog(JSONArray args, final CallbackContext cb) throws JSONException
	{
		if (Session.getActiveSession() == null)
		{
			error(cb, 401, "Not authorized");
			return;
		}

		JSONObject options = args.getJSONObject(0);
		final Bundle params = new Bundle();
		final String method = options.getString("method");

		JSONObject jsonParams = (JSONObject) options.get("params");
		Iterator<?> it = jsonParams.keys();
		while (it.hasNext())
		{
			String k = (String) it.next();
			params.putString(k, jsonParams.getString(k));
		}
		 
		// The WebDialog is built and shown on the UI thread, as Android requires for dialogs.
		cordova.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() 
			{
				WebDialog dialog = new WebDialog.Builder(cordova.getActivity(), Session.getActiveSession(), method, params)
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
		
						@Override
						public void onComplete(Bundle values, FacebookException error) {
							// Dialog errors, including the user closing the dialog, are reported
							// with code 0.
							if (error != null)
								error(cb, 0, error.getMessage());
							else
								cb.success(toJSON(values));
						}
					})
					.build();
				
				dialog.show();
			}
		});
	}
	
	private void logout(JSONArray args, final CallbackContext cb)
	{
		if (Session.getActiveSession() == null)
		{
			error(cb, 401, "Not authorized");
			return;
		}
		
		// Closing and clearing the cached token means the next login builds and opens a fresh
		// session.
		Session.getActiveSession().closeAndClearTokenInformation();
		cb.success();
	}
	
	
	
	/**
	 * Each bundle entry is copied by key, and a value that JSONObject.put rejects is skipped
	 * silently.
	 */
	private JSONObject toJSON(Bundle bundle)
	{
		JSONObject ret = new JSONObject();
		Set<String> keys = bundle.keySet();
		for (String key : keys)
		{
			Object val = bundle.get(key);
			try 
			{
				ret.put(key, val);
			}
			catch(Exception e) { }
		}
		
    	return ret;
	}

	
	private JSONObject toJSON(GraphObject object)
	{
	    return object.getInnerJSONObject();
	}

	
	/**
	 * Used by login when building a new Session; set by initWithAppId.
	 */
	String mApplicationId = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Set false at the start of each login and true once that login's opened state is handled.
	 */
	boolean mAuthenticated = false;
	static final String PUBLISH = "publish_actions";

}
