// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// the settings pass when the device has a location provider turned on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient
{
	private final LocationManager manager;

	SettingsClient(Context context)
	{
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request)
	{
		if (manager.getProviders(true).isEmpty())
		{
			return Task.forException(new ApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off"));
		}
		return Task.forResult(new LocationSettingsResponse());
	}
}
