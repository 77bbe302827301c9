/* Stand-in for the GCM helper library: nothing is registered here, so there is nothing to release. */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar
{
	public static void onDestroy(Context context)
	{
	}
}
