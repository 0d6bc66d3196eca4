/*
 * Native function that registers args[0] through registerSuperPropertiesOnce, which leaves any
 * super property that is already set unchanged; nothing is registered when args[0] yields no
 * JSONObject.
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;

public class MixpanelRegisterPropertiesOnce implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;
        JSONObject properties = ExtensionUtil.getJSONObject(args[0], null);
        if(properties != null){
            context.getMixpanel().registerSuperPropertiesOnce(properties);
        }
        
        return null;
    }

}
