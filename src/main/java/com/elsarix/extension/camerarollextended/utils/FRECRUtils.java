/*
 * Reads plain ActionScript objects into the extension's AssetRequest and Asset types by looking up
 * fixed property names one at a time. It also resolves the application's display label from an
 * Android Context. Both converters always return an object. If any property read fails, the
 * exception goes to Errors and the object comes back with the fields set so far, the rest as the
 * new object had them.
 */
package com.elsarix.extension.camerarollextended.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetRequest;

/**
 * Simple utilities for dealing with FREObjects passed from ActionScript
 *
 * @see FREObject
 */
public class FRECRUtils
{
    /**
     * Converts an ActionScript object into a AssetRequest object
     */
    public static AssetRequest requestFromFREObject( FREObject o )
    {
        AssetRequest ret = new AssetRequest();
        try
        {
            // Properties are read in order. If, for example, resizeMethod is missing, autoOrient
            // has already been set while width and height keep their initial values.
            ret.autoOrient = o.getProperty( "autoOrient" ).getAsBool();
            ret.resizeMethod = o.getProperty( "resizeMethod" ).getAsString();
            ret.width = o.getProperty( "width" ).getAsInt();
            ret.height = o.getProperty( "height" ).getAsInt();
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return ret;
    }


    /**
     * Converts an ActionScript object into an Asset object
     */
    public static Asset assetFromFREObject( FREObject o )
    {
        Asset ret = new Asset();
        try
        {
            ret.filename = o.getProperty( "filename" ).getAsString();
            // The ActionScript property is named url, but it is parsed with Uri.parse into the uri
            // field.
            ret.uri = Uri.parse( o.getProperty( "url" ).getAsString() );
            ret.orientation = o.getProperty( "orientation" ).getAsString();
            ret.mimetype = o.getProperty( "mimetype" ).getAsString();
            ret.type = o.getProperty( "type" ).getAsString();
            ret.representation = o.getProperty( "representation" ).getAsString();
            ret.scale = o.getProperty( "scale" ).getAsDouble();
            ret.width = o.getProperty( "width" ).getAsInt();
            ret.height = o.getProperty( "height" ).getAsInt();
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return ret;
    }


    public static String getApplicationName( Context context )
    {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the manifest label is not a resource, so the plain
        // nonLocalizedLabel text is used. Otherwise the string resource is looked up, so the
        // result follows the device locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString( stringId );
    }
}
