/*
 * Binds the FTP manager to the extension runtime: each context builds one FTPClientManager that
 * dispatches its events through this context, exposes it to function objects through getManager,
 * and maps six exported function names to their handlers. dispose disconnects and drops the
 * manager, after which getManager returns null.
 */
package au.dorderix.mobile.ane.net.ftp;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.net.ftp.functions.FTPClientConnect;
import au.dorderix.mobile.ane.net.ftp.functions.FTPClientDeleteFile;
import au.dorderix.mobile.ane.net.ftp.functions.FTPClientDisconnect;
import au.dorderix.mobile.ane.net.ftp.functions.FTPClientDownloadFile;
import au.dorderix.mobile.ane.net.ftp.functions.FTPClientUploadFile;
import au.dorderix.mobile.ane.net.ftp.functions.FTPClientUploadText;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class FTPClientManagerContext extends DorderixContext {
	
	private FTPClientManager _manager = new FTPClientManager(this);

	public FTPClientManager getManager() {
		return _manager;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put("connect", new FTPClientConnect());
		map.put("disconnect", new FTPClientDisconnect());
		map.put("uploadFile", new FTPClientUploadFile());
		map.put("uploadText", new FTPClientUploadText());
		map.put("deleteFile", new FTPClientDeleteFile());
		map.put("downloadFile", new FTPClientDownloadFile());
		return map;
	}

	@Override
	public void dispose() {
		// A second dispose finds null and does nothing.
		if (_manager != null) {
			_manager.disconnect();
			_manager = null;
		}
	}
	
}
