/* Stand-in for Facebook SDK 3.x GraphUser: the user fields that are read. */
package com.facebook.model;

public interface GraphUser extends GraphObject
{
	String getId();

	String getName();

	String getBirthday();
}
