// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a location settings request.
package com.google.android.gms.location;

public class LocationSettingsRequest
{
	public static class Builder
	{
		public Builder addLocationRequest(LocationRequest request)
		{
			return this;
		}

		public LocationSettingsRequest build()
		{
			return new LocationSettingsRequest();
		}
	}
}
