/*
 * Native function that builds a MapConfig from an ActionScript map description and passes it to
 * the location manager's loadMap. It reads the map frame, the close button frame and an array of
 * annotations. It builds one marker for each annotation from that annotation's latitude,
 * longitude, title and snippet. Any exception while reading properties or loading the map is
 * logged, and the function returns null.
 */
package au.dorderix.mobile.ane.location.functions;

import android.util.Log;

import au.dorderix.mobile.ane.location.LocationManagerContext;
import au.dorderix.mobile.ane.ui.maps.MapConfig;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class LocationManagerLoadMap implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        LocationManagerContext extContext = (LocationManagerContext)context;
        try{
            // Every read below runs inside the try, so if any of them throws, the catch logs it
            // and loadMap is not called.
            FREObject arg = args[0];
            MapConfig mapConfig = new MapConfig();
            mapConfig.x = arg.getProperty("x").getAsInt();
            mapConfig.y = arg.getProperty("y").getAsInt();
            mapConfig.width = arg.getProperty("width").getAsInt();
            mapConfig.height = arg.getProperty("height").getAsInt();
            
            mapConfig.closeButtonX = arg.getProperty("closeButtonX").getAsInt();
            mapConfig.closeButtonY = arg.getProperty("closeButtonY").getAsInt();
            mapConfig.closeButtonWidth = arg.getProperty("closeButtonWidth").getAsInt();
            mapConfig.closeButtonHeight = arg.getProperty("closeButtonHeight").getAsInt();
            
            FREArray annotations = (FREArray)arg.getProperty("annotations");
            
            long annotationsLen = annotations.getLength();
            // The list is created even for zero annotations, so loadMap receives an empty list
            // rather than null.
            mapConfig.annotations = new ArrayList<MarkerOptions>();
            
            // Markers are added in array order, so list position i holds annotation i. One bad
            // entry aborts the whole load.
            for(long i = 0; i<annotationsLen; ++i){
                FREObject annObj = annotations.getObjectAt(i);
                MarkerOptions annotation = new MarkerOptions()
                    .position(new LatLng(annObj.getProperty("latitude").getAsDouble(), annObj.getProperty("longitude").getAsDouble()))
                    .title(annObj.getProperty("title").getAsString())
                    .snippet(annObj.getProperty("snippet").getAsString());
                
                mapConfig.annotations.add(annotation);
            }
            
            extContext.getManager().loadMap(mapConfig);
            
        }catch(Exception e){
            Log.e("LocationManagerLoadMap", "Error: "+e.getMessage());
        }
        return null;
    }
}
