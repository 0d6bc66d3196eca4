/*
 * Returns the controller's authorisation status string to ActionScript. When the v flag is false
 * it returns an empty string instead, and on any exception it returns null.
 */
package com.elsarix.extension.camerarollextended.functions.auth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class AuthorisationStatusFunction
        implements FREFunction
{
    public static final String TAG = "AuthorisationStatusFunction";


    public AuthorisationStatusFunction()
    {
    }


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext)context;
            // This empty string is what ActionScript receives whenever v is false, since the
            // controller is then never consulted.
            String status = "";
            if (ctx.v)
            {
                status = ctx.controller().authorisationStatus();
            }
            result = FREObject.newObject( status );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }

}
