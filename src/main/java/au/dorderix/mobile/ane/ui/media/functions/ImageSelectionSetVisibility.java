/*
 * Passes the boolean in args[0] to the gallery controller's setVisibility; a failure is written to
 * the Android log with its message and is not reported back to ActionScript.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import android.util.Log;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionSetVisibility implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().setVisibility(args[0].getAsBool());
		} catch (Exception e) {
			Log.e("dorderix.SetVisibility", "Error: " + e.getMessage());
		}
		return null;
	}

}
