/*
 * Native function that asks the controller whether the device settings can be opened and returns
 * the answer as a Boolean, or false when v is not set.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class CanOpenDeviceSettingsFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext) context;
            boolean canOpen = false;
            if (ctx.v)
            {
                canOpen = ctx.controller().canOpenDeviceSettings();
            }
            result = FREObject.newObject( canOpen );
        }
        catch (Exception e)
        {
            // After logging the exception and dispatching the error event, the call returns null
            // rather than false.
            Errors.handleException( context, e );
        }
        return result;
    }
}
