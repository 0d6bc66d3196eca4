// Stand-in for Google Play services (its client libraries need the Play services app on a device):
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
	void onMapReady(GoogleMap googleMap);
}
