/*
 * Asks the FTP manager held by the context to disconnect, reading no arguments; failures are
 * logged and null is always returned.
 */
package au.dorderix.mobile.ane.net.ftp.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.ftp.FTPClientManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FTPClientDisconnect implements FREFunction {

    @Override
    public FREObject call(final FREContext context, FREObject[] args) {

        try {
            FTPClientManagerContext fcontext = (FTPClientManagerContext)context;
            fcontext.getManager().disconnect();

        } catch (Exception e) {
            // The full stack trace goes to standard error, while the Android log gets only the
            // message.
            e.printStackTrace();
            Log.e("FTPClientDisconnect", "Error: " + e.getMessage());
        }

        return null;
    }


}
