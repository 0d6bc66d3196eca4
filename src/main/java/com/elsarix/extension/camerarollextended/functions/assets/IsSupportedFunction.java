/*
 * Reports to ActionScript whether the asset controller supports its operations. It returns false
 * without asking the controller when the context's v flag is false.
 */
package com.elsarix.extension.camerarollextended.functions.assets;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class IsSupportedFunction
        implements FREFunction
{
    public IsSupportedFunction()
    {
    }


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext) context;
            boolean isSupported = false;
            if (ctx.v)
            {
                isSupported = ctx.controller().assets().isSupported();
            }
            // Any exception, including a failed cast of the context, skips this line, so the
            // function returns null rather than a boolean.
            result = FREObject.newObject( isSupported );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
