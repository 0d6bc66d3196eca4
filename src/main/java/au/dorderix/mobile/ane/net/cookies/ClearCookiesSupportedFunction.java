/*
 * Reports to ActionScript whether a CookieManager instance can be obtained on this device,
 * returning a boolean object.
 */
package au.dorderix.mobile.ane.net.cookies;

import android.webkit.CookieManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class ClearCookiesSupportedFunction  implements FREFunction
{
    @Override
    public FREObject call(FREContext context,  FREObject[] args ) 
    {
        FREObject bool = null;
        try 
        {
        	// A null instance is reported as false; any non-null instance is reported as true.
        	if (CookieManager.getInstance() == null) 
        	{
        		bool = FREObject.newObject(false);
        	}
        	else
        	{
        		bool = FREObject.newObject(true);
        	}
        } 
        catch (FREWrongThreadException e) 
        {
            // If the object is built on the wrong thread, bool stays null and ActionScript
            // receives null rather than false.
            e.printStackTrace();
        }    	
 
        return bool;
    }	
}
