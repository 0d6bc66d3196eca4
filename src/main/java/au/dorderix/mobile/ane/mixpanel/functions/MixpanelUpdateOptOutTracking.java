/*
 * Native function that reads an opt-out flag from args[0], with true as the fallback, and passes
 * it to the context, which opts out on true and back in on false.
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MixpanelUpdateOptOutTracking implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;
        
        boolean optOut = ExtensionUtil.getBoolean(args[0], true);
        context.updateOptOutTracking(optOut);
        
        return null;
    }

}
