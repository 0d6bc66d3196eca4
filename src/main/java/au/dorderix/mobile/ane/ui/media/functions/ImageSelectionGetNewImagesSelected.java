/*
 * Returns the controller's newly selected images to ActionScript, converted by
 * ExtensionUtil.galleryImagesToVector with its flag set to true; whatever that conversion returns
 * is handed back as is.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionGetNewImagesSelected implements FREFunction {

	private static String TAG = "dorderix.ImageSelectionGetNewImagesSelected";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		return ExtensionUtil.galleryImagesToVector(gcc.getController().getNewImagesSelected(), true);
	}

}
