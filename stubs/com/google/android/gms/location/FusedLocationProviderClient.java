// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// fixes come from the device's own LocationManager, each enabled provider feeding the callback,
// starting with the newest fix the device already has.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient
{
	private final LocationManager manager;
	private final Map<LocationCallback, LocationListener> listeners = new HashMap<LocationCallback, LocationListener>();

	FusedLocationProviderClient(Context context)
	{
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper)
	{
		LocationListener listener = location -> callback.onLocationResult(new LocationResult(location));
		listeners.put(callback, listener);
		Location newest = null;
		for (String provider : manager.getProviders(true))
		{
			manager.requestLocationUpdates(provider, request.interval, 0, listener, looper);
			Location known = manager.getLastKnownLocation(provider);
			if (known != null && (newest == null || known.getTime() > newest.getTime())) newest = known;
		}
		if (newest != null)
		{
			final Location fix = newest;
			new Handler(looper).post(() -> { if (listeners.get(callback) == listener) listener.onLocationChanged(fix); });
		}
		return Task.forResult(null);
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback)
	{
		LocationListener listener = listeners.remove(callback);
		if (listener != null) manager.removeUpdates(listener);
		return Task.forResult(null);
	}
}
