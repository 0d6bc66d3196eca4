/*
 * Keeps an in-memory list of request results, each pairing an Asset, an AssetRequest and a Bitmap,
 * so a repeated request can reuse the bitmap. storeAssetRequestResult appends results, and
 * getAssetRequestResult finds them by a linear scan on asset uri and request equality.
 * removeResult drops a result and recycles its bitmap.
 */
package com.elsarix.extension.camerarollextended.assets;

import android.content.Context;
import android.graphics.Bitmap;

import com.elsarix.extension.camerarollextended.utils.Logger;

import java.util.ArrayList;

public class AssetRequestStore
{

    public static final String TAG = AssetRequestStore.class.getSimpleName();


    public AssetRequestStore( Context context )
    {
    	_context = context;
    	
    	results = new ArrayList<AssetRequestResult>();
    }


    public void dispose()
    {
    	// Releases only the context; stored results and their bitmaps stay in the list.
    	_context = null;
    }

    


    /**
     * Stores the result of an asset request
     */
    public void storeAssetRequestResult( Asset asset, AssetRequest request, Bitmap image )
    {
    	Logger.d( TAG, "storeAssetRequestResult( %s, %s, image )", asset.toString(), request.toString() );
    	
    	AssetRequestResult result = new AssetRequestResult( asset, request, image );
    	// No check for an existing match is made, so storing twice keeps both entries, and lookups
    	// return the earlier one.
    	results.add( result );
    }
    
    
    /**
     * Returns the stored result matching the asset's uri and the request,
     * or null if there is none.
     */
    public AssetRequestResult getAssetRequestResult( Asset asset, AssetRequest request )
    {
    	Logger.d( TAG, "getAssetRequestResult( %s, %s )", asset.uri.toString(), request.toString() );
    	for (AssetRequestResult result : results)
    	{
    		// Matching uses the uri, not the Asset instance, so a freshly populated asset for the
    		// same uri finds older results.
    		if (result.asset.uri.equals(asset.uri))
    		{
    			Logger.d( TAG, "getAssetRequestResult(): Found asset match: %s", result.asset.toString() );
    			
    			if ( result.request.equals( request ) )
    			{
    				return result;
    			}
    			else
    			{
    		    	Logger.d( TAG, "getAssetRequestResult(): RESULT DOES NOT MATCH" );
    		    	Logger.d( TAG, "result: %s", result.request.toString() );
    		    	Logger.d( TAG, "request: %s", request.toString() );
    			}
    		}
    	}
    	
    	return null;
    }

    
    public void removeResult( AssetRequestResult result )
    {
    	try
    	{
    		results.remove( result );
    		// After this the result's image is recycled and must not be drawn. Any exception is
    		// printed and not rethrown.
    		result.image.recycle();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
        

    private Context _context;
    
    //
    //  Public properties
    //
    public ArrayList<AssetRequestResult> results;

}
