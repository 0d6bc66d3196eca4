/*
 * Answers ActionScript's maps support query with a constant true, without inspecting the device,
 * context or arguments.
 */
package com.elsarix.extension.playservices.maps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class IsSupportedFunction implements FREFunction
{
    public static String TAG = "IsSupportedFunction";

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( true );
        }
        catch (FREWrongThreadException e)
        {
        }
        // Null is returned only if creating the boolean throws FREWrongThreadException, which is
        // caught and ignored.
        return result;
    }
}
