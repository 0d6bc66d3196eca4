/*
 * Native entry point that asks the location manager held by the calling LocationManagerContext to
 * initialise, logging any exception from the manager and returning null.
 */
package au.dorderix.mobile.ane.location.functions;

import android.util.Log;

import au.dorderix.mobile.ane.location.LocationManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LocationManagerInit implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // The cast sits outside the try, so a context of another type throws rather than being
        // logged.
        LocationManagerContext extContext = (LocationManagerContext)context;
        try{
            extContext.getManager().init();
        }catch(Exception e){
            Log.e("LocationManagerCreate", "Error: "+e.getMessage());
        }
        return null;
    }
}
