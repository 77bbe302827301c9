/* Stand-in for Cordova 3.x CordovaInterface: what a plugin asks of its host activity. */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface
{
	Activity getActivity();
}
