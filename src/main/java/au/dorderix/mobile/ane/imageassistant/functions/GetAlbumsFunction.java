/*
 * Bridge call that returns the browser's album list to the runtime as a typed vector of
 * DeviceAlbum objects, one per Album, in list order. Each element is a new runtime DeviceAlbum
 * whose id, name and imageCount are copied from the Album's id, name and count. If the list fetch
 * or any runtime object creation throws, the exception is dispatched and null is returned, so no
 * partial vector reaches the caller.
 */
package au.dorderix.mobile.ane.imageassistant.functions;

import au.dorderix.mobile.ane.imageassistant.ImageAssistant;
import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;
import au.dorderix.mobile.ane.imageassistant.store.Album;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.List;

public class GetAlbumsFunction implements FREFunction 
{
    private static final String AS3_FQCN_DEVICE_ALBUM = "au.dorderix.mobile.ane.DeviceAlbum";

    @Override
	public FREObject call(FREContext freContext, FREObject[] args) 
	{
		ImageAssistantContext context = (ImageAssistantContext)freContext;
		ImageAssistant assistant = context.getAssistant();
		
		try 
		{
			List<Album> albums = assistant.browser.getAlbums();
			int length = albums.size();
			
			// The element type name makes this a Vector of DeviceAlbum; false leaves it not
			// fixed-length.
			FREArray freAlbums = FREArray.newArray(AS3_FQCN_DEVICE_ALBUM, length, false);
			
			for (int i = 0; i < length; i++)
			{
				Album album = albums.get(i);
				FREObject freAlbum = FREObject.newObject(AS3_FQCN_DEVICE_ALBUM, null);
				freAlbum.setProperty("id", FREObject.newObject(album.id));
				freAlbum.setProperty("name", FREObject.newObject(album.name));
				// The runtime property is named imageCount, but its value comes from the Album's
				// count field.
				freAlbum.setProperty("imageCount", FREObject.newObject(album.count));
				
				freAlbums.setObjectAt(i, freAlbum);
			}
						
			return freAlbums;
		} 
		catch (Exception e) 
		{
			context.dispatchException(e, "dorderix.GetAlbumsFunction");
		}
		
		return null;
	}
}
