/*
 * Works out the pixel size an asset is loaded at from a requested width and height, and gives
 * requests value equality. Equality and hashing both depend on the same four fields.
 */
package com.elsarix.extension.camerarollextended.assets;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * A request to load an asset at a size: a zero side follows the asset's aspect ratio, and with
 * neither side given the asset's own size is used, within the display.
 */
public class AssetRequest
{
	public boolean autoOrient = true;
	public String resizeMethod = "";
	public int width = 0;
	public int height = 0;

	/**
	 * When neither side is set, a missing asset side falls back to the display's, and the size is
	 * scaled down, never up, to fit the display: a 4000x3000 asset on a 1080x1920 display scales
	 * by 0.27 to 1080x810. When one side is set, the other follows the asset's ratio (width 500
	 * for a 2000x1000 asset gives 500x250), or copies the set side when that asset side is
	 * unknown. Each side is at least 1.
	 */
	public Rect getSize( long assetWidth, long assetHeight, DisplayMetrics displayMetrics )
	{
		long w = width;
		long h = height;
		if (w <= 0 && h <= 0)
		{
			w = assetWidth > 0 ? assetWidth : displayMetrics.widthPixels;
			h = assetHeight > 0 ? assetHeight : displayMetrics.heightPixels;
			double scale = Math.min( 1.0, Math.min( (double) displayMetrics.widthPixels / w, (double) displayMetrics.heightPixels / h ) );
			w = Math.round( w * scale );
			h = Math.round( h * scale );
		}
		else if (h <= 0)
		{
			h = assetWidth > 0 ? Math.round( (double) w * assetHeight / assetWidth ) : w;
		}
		else if (w <= 0)
		{
			w = assetHeight > 0 ? Math.round( (double) h * assetWidth / assetHeight ) : h;
		}
		return new Rect( 0, 0, (int) Math.max( 1, w ), (int) Math.max( 1, h ) );
	}

	@Override
	public boolean equals( Object o )
	{
		if (!(o instanceof AssetRequest)) return false;
		AssetRequest other = (AssetRequest) o;
		return autoOrient == other.autoOrient && width == other.width && height == other.height
				&& String.valueOf( resizeMethod ).equals( String.valueOf( other.resizeMethod ) );
	}

	@Override
	public int hashCode()
	{
		// This agrees with equals because equal fields format to the same string; a null
		// resizeMethod formats as null here and compares as null in equals.
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		return String.format( Locale.UK, "[%dx%d, %s, autoOrient=%b]", width, height, resizeMethod, autoOrient );
	}
}
