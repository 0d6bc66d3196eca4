// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a location request; only its interval is used.
package com.google.android.gms.location;

public class LocationRequest
{
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	long interval;

	public static LocationRequest create()
	{
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) { interval = millis; return this; }

	public LocationRequest setFastestInterval(long millis) { return this; }

	public LocationRequest setPriority(int priority) { return this; }
}
