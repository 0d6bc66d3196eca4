/*
 * Native function that returns CameraRollExtended.IMPLEMENTATION as a string, or an empty string
 * when v is false.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtended;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class ImplementationFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext) context;
            String implementation = "";
            if (ctx.v)
            {
                implementation = CameraRollExtended.IMPLEMENTATION;
            }
            // Creating the string object can throw. That exception is logged and dispatched as an
            // error status event, and the call returns null.
            result = FREObject.newObject( implementation );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
