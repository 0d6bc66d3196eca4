/*
 * Cancels a select-all on the gallery controller, then refreshes its view; any exception goes to
 * the context's dispatcher and null is returned.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionCancelSelectAll implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().cancelSelectAll();
			// Skipped when the cancel throws, so the view is refreshed only after a cancel
			// succeeds.
			gcc.getController().updateViewDisplay(false);
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionCancelSelectAll");
		}
		return null;
	}

}
