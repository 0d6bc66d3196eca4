/*
 * Bridge call that reads an image path from the first argument and asks the assistant's browser to
 * fetch an album thumbnail for it; it returns null, and any failure, including a missing or
 * non-string argument, is sent to the context as an exception.
 */
package au.dorderix.mobile.ane.imageassistant.functions;

import au.dorderix.mobile.ane.imageassistant.ImageAssistant;
import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class CreateAlbumThumbnailFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext iContext, FREObject[] args) {
		ImageAssistantContext context = (ImageAssistantContext)iContext;
		ImageAssistant assistant = context.getAssistant();
		String imagePath = null;
		try {
			imagePath = args[0].getAsString();
			assistant.browser.fetchAlbumThumbnail(imagePath);
		} 
		catch (Exception e) {
			context.dispatchException(e, "dorderix.CreateAlbumThumbnailFunction");
		}
		return null;
	}
}
