/*
 * Asks the controller whether authorisation is already held and returns the answer as an
 * ActionScript boolean. False is returned without asking when the v flag is false, and null after
 * any exception.
 */
package com.elsarix.extension.camerarollextended.functions.auth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class HasAuthorisationFunction
        implements FREFunction
{
    public static final String TAG = "HasAuthorisationFunction";


    public HasAuthorisationFunction()
    {
    }


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            CameraRollExtendedContext ctx = (CameraRollExtendedContext)context;
            boolean status = false;
            if (ctx.v)
            {
                status = ctx.controller().hasAuthorisation();
            }
            // A false result cannot tell an unconsulted controller from one that lacks
            // authorisation; only null marks a failure.
            result = FREObject.newObject( status );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }

}
