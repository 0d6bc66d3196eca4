/*
 * Returns Build.MANUFACTURER to ActionScript as a string, or null if creating the string object
 * throws.
 */
package au.dorderix.mobile.ane.util;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class DeviceInfoManufacturer implements FREFunction
{	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try {
			return FREObject.newObject(Build.MANUFACTURER);
		}catch(Exception e)
		{
			return null;
		}
	}

}
