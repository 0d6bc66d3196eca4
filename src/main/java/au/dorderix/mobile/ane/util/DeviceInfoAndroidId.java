/*
 * Returns the device's ANDROID_ID secure setting as an ActionScript string, read through the
 * calling activity's content resolver, or null if the lookup or conversion throws.
 */
package au.dorderix.mobile.ane.util;

import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class DeviceInfoAndroidId implements FREFunction
{	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		String androidId;
		try {
			androidId = Settings.Secure.getString(context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
			return FREObject.newObject(androidId);
		}catch(Exception e)
		{
			return null;
		}
	}

}
