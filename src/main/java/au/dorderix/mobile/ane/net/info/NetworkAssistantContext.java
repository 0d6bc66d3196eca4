/*
 * Links the network assistant to the runtime. The context builds one NetworkAssistant around
 * itself and exposes five named functions, each of which reaches it through getAssistant. Dispose
 * stops any running monitor and drops the assistant. After that, the query functions return null
 * and the monitor functions only log.
 */
package au.dorderix.mobile.ane.net.info;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.net.info.functions.IsMobileNetworkFunction;
import au.dorderix.mobile.ane.net.info.functions.IsNetworkAvailableFunction;
import au.dorderix.mobile.ane.net.info.functions.IsNetworkConnectedFunction;
import au.dorderix.mobile.ane.net.info.functions.StartNetworkMonitorFunction;
import au.dorderix.mobile.ane.net.info.functions.StopNetworkMonitorFunction;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class NetworkAssistantContext extends DorderixContext {

    private NetworkAssistant _assistant;

    public NetworkAssistantContext() {
        // Passing this gives the assistant the context's activity, for system services and
        // receiver registration, and its event dispatch.
        _assistant = new NetworkAssistant(this);
    }

    public NetworkAssistant getAssistant() {
        return _assistant;
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // The keys are the names the runtime side calls by, and a new map is built on each call.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("isNetworkAvailable", new IsNetworkAvailableFunction());
        functionMap.put("isNetworkConnected", new IsNetworkConnectedFunction());
        functionMap.put("isMobileNetwork", new IsMobileNetworkFunction());
        functionMap.put("startNetworkMonitor", new StartNetworkMonitorFunction());
        functionMap.put("stopNetworkMonitor", new StopNetworkMonitorFunction());

        return functionMap;
    }

    @Override
    public void dispose() {
        // The null check makes a second dispose do nothing.
        if (_assistant != null) {
            _assistant.stopNetworkMonitor();
            _assistant = null;
        }
    }

}
