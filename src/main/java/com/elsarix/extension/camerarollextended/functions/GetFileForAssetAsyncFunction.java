/*
 * Native function that starts an asynchronous lookup of an asset's native path from its url and
 * representation strings. It returns at once with whether the controller started the lookup and
 * does not return the path itself.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class GetFileForAssetAsyncFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext) context;
            boolean started = false;
            if (ctx.v)
            {
                String url = args[0].getAsString();
                String representation = args[1].getAsString();
                // The arguments are read only when v is set; otherwise the result is false.
                started = ctx.controller().getNativePathForAssetAsync( url, representation );
            }
            result = FREObject.newObject( started );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
