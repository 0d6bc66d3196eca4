package au.dorderix.mobile.ane;

import android.util.Log;

import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;
import au.dorderix.mobile.ane.location.LocationManagerContext;
import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.net.cookies.ClearCookiesExtensionContext;
import au.dorderix.mobile.ane.net.ftp.FTPClientManagerContext;
import au.dorderix.mobile.ane.net.info.NetworkAssistantContext;
import au.dorderix.mobile.ane.net.transfer.TransferServerLocatorContext;
import au.dorderix.mobile.ane.net.upload.ImageUploaderContext;
import au.dorderix.mobile.ane.notifications.NotificationsManagerContext;
import au.dorderix.mobile.ane.social.facebook.FacebookSDKContext;
import au.dorderix.mobile.ane.svg.text.SVGTextRendererContext;
import au.dorderix.mobile.ane.ui.media.GalleryControllerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DorderixExtension implements FREExtension{
	// Log tag and contexts kept between calls
	private static String TAG = "dorderix.Extension";
	/**
	 * The last DorderixContext created; later contexts are linked to it.
	 */
	private DorderixContext _staticContext;
	/**
	 * Kept so an "ImageSelection" context can reuse its browser.
	 */
	private ImageAssistantContext _assistantContext;
	
	// Called by the runtime when the extension is initialised
	public void initialize() {
		Log.i(TAG, "initialising");
		_assistantContext = null;
		_staticContext = null;
	}

	// Factory method creating the extension context for the given context type.
	// Most contexts need the static DorderixContext to have been created first.
	public FREContext createContext(String contextType) {
		// Logged at error level, so every context request shows in release logs.
		Log.e(TAG, "Context type: " + contextType);
		
		// Created without a static context, so it works before "DorderixContext" exists.
		if ("com.mmp.ClearCookiesANE".equals(contextType)) {
			return new ClearCookiesExtensionContext();
		}
		
		if ("DorderixContext".equals(contextType)) {
			// Each "DorderixContext" request replaces the static context; contexts created earlier
			// keep the previous one.
			return _staticContext = new DorderixContext();
		}

		// Create context with specified context type
		DorderixContext context = null;
		
		// Guard against null static context
		if(_staticContext != null){
			// Every other type yields null until "DorderixContext" has been created.
			if ("ImageAssistant".equals(contextType)) {
				context = new ImageAssistantContext();
				_assistantContext = (ImageAssistantContext) context;
			}
			else if ("LocationManager".equals(contextType)) {
				context = new LocationManagerContext();
			}
			else if ("FTPClient".equals(contextType)) {
				context = new FTPClientManagerContext();
			}
			else if ("ImageUploader".equals(contextType)) {
				context = new ImageUploaderContext();
			}
			else if ("NetworkAssistant".equals(contextType)) {
				context = new NetworkAssistantContext();
			}
			else if ("TransferServerLocator".equals(contextType)) {
				context = new TransferServerLocatorContext();
			}
			else if ("NotificationsManager".equals(contextType)) {
				context = new NotificationsManagerContext();
			}
			else if ("SVGRenderer".equals(contextType)) {
				context = new SVGTextRendererContext();
			}
			else if ("ImageSelection".equals(contextType)) {
				// Gallery selection needs the image assistant's browser
				if(_assistantContext == null){
					// "ImageSelection" needs a prior "ImageAssistant" context; without one no
					// context is made and nothing is logged.
					return null;
				}
				// Shares the assistant's browser, so both contexts work on the same object.
				context = new GalleryControllerContext(_assistantContext.getAssistant().browser);
			}
			else if ("FacebookSDK".equals(contextType)) {
				context = new FacebookSDKContext();
			}
			else if ("Mixpanel".equals(contextType)) {
				context = new MixpanelContext();
			}
		}
		
		// Set appropriate static context
		if(context != null){
			context.setStaticContext(_staticContext);
		}
		else {
			// Reached for unknown types and for any type requested before the static context
			// exists.
			Log.e(TAG, "Failed to create context: " + contextType);
		}

		// Null tells the runtime that no context was created.
		return context;
	}

	// Called once finished with
	public void dispose() {
		Log.i(TAG, "disposing");
	}
}
