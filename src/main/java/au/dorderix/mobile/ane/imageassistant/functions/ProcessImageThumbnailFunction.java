/*
 * Bridge call that reads a file path and an album id from the first two arguments and passes them
 * to the browser's processImageThumbnail. It always returns null, so any result must come back
 * through the browser.
 */
package au.dorderix.mobile.ane.imageassistant.functions;

import au.dorderix.mobile.ane.imageassistant.ImageAssistant;
import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Forwards a file path and album id to the browser; failures are tagged with the name
 * GetThumbnailImagePath.
 */
public class ProcessImageThumbnailFunction implements FREFunction
{
	public ProcessImageThumbnailFunction()
	{
	}
	
	@Override
	public FREObject call(FREContext iContext, FREObject[] args) 
	{
        ImageAssistantContext context = (ImageAssistantContext)iContext;
        ImageAssistant assistant = context.getAssistant();
        try
        {
            // If either argument is missing or not a string, the exception is thrown here, before
            // the browser is called, and is caught below.
            String filePath = args[0].getAsString();
            String albumId = args[1].getAsString();
            assistant.browser.processImageThumbnail(filePath, albumId);
        }
        catch (Exception e)
        {
            context.dispatchException(e, "dorderix.GetThumbnailImagePathFunction");
        }
        return null;
	}
}
