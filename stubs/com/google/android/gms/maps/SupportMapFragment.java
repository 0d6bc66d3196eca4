// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a fragment whose view is the placeholder map surface.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment
{
	private GoogleMap map;
	private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();

	public static SupportMapFragment newInstance()
	{
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		map = new GoogleMap(inflater.getContext());
		return map.surface;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		for (OnMapReadyCallback callback : pending) callback.onMapReady(map);
		pending.clear();
	}

	public void getMapAsync(OnMapReadyCallback callback)
	{
		if (map != null) callback.onMapReady(map);
		else pending.add(callback);
	}
}
