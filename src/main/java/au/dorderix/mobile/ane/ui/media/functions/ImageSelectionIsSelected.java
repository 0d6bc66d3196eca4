/*
 * Reports whether the displayed image at the index in args[0] is selected, using -1 as the
 * fallback index; the boolean is wrapped for ActionScript, and null is returned if wrapping fails.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionIsSelected implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		boolean val = gcc.getController().getSelectedStatusOfImageAt(ExtensionUtil.getInteger(args[0], -1));
		try {
			return FREObject.newObject(val);
		} catch (Exception e) {
			return null;
		}
	}

}
