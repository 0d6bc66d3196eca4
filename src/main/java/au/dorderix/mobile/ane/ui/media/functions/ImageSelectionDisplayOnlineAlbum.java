/*
 * Switches the gallery to an online album and fills it with photos sent from ActionScript. args[0]
 * is the album name and args[1] is an array of objects, each with an id and an optional thumbUrl.
 * Each object becomes a StoredPhoto added to the controller, and the view is refreshed once at the
 * end.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import android.util.Log;

import au.dorderix.mobile.ane.imageassistant.store.StoredPhoto;
import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;
import au.dorderix.mobile.ane.ui.media.GalleryViewController;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionDisplayOnlineAlbum implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			GalleryViewController controller = gcc.getController();

			controller.displayOnlineAlbum(args[0].getAsString());

			// parse array of photos
			FREArray photosInAlbum = (FREArray) args[1];
			long images = photosInAlbum.getLength();
			
			Log.d("dorderix.DisplayAlbum", "Album length: " + images);
			
			for (long i = 0; i < images; ++i) {
				FREObject properties = photosInAlbum.getObjectAt(i);

				// A null array entry still reaches addOnlineImage, as a null photo.
				StoredPhoto sp = null;
				if (properties != null) {
					FREObject thumbUrlProp = properties.getProperty("thumbUrl");
					String thumbUrl = thumbUrlProp != null ? thumbUrlProp.getAsString() : null;
					sp = new StoredPhoto(properties.getProperty("id").getAsString(), null, thumbUrl, 0L);
					// The thumbnail is flagged present only when the photo reports a thumb
					// location.
					if (sp.getThumbLocation() != null)
						sp.setThumbnailExists(true);
					sp.isAS3Available = true;
				}
				controller.addOnlineImage(sp);
			}

			controller.updateViewDisplay(true);
		} catch (Exception e) {
			Log.e("dorderix.DisplayAlbum", "Error: " + e.getMessage());
		}
		return null;
	}

}
