/*
 * Returns null on every call without reading the context or the arguments.
 */
package au.dorderix.mobile.ane.fabric;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class CrashlyticsInit implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		return null;
	}
}
