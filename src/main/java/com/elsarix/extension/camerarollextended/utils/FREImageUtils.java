package com.elsarix.extension.camerarollextended.utils;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;

/**
 * Android bitmaps drawn into AS3 BitmapData.
 */
public class FREImageUtils
{
	/**
	 * Draws the bitmap scaled to the BitmapData's size into its pixels; false when there is no
	 * bitmap to draw.
	 */
	public static boolean drawBitmapToBitmapData( Bitmap bitmap, FREBitmapData bitmapData ) throws Exception
	{
		if (bitmap == null || bitmap.isRecycled())
		{
			return false;
		}
		// The BitmapData is acquired before its pixels are touched and released in finally, even
		// if scaling or copying throws.
		bitmapData.acquire();
		try
		{
			int width = bitmapData.getWidth();
			int height = bitmapData.getHeight();
			// The source is stretched to the target size without keeping aspect ratio, e.g.
			// 400x300 into 100x100.
			Bitmap scaled = Bitmap.createScaledBitmap( bitmap, width, height, true );
			int[] pixels = new int[width * height];
			scaled.getPixels( pixels, 0, width, 0, 0, width, height );
			bitmapData.getBits().asIntBuffer().put( pixels );
			bitmapData.invalidateRect( 0, 0, width, height );
		}
		finally
		{
			bitmapData.release();
		}
		return true;
	}
}
