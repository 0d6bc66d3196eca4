/*
 * Unregisters the assistant's connectivity receiver if one is registered; with none registered,
 * nothing happens. Errors are logged at debug level, and null is always returned.
 */
package au.dorderix.mobile.ane.net.info.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.info.NetworkAssistant;
import au.dorderix.mobile.ane.net.info.NetworkAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StopNetworkMonitorFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        NetworkAssistant assistant = ((NetworkAssistantContext)context).getAssistant();
        try {
            // The context's dispose also stops the monitor, so the runtime does not have to call
            // this before disposing.
            assistant.stopNetworkMonitor();
        } catch (Exception e) {
            Log.d("dorderix.StopNetMonitor", ""+e.getMessage());
        }
        return null;
    }
}
