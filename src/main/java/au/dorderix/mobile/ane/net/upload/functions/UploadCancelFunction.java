/*
 * Bridge function that takes an upload id from the first argument and asks the context's uploader
 * to cancel that upload; it always returns null.
 */
package au.dorderix.mobile.ane.net.upload.functions;

import au.dorderix.mobile.ane.net.upload.ImageUploaderContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class UploadCancelFunction implements FREFunction {

  @Override
  public FREObject call(FREContext context, FREObject[] args) {
    ImageUploaderContext ctx = (ImageUploaderContext)context;

    try {
      String uploadId = args[0].getAsString();

      ctx.getUploader().cancelUpload(uploadId);
    } catch (Exception e) {
      // Any failure inside the try, including a missing argument or a value that cannot be read as
      // a string, is passed to the context under this label and does not propagate.
      ctx.dispatchException(e, "dorderix.UploadCancel");
    }

    return null;
  }
}
