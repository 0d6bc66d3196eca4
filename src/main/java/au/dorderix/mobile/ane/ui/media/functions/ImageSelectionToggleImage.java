/*
 * Toggles the displayed image at the index in args[0] through the controller, using -1 as the
 * fallback index; it returns null and has no exception handling.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionToggleImage implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		gcc.getController().toggleDisplayedImageAt(ExtensionUtil.getInteger(args[0], -1));
		return null;
	}

}
