/*
 * Maps extension entry point that creates a MapsContext on each createContext call and keeps it in
 * a static field until dispose clears it.
 */
package com.elsarix.extension.playservices.maps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MapsExtension
        implements FREExtension
{
    public static String ID = "com.elsarix.Maps";
    public static FREContext context;

    @Override
    public void initialize()
    {

    }

    @Override
    public FREContext createContext( String id )
    {
        // Each call replaces the stored context, so only the newest stays reachable.
        context = new MapsContext();
        return context;
    }

    @Override
    public void dispose()
    {
        context = null;
    }

}
