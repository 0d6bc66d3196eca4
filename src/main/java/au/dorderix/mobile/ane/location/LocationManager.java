/*
 * Turns Google Play location services and the map screen into events on the extension context.
 * init builds the request, the callback and the clients, and it must run before updateLocation.
 * updateLocation checks device settings and then asks for one fix under a 20-second timeout.
 * Whichever comes first, a fix, the timeout or a request failure, is dispatched once as a complete
 * or failed event. The static instance set by the constructor lets MapActivity read the config and
 * last fix stored here and register itself, so unloadMap and showAnnotationInfo can reach it.
 */
package au.dorderix.mobile.ane.location;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.ane.events.LocationManagerEvent;
import au.dorderix.mobile.ane.ui.maps.MapConfig;
import au.dorderix.mobile.util.RunnableTimeout;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationManager
{
    private static final String TAG = "dorderix.LocationManager";
    private static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Last constructed manager, read by MapActivity through getInstance; dispose sets it back to
     * null.
     */
    private static LocationManager _instance;

    protected static LocationManager getInstance()
    {
        return _instance;
    }

    private ExtensionContext _context;
    private FusedLocationProviderClient _client;
    private LocationRequest _request;
    private LocationCallback _locationCallback;
    private SettingsClient _settingsClient;
    private LocationSettingsRequest _settingsRequest;
    /**
     * True from requestLocationUpdate until stopLocationUpdate. Both dispatch and stop check it,
     * so a callback, failure or timeout arriving after the first result does nothing.
     */
    private boolean _updateRequested;
    /**
     * Most recent successful fix, read by MapActivity when it opens; it stays null until a fix is
     * dispatched.
     */
    private Location _location;
    private MapConfig _mapConfig;
    private MapActivity _mapActivity;
    private RunnableTimeout _timeout;

    public Location getLocation()
    {
        return _location;
    }
    public MapConfig getMapConfig()
    {
        return _mapConfig;
    }

    /**
     * Only stores the context and publishes the static instance; clients and requests are built
     * later by init.
     */
    public LocationManager(ExtensionContext context)
    {
        Log.d(TAG, "LocationManager()");

        _context = context;
        _instance = this;
    }

    public void init()
    {
        Log.d(TAG, "create()");

        // The settings request below is built from this same request, so changing it also changes
        // what the settings check asks for.
        _request = LocationRequest.create()
                .setInterval(5000)
                .setFastestInterval(16)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        _locationCallback =  new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the newest location in the batch is reported.
                dispatchLocationUpdate(locationResult.getLastLocation());
            }
        };

        _settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(_request)
                .build();

        _client = LocationServices.getFusedLocationProviderClient(_context.getActivity());
        _settingsClient = LocationServices.getSettingsClient(_context.getActivity());
    }

    /**
     * Checks device settings against the request before asking for a fix. On success it starts a
     * one-shot request; on failure it sends a disabled or denied event instead, and no update
     * event follows.
     */
    public void updateLocation()
    {
        Log.d(TAG, "updateLocation()");

        _settingsClient.checkLocationSettings(_settingsRequest)
                .addOnSuccessListener(_context.getActivity(), new OnSuccessListener<LocationSettingsResponse>()
                {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse)
                    {
                        // A manager disposed while the check ran asks for nothing.
                        if (_client != null) requestLocationUpdate();
                    }})
                .addOnFailureListener(_context.getActivity(), new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        // The failure's ApiException status code decides which event is sent.
                        int statusCode = ((ApiException) e).getStatusCode();

                        if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED)
                        {
                            // location settings are off but could be turned on
                            _context.dispatchEvent(LocationManagerEvent.LOCATION_SERVICES_DISABLED, null);
                        }
                        else
                        {
                            // Every status other than RESOLUTION_REQUIRED is reported as denied.
                            _context.dispatchEvent(LocationManagerEvent.LOCATION_SERVICES_DENIED, null);
                        }
                    }
                });
    }

    private void requestLocationUpdate()
    {
        // A request still pending is stopped first, so its timeout cannot end this one.
        stopLocationUpdate();
        // Set before the timer and the request start, so either one can complete the request
        // through dispatchLocationUpdate.
        _updateRequested = true;

        // After 20000 ms a null dispatch sends the failed event, unless a fix arrived first and
        // stopLocationUpdate stopped this timer.
        _timeout = new RunnableTimeout();
        _timeout.schedule(new Runnable()
        {
            public void run()
            {
                Log.d(TAG, "updateLocation() timeout ");
                dispatchLocationUpdate(null);
            }
        }, 20000);

        // Results arrive on the looper of the calling thread, which here is the thread running the
        // settings success listener.
        _client.requestLocationUpdates(_request, _locationCallback, Looper.myLooper())
                .addOnFailureListener(_context.getActivity(), new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        // A rejected request is reported as a failed update and ends the pending
                        // request like a timeout.
                        dispatchLocationUpdate(null);
                    }
                });
    }

    /**
     * The config must be stored before startActivity, because MapActivity reads it in onCreate.
     */
    public void loadMap(MapConfig mapConfig)
    {
        Log.d(TAG, "loadMap()");

        MapsInitializer.initialize(_context.getActivity());
        Log.d(TAG, "x=" + mapConfig.x + ", y=" + mapConfig.y + ", width=" + mapConfig.width + ", height=" + mapConfig.height);

        _mapConfig = mapConfig;

        Intent intent = new Intent(_context.getActivity(), MapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        _context.getActivity().startActivity(intent);
    }

    public void showAnnotationInfo(int index)
    {
        // Does nothing when no map is open.
        if (_mapActivity != null) _mapActivity.showAnnotationInfo(index);
    }

    public void unloadMap()
    {
        if (_mapActivity != null) _mapActivity.finish();
    }

    /**
     * MapActivity sets itself while it is open and clears itself when destroyed.
     */
    void setMapActivity(MapActivity mapActivity)
    {
        _mapActivity = mapActivity;
    }

    /**
     * Clears the open map only when it is still that one: a map reopened before the old one is destroyed stays.
     */
    void clearMapActivity(MapActivity mapActivity)
    {
        if (_mapActivity == mapActivity) _mapActivity = null;
    }

    /**
     * Stopping before clearing _client means removeLocationUpdates still has a client to call. The
     * callback and the settings objects are kept.
     */
    public void dispose()
    {
        Log.d(TAG, "dispose()");
        stopLocationUpdate();
        _client = null;
        _request = null;
        _instance = null;
    }

    /**
     * Ends the pending request and reports the outcome; null means a timeout or failure. For
     * example, a fix at -33.8, 151.2 is stored and sent as lat -33.8 and long 151.2 with the
     * complete event.
     */
    private void dispatchLocationUpdate(Location location)
    {
        if (!_updateRequested) return;

        // Stopping first clears the flag, so a second result, timeout or failure for the same
        // request returns at the check above.
        stopLocationUpdate();

        if (location != null)
        {
            _location = location;
            DorderixEventData data = new DorderixEventData();
            data.put("lat", location.getLatitude());
            data.put("long", location.getLongitude());
            _context.dispatchEvent(LocationManagerEvent.LOCATION_UPDATE_COMPLETE, data);
        }
        else
        {
            _context.dispatchEvent(LocationManagerEvent.LOCATION_UPDATE_FAILED, null);
        }
    }

    /**
     * Does nothing when no request is pending; otherwise it removes the callback and cancels the
     * timer set up by requestLocationUpdate.
     */
    private void stopLocationUpdate()
    {
        if (!_updateRequested) return;

        _updateRequested = false;
        _client.removeLocationUpdates(_locationCallback);

        _timeout.stop();
        _timeout = null;
    }

    /**
     * The index is the marker's position in the map's annotation order, passed on from
     * MapActivity.
     */
    public void onAnnotationSelected(int index)
    {
        _context.dispatchEvent(LocationManagerEvent.ANNOTATION_SELECTED, new DorderixEventData().put("index" , index));
    }

    public void onMapDismissed()
    {
        _context.dispatchEvent(LocationManagerEvent.MAP_DISMISSED, null);
    }
}
