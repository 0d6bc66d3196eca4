/*
 * Turns cookie acceptance on or off for the shared CookieManager from the first boolean argument.
 */
package au.dorderix.mobile.ane.net.cookies;

import android.webkit.CookieManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetAcceptCookiesFunction implements FREFunction
{
	private static String TAG = "SetAcceptCookiesFunction";	
	
	@Override
    public FREObject call(FREContext context,  FREObject[] args ) 
    {
		Boolean acceptCookie;
				
    	// A missing first argument, a null, or a value that is not a boolean throws here, and the
    	// call then returns without changing the setting.
    	try 
    	{
    		acceptCookie = args[0].getAsBool();
    	}
    	catch( Exception e ) 
    	{
    		return null;
    	}
    	
    	CookieManager cookieManager = CookieManager.getInstance();
    	
    	cookieManager.setAcceptCookie(acceptCookie);
    	
    	return null;
    }

}
