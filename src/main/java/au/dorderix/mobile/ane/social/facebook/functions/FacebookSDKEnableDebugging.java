/*
 * Native function that turns on Facebook SDK debug mode and app-event logging through the
 * context's FacebookSDK. Errors are logged and the function returns null.
 */
package au.dorderix.mobile.ane.social.facebook.functions;

import android.util.Log;

import au.dorderix.mobile.ane.social.facebook.FacebookSDKContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FacebookSDKEnableDebugging implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FacebookSDKContext ctx = (FacebookSDKContext) context;
		try
		{
			ctx.getFacebookSDK().enableDebugging();
		}
		catch( Exception e )
		{
			Log.e("dorderix.FBEnableDebug", "Error: " + e.getMessage());
		}
		return null;
	}
}
