// Stand-in for the Adobe AIR runtime (not shipped with the app): an AS3 Array or Vector.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject
{
	public final List<FREObject> items = new ArrayList<FREObject>();

	protected FREArray(String className, long length)
	{
		super(null, className);
		for (int i = 0; i < length; i++) items.add(null);
	}

	public static FREArray newArray(int numElements) throws FREWrongThreadException
	{
		return new FREArray("Array", numElements);
	}

	public static FREArray newArray(String classname, int numElements, boolean fixed) throws FREWrongThreadException
	{
		// Ignores fixed, so this stub's Vector can always grow, unlike AIR, where a fixed Vector
		// keeps its length.
		return new FREArray("Vector.<" + classname + ">", numElements);
	}

	public long getLength() throws FREWrongThreadException
	{
		return items.size();
	}

	public FREObject getObjectAt(long index) throws FREWrongThreadException
	{
		return items.get((int) index);
	}

	public void setObjectAt(long index, FREObject value) throws FREWrongThreadException
	{
		while (items.size() <= index) items.add(null);
		items.set((int) index, value);
	}

	@Override
	public String toString()
	{
		return items.toString();
	}
}
