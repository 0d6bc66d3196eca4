/*
 * Native extension context that owns one TransferServerLocator and exposes its search and stop
 * operations to ActionScript under those names; dispose stops any running search and drops the
 * locator, after which getLocator returns null.
 */
package au.dorderix.mobile.ane.net.transfer;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.net.transfer.functions.TransferServerLocatorSearch;
import au.dorderix.mobile.ane.net.transfer.functions.TransferServerLocatorStop;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class TransferServerLocatorContext extends DorderixContext {

	private TransferServerLocator _locator = new TransferServerLocator(this);

	public TransferServerLocator getLocator() {
		return _locator;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("search", new TransferServerLocatorSearch());
		functionMap.put("stop", new TransferServerLocatorStop());
		return functionMap;
	}

	@Override
	public void dispose() {
		if (_locator != null) {
			_locator.stop();
			_locator = null;
		}
	}

}
