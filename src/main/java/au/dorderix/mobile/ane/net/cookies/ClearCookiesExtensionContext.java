/*
 * Builds the table that binds each ActionScript call name to its Java handler for the cookie
 * extension, and has no state of its own to release on dispose.
 */
package au.dorderix.mobile.ane.net.cookies;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ClearCookiesExtensionContext extends FREContext 
{
    @Override
    public void dispose() 
    {
        
    }

   /**
    *  Map ActionScript calls to Java functions
    */
    @Override
    public Map<String, FREFunction> getFunctions() 
    {
        // Each call to getFunctions creates new handler instances; the string keys must match the
        // names the ActionScript side calls.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put( "isSupported",       new ClearCookiesSupportedFunction() );
        functionMap.put( "clearAll",        new ClearCookiesFunction() );
        functionMap.put( "clearByDomain",    new ClearCookiesByDomainFunction() );
        functionMap.put( "setAcceptCookies",    new SetAcceptCookiesFunction() );
        
        functionMap.put( "initNativeCode",  new ClearCookiesInitNativeCodeFunction() );
        return functionMap;
    }
}
