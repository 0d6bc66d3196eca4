package au.dorderix.mobile.ane.net.ftp.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.ftp.FTPClientManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Bridge function that hands seven positional arguments to the manager's connect; the caller must
 * pass host, port, user, password, protocol, passive flag and binary flag in exactly that order.
 */
public class FTPClientConnect implements FREFunction {

    @Override
    public FREObject call(final FREContext context, FREObject[] args) {

        try {
            String host = args[0].getAsString();
            int port = args[1].getAsInt();
            String user = args[2].getAsString();
            String pass = args[3].getAsString();
            String protocol = args[4].getAsString();
            boolean passive = args[5].getAsBool();
            boolean binary = args[6].getAsBool();

            FTPClientManagerContext fcontext = (FTPClientManagerContext)context;

            fcontext.getManager().connect(host, port, user, pass, protocol, passive, binary);

        } catch (Exception e) {
            Log.e("FTPClientConnect", "Error: " + e.getMessage());
        }

        // Always returns null, so the caller gets no result from this call.
        return null;
    }


}
