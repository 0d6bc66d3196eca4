/*
 * Native function that converts the first two arguments into an asset and a request with
 * FRECRUtils. The assets object then draws that asset into the third argument, a BitmapData, and
 * the function returns whether it drew.
 */
package com.elsarix.extension.camerarollextended.functions.assets;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.FRECRUtils;

public class GetAssetBitmapDataFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext) context;
            boolean drawn = false;
            if (ctx.v)
            {
                // The third argument is cast directly to FREBitmapData, so any other object throws
                // ClassCastException; Errors.handleException reports it and null is returned.
                drawn = ctx.controller().assets().getAssetBitmapData(
                        FRECRUtils.assetFromFREObject( args[0] ), FRECRUtils.requestFromFREObject( args[1] ), (FREBitmapData) args[2] );
            }
            result = FREObject.newObject( drawn );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
