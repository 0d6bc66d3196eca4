/*
 * Native function that applies the distinct id from args[0] to both the Mixpanel client and its
 * People profile, and does nothing when the id reads as null.
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MixpanelIdentify implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;

        String distinctId = ExtensionUtil.getString(args[0], null);

        if(distinctId != null){
            // Events and People updates are identified separately, so both receive the same id.
            context.getMixpanel().identify(distinctId);
            context.getMixpanel().getPeople().identify(distinctId);
        }
        
        return null;
    }

}
