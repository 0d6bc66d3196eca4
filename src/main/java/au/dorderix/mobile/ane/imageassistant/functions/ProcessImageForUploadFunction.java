package au.dorderix.mobile.ane.imageassistant.functions;

import au.dorderix.mobile.ane.imageassistant.ImageAssistant;
import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Argument order is path, album id, maximum width, maximum height, quality; all five must be present
 * or the call is dispatched as an exception.
 */
public class ProcessImageForUploadFunction implements FREFunction 
{
    @Override
    public FREObject call(FREContext iContext, FREObject[] args)
    {
        ImageAssistantContext context = (ImageAssistantContext)iContext;
        ImageAssistant assistant = context.getAssistant();
        try
        {
            String imagePath = args[0].getAsString();
            String albumId = args[1].getAsString();
            int maxWidth = args[2].getAsInt();
            int maxHeight = args[3].getAsInt();
            int quality = args[4].getAsInt();
            assistant.browser.processImageForUpload(imagePath, albumId, maxWidth, maxHeight, quality);
        }
        catch (Exception e)
        {
            context.dispatchException(e, "dorderix.ProcessImageForUploadFunction");
        }
        return null;
    }
}
