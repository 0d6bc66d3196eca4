/*
 * Native function that reads the first argument as the opt-out flag, using
 * ExtensionUtil.getBoolean with true passed as the second argument, and updates automatic event
 * logging.
 */
package au.dorderix.mobile.ane.social.facebook.functions;

import au.dorderix.mobile.ane.social.facebook.FacebookSDKContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FacebookSDKUpdateOptOutTracking implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FacebookSDKContext ctx = (FacebookSDKContext) context;
		// With no try/catch, any exception from reading the argument or updating the flag
		// propagates to the runtime.
		ctx.getFacebookSDK().updateOptOutTracking( ExtensionUtil.getBoolean( args[0], true ) );
		return null;
	}

}
