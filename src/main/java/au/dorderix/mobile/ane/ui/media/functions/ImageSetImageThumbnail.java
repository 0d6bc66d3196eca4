/*
 * Forwards the three strings in args[0], args[1] and args[2], in that order, to the gallery
 * controller's updateImage; failures are written to the Android log and null is returned.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import android.util.Log;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSetImageThumbnail implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().updateImage(args[0].getAsString(), args[1].getAsString(), args[2].getAsString());
		} catch (Exception e) {
			Log.e("ImageSetImageThumbnail", "Error: " + e.getMessage());
		}
		return null;
	}

}
