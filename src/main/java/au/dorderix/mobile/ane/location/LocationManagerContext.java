/*
 * Extension context that owns one LocationManager, created with this context and exposed through
 * getManager. It maps five function names to FREFunction objects and disposes the manager once.
 */
package au.dorderix.mobile.ane.location;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.location.functions.LocationManagerInit;
import au.dorderix.mobile.ane.location.functions.LocationManagerLoadMap;
import au.dorderix.mobile.ane.location.functions.LocationManagerShowAnnotationInfo;
import au.dorderix.mobile.ane.location.functions.LocationManagerUnloadMap;
import au.dorderix.mobile.ane.location.functions.LocationManagerUpdateLocation;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerContext extends DorderixContext
{
    /**
     * Building the manager during field initialization also makes it LocationManager's static
     * instance.
     */
    private LocationManager _manager = new LocationManager(this);
    public LocationManager getManager() { return _manager; }

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Map<String, FREFunction> functions = new HashMap<>();

        functions.put("init", new LocationManagerInit());
        functions.put("loadMap", new LocationManagerLoadMap());
        functions.put("showAnnotationInfo", new LocationManagerShowAnnotationInfo());
        functions.put("unloadMap", new LocationManagerUnloadMap());
        functions.put("updateLocation", new LocationManagerUpdateLocation());

        return functions;
    }

    @Override
    public void dispose()
    {
        // The null check makes a second dispose do nothing; getManager returns null after the
        // first one.
        if (_manager != null)
        {
            _manager.dispose();
            _manager = null;
        }
    }
}
