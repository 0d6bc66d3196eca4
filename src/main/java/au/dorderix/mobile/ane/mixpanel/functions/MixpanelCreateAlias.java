/*
 * Native function that reads an alias string from args[0] and, when it is non-null, calls the
 * Mixpanel client's alias with null as the second argument.
 */
package au.dorderix.mobile.ane.mixpanel.functions;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MixpanelCreateAlias implements FREFunction {

    @Override
    public FREObject call(FREContext fContext, FREObject[] args) {
        MixpanelContext context = (MixpanelContext)fContext;
        
        String alias = ExtensionUtil.getString(args[0], null);
        // A null alias skips the call.
        if(alias != null){
            context.getMixpanel().alias(alias, null);
        }
        
        return null;
    }

}
