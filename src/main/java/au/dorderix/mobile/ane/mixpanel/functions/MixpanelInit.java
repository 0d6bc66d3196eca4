/*
 * Native function that starts Mixpanel with the token from args[0] and a geolocation flag from
 * args[1]; the fallbacks it passes are an empty token and true.
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MixpanelInit implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;
        
        context.init(ExtensionUtil.getString(args[0], ""), ExtensionUtil.getBoolean(args[1], true));
        
        return null;
    }

}
