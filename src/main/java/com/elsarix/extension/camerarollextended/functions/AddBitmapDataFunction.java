/*
 * Bridges an ActionScript call that saves bitmap data through the asset controller. It unpacks
 * four arguments: bitmap data, name, quality fraction and format. It converts the bitmap to an
 * Android Bitmap and the quality to an integer, then returns the controller's boolean. When the
 * context's v flag is false nothing is saved and false is returned. Any exception, including a
 * missing argument or a failed cast, leaves the result null.
 */
package com.elsarix.extension.camerarollextended.functions;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class AddBitmapDataFunction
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
            if (ctx.v)
            {
                FREBitmapData bitmapData = (FREBitmapData)args[0];

                Bitmap bitmap = FREImageUtils.getFREObjectAsBitmap( bitmapData );
                String name = args[1].getAsString();
                // Multiplies the third argument by 100 and rounds, so 0.85 becomes 85 and 1.0
                // becomes 100.
                int    quality = (int)Math.round(args[2].getAsDouble() * 100);
                String        format   = args[3].getAsString();

                // The controller receives quality as an integer percentage, so it gets 85 rather
                // than 0.85.
                added   = ctx.controller().assets().addBitmapData( bitmap, name, quality, format );
            }
            result = FREObject.newObject( added );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }
}
