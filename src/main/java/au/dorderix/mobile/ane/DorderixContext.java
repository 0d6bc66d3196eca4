package au.dorderix.mobile.ane;

import au.dorderix.mobile.ane.fabric.CrashlyticsInit;
import au.dorderix.mobile.ane.util.DateFormatterFormat;
import au.dorderix.mobile.ane.util.DeviceInfoAndroidId;
import au.dorderix.mobile.ane.util.DeviceInfoManufacturer;
import au.dorderix.mobile.ane.util.DeviceInfoModel;
import au.dorderix.mobile.ane.util.InitExtensionFunction;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Main extension context; registers the common native functions and dispatches events to ActionScript.
 */

public class DorderixContext extends FREContext implements ExtensionContext
{
	// Store away static context to pass to other contexts
	private DorderixContext _staticContext;

	
	/**
	 * Replaces the context used by dispatchException; extension contexts get the main
	 * DorderixContext here.
	 */
	public void setStaticContext(DorderixContext context){
		_staticContext = context;
	}
	/** Functions callable from ActionScript 3 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		// Until another context is set, this context reports its own exceptions.
		HashMap<String, FREFunction> functionsHashMap = new HashMap<String, FREFunction>();
		
		// Init static context
		_staticContext = this;
		
		// FRE functions
		functionsHashMap.put("init", new InitExtensionFunction());
		
		// Common functions
        functionsHashMap.put("DateFormatter.format", new DateFormatterFormat());
        
        // Device info
        functionsHashMap.put("DeviceInfo.manufacturer", new DeviceInfoManufacturer());
        // Keys are the exact names ActionScript calls, so renaming one breaks the caller.
        functionsHashMap.put("DeviceInfo.model", new DeviceInfoModel());
        functionsHashMap.put("DeviceInfo.androidId", new DeviceInfoAndroidId());
        
		// Crashlytics
		functionsHashMap.put("Crashlytics.init", new CrashlyticsInit());

        return functionsHashMap;
	}
	
	/**
	 * A null payload is sent as the literal string "null" so the code argument is never null.
	 */
	public final void dispatchEvent(String eventType, DorderixEventData eventData){
		// The event data is sent as the status code, the event type as the level
		dispatchStatusEventAsync((eventData == null) ? "null" : eventData.toString(), eventType);
	}
	
	/**
	 * Sent through the static context rather than this one, so it fails with a
	 * NullPointerException if no static context has been set.
	 */
	public final void dispatchException(Exception e, String methodName){
		// A null exception message is stored as JSON null by put(String, String).
		DorderixEventData eventData = (new DorderixEventData())
			.put("exception", e.getClass().getName())
			.put("details", e.getMessage())
			.put("method", methodName)
		;
		
		// Print stack trace
		e.printStackTrace();
		
		// dispatch as unhandled exception to ANE
		_staticContext.dispatchStatusEventAsync(eventData.toString(), "UNHANDLED_EXCEPTION");
	}

	/**
	 * Nothing is held that needs releasing.
	 */
	@Override
	public void dispose() {
		// Nothing to release
	}
}
