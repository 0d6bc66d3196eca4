package au.dorderix.mobile.ane.imageassistant.functions;

import au.dorderix.mobile.ane.imageassistant.ImageAssistant;
import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Starts album loading and returns null at once; errors go out under a tag without the dorderix
 * prefix.
 */
public class LoadAlbumsFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext iContext, FREObject[] args) 
	{
		ImageAssistantContext context = (ImageAssistantContext)iContext;
		
		try 
		{
			ImageAssistant assistant = context.getAssistant();
			assistant.browser.loadAlbums();
		}
		catch (Exception e) 
		{
			context.dispatchException(e, "LoadAlbumsFunction");
		}

		return null;
	}
}
