/*
 * Returns MapsContext.IMPLEMENTATION to ActionScript as an FREObject, ignoring the context and
 * arguments.
 */
package com.elsarix.extension.playservices.maps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.playservices.maps.MapsContext;

public class ImplementationFunction implements FREFunction
{
    public static String TAG = "ImplementationFunction";

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( MapsContext.IMPLEMENTATION );
        }
        catch (FREWrongThreadException e)
        {
        }
        // If newObject throws FREWrongThreadException, the empty catch block ignores it and null
        // is returned instead of the implementation value.
        return result;
    }
}
