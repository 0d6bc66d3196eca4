/*
 * Returns a runtime Boolean that is true only when the active network is connected and of mobile
 * type. Wi-Fi, other types and no connection give false, and an exception gives null.
 */
package au.dorderix.mobile.ane.net.info.functions;

import au.dorderix.mobile.ane.net.info.NetworkAssistant;
import au.dorderix.mobile.ane.net.info.NetworkAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IsMobileNetworkFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // The cast sits outside the try, so a context of another type throws out of call.
        NetworkAssistant assistant = ((NetworkAssistantContext)context).getAssistant();
        try {
            return FREObject.newObject(assistant.getConnectionType() == NetworkAssistant.TYPE_CONNECTION_MOBILE);
        } catch (Exception e) {
            return null;
        }
    }
}
