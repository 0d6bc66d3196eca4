/*
 * Deselects a batch of images described by one ActionScript object, then refreshes the gallery
 * view once. The object's onlineAlbums array lists album names, onlineImages maps each name to an
 * array of image ids, and devicePhotos lists device photo ids. Online ids are deselected together
 * with their album and a true flag; device ids get a false flag.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;
import au.dorderix.mobile.ane.ui.media.GalleryViewController;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionDeselectImages implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			FREArray onlineAlbums = (FREArray) args[0].getProperty("onlineAlbums");
			FREObject onlineImages = args[0].getProperty("onlineImages");
			FREArray devicePhotos = (FREArray) args[0].getProperty("devicePhotos");

			GalleryViewController controller = gcc.getController();

			// unselect online album images
			if (onlineAlbums != null && onlineImages != null) {
				// Walks albums and ids from last to first: with onlineAlbums ["a"] and
				// onlineImages {a: ["1","2"]}, id "2" is deselected before "1".
				for (long i = onlineAlbums.getLength() - 1; i > -1; --i) {
					String album = onlineAlbums.getObjectAt(i).getAsString();
					if (album == null)
						continue;
					FREArray albumImages = (FREArray) onlineImages.getProperty(album);
					if (albumImages == null)
						continue;
					for (long j = albumImages.getLength() - 1; j > -1; --j) {
						String id = albumImages.getObjectAt(j).getAsString();
						if (id != null) {
							controller.deselectImage(id, album, true);
						}
					}
				}
			}

			if (devicePhotos != null) {
				for (long i = devicePhotos.getLength() - 1; i > -1; --i) {
					String photo = devicePhotos.getObjectAt(i).getAsString();
					if (photo == null)
						continue;
					controller.deselectImage(photo, false);
				}
			}
			// Called once after both loops rather than once per image.
			controller.updateViewDisplay(false);
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionDeselectImages");
		}
		return null;
	}

}
