/*
 * Tells the gallery controller to display the device album named by the string in args[0];
 * failures are only written to the Android log and are not dispatched to ActionScript.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import android.util.Log;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionDisplayDeviceAlbum implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			gcc.getController().displayDeviceAlbum(args[0].getAsString());
		} catch (Exception e) {
			Log.e("dorderix.DeviceAlbum", "Error: " + e.getMessage());
		}
		return null;
	}

}
