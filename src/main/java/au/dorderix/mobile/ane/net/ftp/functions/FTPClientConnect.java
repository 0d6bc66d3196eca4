package au.dorderix.mobile.ane.net.ftp.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.ftp.FTPClientManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Bridge function that hands seven positional arguments to the manager's connect; the caller must
 * pass host, port, user name, password, working directory, FTPS flag and passive flag in exactly that order.
 */
public class FTPClientConnect implements FREFunction {

    @Override
    public FREObject call(final FREContext context, FREObject[] args) {

        try {
            String host = args[0].getAsString();
            int port = args[1].getAsInt();
            String username = args[2].getAsString();
            String password = args[3].getAsString();
            String workingDir = args[4].getAsString();
            boolean isFTPS = args[5].getAsBool();
            boolean isPassive = args[6].getAsBool();

            FTPClientManagerContext fcontext = (FTPClientManagerContext)context;

            fcontext.getManager().connect(host, port, username, password, workingDir, isFTPS, isPassive);

        } catch (Exception e) {
            Log.e("FTPClientConnect", "Error: " + e.getMessage());
        }

        // Always returns null, so the caller gets no result from this call.
        return null;
    }


}
