/*
 * Bridge call that returns the browser's current album thumbnail, converted to a runtime photo
 * object by ExtensionUtil. The second argument to that conversion is passed as false. There is no
 * try/catch here, so anything thrown leaves call to the runtime.
 */
package au.dorderix.mobile.ane.imageassistant.functions;

import au.dorderix.mobile.ane.imageassistant.ImageAssistant;
import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetAlbumThumbnailFunction implements FREFunction 
{
	private static String TAG = "dorderix.GetAlbumThumbnailFunction";
	
	@Override
	public FREObject call(FREContext iContext, FREObject[] args) 
	{
		ImageAssistantContext context = (ImageAssistantContext)iContext;
		ImageAssistant assistant = context.getAssistant();
		
		return ExtensionUtil.storedPhotoToDevicePhoto(assistant.browser.getAlbumThumbnail(), false);
	}
}
