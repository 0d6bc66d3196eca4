/*
 * Uploads text supplied by the runtime, reading the text, the remote path and a crypto string from
 * the first three arguments and passing them unchanged to the manager's uploadText. Errors are
 * only logged, and null is always returned.
 */
package au.dorderix.mobile.ane.net.ftp.functions;

import android.util.Log;

import au.dorderix.mobile.ane.net.ftp.FTPClientManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FTPClientUploadText implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        try {
            // The content itself fills the slot that holds a local path in the file upload.
            String text = args[0].getAsString();
            String remotePath = args[1].getAsString();
            String crypto = args[2].getAsString();

            FTPClientManagerContext fcontext = (FTPClientManagerContext)context;
            fcontext.getManager().uploadText(text, remotePath, crypto);

        } catch (Exception e) {
            Log.e("FTPClientUploadText", "Error: " + e.getMessage());
        }
        
        return null;
    }


}
