/*
 * Turns assets and errors into the JSON strings sent with camerarollextended events. assetToJSON
 * is the shared writer that AssetEvent and AssetFileEvent also call. Each public formatter wraps
 * its output in an object and falls back to "{}" when building the JSON throws.
 */
package com.elsarix.extension.camerarollextended.events;

import com.elsarix.extension.camerarollextended.assets.Asset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * JSON data of the camerarollextended events. An asset goes out with the property names that
 * FRECRUtils.assetFromFREObject reads, so the caller can hand it back.
 */
public class CameraRollExtendedEvent
{
	static JSONObject assetToJSON( Asset asset ) throws JSONException
	{
		// A null asset gives null, and JSONObject.put with a null value removes the key, so the
		// event then has no asset property.
		if (asset == null) return null;
		JSONObject json = new JSONObject();
		json.put( "filename", asset.filename );
		// An asset without a uri is sent with an empty url string rather than with the key left
		// out.
		json.put( "url", asset.uri == null ? "" : asset.uri.toString() );
		json.put( "orientation", asset.orientation );
		json.put( "mimetype", asset.mimetype );
		json.put( "type", asset.type );
		json.put( "representation", asset.representation );
		json.put( "scale", asset.scale );
		json.put( "width", asset.width );
		json.put( "height", asset.height );
		return json;
	}

	public static String formatAssetsForEvent( List<Asset> assets )
	{
		try
		{
			JSONArray list = new JSONArray();
			for (Asset asset : assets) list.put( assetToJSON( asset ) );
			return new JSONObject().put( "assets", list ).toString();
		}
		catch (JSONException e)
		{
			return "{}";
		}
	}

	public static String formatAssetForEvent( Asset asset )
	{
		return formatAssetForEvent( asset, null );
	}

	public static String formatAssetForEvent( Asset asset, String error )
	{
		try
		{
			JSONObject json = new JSONObject().put( "asset", assetToJSON( asset ) );
			// The error key is added only when an error is given, so the one-argument overload
			// sends just the asset.
			if (error != null) json.put( "error", error );
			return json.toString();
		}
		catch (JSONException e)
		{
			return "{}";
		}
	}

	public static String formatErrorForEvent( int code, String message )
	{
		try
		{
			return new JSONObject().put( "code", code ).put( "message", message ).toString();
		}
		catch (JSONException e)
		{
			return "{}";
		}
	}
}
