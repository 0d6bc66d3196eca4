/*
 * Extension context for the Facebook features. It owns one FacebookSDK bound to itself and maps
 * ActionScript function names to the native function classes, which cast the context back and call
 * that SDK object.
 */
package au.dorderix.mobile.ane.social.facebook;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.social.facebook.functions.FacebookSDKEnableDebugging;
import au.dorderix.mobile.ane.social.facebook.functions.FacebookSDKInit;
import au.dorderix.mobile.ane.social.facebook.functions.FacebookSDKLogCartItemAdded;
import au.dorderix.mobile.ane.social.facebook.functions.FacebookSDKLogCheckoutInit;
import au.dorderix.mobile.ane.social.facebook.functions.FacebookSDKLogItemView;
import au.dorderix.mobile.ane.social.facebook.functions.FacebookSDKLogPurchase;
import au.dorderix.mobile.ane.social.facebook.functions.FacebookSDKUpdateOptOutTracking;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class FacebookSDKContext extends DorderixContext implements ExtensionContext
{
	/**
	 * Created once in the constructor and shared by every function call made on this context.
	 */
	private FacebookSDK _facebookSDK;
	
	public FacebookSDKContext()
	{
		super();
		// Passes this as the ExtensionContext, so the SDK reaches its activity through this
		// context.
		_facebookSDK = new FacebookSDK( this );
	}

	public FacebookSDK getFacebookSDK()
	{
		return _facebookSDK;
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// A new map with new function instances is built on each call, with seven names in total.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "init", new FacebookSDKInit() );
		functionMap.put( "logPurchase", new FacebookSDKLogPurchase() );
		functionMap.put( "logItemView", new FacebookSDKLogItemView() );
		functionMap.put( "enableDebugging", new FacebookSDKEnableDebugging() );
		functionMap.put( "logItemAddedToCart", new FacebookSDKLogCartItemAdded()  );
		functionMap.put( "logCheckoutInitiated", new FacebookSDKLogCheckoutInit() );
		functionMap.put( "updateOptOutTracking", new FacebookSDKUpdateOptOutTracking() );
		
	    return functionMap;
	}	
}
