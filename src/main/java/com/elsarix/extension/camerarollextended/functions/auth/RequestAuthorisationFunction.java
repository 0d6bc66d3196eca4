/*
 * Calls the controller's requestAuthorisation and passes its boolean result back to ActionScript.
 * It returns false without calling when the v flag is false, and null if any exception is thrown.
 */
package com.elsarix.extension.camerarollextended.functions.auth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class RequestAuthorisationFunction
        implements FREFunction
{
    public static final String TAG = "RequestAuthorisationFunction";


    public RequestAuthorisationFunction()
    {
    }


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext)context;
            boolean requested = false;
            if (ctx.v)
            {
                // The result is whatever the controller reports for the request; this function
                // adds no waiting or retry around it.
                requested = ctx.controller().requestAuthorisation();
            }
            result = FREObject.newObject( requested );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }

}
