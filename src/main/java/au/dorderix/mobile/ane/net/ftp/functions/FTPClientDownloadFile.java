/*
 * Hands the first two arguments to the manager's downloadFile, local path first and remote path
 * second. A call with fewer than two arguments throws inside the try, so the failure reaches only
 * the log and the caller still gets null.
 */
package au.dorderix.mobile.ane.net.ftp.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.ftp.FTPClientManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Argument order is local path first, then remote path, as in the upload function.
 */
public class FTPClientDownloadFile implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        try {
            // Index 0 is the local side, so callers that put the remote path first would swap the
            // two paths.
            String localPath = args[0].getAsString();
            String remotePath = args[1].getAsString();

            FTPClientManagerContext fcontext = (FTPClientManagerContext)context;
            fcontext.getManager().downloadFile(localPath, remotePath);

        } catch (Exception e) {
            Log.e("FTPClientDownloadFile", "Error: " + e.getMessage());
        }

        return null;
    }


}
