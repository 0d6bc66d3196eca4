// Stand-in for the Adobe AIR runtime (not shipped with the app): an AS3 BitmapData, its pixels
// 32-bit ARGB words in native byte order, as the runtime hands them to native code.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FREBitmapData extends FREObject
{
	private final int width, height;
	private final ByteBuffer bits;

	public FREBitmapData(int width, int height, int argb)
	{
		super(null, "flash.display.BitmapData");
		this.width = width;
		this.height = height;
		bits = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
		for (int i = 0; i < width * height; i++) bits.putInt(i * 4, argb);
	}

	/**
	 * Does nothing here; in AIR it locks the bitmap so its bits can be read.
	 */
	public void acquire() throws FREWrongThreadException
	{
	}

	public void release() throws FREWrongThreadException
	{
	}

	public int getWidth() throws FREWrongThreadException
	{
		return width;
	}

	public int getHeight() throws FREWrongThreadException
	{
		return height;
	}

	public ByteBuffer getBits() throws FREWrongThreadException
	{
		bits.rewind();
		return bits;
	}

	public void invalidateRect(int x, int y, int width, int height) throws FREWrongThreadException
	{
	}
}
