// Stand-in for the camera-roll extension maker's core library (not served): an AS3 BitmapData
// read into an Android bitmap.
package com.elsarix.core.utils;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;

public class FREImageUtils
{
	public static Bitmap getFREObjectAsBitmap(FREBitmapData bitmapData) throws Exception
	{
		bitmapData.acquire();
		try
		{
			int width = bitmapData.getWidth(), height = bitmapData.getHeight();
			int[] pixels = new int[width * height];
			bitmapData.getBits().asIntBuffer().get(pixels);
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		}
		finally
		{
			bitmapData.release();
		}
	}
}
