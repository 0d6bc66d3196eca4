/*
 * Copies a layout description from an ActionScript object into the gallery controller's display
 * config, then builds the gallery view. args[0] supplies integer geometry, thumbnail and screen
 * values, plus a selection flag and a selection mode; args[1] is a boolean passed straight to
 * createGalleryView. The config is filled before the view is created because creation is the last
 * step.
 */
package au.dorderix.mobile.ane.ui.media.functions;

import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;
import au.dorderix.mobile.ane.ui.media.GalleryDisplayConfig;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImageSelectionCreateView implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GalleryControllerContext gcc = (GalleryControllerContext) context;
		try {
			// ORed into the background colour to force its top byte to 0xff, so an input of
			// 0x336699 is stored as 0xff336699.
			final int staticBackgroundColor = 0xff000000;
			
			GalleryDisplayConfig conf = gcc.getController().getConfig();
			FREObject displayConfiguration = args[0];
			
			// Fields are set one at a time; if any property read throws, the fields already
			// written stay changed and createGalleryView is skipped.
			conf.x = displayConfiguration.getProperty("x").getAsInt();
			conf.y = displayConfiguration.getProperty("y").getAsInt();
			conf.width = displayConfiguration.getProperty("width").getAsInt();
			conf.height = displayConfiguration.getProperty("height").getAsInt();
			conf.margin = displayConfiguration.getProperty("margin").getAsInt();
			conf.offsetX = displayConfiguration.getProperty("offsetX").getAsInt();
			conf.offsetY = displayConfiguration.getProperty("offsetY").getAsInt();
			conf.thumbSize = displayConfiguration.getProperty("thumbSize").getAsInt();
			conf.imagesPerRow = displayConfiguration.getProperty("imagesPerRow").getAsInt();
			conf.imagesSpacing = displayConfiguration.getProperty("imagesSpacing").getAsInt();
			conf.thumbnailBackground = displayConfiguration.getProperty("thumbnailBackground").getAsInt() | staticBackgroundColor;
			conf.screenWidth = displayConfiguration.getProperty("screenWidth").getAsInt();
			conf.screenHeight = displayConfiguration.getProperty("screenHeight").getAsInt();
			conf.disableSelection = displayConfiguration.getProperty("disableSelection").getAsBool();
			conf.selectionMode = displayConfiguration.getProperty("selectionMode").getAsInt();
			
			gcc.getController().createGalleryView(args[1].getAsBool());
		} catch (Exception e) {
			gcc.dispatchException(e, "dorderix.ImageSelectionCreateView");
		}
		return null;
	}

}
