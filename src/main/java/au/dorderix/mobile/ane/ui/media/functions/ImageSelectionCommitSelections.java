/*
 * Commits the pending image selections on the context's gallery controller; it takes no arguments,
 * returns null, and passes any exception to the context's dispatcher rather than letting it reach
 * the runtime.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionCommitSelections implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().commitSelections();
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionCommitSelections");
		}
		return null;
	}

}
