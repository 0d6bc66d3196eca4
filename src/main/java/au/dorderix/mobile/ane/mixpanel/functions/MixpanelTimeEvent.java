/*
 * Native function that starts Mixpanel's timer for the event named in args[0]; a later track call
 * with the same name carries the elapsed duration. A null name starts no timer.
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MixpanelTimeEvent implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;
        
        String eventName = ExtensionUtil.getString(args[0], null);
        
        if(eventName != null){
            context.getMixpanel().timeEvent(eventName);
        }
        
        return null;
    }

}
