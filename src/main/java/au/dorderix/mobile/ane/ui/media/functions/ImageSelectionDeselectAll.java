/*
 * Deselects every image through the context's gallery controller, passing the boolean from args[0]
 * through unchanged; a missing or non-boolean argument throws and the context dispatches the
 * exception.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionDeselectAll implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().deselectAllImages(args[0].getAsBool());
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionDeselectAll");
		}
		return null;
	}

}
