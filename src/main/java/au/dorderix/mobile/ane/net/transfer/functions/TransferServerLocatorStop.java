/*
 * Passes the ActionScript stop call to the context's locator, cancelling any running search, and
 * returns no value.
 */
package au.dorderix.mobile.ane.net.transfer.functions;

import au.dorderix.mobile.ane.net.transfer.TransferServerLocatorContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class TransferServerLocatorStop implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		TransferServerLocatorContext contextImpl = (TransferServerLocatorContext) context;
		contextImpl.getLocator().stop();
        return null;
	}

}
