/*
 * Native function that reads the first argument as the opt-out flag, using
 * ExtensionUtil.getBoolean with true passed as the second argument, and calls FacebookSDK.init.
 */
package au.dorderix.mobile.ane.social.facebook.functions;

import au.dorderix.mobile.ane.social.facebook.FacebookSDKContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FacebookSDKInit implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FacebookSDKContext ctx = (FacebookSDKContext) context;
		
		// There is no try/catch here, so an exception from init reaches the runtime.
		ctx.getFacebookSDK().init( ExtensionUtil.getBoolean( args[0], true ) );

		return null;
	}
}
