/*
 * Passes the first argument, read as a remote path, to the FTP manager's deleteFile. Any
 * exception, such as a missing argument or a context of another type, is only logged.
 */
package au.dorderix.mobile.ane.net.ftp.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.ftp.FTPClientManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FTPClientDeleteFile implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        try {
            String remotePath = args[0].getAsString();

            FTPClientManagerContext fcontext = (FTPClientManagerContext)context;
            fcontext.getManager().deleteFile(remotePath);

        } catch (Exception e) {
            Log.e("FTPClientDeleteFile", "Error: " + e.getMessage());
        }

        // Always null, so the caller gets no sign of success or failure.
        return null;
    }


}
