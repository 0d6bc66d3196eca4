// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a location result holding one fix.
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult
{
	private final Location location;

	LocationResult(Location location)
	{
		this.location = location;
	}

	public Location getLastLocation()
	{
		return location;
	}
}
