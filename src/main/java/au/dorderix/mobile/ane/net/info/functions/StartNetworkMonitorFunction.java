/*
 * Starts the assistant's one-shot connectivity monitor; a call while a monitor is already
 * registered does nothing. Exceptions, for example from receiver registration, are logged at debug
 * level, and null is always returned.
 */
package au.dorderix.mobile.ane.net.info.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.info.NetworkAssistant;
import au.dorderix.mobile.ane.net.info.NetworkAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StartNetworkMonitorFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // This is null after dispose; the resulting exception is caught below and only logged.
        NetworkAssistant assistant = ((NetworkAssistantContext)context).getAssistant();
        try {
            assistant.startNetworkMonitor();
        } catch (Exception e) {
            Log.d("dorderix.StartNetMonitor", ""+e.getMessage());
        }
        return null;
    }
}
