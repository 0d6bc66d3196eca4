/*
 * Passes the ActionScript search call to the context's locator with the broadcast message, the
 * destination port and the local port in that order, handing ExtensionUtil an empty message,
 * PORT_DCM and PORT_DEVICE as fallbacks.
 */
package au.dorderix.mobile.ane.net.transfer.functions;

import au.dorderix.mobile.ane.net.transfer.TransferServerLocator;
import au.dorderix.mobile.ane.net.transfer.TransferServerLocatorContext;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class TransferServerLocatorSearch implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		TransferServerLocatorContext contextImpl = (TransferServerLocatorContext) context;
        contextImpl.getLocator().search(ExtensionUtil.getString(args[0], ""),
				ExtensionUtil.getInteger(args[1], TransferServerLocator.PORT_DCM),
				ExtensionUtil.getInteger(args[2], TransferServerLocator.PORT_DEVICE));
        return null;
	}

}
