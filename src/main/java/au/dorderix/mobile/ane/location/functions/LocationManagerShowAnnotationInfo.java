/*
 * Native function that passes an integer from args[0] to the location manager's
 * showAnnotationInfo, logging any exception and returning null.
 */
package au.dorderix.mobile.ane.location.functions;

import android.util.Log;

import au.dorderix.mobile.ane.location.LocationManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LocationManagerShowAnnotationInfo implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        LocationManagerContext extContext = (LocationManagerContext)context;
        try{
            // No range check happens here, so a bad index is only caught if showAnnotationInfo
            // throws.
            extContext.getManager().showAnnotationInfo(args[0].getAsInt());
        }catch(Exception e){
            Log.e("sampleco.ShowAnnotation", "Error: "+e.getMessage());
        }
        
        return null;
    }
}
