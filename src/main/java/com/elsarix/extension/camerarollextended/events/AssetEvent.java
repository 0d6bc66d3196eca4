/*
 * Builds the JSON strings for asset load events. Each holds the asset, written by
 * CameraRollExtendedEvent, and the request's autoOrient, resize method and requested size, with
 * either the result size or an error added at the top level. If building the JSON throws, the
 * result is "{}".
 */
package com.elsarix.extension.camerarollextended.events;

import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON data of the asset:loaded and asset:error events.
 */
public class AssetEvent
{
	private static JSONObject format( Asset asset, AssetRequest request ) throws JSONException
	{
		JSONObject json = new JSONObject().put( "asset", CameraRollExtendedEvent.assetToJSON( asset ) );
		json.put( "request", new JSONObject().put( "autoOrient", request.autoOrient ).put( "resizeMethod", request.resizeMethod )
				.put( "width", request.width ).put( "height", request.height ) );
		return json;
	}

	public static String formatForEvent( Asset asset, AssetRequest request, int width, int height )
	{
		try
		{
			// These width and height belong to the loaded image and are separate from the
			// requested ones nested under request.
			return format( asset, request ).put( "width", width ).put( "height", height ).toString();
		}
		catch (JSONException e)
		{
			return "{}";
		}
	}

	public static String formatForErrorEvent( Asset asset, AssetRequest request, String error )
	{
		try
		{
			return format( asset, request ).put( "error", error ).toString();
		}
		catch (JSONException e)
		{
			return "{}";
		}
	}
}
