/*
 * Native function that sends an event named by args[0] to Mixpanel, with properties taken from
 * args[1].
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;

public class MixpanelTrack implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;
        
        String eventName = ExtensionUtil.getString(args[0], null);
        // Null properties are still passed to track; only a null event name stops the call.
        JSONObject properties = ExtensionUtil.getJSONObject(args[1], null);
        
        if(eventName != null){
            context.getMixpanel().track(eventName, properties);
        }
        
        return null;
    }

}
