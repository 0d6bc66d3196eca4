/*
 * Native function that calls updateLocation on the calling context's location manager with no
 * arguments; exceptions are logged under a fixed tag and null is returned.
 */
package au.dorderix.mobile.ane.location.functions;

import android.util.Log;

import au.dorderix.mobile.ane.location.LocationManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LocationManagerUpdateLocation implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        LocationManagerContext extContext = (LocationManagerContext)context;
        try{
            extContext.getManager().updateLocation();
        }catch(Exception e){
            Log.e("sampleco.UpdateLocation", "Error: "+e.getMessage());
        }
    
        return null;
    }
}
