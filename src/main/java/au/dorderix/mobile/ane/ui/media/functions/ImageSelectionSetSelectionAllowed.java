/*
 * Passes the boolean in args[0] to the gallery controller's setSelectionAllowed; any exception is
 * handed to the context's dispatcher, and null is returned either way.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionSetSelectionAllowed implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().setSelectionAllowed(args[0].getAsBool());
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionSetSelectionAllowed");
		}
		return null;
	}

}
