/*
 * Decodes one representation of an asset into a Bitmap as an AsyncTask. onPreExecute runs on the
 * UI thread: it finds the stored asset or builds one from the URL, and estimates whether memory
 * allows decoding. doInBackground decodes from a file: URI, from an app-private copy, or from
 * nativePath. onPostExecute stores the result and dispatches loaded, or dispatches error. The
 * representations "thumbnail" (96×96) and "thumbnail:aspect:ratio" (512×384) are crops;
 * "full:resolution" is the whole image. Any other representation leaves the bitmap null, which
 * gives "InvalidAsset".
 */
package com.elsarix.extension.camerarollextended.controller.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.ContentProviderUtils;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.FileInputStream;

public class LoadAssetRepresentationTask extends AsyncTask<Void, Void, Asset>
{
    public static final String TAG = "LoadAssetRepresentationTask";


    public LoadAssetRepresentationTask( IExtensionContext extensionContext, Context context, AssetStore assetStore, String url, String representation )
    {
        this._extensionContext  = extensionContext;
        this._context           = context;
        this._assetStore        = assetStore;
        this._url               = url;
        this._representation    = representation;
    }



    /**
     * Estimates decoded size at 4 bytes per pixel and compares it with the device's availMem.
     * Decoding is allowed only when the estimate is strictly lower. A thumbnail needs 96*96*4 =
     * 36,864 bytes, the aspect thumbnail needs 512*384*4 = 786,432 bytes, and a 4000×3000 full
     * image needs 48,000,000 bytes.
     */
    private boolean isMemoryAvailableForAsset( Asset asset )
    {
        boolean         memoryAvailable = false;
        ActivityManager mgr             = (ActivityManager) _context.getSystemService( Context.ACTIVITY_SERVICE );
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo( memoryInfo );
        Logger.d( TAG, "isMemoryAvailableForAsset(): MemoryInfo.availMem = %d", memoryInfo.availMem );
        Logger.d( TAG, "isMemoryAvailableForAsset(): MemoryInfo.threshold = %d", memoryInfo.threshold );
        if( "thumbnail".equals( asset.representation) )
        {
            memoryAvailable = !( 96 * 96 * 4 >= memoryInfo.availMem );
        }
        else if( "thumbnail:aspect:ratio".equals( asset.representation) )
        {
            memoryAvailable = !( 512 * 384 * 4 >= memoryInfo.availMem );
        }
        else
        {
            // Full resolution depends on width and height already being populated on the asset.
            // Multiplying by 4L makes the final product and the comparison long, like availMem.
            memoryAvailable = !( asset.width * asset.height * 4L >= memoryInfo.availMem );
        }
        return memoryAvailable;
    }



    @Override
    protected void onPreExecute( )
    {
        try
        {
            // A stored entry is reused. Otherwise a new asset is built from the URL and populated
            // so that its dimensions are available for the memory estimate. On any exception
            // memoryAvailable stays false, and the task ends with an error event.
            asset = _assetStore.getAssetByUrl( _url, _representation );
            if( asset == null )
            {
                asset = new Asset();
                asset.uri = Uri.parse( _url );
                asset.representation = _representation;

                Asset.populateAssetFromUri( _context, asset );
            }

            memoryAvailable = isMemoryAvailableForAsset( asset );
        }
        catch( Exception e )
        {
            Logger.d( TAG, e.getLocalizedMessage() );
        }
    }


    /**
     * Defaults to false, so when onPreExecute fails the background step decodes nothing and
     * returns null.
     */
    private boolean memoryAvailable;

    private String _error = "";


    @Override
    protected Asset doInBackground( Void... params )
    {
        Logger.d( TAG, "doInBackground( %s, %s )", _url, _representation );

        try
        {
            if( memoryAvailable )
            {
                // For file: URIs, thumbnails are decoded straight from the path, while full
                // resolution goes through ContentProviderUtils.
                if( "file".equals( asset.uri.getScheme() ) )
                {
                    Logger.d( TAG, "TRY: file://" );

                    if( "thumbnail".equals( asset.representation ) )
                    {
                        // extractThumbnail scales and centre-crops to exactly the requested size,
                        // so the aspect ratio of the source is not kept.
                        asset.bitmap = ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile( asset.uri.getPath() ),
                                96, 96 );
                    }
                    else if( "thumbnail:aspect:ratio".equals( asset.representation ) )
                    {
                        asset.bitmap = ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile( asset.uri.getPath() ),
                                512, 384 );
                    }
                    else if( "full:resolution".equals( asset.representation ) )
                    {
                        asset.bitmap = ContentProviderUtils.getBitmap( _context, asset.uri );
                    }
                }
                else if( AssetStore.shouldCopyAssetToApplication( asset ) )
                {
                    Logger.d( TAG, "TRY: Load Copy" );
                    String          filename    = AssetStore.filenameForAsset( asset );
                    // Copied assets are read from the app's private files under the same name that
                    // AssetStore.filenameForAsset gives when copying.
                    FileInputStream fs          = _context.openFileInput( filename );

                    if( "thumbnail".equals( asset.representation ) )
                    {
                        asset.bitmap = ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeStream( fs ),
                                96, 96 );
                    }
                    else if( "thumbnail:aspect:ratio".equals( asset.representation ) )
                    {
                        asset.bitmap = ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeStream( fs ),
                                512, 384 );
                    }
                    else if( "full:resolution".equals( asset.representation ) )
                    {
                        asset.bitmap = BitmapFactory.decodeStream( fs );
                    }
                    fs.close();
                }
                else
                {
                    Logger.d( TAG, "TRY: nativePath: %s", asset.nativePath );

                    if( "thumbnail".equals( asset.representation ) )
                    {
                        asset.bitmap = ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile( asset.nativePath ),
                                96, 96 );
                    }
                    else if( "thumbnail:aspect:ratio".equals( asset.representation ) )
                    {
                        asset.bitmap = ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile( asset.nativePath ),
                                512, 384 );
                    }
                    else if( "full:resolution".equals( asset.representation ) )
                    {
                        asset.bitmap = BitmapFactory.decodeFile( asset.nativePath );
                    }
                }

                // Width and height are overwritten with the decoded size, so a thumbnail load
                // leaves the stored asset reporting 96×96.
                if( asset.bitmap != null )
                {
                    asset.height = asset.bitmap.getHeight();
                    asset.width = asset.bitmap.getWidth();

                    return asset;
                }
                else
                {
                    _error = "InvalidAsset";
                }
            }
        }
        catch( Exception e )
        {
            Logger.d( TAG, e.getLocalizedMessage() );
            e.printStackTrace();
            _error = e.getLocalizedMessage();
        }
        catch( OutOfMemoryError e )
        {
            Logger.d( TAG, "OutOfMemoryError" );
            e.printStackTrace();
            _error = "OutOfMemory";
        }
        return null;
    }


    @Override
    protected void onPostExecute( Asset result )
    {
        try
        {
            if( result != null )
            {
                _assetStore.addAsset( result );

                _extensionContext.dispatchEvent(
                        "camerarollextended:asset:loaded",
                        CameraRollExtendedEvent.formatAssetForEvent( result )
                );
            }
            else
            {
                Logger.d( TAG, "ERROR::%s", _error );
                _extensionContext.dispatchEvent(
                        "camerarollextended:asset:error",
                        CameraRollExtendedEvent.formatAssetForEvent( null, _error )
                );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }


    private IExtensionContext   _extensionContext;
    private Context             _context;
    private AssetStore          _assetStore;
    private String              _url;
    private String              _representation;

    private Asset               asset;
}
