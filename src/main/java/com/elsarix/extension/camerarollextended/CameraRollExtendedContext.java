/*
 * Connects an AIR native extension context to a controller that is created lazily. The constructor
 * registers this object with the shared activity wrapper for activity results and lifecycle state
 * changes. Each callback forwards to the controller only if one already exists, so events that
 * arrive before the first controller() call are dropped. getFunctions builds the table of names
 * the runtime calls into. dispose unregisters both listeners and releases the controller.
 */
package com.elsarix.extension.camerarollextended;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.controller.CameraRollExtendedController;
import com.elsarix.extension.camerarollextended.functions.AddBitmapDataFunction;
import com.elsarix.extension.camerarollextended.functions.AddFileFunction;
import com.elsarix.extension.camerarollextended.functions.BrowseForAssetFunction;
import com.elsarix.extension.camerarollextended.functions.CanOpenDeviceSettingsFunction;
import com.elsarix.extension.camerarollextended.functions.CleanupCacheForAssetFunction;
import com.elsarix.extension.camerarollextended.functions.CleanupCacheFunction;
import com.elsarix.extension.camerarollextended.functions.GetFileForAssetAsyncFunction;
import com.elsarix.extension.camerarollextended.functions.GetFileForAssetFunction;
import com.elsarix.extension.camerarollextended.functions.GetNativePathForAssetFunction;
import com.elsarix.extension.camerarollextended.functions.ImplementationFunction;
import com.elsarix.extension.camerarollextended.functions.IsSupportedFunction;
import com.elsarix.extension.camerarollextended.functions.LoadAssetByURLFunction;
import com.elsarix.extension.camerarollextended.functions.OpenDeviceSettingsFunction;
import com.elsarix.extension.camerarollextended.functions.VersionFunction;
import com.elsarix.extension.camerarollextended.functions.assets.GetAssetBitmapDataFunction;
import com.elsarix.extension.camerarollextended.functions.assets.LoadAssetFunction;
import com.elsarix.extension.camerarollextended.functions.auth.AuthorisationStatusFunction;
import com.elsarix.extension.camerarollextended.functions.auth.HasAuthorisationFunction;
import com.elsarix.extension.camerarollextended.functions.auth.RequestAuthorisationFunction;

import java.util.HashMap;
import java.util.Map;

public class CameraRollExtendedContext extends FREContext
implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{
	public  boolean 								v	= true;
	/**
	 * Obtained in the constructor and set to null in dispose, so a second dispose call skips
	 * unregistering.
	 */
	private AndroidActivityWrapper 					_aaw;
	
	/**
	 * Stays null until controller() is first called, and becomes null again after dispose.
	 */
	private CameraRollExtendedController				_controller				= null;
	
	
	public CameraRollExtendedContext()
	{
		super();
		_aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		// From here until dispose, activity results and state changes reach this object whether or
		// not a controller exists, so every callback checks for one.
		_aaw.addActivityResultListener( this );
		_aaw.addActivityStateChangeListner( this );
	}
	
	
	@Override
	public void dispose()
	{
		// The null check lets dispose run more than once without unregistering twice.
		if (_aaw != null)
		{
			_aaw.removeActivityResultListener( this );
			_aaw.removeActivityStateChangeListner( this );
			_aaw = null;
		}
		
		if (_controller != null)
		{
			// The controller is disposed before the reference is cleared, so a later controller()
			// call builds a new one.
			_controller.dispose();
			_controller = null;
		}
	}

	
    @Override
    public Map<String, FREFunction> getFunctions() 
    {	
        // A new map with new function instances is built on each call.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        
        // Internal
        functions.put( "isSupported", 				new IsSupportedFunction() );
        functions.put( "version", 					new VersionFunction() );
        functions.put( "implementation", 			new ImplementationFunction() );
        
        // Authorisation
        functions.put( "authorisationStatus", 		new AuthorisationStatusFunction() );
        functions.put( "hasAuthorisation", 			new HasAuthorisationFunction() );
        functions.put( "requestAuthorisation", 		new RequestAuthorisationFunction() );
		
		functions.put( "canOpenDeviceSettings", 	new CanOpenDeviceSettingsFunction() );
		functions.put( "openDeviceSettings", 		new OpenDeviceSettingsFunction() );
		
		// Camera Roll
		functions.put( "addBitmapData", 			new AddBitmapDataFunction() );
		functions.put( "addFile", 					new AddFileFunction() );
		
		functions.put( "browseForAsset", 			new BrowseForAssetFunction() );
		
		// Assets Library
		functions.put( "assets_isSupported", 		new com.elsarix.extension.camerarollextended.functions.assets.IsSupportedFunction() );
		functions.put( "assets_loadAsset", 			new LoadAssetFunction() );
		functions.put( "assets_getAssetBitmapData", new GetAssetBitmapDataFunction() );
		
		functions.put( "loadAssetByURL", 			new LoadAssetByURLFunction() );
		// Fully qualified because the assets package has its own GetAssetBitmapDataFunction,
		// imported above under that simple name.
		functions.put( "getAssetBitmapData",		new com.elsarix.extension.camerarollextended.functions.GetAssetBitmapDataFunction() );
		functions.put( "getNativePathForAsset", 	new GetNativePathForAssetFunction() );
		functions.put( "getFileForAsset", 			new GetFileForAssetFunction() );
		functions.put( "getFileForAssetAsync", 		new GetFileForAssetAsyncFunction() );
		functions.put( "cleanupCache", 				new CleanupCacheFunction() );
		functions.put( "cleanupCacheForAsset",		new CleanupCacheForAssetFunction() );
		
        return functions;
    }
	
	
	public CameraRollExtendedController controller()
	{
		// The controller is created on first use and receives this context. Every later call
		// returns the same instance until dispose.
		if (_controller == null)
		{
			_controller = new CameraRollExtendedController( this );
		}
		return _controller;
	}
	
	
	@Override
	public void dispatchEvent(final String type, final String message)
	{
		try
		{
			// Any exception from dispatching is discarded, so the caller never sees a failure and
			// the event is lost.
			this.dispatchStatusEventAsync( type, message );
		}
		catch (Exception e) {}
	}

	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// A result that arrives before any controller() call is ignored.
		if (_controller != null)
		{
			_controller.onActivityResult( requestCode, resultCode, data );
		}
	}


	@Override
	public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state )
	{
 		if (_controller != null)
		{
			// Each activity state maps to the controller method of the same name. For example,
			// PAUSED calls onPause. States not listed fall to default and are ignored.
			switch (state) 
			{
				case RESTARTED:
					_controller.onRestart();
					break;
				case STARTED:
					_controller.onStart();
					break;
				case RESUMED:
					_controller.onResume();
					break;
				case PAUSED:
					_controller.onPause();
					break;
				case STOPPED:
					_controller.onStop();
					break;
				case DESTROYED:
					_controller.onDestroy();
					break;	
				default:
					break;
			}
		}		
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		// Configuration changes are forwarded only if a controller exists.
		if (_controller != null)
		{
			_controller.onConfigurationChanged( newConfig );
		}
	}
}
