// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// the callback handed the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
	void onMapReady(GoogleMap googleMap);
}
