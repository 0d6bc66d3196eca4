/*
 * Keeps the assets picked through the extension, keyed by uri string plus representation, and
 * manages their cached bitmaps. addAsset keeps one asset per key, and getAssetIndexByUrl is the
 * lookup behind getAssetByUrl and cleanupAssetByUrl. When shouldCopyAssetToApplication reports
 * that an asset's file cannot be read directly, copyAssetToApplication streams the content into
 * app-private storage and points nativePath at the copy. dispose recycles every cached bitmap and
 * empties the list.
 */
package com.elsarix.extension.camerarollextended.assets;

import android.content.Context;
import android.os.Environment;

import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AssetStore
{

    public static final String TAG = AssetStore.class.getSimpleName();


    public AssetStore( Context context )
    {
    	_context = context;
    	
    	assets = new ArrayList<Asset>();
    }


    public void dispose()
    {
    	cleanupCache();
    	
    	assets.clear();
    }

    
    /**
     * Recycles the bitmaps of all stored assets
     */
    public void cleanupCache()
    {
		for (Asset asset : assets)
		{
			if( asset.bitmap != null )
			{
				asset.bitmap.recycle();
				asset.bitmap = null;
			}
		}
    }
    
    

    
    public static boolean shouldCopyAssetToApplication( Asset asset )
    {
        try
        {
            // Content uris with no resolved path must be copied. Otherwise a copy is needed only
            // when nativePath cannot be read; for example, an empty nativePath on a file uri gives
            // an unreadable File and so true.
            if( asset.uri.getScheme().equals("content") && (asset.nativePath.length() == 0) )
            {
                return true;
            }
            else
            {
                File f = new File( asset.nativePath );
                boolean readable = f.canRead();
                if ( readable )
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {

        }
        // Reached only after an exception, and then no copy is made.
        return false;
    }
    
    
	public void copyAssetToApplication( Asset asset )
	{
		Logger.d( TAG, "copyAssetToApplication( %s )", asset.toString() );

		try
		{			
			// The name comes from the uri path, so the same uri always maps to the same private
			// file, and a new copy overwrites it.
			String filename = filenameForAsset( asset );
			Logger.d( TAG, "filename=%s", filename );

		    InputStream is = _context.getContentResolver().openInputStream( asset.uri );
		    FileOutputStream fos = _context.openFileOutput( filename, Context.MODE_PRIVATE );
		    
		    try 
	        {
	        	copyFile( is, fos );
		    }
	        catch (IOException e) 
	        {
                // A failed copy is reported, and the partly written file is removed and not used.
                Errors.handleException( e );
                _context.deleteFile( filename );
                return;
		    }
	        finally
	        {
		        // Both streams are closed on every path, including the early return after a failed
		        // copy.
		        is.close();
		        fos.close();
	        }
		    
		    
		    //  Update the asset nativePath 
		    asset.filename = filename;
		    // Points at the app's files directory, which is where openFileOutput wrote the copy.
		    asset.nativePath = _context.getFilesDir().getAbsolutePath() + "/" + filename;
		    
		    Logger.d( TAG, "asset.nativePath=%s", asset.nativePath );

		}
		catch (Exception e)
		{
            Errors.handleException( e );
		}
	}
	
	
	public static String filenameForAsset( Asset asset )
	{
		String path = asset.uri.getPath();
		// For example, the path /external/images/media/42 becomes external_images_media_42. A
		// leading dash after the slash is dropped as well.
		if (path.substring( 0, 1).equals("/") )			path = path.substring( 1 );
		if (path.substring( 0, 1).equals("-") )			path = path.substring( 1 );
		path = path.replace( "/", "_" );
		path = path.replace( ":", "_" );
		return path;
	}
	
	
	
	/**
	 * Adds an asset to the store, replacing any other stored asset
	 * with the same url and representation
	 * 
	 * @param asset
	 */
	public void addAsset( Asset asset )
	{
		Logger.d( TAG, "addAsset( [%s, %s] )", asset.uri.toString(), asset.representation );
		
		Asset a = getAssetByUrl( asset.uri.toString(), asset.representation );
		if ( a == null )
		{
			assets.add( asset );
		}
		else if ( a != asset )
		{
			//	Replace the previous asset and clean up its bitmap
			cleanupAssetByUrl( asset.uri.toString(), asset.representation, true );
			// The replacement goes to the end of the list, not to the old position. Re-adding the
			// same instance changes nothing.
			assets.add( asset );			
		}
	}
	
	
	
	/**
	 * Recycles the matching asset's bitmap but keeps the asset in the store.
	 */
	public void cleanupAssetByUrl( String url, String representation )
	{
		cleanupAssetByUrl( url, representation, false );
	}
	
	
	public void cleanupAssetByUrl( String url, String representation, boolean remove )
	{
		Logger.d( TAG, "cleanupAssetByUrl( %s, %s )", url, representation );

		// Only the first match is handled; adding through addAsset never leaves two assets under
		// one key.
		int index = getAssetIndexByUrl( url, representation );
		if (index != -1)
		{
			Asset asset = assets.get( index );
			if ( asset.bitmap != null )
			{
				Logger.d( TAG, "removeAssetByUrl::recycling bitmap" );
				asset.bitmap.recycle();
				asset.bitmap = null;
			}
			
			if ( remove )
			{
				assets.remove( index );
			}
		}
	}
	
	
	
	public int getAssetIndexByUrl( String url, String representation )
	{
		Logger.d( TAG, "getAssetIndexByUrl( %s,  %s )", url, representation );

		for (int i = 0; i < assets.size(); ++i)
		{
			Logger.d( TAG, "assets[%d] = %s:%s", i, assets.get(i).uri, assets.get(i).representation );
			// Both parts of the key must match exactly, so the same uri with another
			// representation is a separate entry.
			if	(	(url.equals( assets.get(i).uri.toString() ))
					&&
					(representation.equals( assets.get(i).representation ))
				)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	
	
	public Asset getAssetByUrl( String url, String representation )
	{
		int index = getAssetIndexByUrl( url, representation );
		if (index != -1)
		{
			return assets.get( index );
		}
		
		return null;
	}

    
    
	
	public boolean isExternalStorageWritable()
	{
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state))
		{
	        return true;
	    }
	    return false;
	}
	

	
	public static void copyFile( InputStream in, OutputStream out ) throws IOException
	{
	    // Copies in 1024-byte chunks until end of stream; neither stream is closed here.
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1)
	    {
	      out.write(buffer, 0, read);
	    }
	}

    

    private Context _context;
    
    //
    //  Public properties
    //
    public ArrayList<Asset> assets;

}
