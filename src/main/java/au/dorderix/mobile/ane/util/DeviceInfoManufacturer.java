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
		String manufacturer;
		try {
			manufacturer = Build.MANUFACTURER;
			FREObject newFREObject = FREObject.newObject(manufacturer);
			return newFREObject;
		}catch(Exception e)
		{
			return null;
		}
	}

}
