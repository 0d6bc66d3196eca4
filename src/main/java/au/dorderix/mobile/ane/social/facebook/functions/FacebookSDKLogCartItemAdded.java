/*
 * Native function that logs an add-to-cart event. It passes four caller arguments to
 * FacebookSDK.logItemAddedToCart.
 */
package au.dorderix.mobile.ane.social.facebook.functions;

import android.util.Log;

import au.dorderix.mobile.ane.social.facebook.FacebookSDKContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FacebookSDKLogCartItemAdded implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FacebookSDKContext ctx = (FacebookSDKContext) context;
		try
		{
			// Argument order is amount, content type, content id, currency. A missing or mistyped
			// argument throws and is only logged.
			ctx.getFacebookSDK().logItemAddedToCart( args[0].getAsDouble(), args[1].getAsString(), args[2].getAsString(), args[3].getAsString() );
		}
		catch( Exception e )
		{
			Log.e("dorderix.FBLogItemAdded", "Error: " + e.getMessage());
		}
		return null;
	}
}
