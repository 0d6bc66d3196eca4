/*
 * Reads four positional arguments and passes them unchanged to the context's uploader to start an
 * image upload; the call always returns null, so the caller gets no result from it.
 */
package au.dorderix.mobile.ane.net.upload.functions;

import au.dorderix.mobile.ane.net.upload.ImageUploaderContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Bridge function that starts an image upload. Arguments by position: task id, file path, upload
 * URL, wait-for-response flag.
 */
public class UploadImageFileFunction implements FREFunction {
  private static String TAG = "dorderix.UploadImageFile";

  @Override
  public FREObject call(FREContext context, FREObject[] args) {
    ImageUploaderContext ctx = (ImageUploaderContext)context;

    try {
      String taskId = args[0].getAsString();
      String filePath = args[1].getAsString();
      String uploadUrl = args[2].getAsString();
      // The fourth argument must read as a boolean; if it or any earlier argument fails to
      // convert, the exception skips the upload call below, so nothing is started.
      boolean waitForResponse = args[3].getAsBool();

      ctx.getUploader().uploadImageFile(taskId, filePath, uploadUrl, waitForResponse);
    } catch (Exception e) {
      // The label is written as a literal here; it matches the value held in TAG.
      ctx.dispatchException(e, "dorderix.UploadImageFile");
    }

    return null;
  }
}
