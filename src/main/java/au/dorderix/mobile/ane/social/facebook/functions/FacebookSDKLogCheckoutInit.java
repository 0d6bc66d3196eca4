/*
 * Native function that logs a checkout-initiated event from three caller arguments through the
 * context's FacebookSDK.
 */
package au.dorderix.mobile.ane.social.facebook.functions;

import android.util.Log;

import au.dorderix.mobile.ane.social.facebook.FacebookSDKContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FacebookSDKLogCheckoutInit implements FREFunction  
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FacebookSDKContext ctx = (FacebookSDKContext) context;
		try
		{
			// Arguments are a double amount, an int item count and a currency string, in that
			// order. Errors are caught and logged.
			ctx.getFacebookSDK().logCheckoutInitiated( args[0].getAsDouble(), args[1].getAsInt(), args[2].getAsString() );
		}
		catch( Exception e )
		{
			Log.e("dorderix.FBLogCheckout", "Error: " + e.getMessage());
		}
		return null;
	}
}
