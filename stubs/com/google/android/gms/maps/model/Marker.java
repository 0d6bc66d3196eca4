// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a marker that the placeholder map draws; showInfoWindow asks the map to show its window.
package com.google.android.gms.maps.model;

public final class Marker
{
	public interface Host
	{
		void showInfoWindow(Marker marker);
	}

	private final MarkerOptions options;
	private final Host host;

	public Marker(MarkerOptions options, Host host)
	{
		this.options = options;
		this.host = host;
	}

	public LatLng getPosition() { return options.position; }

	public String getTitle() { return options.title; }

	public String getSnippet() { return options.snippet; }

	public void showInfoWindow()
	{
		host.showInfoWindow(this);
	}
}
