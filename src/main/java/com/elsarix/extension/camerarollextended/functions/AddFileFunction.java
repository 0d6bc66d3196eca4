/*
 * Native function that adds a file, passed as path and type strings, through the controller's
 * assets object and returns whether it was added.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class AddFileFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext) context;
            boolean added = false;
            // When v is false, the function returns false without touching the controller.
            if (ctx.v)
            {
                String path = args[0].getAsString();
                String type = args[1].getAsString();
                added = ctx.controller().assets().addFile( path, type );
            }
            result = FREObject.newObject( added );
        }
        catch (Exception e)
        {
            // Errors.handleException logs the exception and dispatches an error status event. The
            // caller then receives null instead of a Boolean.
            Errors.handleException( context, e );
        }
        return result;
    }
}
