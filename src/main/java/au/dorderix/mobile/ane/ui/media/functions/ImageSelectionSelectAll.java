/*
 * Selects all images through the gallery controller, passing the integer from args[0] unchanged; a
 * missing or non-integer argument throws and the context dispatches the exception.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionSelectAll implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().selectAllImages(args[0].getAsInt());
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionSelectAll");
		}
		return null;
	}

}
