/*
 * Passes an ActionScript request to fill a bitmap with an asset's pixels on to the controller. It
 * takes the asset URL, the target FREBitmapData and a representation string, and returns whether
 * loading succeeded.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class GetAssetBitmapDataFunction
        implements FREFunction
{
    public static String TAG = "GetAssetBitmapDataFunction";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext) context;
            boolean loaded = false;
            // When v is false the controller is never asked and false is returned. An exception
            // instead hands the context and error to Errors and leaves the result null.
            if (ctx.v)
            {
                String url = args[0].getAsString();
                FREBitmapData bm = (FREBitmapData) args[1];
                String representation = args[2].getAsString();

                loaded = ctx.controller().getAssetBitmapData( url, bm, representation );
            }
            result = FREObject.newObject( loaded );

        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
