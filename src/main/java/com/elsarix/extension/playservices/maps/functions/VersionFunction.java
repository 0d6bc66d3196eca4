/*
 * Returns MapsContext.VERSION to ActionScript as an FREObject; the context and arguments are not
 * used.
 */
package com.elsarix.extension.playservices.maps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.playservices.maps.MapsContext;

public class VersionFunction implements FREFunction
{
    public static String TAG = "VersionFunction";

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( MapsContext.VERSION );
        }
        catch (FREWrongThreadException e)
        {
        }
        // The result stays null when newObject throws FREWrongThreadException, because that catch
        // block is empty and nothing else sets it.
        return result;
    }
}
