/*
 * Native function that records a purchase by passing an amount and a currency code to
 * FacebookSDK.logPurchase.
 */
package au.dorderix.mobile.ane.social.facebook.functions;

import android.util.Log;

import au.dorderix.mobile.ane.social.facebook.FacebookSDKContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FacebookSDKLogPurchase implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FacebookSDKContext ctx = (FacebookSDKContext) context;
		try
		{
			// An unknown currency code or a bad argument throws and is logged here, so no purchase
			// is recorded.
			ctx.getFacebookSDK().logPurchase( args[0].getAsDouble(), args[1].getAsString() );
		}
		catch( Exception e )
		{
			Log.e("dorderix.FBLogPurchase", "Error: " + e.getMessage());
		}
		return null;
	}
}
