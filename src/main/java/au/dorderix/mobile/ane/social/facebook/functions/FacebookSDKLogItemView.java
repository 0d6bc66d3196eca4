/*
 * Native function that logs a content-view event from two caller string arguments through the
 * context's FacebookSDK.
 */
package au.dorderix.mobile.ane.social.facebook.functions;

import android.util.Log;

import au.dorderix.mobile.ane.social.facebook.FacebookSDKContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FacebookSDKLogItemView implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FacebookSDKContext ctx = (FacebookSDKContext) context;
		try
		{
			// The first argument is the content id and the second is the content type. Fewer args
			// or non-strings throw into the catch.
			ctx.getFacebookSDK().logItemView( args[0].getAsString(), args[1].getAsString() );
		}
		catch( Exception e )
		{
			Log.e("dorderix.FBLogItemView", "Error: " + e.getMessage());
		}
		return null;
	}
}
