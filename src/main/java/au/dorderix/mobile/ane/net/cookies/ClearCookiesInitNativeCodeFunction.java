/*
 * Creates the CookieSyncManager singleton bound to the hosting Activity from the context; it
 * ignores its arguments and returns null.
 */
package au.dorderix.mobile.ane.net.cookies;

import android.webkit.CookieSyncManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ClearCookiesInitNativeCodeFunction  implements FREFunction
{
    @Override
    public FREObject call(FREContext context,  FREObject[] args ) 
    {
        CookieSyncManager.createInstance( context.getActivity() );
        return null;
    }	
}
