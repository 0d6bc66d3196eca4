package au.dorderix.mobile.ane.net.upload.functions;

import au.dorderix.mobile.ane.net.upload.ImageUploaderContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Bridge function that starts an image upload. Arguments by position: file path, target, upload
 * id, resume flag.
 */
public class UploadImageFileFunction implements FREFunction {
  private static String TAG = "dorderix.UploadImageFile";

  @Override
  public FREObject call(FREContext context, FREObject[] args) {
    ImageUploaderContext ctx = (ImageUploaderContext)context;

    try {
      String filePath = args[0].getAsString();
      String target = args[1].getAsString();
      String uploadId = args[2].getAsString();
      boolean resume = args[3].getAsBool();

      // Any failure reading the four arguments or starting the upload goes to dispatchException.
      ctx.getUploader().uploadImageFile(filePath, target, uploadId, resume);
    } catch (Exception e) {
      ctx.dispatchException(e, "dorderix.UploadImageFile");
    }

    return null;
  }
}
