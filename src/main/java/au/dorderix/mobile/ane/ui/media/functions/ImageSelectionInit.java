/*
 * Initialises the gallery controller with a new display config holding two checkbox bitmaps,
 * decoded from the file paths given as assetCheckboxNormal and assetCheckboxSelected in args[0].
 */
package au.dorderix.mobile.ane.ui.media.functions;

import android.graphics.BitmapFactory;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;
import au.dorderix.mobile.ane.ui.media.GalleryDisplayConfig;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionInit implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryDisplayConfig conf = new GalleryDisplayConfig();
		
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			FREObject config = args[0];
			
			// BitmapFactory.decodeFile returns null for a file it cannot decode, and initialize is
			// still called with that null bitmap.
			conf.bmpCheckboxNormal = BitmapFactory.decodeFile(config.getProperty("assetCheckboxNormal").getAsString());
			conf.bmpCheckboxSelected = BitmapFactory.decodeFile(config.getProperty("assetCheckboxSelected").getAsString());

			gcc.getController().initialize(conf);
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionCreate");
		}
		return null;
	}

}
