/*
 * Asks the gallery controller to hide the selected images; with no try block, an exception leaves
 * call rather than being dispatched.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionHideSelectedImages implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		gcc.getController().hideSelectedImages();
		return null;
	}

}
