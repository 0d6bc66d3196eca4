package au.dorderix.mobile.ane.imageassistant.functions;

import au.dorderix.mobile.ane.imageassistant.ImageAssistant;
import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Takes an image path and an album id, in that order, and hands them to the browser; it always returns
 * null.
 */
public class ProcessImageForDesignFunction implements FREFunction 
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
            assistant.browser.processImageForDesign(imagePath, albumId);
        }
        catch (Exception e)
        {
            context.dispatchException(e, "dorderix.ProcessImageForDesignFunction");
        }
        return null;
    }
}
