/*
 * Native function that asks the location manager of the calling LocationManagerContext to unload
 * its map, logging any exception from the manager and returning null.
 */
package au.dorderix.mobile.ane.location.functions;

import android.util.Log;

import au.dorderix.mobile.ane.location.LocationManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LocationManagerUnloadMap implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        LocationManagerContext extContext = (LocationManagerContext)context;
        try{
            extContext.getManager().unloadMap();
        }catch(Exception e){
            Log.e("sampleco.UnloadMap", "Error: "+e.getMessage());
        }
        
        return null;
    }
}
