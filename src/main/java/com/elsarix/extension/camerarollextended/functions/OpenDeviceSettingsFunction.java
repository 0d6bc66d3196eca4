/*
 * Native function that asks the controller to open the device settings and returns its Boolean
 * answer, or false when v is not set.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class OpenDeviceSettingsFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext) context;
            boolean opened = false;
            if (ctx.v)
            {
                opened = ctx.controller().openDeviceSettings();
            }
            result = FREObject.newObject( opened );
        }
        catch (Exception e)
        {
            // Exceptions are logged and dispatched as an error status event, and the result is
            // then null.
            Errors.handleException( context, e );
        }
        return result;
    }
}
