package au.dorderix.mobile.ane.net.ftp.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.ftp.FTPClientManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Argument order is remote name first, then local name, the reverse of the upload function.
 */
public class FTPClientDownloadFile implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        try {
            String filename = args[0].getAsString();
            String localFilename = args[1].getAsString();

            FTPClientManagerContext fcontext = (FTPClientManagerContext)context;
            fcontext.getManager().downloadFile(filename, localFilename);

        } catch (Exception e) {
            // Errors are only logged; the caller receives null either way.
            Log.e("FTPClientDownloadFile", "Error: " + e.getMessage());
        }

        return null;
    }


}
