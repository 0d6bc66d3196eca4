/*
 * Native function that removes the super property named by args[0] from the Mixpanel client, so
 * later events no longer carry it; a null name leaves the client untouched.
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MixpanelUnregisterProperty implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;
        
        String propertyName = ExtensionUtil.getString(args[0], null);
        if(propertyName != null){
            context.getMixpanel().unregisterSuperProperty(propertyName);
        }
        
        return null;
    }

}
