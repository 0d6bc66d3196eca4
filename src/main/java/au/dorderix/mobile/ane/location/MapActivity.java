/*
 * Full-screen map of the configured annotations plus the user's location. At creation it reads the
 * MapConfig and the last fix from the LocationManager instance and registers itself there. The map
 * fragment delivers the map asynchronously: onMapReady adds markers in annotation order, and
 * onMapLoaded frames the camera once. Tapping a marker's info window reports its index and closes
 * the screen; the close button and the back key report a dismissal.
 */
package au.dorderix.mobile.ane.location;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.dorderix.mobile.ane.R;
import au.dorderix.mobile.ane.ui.maps.MapConfig;
import au.dorderix.mobile.ane.ui.maps.MapViewWrapper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that displays a Google map with markers and the user's location.
 */
public class MapActivity extends FragmentActivity
        implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleMap.OnInfoWindowClickListener
{
    private static final String TAG = "dorderix.MapActivity";

    /**
     * Set in onMapReady and cleared in onDestroy.
     */
    private GoogleMap _map;
    private boolean _isMapSetup;
    private MapConfig _config;
    private Location _location;
    /**
     * Markers in the same order as the config's annotations, so a list index equals the annotation
     * index used by the manager; null until onMapReady.
     */
    private List<Marker> _markers;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Requires a live LocationManager instance whose loadMap has already stored the config.
        _config = LocationManager.getInstance().getMapConfig();
        _location = LocationManager.getInstance().getLocation();

        // Registering here lets the manager's unloadMap and showAnnotationInfo reach this
        // activity.
        LocationManager.getInstance().setMapActivity(this);

        MapViewWrapper mapViewWrapper = new MapViewWrapper(this, _config);
        // The id gives the fragment transaction below a container to add the map into.
        mapViewWrapper.setId(R.id.map_view_wrapper);
        setContentView(mapViewWrapper);

        mapViewWrapper.closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                LocationManager.getInstance().onMapDismissed();
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.map_view_wrapper, mapFragment);
        ft.commit();
        _isMapSetup = true;
        // The map arrives later in onMapReady, not during this call.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onDestroy()
    {
        // Removing the listeners keeps the map from calling back into a destroyed activity.
        if (_map != null)
        {
            _map.setOnMapLoadedCallback(null);
            _map.setOnInfoWindowClickListener(null);
            _map = null;
        }
        _isMapSetup = false;
        // The instance may already be null after dispose; clearMapActivity leaves a newer map
        // activity registered.
        if (LocationManager.getInstance() != null) LocationManager.getInstance().clearMapActivity(this);

        super.onDestroy();
    }

    // system back key
    @Override
    public void onBackPressed()
    {
        LocationManager.getInstance().onMapDismissed();
        super.onBackPressed();
    }

    /**
     * Shows the info window of the marker at that annotation index, once the map has its markers.
     */
    void showAnnotationInfo(int index)
    {
        // Calls before the markers exist and out-of-range indices are ignored, for example index 3
        // with three markers.
        if (_markers != null && index >= 0 && index < _markers.size())
        {
            _markers.get(index).showInfoWindow();
        }
    }

    /**
     * Linear search from the end; returns -1 when the marker is not one added by this activity.
     */
    private int getMarkerIndex(Marker marker)
    {
        for (int i = _markers.size()-1; i > -1; i--)
        {
            if (_markers.get(i).equals(marker))
            {
                Log.d(TAG, "Marker index=" + i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        _map = googleMap;
        // Shows the map's own my-location layer.
        _map.setMyLocationEnabled(true);

        _map.setInfoWindowAdapter(new StoreInfoWindowAdapter());

        _markers = new ArrayList<>();
        // Markers are added in annotation order, then the config's list is cleared to null.
        for (MarkerOptions markerOptions : _config.annotations)
        {
            Marker marker = _map.addMarker(markerOptions);
            _markers.add(marker);
        }
        _config.annotations = null;

        _map.setOnInfoWindowClickListener(this);

        // move to user's position once the map has loaded
        _map.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded()
    {
        // Uses the fix captured in onCreate, not a new one.
        LatLng userPos = new LatLng(_location.getLatitude(), _location.getLongitude());
        CameraUpdate cameraUpdate;

        // remove listener
        _map.setOnMapLoadedCallback(null);

        if (_markers.size() > 0)
        {
            Log.d(TAG, "Using LatLngBounds");

            LatLngBounds.Builder builder = LatLngBounds.builder();

            // zoom to fit all the store markers on screen
            int dimension = _config.width < _config.height ? _config.width : _config.height;
            int padding = dimension / 8; // offset from edges of the map in pixels

            for (Marker marker : _markers)
                builder.include(marker.getPosition());

            // Including the user's position keeps both the markers and the user inside the framed
            // area.
            builder.include(userPos);

            cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
        }
        else
        {
            Log.d(TAG, "Using LatLngZoom");

            // center on the user
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(userPos, 15);
        }

        _map.animateCamera(cameraUpdate);
    }

    @Override
    public void onInfoWindowClick(Marker marker)
    {
        Log.d(TAG, "Marker selected");
        // A -1 result leaves the map open and sends no event.
        int index = getMarkerIndex(marker);
        if (index != -1)
        {
            LocationManager.getInstance().onAnnotationSelected(index);
            finish();
        }
        else
        {
            Log.d(TAG, "Could not find marker index");
        }
    }

    /**
     * Draws the whole info window: it puts the marker's title and snippet into one view that is
     * inflated once and reused for every marker.
     */
    private class StoreInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
    {
        private final View _infoWindow;

        StoreInfoWindowAdapter()
        {
            _infoWindow = getLayoutInflater().inflate(R.layout.store_info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker)
        {
            render(marker);
            return _infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker)
        {
            // Returning null here is fine because getInfoWindow already supplies the complete
            // window.
            return null;
        }

        private void render(Marker marker)
        {
            String title = marker.getTitle();
            TextView titleUi = ((TextView) _infoWindow.findViewById(R.id.title));
            // A null title becomes empty text so the reused view does not keep the previous
            // marker's title.
            if (title != null)
            {
                titleUi.setText(title);
            }
            else
            {
                titleUi.setText("");
            }

            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) _infoWindow.findViewById(R.id.snippet));
            // A null snippet is cleared for the same reason.
            if (snippet != null)
            {
                snippetUi.setText(snippet);
            }
            else
            {
                snippetUi.setText("");
            }
        }
    }
}
