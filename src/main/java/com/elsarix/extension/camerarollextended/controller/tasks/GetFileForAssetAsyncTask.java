/*
 * Resolves a filesystem path for an asset off the UI thread and reports it to the extension as
 * assetfile:complete, or as assetfile:error when the asset is missing or no path can be found. The
 * constructor captures the activity so that doInBackground can reach the app's files directory.
 */
package com.elsarix.extension.camerarollextended.controller.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.events.AssetFileEvent;

import java.io.File;

public class GetFileForAssetAsyncTask extends AsyncTask<Void,Void,String>
{
    public GetFileForAssetAsyncTask( IExtensionContext extContext, AssetStore assetStore, Asset asset )
    {
        this._extContext = extContext;
        this._activity = extContext.getActivity();
        this._assetStore = assetStore;
        this._asset = asset;
    }



    @Override
    protected String doInBackground( Void... voids )
    {
        // Path sources in priority order: a stored nativePath, then the app-private copy in
        // getFilesDir named by filenameForAsset, then the path of a file: URI. Any other case,
        // such as a content: URI that was not copied, leaves null.
        String nativePath = null;
        try
        {
            if( _asset != null )
            {
                if( _asset.nativePath != null && _asset.nativePath.length() > 0 )
                {
                    // Re-use the path we have from the Uri mapping
                    nativePath = _asset.nativePath;
                }
                else
                {
                    if( AssetStore.shouldCopyAssetToApplication( _asset ) )
                    {
                        File f = _activity.getFilesDir();
                        nativePath = f.getAbsolutePath() + "/" + AssetStore.filenameForAsset( _asset );
                    }
                    else
                    {
                        if( _asset.uri.getScheme().equals( "file" ) )
                        {
                            nativePath = _asset.uri.getPath();
                        }
                    }
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return nativePath;
    }


    @Override
    protected void onPostExecute( String path )
    {
        // Runs on the UI thread. A null path becomes an error event, and so does a null asset; the
        // two cases carry different messages.
        if( _asset != null )
        {
            if( path != null  )
            {
                _extContext.dispatchEvent(
                        "assetfile:complete",
                        AssetFileEvent.formatForEvent(_asset, path)
                );
            }
            else
            {
                _extContext.dispatchEvent(
                        "assetfile:error",
                        AssetFileEvent.formatForErrorEvent( _asset, "Failed to get native path" )
                );
            }
        }
        else
        {
            _extContext.dispatchEvent(
                    "assetfile:error",
                    AssetFileEvent.formatForErrorEvent( null, "Failed to find asset" )
            );
        }
    }


    //
    // Private
    //


    private Activity            _activity;
    private AssetStore          _assetStore;
    private Asset               _asset;
    private IExtensionContext   _extContext;

}
