package au.dorderix.mobile.ane.net.ftp.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.ftp.FTPClientManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Arguments are local path, remote path, then encryption key; a missing argument throws and
 * ends up only in the log.
 */
public class FTPClientUploadFile implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        try {
            String localPath = args[0].getAsString();
            String remotePath = args[1].getAsString();
            String crypto = args[2].getAsString();

            FTPClientManagerContext fcontext = (FTPClientManagerContext)context;
            fcontext.getManager().uploadFile(localPath, remotePath, crypto);

        } catch (Exception e) {
            Log.e("FTPClientUploadFile", "Error: " + e.getMessage());
        }

        return null;
    }


}
