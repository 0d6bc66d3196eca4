/*
 * Builds the JSON strings for asset file events: the asset, written by
 * CameraRollExtendedEvent.assetToJSON, plus either its file path or an error message. If building
 * the JSON throws, the event data is "{}".
 */
package com.elsarix.extension.camerarollextended.events;

import com.elsarix.extension.camerarollextended.assets.Asset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON data of the assetfile:complete and assetfile:error events.
 */
public class AssetFileEvent
{
	public static String formatForEvent( Asset asset, String path )
	{
		try
		{
			return new JSONObject().put( "asset", CameraRollExtendedEvent.assetToJSON( asset ) ).put( "path", path ).toString();
		}
		catch (JSONException e)
		{
			return "{}";
		}
	}

	public static String formatForErrorEvent( Asset asset, String message )
	{
		try
		{
			return new JSONObject().put( "asset", CameraRollExtendedEvent.assetToJSON( asset ) ).put( "error", message ).toString();
		}
		catch (JSONException e)
		{
			return "{}";
		}
	}
}
