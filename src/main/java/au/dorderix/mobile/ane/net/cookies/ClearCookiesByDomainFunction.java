package au.dorderix.mobile.ane.net.cookies;

import android.webkit.CookieManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Expires each cookie visible for the url passed from ActionScript. Returns null whether or not
 * anything was cleared.
 */
public class ClearCookiesByDomainFunction implements FREFunction 
{     
	private static String TAG = "ClearCookiesByDomainFunction";
		
    @Override
    public FREObject call(FREContext context,  FREObject[] args ) 
    {
    	String url = "";
    	try 
    	{
    		url = args[0].getAsString();
    	}
    	catch( Exception e ) 
    	{
    		// A missing or non-string argument ends the call here, before CookieManager is
    		// touched.
    		return null;
    	}

    	CookieManager cookieManager = CookieManager.getInstance();

    	String cookieString = cookieManager.getCookie(url);
    	// getCookie returns null when the url has no cookies
    	if (cookieString != null) {
    		String[] cookies = cookieString.split(";");
    		for (int i = 0; i < cookies.length; i++) {
				// Only the part before the first "=" is kept, so cookie values containing "="
				// still give the right name.
				String[] split = cookies[i].split("=");
				String cookieName = split[0].trim();
				
				// Overwrites the cookie with an empty value and an expiry date in the past for the same url.
				cookieManager.setCookie(url, cookieName + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
			}
    	}
    	
    	
    	cookieManager.setCookie(url, "");
        return null;
    }	
}
