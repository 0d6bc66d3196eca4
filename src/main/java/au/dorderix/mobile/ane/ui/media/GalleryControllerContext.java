/*
 * Extension context for the image gallery. It owns one GalleryViewController, built from a media
 * store browser, and exposes the gallery operations to ActionScript by name. The registered
 * functions receive this context on each call, and getController is the public route to its
 * controller. After dispose, getController returns null.
 */
package au.dorderix.mobile.ane.ui.media;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.imageassistant.store.MediaStoreBrowser;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionCancelDisplay;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionCancelSelectAll;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionClearUncommittedSelections;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionCommitSelections;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionCreateView;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionDeselectAll;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionDeselectImages;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionDisplayDeviceAlbum;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionDisplayOnlineAlbum;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionDisplayedImageAt;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionDisposeView;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionFinishPreview;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionGetNewImagesSelected;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionHideSelectedImages;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionInit;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionIsSelected;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionSelectAll;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionSetSelectionAllowed;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionSetVisibility;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionShowSelectedImages;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionToggleImage;
import au.dorderix.mobile.ane.ui.media.functions.ImageSelectionUpdateImageAt;
import au.dorderix.mobile.ane.ui.media.functions.ImageSetImageThumbnail;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class GalleryControllerContext extends DorderixContext {

	/**
	 * The image selection controller
	 */
	private GalleryViewController _controller;
	
	/**
	 * @return the image selection controller associated with this
	 *         context
	 */
	public GalleryViewController getController() {
		// Null once dispose has run.
		return _controller;
	}

	/**
	 * Constructor
	 */
	public GalleryControllerContext(MediaStoreBrowser mediaStoreBrowser) {
		super();
		
		// The controller gets this context as well as the browser, tying the two together for the
		// context's lifetime.
		_controller = new GalleryViewController(this, mediaStoreBrowser);
	}
	/** return a list of FREFunctions to be made available
     *  in this extension context 
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map;
		
		// A fresh map with fresh function instances is built on every call. The keys are the names
		// ActionScript uses, and several differ from the class names; e.g. getImageAt runs
		// ImageSelectionDisplayedImageAt.
		map = new HashMap<String, FREFunction>();
		map.put("init", new ImageSelectionInit());
		map.put("createView", new ImageSelectionCreateView());
		map.put("displayDeviceAlbum", new ImageSelectionDisplayDeviceAlbum());
		map.put("displayOnlineAlbum", new ImageSelectionDisplayOnlineAlbum());
		// Insertion order here carries no meaning, since a HashMap keeps none; lookup is by key
		// only.
		map.put("cancelDisplay", new ImageSelectionCancelDisplay());
		map.put("showSelectedImages", new ImageSelectionShowSelectedImages());
		map.put("hideSelectedImages", new ImageSelectionHideSelectedImages());
		map.put("updateImageAt", new ImageSelectionUpdateImageAt());
		map.put("setImageThumbnail", new ImageSetImageThumbnail());
		map.put("setVisibility", new ImageSelectionSetVisibility());
		map.put("selectAllImages", new ImageSelectionSelectAll());
		map.put("setSelectionAllowed", new ImageSelectionSetSelectionAllowed());
		map.put("cancelSelectAll", new ImageSelectionCancelSelectAll());
		map.put("deselectAllImages", new ImageSelectionDeselectAll());
		map.put("deselectImages", new ImageSelectionDeselectImages());
		// The key and the class name use different word order, so search by key when tracing a
		// call.
		map.put("getNewSelectedImages", new ImageSelectionGetNewImagesSelected());
		map.put("disposeView", new ImageSelectionDisposeView());
		map.put("commitSelections", new ImageSelectionCommitSelections());
		map.put("clearUncommittedSelections", new ImageSelectionClearUncommittedSelections());
		map.put("getImageAt", new ImageSelectionDisplayedImageAt());
		map.put("isImageSelected", new ImageSelectionIsSelected());
		map.put("toggleImageAt", new ImageSelectionToggleImage());
		map.put("finishPreviewing", new ImageSelectionFinishPreview());
		
		return map;
	}

	/** 
	 * Dispose the extension context.
	 */
	@Override
	public void dispose() {
		// The null check makes a second dispose a no-op, and clearing the field makes
		// getController report the disposed state as null.
		if (_controller != null) {
			_controller.dispose();
			_controller = null;
		}
	}
}
