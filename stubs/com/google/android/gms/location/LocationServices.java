// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// the location and settings clients.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices
{
	public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity)
	{
		return new FusedLocationProviderClient(activity);
	}

	public static SettingsClient getSettingsClient(Activity activity)
	{
		return new SettingsClient(activity);
	}
}
