/*
 * Replaces the gallery image at index args[0] with a StoredPhoto built from the object in args[1],
 * which carries an id, an optional thumbUrl and an integer orientation.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import android.util.Log;

import au.dorderix.mobile.ane.imageassistant.store.StoredPhoto;
import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;
import au.dorderix.mobile.ane.ui.media.GalleryViewController;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionUpdateImageAt implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			int i = args[0].getAsInt();
			FREObject properties = args[1];

			GalleryViewController controller = gcc.getController();

			FREObject thumbUrlProp = properties.getProperty("thumbUrl");
			String thumbUrl = thumbUrlProp != null ? thumbUrlProp.getAsString() : null;

			StoredPhoto sp = new StoredPhoto(properties.getProperty("id").getAsString(), null, thumbUrl, 0L);
			// The thumbnail is flagged present only when the photo reports a thumb location.
			if (sp.getThumbLocation() != null)
				sp.setThumbnailExists(true);
			sp.setOrientation(properties.getProperty("orientation").getAsInt());
			sp.isAS3Available = true;

			// Any read failure above skips this call and is only logged.
			controller.updateImageAtIndex(sp, i);
		} catch (Exception e) {
			Log.e("dorderix.UpdateImageAt", "Error: " + e.getMessage());
		}
		return null;
	}

}
