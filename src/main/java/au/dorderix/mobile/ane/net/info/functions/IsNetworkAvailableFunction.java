/*
 * Reports the assistant's isAvailable as a runtime Boolean, which is false when no network is
 * active. If the query or the wrapping throws, null is returned instead.
 */
package au.dorderix.mobile.ane.net.info.functions;

import au.dorderix.mobile.ane.net.info.NetworkAssistant;
import au.dorderix.mobile.ane.net.info.NetworkAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IsNetworkAvailableFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // After the context is disposed this is null, and the call below then throws inside the
        // try and yields null.
        NetworkAssistant assistant = ((NetworkAssistantContext)context).getAssistant();
        try {
            return FREObject.newObject(assistant.isAvailable());
        } catch (Exception e) {
            return null;
        }
    }
}
