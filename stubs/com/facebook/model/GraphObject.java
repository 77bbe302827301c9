/* Stand-in for Facebook SDK 3.x GraphObject: an object of the graph as JSON. */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject
{
	JSONObject getInnerJSONObject();
}
