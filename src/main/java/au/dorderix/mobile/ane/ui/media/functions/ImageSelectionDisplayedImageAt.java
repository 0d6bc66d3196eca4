/*
 * Returns, as a string, the event data for the displayed image at the index in args[0], using -1
 * as the fallback index; null goes back when there is no data or when wrapping the string fails.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionDisplayedImageAt implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		DorderixEventData ed = gcc.getController().getDisplayedImageDataAt(ExtensionUtil.getInteger(args[0], -1));
		if (ed == null)
			return null;

		try {
			return FREObject.newObject(ed.toString());
		} catch (Exception e) {
			return null;
		}
	}

}
