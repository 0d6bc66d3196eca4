// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a location callback, handed each fix.
package com.google.android.gms.location;

public abstract class LocationCallback
{
	public void onLocationResult(LocationResult result)
	{
	}
}
