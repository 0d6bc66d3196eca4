// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// the services here are this stand-in, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance()
	{
		return instance;
	}

	/** 0 is ConnectionResult.SUCCESS. */
	public int isGooglePlayServicesAvailable(Context context)
	{
		return 0;
	}
}
