// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a plain placeholder surface that draws a dot per marker around the camera's target, shows the
// adapter's info window over a marker, and reports its first layout as the map being loaded.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap implements Marker.Host
{
	public interface OnMapLoadedCallback { void onMapLoaded(); }

	public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }

	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private static final int DOT = 24;

	final FrameLayout surface;
	private final Map<Marker, View> markers = new LinkedHashMap<Marker, View>();
	private InfoWindowAdapter adapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapLoadedCallback loadedCallback;
	private boolean loaded;
	private LatLng target = new LatLng(0, 0);
	private double pixelsPerDegree = 256 / 360.0;
	private View infoWindow;

	GoogleMap(Context context)
	{
		surface = new FrameLayout(context);
		surface.setBackgroundColor(Color.rgb(0xD8, 0xE8, 0xD0));
		surface.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				if (loaded) return;
				loaded = true;
				surface.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (loadedCallback != null) loadedCallback.onMapLoaded();
			}
		});
	}

	/**
	 * Empty here; Google Maps would draw the device's location layer for this flag.
	 */
	public void setMyLocationEnabled(boolean enabled) { }

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { this.adapter = adapter; }

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) { loadedCallback = callback; }

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options, this);
		View dot = new View(surface.getContext());
		dot.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
		dot.setOnClickListener(v -> marker.showInfoWindow());
		markers.put(marker, dot);
		surface.addView(dot, new FrameLayout.LayoutParams(DOT, DOT));
		place();
		return marker;
	}

	/**
	 * Jumps straight to the new target and scale with no animation, unlike Google Maps, which
	 * animates the camera move.
	 */
	public void animateCamera(CameraUpdate update)
	{
		target = update.target;
		if (update.bounds != null)
		{
			double latSpan = Math.max(update.bounds.northeast.latitude - update.bounds.southwest.latitude, 1e-6);
			double lngSpan = Math.max(update.bounds.northeast.longitude - update.bounds.southwest.longitude, 1e-6);
			pixelsPerDegree = Math.min((surface.getWidth() - 2 * update.padding) / lngSpan, (surface.getHeight() - 2 * update.padding) / latSpan);
		}
		else
		{
			pixelsPerDegree = 256 * Math.pow(2, update.zoom) / 360;
		}
		place();
	}

	@Override
	public void showInfoWindow(Marker marker)
	{
		if (adapter == null) return;
		View window = adapter.getInfoWindow(marker);
		if (window == null) window = adapter.getInfoContents(marker);
		if (window == null) return;
		if (infoWindow != null) surface.removeView(infoWindow);
		infoWindow = window;
		window.setOnClickListener(v -> { if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker); });
		// above the marker, kept inside the map
		window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = Math.max(0, Math.min(x(marker.getPosition()) - window.getMeasuredWidth() / 2, surface.getWidth() - window.getMeasuredWidth()));
		params.topMargin = Math.max(0, y(marker.getPosition()) - DOT / 2 - window.getMeasuredHeight());
		// The adapter's view is added as a live child here, whereas Google Maps draws the info
		// window as a still image.
		surface.addView(window, params);
	}

	private int x(LatLng point)
	{
		return (int) (surface.getWidth() / 2 + (point.longitude - target.longitude) * pixelsPerDegree);
	}

	private int y(LatLng point)
	{
		return (int) (surface.getHeight() / 2 - (point.latitude - target.latitude) * pixelsPerDegree);
	}

	private void place()
	{
		for (Map.Entry<Marker, View> entry : markers.entrySet())
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) entry.getValue().getLayoutParams();
			params.leftMargin = x(entry.getKey().getPosition()) - DOT / 2;
			params.topMargin = y(entry.getKey().getPosition()) - DOT / 2;
			entry.getValue().setLayoutParams(params);
		}
	}
}
