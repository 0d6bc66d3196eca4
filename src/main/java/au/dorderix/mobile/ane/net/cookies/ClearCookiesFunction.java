/*
 * Removes every cookie held by the shared WebView CookieManager, ignoring any arguments passed in,
 * and always returns null.
 */
package au.dorderix.mobile.ane.net.cookies;

import android.webkit.CookieManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ClearCookiesFunction implements FREFunction 
{     
    @Override
    public FREObject call(FREContext context,  FREObject[] args ) 
    {
    	CookieManager cookieManager = CookieManager.getInstance();
    	cookieManager.removeAllCookie();
        return null;
    }

	
}
