/*
 * Bridge call that unpacks one runtime object carrying sourcePath, destinationPath, scaleMode,
 * width, height and compressionQuality. It forwards them, in that order, to the assistant's
 * resizeImage and returns null straight away. If any property is absent or of the wrong type, the
 * exception is dispatched and the resize is never requested.
 */
package au.dorderix.mobile.ane.imageassistant.functions;

import au.dorderix.mobile.ane.imageassistant.ImageAssistant;
import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ResizeImageFunction implements FREFunction
{
    @Override
    public FREObject call(FREContext iContext, FREObject[] args) 
	{
        ImageAssistantContext context = (ImageAssistantContext)iContext;
		ImageAssistant assistant = context.getAssistant();
		
		try 
		{
            FREObject resizeParams = args[0];
            String sourcePath = resizeParams.getProperty("sourcePath").getAsString();
            String destinationPath = resizeParams.getProperty("destinationPath").getAsString();
            // The scale mode integer is forwarded unchanged; the values it is compared against are
            // the ResizeParams constants in ImageResizer.
            int scaleMode = resizeParams.getProperty("scaleMode").getAsInt();
            int width = resizeParams.getProperty("width").getAsInt();
            int height = resizeParams.getProperty("height").getAsInt();
            int compressionQuality = resizeParams.getProperty("compressionQuality").getAsInt();
            assistant.resizeImage(sourcePath, destinationPath, scaleMode, width, height, compressionQuality);
		}
		catch (Exception e) 
		{
			context.dispatchException(e, "dorderix.ResizeImageFunction");
		}
		return null;
	}
}
