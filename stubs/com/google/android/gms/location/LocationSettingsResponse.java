// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a passed location settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse
{
}
