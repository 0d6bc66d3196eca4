/*
 * Native function that converts args[0] to a JSONObject and sets each of its keys on the current
 * Mixpanel People profile, overwriting existing values; a null object sends nothing.
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;

public class MixpanelUpdateProfile implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;
        JSONObject properties = ExtensionUtil.getJSONObject(args[0], null);
        if(properties != null){
            context.getMixpanel().getPeople().set(properties);
        }
        
        return null;
    }

}
