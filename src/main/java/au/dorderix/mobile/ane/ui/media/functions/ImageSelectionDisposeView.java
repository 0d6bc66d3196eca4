/*
 * Disposes the gallery view held by the context's controller; it takes no arguments, returns null,
 * and reports any exception through the context's dispatcher instead of to the runtime.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionDisposeView implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().disposeGalleryView();
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionDisposeView");
		}
		return null;
	}

}
