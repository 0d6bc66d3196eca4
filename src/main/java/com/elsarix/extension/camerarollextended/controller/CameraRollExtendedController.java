/*
 * Picks the media permissions for the running Android version, reports and requests them, and
 * launches either the system picker or the bundled MultiImagePickerActivity. System picker results
 * come back through onActivityResult, which turns each returned URI into an Asset, registers it in
 * the asset store and dispatches a select or cancel event. Bitmap loads go through a
 * first-in-first-out queue of LoadAssetRepresentationTask that runs one task at a time, gated by
 * _loadInProgress. Within this code only cleanupCacheForAsset clears that gate, so the caller must
 * invoke it after each load before the next queued load can start. The AssetsController is created
 * on first use by assets() and released by dispose.
 */
package com.elsarix.extension.camerarollextended.controller;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import com.adobe.fre.FREBitmapData;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.auth.Authorisation;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.CameraRollExtended;
import com.elsarix.extension.camerarollextended.activities.MultiImagePickerActivity;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.assets.AssetsController;
import com.elsarix.extension.camerarollextended.controller.tasks.GetFileForAssetAsyncTask;
import com.elsarix.extension.camerarollextended.controller.tasks.LoadAssetRepresentationTask;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.FREImageUtils;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class CameraRollExtendedController extends ActivityStateListener
{
    public static final String TAG = "CameraRollExtendedController";

    /**
     * Request code for the system picker, matched in onActivityResult so results from other
     * activities are ignored.
     */
    public static final int BROWSE_REQUEST_CODE = 500345;

    public IExtensionContext extContext;


    public CameraRollExtendedController( IExtensionContext extContext )
    {
        this.extContext = extContext;
        _loadQueue = new ArrayList<>();

        this._auth = new Authorisation( this.extContext );
        // API 33 and later use READ_MEDIA_VIDEO and READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE, with WRITE_EXTERNAL_STORAGE passed as the second list. Whatever
        // comes back is kept in _permissions and used by every authorisation call below.
        if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
        {
            this._permissions = Authorisation.filterOptionalPermissionsFromManifest( extContext.getActivity(), Arrays.asList(
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                    ),
                    null );
        }
        else
        {
            this._permissions =
                    Authorisation.filterOptionalPermissionsFromManifest( extContext.getActivity(),
                            Arrays.asList( Manifest.permission.READ_EXTERNAL_STORAGE ),
                            Arrays.asList( Manifest.permission.WRITE_EXTERNAL_STORAGE ) );
        }
    }


    /**
     * Drops queued loads that have not started yet and releases the assets controller; a later
     * assets() call builds a new one.
     */
    public void dispose( )
    {
        _loadQueue.clear();
        if( _assetsController != null )
        {
            _assetsController.dispose();
            _assetsController = null;
        }
    }


    public Activity getActivity( )
    {
        return extContext != null ? extContext.getActivity() : null;
    }


    //
    // Authorisation
    //


    public String authorisationStatus( )
    {
        Logger.d( TAG, "authorisationStatus()" );
        // Status strings, checked in this order: "authorised" when the permissions are held,
        // "should_explain" when a rationale should be shown, otherwise "not_determined".
        if( _auth.hasPermissions( _permissions ) )
            return "authorised";

        if( _auth.shouldExplainPermissions( _permissions ) )
        {
            return "should_explain";
        }
        return "not_determined";
    }


    public boolean hasAuthorisation( )
    {
        Logger.d( TAG, "hasAuthorisation()" );
        return _auth.hasPermissions( _permissions );
    }


    public boolean requestAuthorisation( )
    {
        Logger.d( TAG, "requestAuthorisation()" );
        // CameraRollExtended.ID is passed as the request code for the permission dialog.
        return _auth.requestPermissions( _permissions, CameraRollExtended.ID );
    }


    private Authorisation _auth;
    private String[] _permissions;



    //
    // Can open settings page
    //


    public boolean canOpenDeviceSettings( )
    {
        return true;
    }


    public boolean openDeviceSettings( )
    {
        Logger.d( TAG, "openDeviceSettings()" );
        try
        {
            // Opens this app's details screen in system settings, addressed by a "package:" URI
            // built from the activity's package name; a failure to start it goes to
            // Errors.handleException.
            Intent intent = new Intent();
            intent.setAction( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
            Uri uri = Uri.fromParts( "package", extContext.getActivity().getPackageName(),
                    null );
            intent.setData( uri );
            extContext.getActivity().startActivity( intent );
        }
        catch( Exception e )
        {
            Errors.handleException( e );
        }
        return false;
    }


    //
    // Browse
    //


    public boolean browseForAsset( BrowseOptions options )
    {
        Logger.d( TAG, "browseForAsset()" );
        if( options.useNativePicker )
        {
            // API 33 and later use the system photo picker. EXTRA_PICK_IMAGES_MAX is set only when
            // maximumCount is above 1, so a count of 1 or less gives single selection.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
            {
                Logger.d( TAG, "using new photo picker" );
                Intent intent = new Intent();
                intent.setAction( MediaStore.ACTION_PICK_IMAGES );
                setMimeType( intent, options );
                if( options.maximumCount > 1 )
                {
                    intent.putExtra( MediaStore.EXTRA_PICK_IMAGES_MAX, options.maximumCount );
                }
                extContext.getActivity().startActivityForResult( Intent.createChooser( intent, options.title ), BROWSE_REQUEST_CODE );
            }
            else
            {
                Intent intent = new Intent();
                // Before API 33, multiple selection uses ACTION_OPEN_DOCUMENT with
                // CATEGORY_OPENABLE, and a single pick uses ACTION_PICK. EXTRA_ALLOW_MULTIPLE is
                // always true inside this branch.
                if( options.maximumCount > 1 )
                {
                    intent.setAction( Intent.ACTION_OPEN_DOCUMENT );
                    intent.addCategory( Intent.CATEGORY_OPENABLE );
                    intent.putExtra( Intent.EXTRA_ALLOW_MULTIPLE, options.maximumCount > 1 );
                }
                else
                {
                    intent.setAction( Intent.ACTION_PICK );
                }
                setMimeType( intent, options );

                extContext.getActivity().startActivityForResult( Intent.createChooser( intent, options.title ), BROWSE_REQUEST_CODE );
            }
        }
        else
        {
            // The custom picker reads the context from a static field, so that field is set before
            // the activity starts. It is started with startActivity, so its outcome does not come
            // back through onActivityResult here.
            MultiImagePickerActivity.extContext = extContext;
            Intent intent = new Intent( extContext.getActivity().getApplicationContext(), MultiImagePickerActivity.class );
            intent.putExtra( "options", options );
            extContext.getActivity().startActivity( intent );
        }

        return true;
    }

    private void setMimeType( Intent intent, BrowseOptions options )
    {
        if( "video".equals( options.type ) )
        {
            intent.setType( "video/*" );
        }
        else if( "image".equals( options.type ) )
        {
            intent.setType( "image/*" );
        }
        else
        {
            intent.setType( "image/*|video/*" );
            intent.putExtra( Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" } );
        }
    }



    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if( requestCode == BROWSE_REQUEST_CODE )
        {
            if( resultCode == Activity.RESULT_OK )
            {
                ArrayList<Asset> assets = new ArrayList<>();

                // RESULT_OK with null data still dispatches a select event, with an empty asset
                // list.
                if( data != null )
                {
                    ClipData clipData = data.getClipData();
                    // Multiple selections arrive as ClipData with one item per file; a single
                    // selection arrives through getData.
                    if( clipData != null )
                    {
                        for( int i = 0; i < clipData.getItemCount(); i++ )
                        {
                            ClipData.Item item = clipData.getItemAt( i );

                            Uri uri = item.getUri();

                            Asset asset = new Asset();
                            asset.uri = uri;
                            assets.add( asset );

                            getRequiredPermissions( uri );
                        }
                    }
                    else
                    {
                        Uri uri = data.getData();

                        Asset asset = new Asset();
                        asset.uri = uri;
                        assets.add( asset );

                        getRequiredPermissions( uri );
                    }
                }

                // A failure on one asset is reported and the loop moves on. That asset still stays
                // in the list that is sent with the event.
                for( Asset asset : assets )
                {
                    try
                    {
                        Asset.populateAssetFromUri( extContext.getActivity().getApplicationContext(), asset );
                        // A copy is made before addAsset only when the store reports that the
                        // asset needs one.
                        if( AssetStore.shouldCopyAssetToApplication( asset ) )
                        {
                            assets().assetStore.copyAssetToApplication( asset );
                        }
                        assets().assetStore.addAsset( asset );
                    }
                    catch( Exception e )
                    {
                        Errors.handleException( e );
                    }
                }

                if( extContext != null )
                {
                    extContext.dispatchEvent(
                            "camerarollextended:select",
                            CameraRollExtendedEvent.formatAssetsForEvent( assets ) );
                }
            }
            else
            {
                // Any non-OK result, such as the user backing out, dispatches cancel with an empty
                // payload.
                if( extContext != null )
                {
                    extContext.dispatchEvent(
                            "camerarollextended:cancel",
                            ""
                    );
                }
            }
        }
    }

    /**
     * Takes a persistable read grant so the picked URI stays readable after this result is
     * handled. URIs that cannot be persisted throw; that is only printed, and the asset is still
     * processed.
     */
    private void getRequiredPermissions( Uri uri )
    {
        try
        {
            final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            getActivity().getContentResolver().takePersistableUriPermission( uri, takeFlags );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }


    //
    // Load asset
    //


    public boolean loadAssetByURL( String url, String representation )
    {
        Logger.d( TAG, "loadAssetByURL( %s, %s )", url, representation );
        // Store lookup is keyed by both URL and representation, so each representation of the same
        // URL is a separate entry.
        final Asset asset = assets().assetStore.getAssetByUrl( url, representation );
        if( asset != null && asset.bitmap != null )
        {
            // Already loaded: dispatch after a delay so this call returns before the event fires
            new Handler().postDelayed( new Runnable()
            {
                @Override
                public void run( )
                {
                    extContext.dispatchEvent(
                            "camerarollextended:asset:loaded",
                            CameraRollExtendedEvent.formatAssetForEvent( asset )
                    );
                }
            }, 200 );
        }
        else
        {
            // When the bitmap is not cached, the load is queued. It starts now if no other load is
            // running, otherwise it waits for the gate to be released.
            _loadQueue.add(
                    new LoadAssetRepresentationTask( extContext, extContext.getActivity(), assets().assetStore, url, representation )
            );

            checkLoadQueue();
        }
        return true;
    }


    /**
     * Pending loads in arrival order; checkLoadQueue takes from index 0.
     */
    private ArrayList<LoadAssetRepresentationTask>  _loadQueue;
    /**
     * True from the moment a task is started until cleanupCacheForAsset runs; while it is true,
     * new loads only queue.
     */
    private boolean                                 _loadInProgress     = false;


    //
    //  FREBitmapData
    //


    public boolean getAssetBitmapData( String url, FREBitmapData bitmapData, String representation )
    {
        Logger.d( TAG, "getAssetBitmapData( %s, bd, %s )", url, representation );

        boolean success     = false;
        // Copies the cached bitmap into the AIR BitmapData. The result is false when no asset is
        // stored for this URL and representation, or when drawing throws.
        Asset   asset       = assets().assetStore.getAssetByUrl( url, representation );
        if( asset != null )
        {
            try
            {
                success = FREImageUtils.drawBitmapToBitmapData( asset.bitmap, bitmapData );
            }
            catch( Exception e )
            {
                Errors.handleException( e );
            }
        }
        else
        {
            Logger.d( TAG, "getAssetBitmapData: ERROR: NO ASSET LOADED" );
        }
        // Make sure to release the bitmap to the store again
        assets().assetStore.cleanupAssetByUrl( url, representation );
        return success;
    }


    //
    // Asset file
    //


    public void cleanupCache( )
    {
        Logger.d( TAG, "cleanupCache()" );
        assets().assetStore.cleanupCache();
        System.gc();
    }


    public void cleanupCacheForAsset( String representation )
    {
        // Clears the store's cache, then releases the load gate and starts the next queued task,
        // if there is one.
        assets().assetStore.cleanupCache();
        System.gc();
        _loadInProgress = false;
        checkLoadQueue();
    }


    public String getNativePathForAsset( String urlStr, String representation )
    {
        return assets().getNativePathForAsset( urlStr, representation );
    }


    public boolean getNativePathForAssetAsync( String urlStr, String representation )
    {
        try
        {
            // The asset may be null here; the task reports that as an assetfile:error event. True
            // means only that the task was started.
            Asset               asset   = assets().assetStore.getAssetByUrl( urlStr, representation );
            GetFileForAssetAsyncTask fileTask   = new GetFileForAssetAsyncTask( extContext, assets().assetStore, asset );
            fileTask.execute();
            return true;
        }
        catch( Exception e )
        {
            Errors.handleException( e );
        }
        return false;
    }


    // Assets
    //
    // Lazy loads AssetsController so that if we don't need it we completely
    // ignore the initialisation
    //


    public AssetsController assets( )
    {
        if( _assetsController == null )
        {
            _assetsController = new AssetsController( extContext );
        }
        return _assetsController;
    }


    //
    // Private
    //


    private void checkLoadQueue( )
    {
        // Starts at most one task per call. It removes the head before executing, so tasks run in
        // the order they were queued.
        if( !_loadInProgress && !_loadQueue.isEmpty() )
        {
            try
            {
                LoadAssetRepresentationTask task = _loadQueue.remove( 0 );
                _loadInProgress = true;
                task.execute();
            }
            catch( Exception e )
            {
                Errors.handleException( e );
            }
        }
    }


    private AssetsController _assetsController;


}
