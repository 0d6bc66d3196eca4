/*
 * Asks the context's gallery controller to cancel its display when called from ActionScript, and
 * hands any exception to the context's dispatcher instead of letting it reach the runtime.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionCancelDisplay implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().cancelDisplay();
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionCancelDisplay");
		}
		return null;
	}

}
