/*
 * Extension context that owns one Mixpanel client and exposes the analytics calls to ActionScript
 * by name. getFunctions maps each name to an FREFunction, and those functions reach the client
 * through getMixpanel. The client stays null until init runs, so any call that reaches it before
 * then throws a NullPointerException.
 */
package au.dorderix.mobile.ane.mixpanel;

import android.util.Log;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelCreateAlias;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelIdentify;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelInit;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelRegisterProperties;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelRegisterPropertiesOnce;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelResetIdentity;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelTimeEvent;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelTrack;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelUnregisterProperty;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelUpdateOptOutTracking;
import au.dorderix.mobile.ane.mixpanel.functions.MixpanelUpdateProfile;

import com.adobe.fre.FREFunction;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

public class MixpanelContext extends DorderixContext{
    /**
     * Null until init runs, and replaced by whatever getInstance returns on each later init.
     */
    private MixpanelAPI _mixpanel;
    
    public MixpanelAPI getMixpanel(){
        return _mixpanel;
    }
    
    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map is built on every call; its keys are the names ActionScript uses to invoke
        // each function.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        
        functionMap.put("init", new MixpanelInit());
        functionMap.put("track", new MixpanelTrack());
        functionMap.put("timeEvent", new MixpanelTimeEvent());
        functionMap.put("registerProperties", new MixpanelRegisterProperties());
        functionMap.put("registerPropertiesOnce", new MixpanelRegisterPropertiesOnce());
        functionMap.put("unregisterProperty", new MixpanelUnregisterProperty());
        functionMap.put("identify", new MixpanelIdentify());
        functionMap.put("createAlias", new MixpanelCreateAlias());
        functionMap.put("updateProfile", new MixpanelUpdateProfile());
        functionMap.put("resetIdentity", new MixpanelResetIdentity());
        functionMap.put("updateOptOutTracking", new MixpanelUpdateOptOutTracking());
        
        return functionMap;
    }
    
    public void init(String apiKey, boolean detectGeo){
        // Binds the client to the Application rather than the Activity, so getActivity must
        // already return the hosting activity here.
        _mixpanel = MixpanelAPI.getInstance(getActivity().getApplication(), apiKey, detectGeo);
    }
    
    public void updateOptOutTracking(boolean optOut){
        Log.d("sampleco.Mixpanel", "optOutTracking: " + optOut );
        // true opts out and false opts back in; both calls go straight to the client, so init must
        // have run first.
        if(optOut){
            _mixpanel.optOutTracking();
        }
        else{
            _mixpanel.optInTracking();
        }
    }
    
}
