// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// the settings check's status code that the app reads.
package com.google.android.gms.location;

public class LocationSettingsStatusCodes
{
	public static final int RESOLUTION_REQUIRED = 6;
}
