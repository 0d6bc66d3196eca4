/*
 * Native extension context that exposes isSupported, version and implementation to the runtime by
 * name. It holds no resources, so dispose does nothing.
 */
package com.elsarix.extension.playservices.maps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.playservices.maps.functions.ImplementationFunction;
import com.elsarix.extension.playservices.maps.functions.IsSupportedFunction;
import com.elsarix.extension.playservices.maps.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class MapsContext extends FREContext
{
    public static String IMPLEMENTATION = "Android";
    public static String VERSION = "1.0";

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // Each call builds a new map with new function objects, and the runtime's function names
        // must match these keys exactly.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        functions.put( "isSupported",       new IsSupportedFunction() );
        functions.put( "version",           new VersionFunction() );
        functions.put( "implementation",    new ImplementationFunction() );

        return functions;
    }

    @Override
    public void dispose()
    {
    }
}
