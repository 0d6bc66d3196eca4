/*
 * Native function that calls reset on the Mixpanel client, clearing stored identity and super
 * properties; it reads no arguments and needs init to have run.
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MixpanelResetIdentity implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;
        
        context.getMixpanel().reset();
        
        return null;
    }

}
