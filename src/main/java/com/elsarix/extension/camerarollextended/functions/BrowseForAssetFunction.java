/*
 * Native function that copies the caller's options object, one property at a time, into a
 * BrowseOptions and asks the controller to start browsing with it. It returns whether browsing
 * started.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.controller.BrowseOptions;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class BrowseForAssetFunction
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
            // When v is false, nothing is read and the result is false.
            if (ctx.v)
            {
                // If reading any property throws, browsing does not start: the exception goes to
                // Errors.handleException and the call returns null.
                FREObject o = args[0];
                // The object starts from the defaults, but every field is then overwritten from
                // the caller.
                BrowseOptions options = new BrowseOptions();
                options.useNativePicker = o.getProperty( "useNativePicker" ).getAsBool();
                options.maximumCount = o.getProperty( "maximumCount" ).getAsInt();
                options.minimumCount = o.getProperty( "minimumCount" ).getAsInt();
                options.type = o.getProperty( "type" ).getAsString();
                options.title = o.getProperty( "title" ).getAsString();
                options.submitLabel = o.getProperty( "submitLabel" ).getAsString();
                options.countLabel = o.getProperty( "countLabel" ).getAsString();
                options.autoCloseOnCountReached = o.getProperty( "autoCloseOnCountReached" ).getAsBool();
                started = ctx.controller().browseForAsset( options );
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
