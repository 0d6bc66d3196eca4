/*
 * Asks the context's gallery controller to clear selections not yet committed; it takes no
 * arguments, returns null to ActionScript, and routes any exception to the context's dispatcher
 * under this function's tag.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionClearUncommittedSelections implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().clearUncommittedSelections();
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionClearUncommittedSelections");
		}
		return null;
	}

}
