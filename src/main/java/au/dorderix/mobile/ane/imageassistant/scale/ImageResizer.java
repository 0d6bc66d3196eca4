/*
 * Resizes an image file into a JPEG on disk off the calling thread and reports the outcome as an
 * IMAGE_RESIZING_COMPLETE event on the extension context. resizeImage checks the dimensions and
 * that the source exists synchronously, then starts a ResizeTask. The task reads the source size
 * and works out output dimensions for the scale mode. It decodes with a power-of-two sample size
 * near that output, scales or crops to the target, and writes the file. Its background step
 * returns null on success or a message, which onPostExecute turns into the event's success and
 * details fields.
 */
package au.dorderix.mobile.ane.imageassistant.scale;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.ane.events.ImageAssistantEvent;
import au.dorderix.mobile.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageResizer {
    
    /**
     * Immutable bundle of one resize request. Width and height are the target box in pixels, and
     * compressionQuality goes straight to JPEG encoding, where Android expects 0 to 100.
     */
    public static class ResizeParams {
        final String sourcePath;
        final String destinationPath;
        final int scaleMode;
        final int width;
        final int height;
        final int compressionQuality;

        public ResizeParams(String sourcePath, String destinationPath, int scaleMode, int width, int height, int compressionQuality) {
            this.sourcePath = sourcePath;
            this.destinationPath = destinationPath;
            this.scaleMode = scaleMode;
            this.width = width;
            this.height = height;
            this.compressionQuality = compressionQuality;
        }
        
        /**
         * ASPECT_FIT keeps the ratio inside the box, ASPECT_FILL keeps the ratio and crops to the
         * box, and FILL stretches to the exact width and height.
         */
        public static final int SCALE_MODE_ASPECT_FIT = 0;
        public static final int SCALE_MODE_ASPECT_FILL = 1;
        public static final int SCALE_MODE_FILL = 2;
    }

    /**
     * Shared by every task this resizer starts, and used for every completion event, whether early
     * or from the background task.
     */
    protected ExtensionContext context;
    /**
     * Runs one resize per execute call; the background method returns null for success or a
     * human-readable failure, and onPostExecute turns that into the event.
     */
    private class ResizeTask extends AsyncTask<ResizeParams, Void, String> {

        private static final String TAG = "dorderix.ResizeTask";

        @Override
        protected String doInBackground(ResizeParams... params) {

            ResizeParams resizeParams = params[0];

            Log.d(TAG, "Source: " + resizeParams.sourcePath);
            Log.d(TAG, "Destination: " + resizeParams.destinationPath);

            // Make sure we can get the original image size
            BitmapUtil.BitmapSize originalSize = BitmapUtil.getBitmapSize(resizeParams.sourcePath);
            if (originalSize == null) {
                return "Could not get original size";
            }

            // A zero or negative source size would make the scale ratios below divide by zero, so
            // it is refused first.
            if (originalSize.width < 1 || originalSize.height < 1) {
                return "Invalid dimensions for original image";
            }

            // Calculate the output dimensions

            int outputWidth;
            int outputHeight;

            // FILL discards the aspect ratio. Any value other than FILL or ASPECT_FIT takes the
            // max branch below, like ASPECT_FILL, but only ASPECT_FILL is cropped later.
            if (resizeParams.scaleMode == ResizeParams.SCALE_MODE_FILL) {
                outputWidth = resizeParams.width;
                outputHeight = resizeParams.height;
            } else {
                // For example, a 4000x3000 source with an 800x800 box gives scaleWidth 0.2 and
                // scaleHeight about 0.267. FIT takes 0.2 for an 800x600 output; FILL takes about
                // 0.267 for about 1066x800.
                float scaleWidth = (float)resizeParams.width / (float)originalSize.width;
                float scaleHeight = (float)resizeParams.height / (float)originalSize.height;
                float scale;
                if (resizeParams.scaleMode == ResizeParams.SCALE_MODE_ASPECT_FIT) {
                    scale = Math.min(scaleWidth, scaleHeight);
                } else {
                    scale = Math.max(scaleWidth, scaleHeight);
                }
                outputWidth = (int) (scale * originalSize.width);
                outputHeight = (int) (scale * originalSize.height);
            }

            // Guess at the inSampleSize using the requested dimensions
            int sampleSize = 1;
            int widthRemaining = originalSize.width;
            int heightRemaining = originalSize.height;
            // Doubles the sample size only while both halved dimensions still reach the output, so
            // the decoded bitmap is not smaller than the target. For the FIT example (800x600):
            // 2000x1500 gives 2, 1000x750 gives 4, then 500 < 800 stops, so the sample size is 4.
            while (true) {
                widthRemaining = widthRemaining / 2;
                if (widthRemaining < outputWidth) break;
                heightRemaining = heightRemaining / 2;
                if (heightRemaining < outputHeight) break;
                sampleSize *= 2;
            }

            BitmapFactory.Options decodeBitmapOptions = new BitmapFactory.Options();
            decodeBitmapOptions.inJustDecodeBounds = false;
            decodeBitmapOptions.inDither = false;
            // This is an estimate of the down sample required to get us to a size near our output size
            decodeBitmapOptions.inSampleSize = sampleSize;
            // Turns off density scaling so the decode size depends only on inSampleSize.
            decodeBitmapOptions.inScaled = false;

            Log.d(TAG, "Using inSampleSize: " + decodeBitmapOptions.inSampleSize);

            Bitmap bitmap = null;
            FileOutputStream outputStream = null;
            String failure = null;
            try {

                // Decode the original image for extracting into an new bitmap
                Bitmap scaledIntermediateBitmap = BitmapFactory.decodeFile(resizeParams.sourcePath, decodeBitmapOptions);
                // Null means BitmapFactory could not decode the file; the finally block still
                // runs, with nothing yet to release.
                if (scaledIntermediateBitmap == null) {
                    return "Could not decode original image";
                }
                Log.d(TAG, "Decoded");

                if (resizeParams.scaleMode == ResizeParams.SCALE_MODE_ASPECT_FILL) {
                    // Scale is measured against the decoded bitmap, not the original. For the FILL
                    // example with sample size 2 the decode is about 2000x1500, so scale is
                    // max(0.4, 0.533) = 0.533. The centred crop is about 1500x1500 at x=250, y=0,
                    // and the matrix then scales it to about 800x800.
                    float scale = Math.max(
                        (float)resizeParams.width / (float)scaledIntermediateBitmap.getWidth(),
                        (float)resizeParams.height / (float)scaledIntermediateBitmap.getHeight()
                    );
                    int cropWidth = (int) ((float) resizeParams.width / scale);
                    int cropHeight = (int) ((float) resizeParams.height / scale);
                    int originX = (scaledIntermediateBitmap.getWidth() - cropWidth) / 2;
                    int originY = (scaledIntermediateBitmap.getHeight() - cropHeight) / 2;
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    bitmap = Bitmap.createBitmap(scaledIntermediateBitmap,
                        originX,
                        originY,
                        cropWidth,
                        cropHeight,
                        matrix,
                        true
                    );
                } else {
                    // Scale the bitmap to the actual requested dimensions
                    bitmap = Bitmap.createScaledBitmap(scaledIntermediateBitmap, outputWidth, outputHeight, true);
                }

                // Release the intermediate resources if not the same object
                if (bitmap != scaledIntermediateBitmap) {
                    // createBitmap and createScaledBitmap can return their source when no change
                    // is needed; recycling it in that case would free the result as well.
                    scaledIntermediateBitmap.recycle();
                }

                if (bitmap == null) {
                    return "Could create scaled bitmap";
                }
                Log.d(TAG, "Scaled bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());

                // An existing file is deleted before writing. Otherwise missing parent directories
                // are created, and if mkdirs fails the destination is cleared so the else branch
                // below reports it.
                File destination = new File(resizeParams.destinationPath);
                // Delete it if we can
                if (destination.exists()) {
                    destination.delete();
                } else {
                    // Make sure we can create the leafs
                    File parent = destination.getParentFile();
                    if (parent != null && !parent.exists()) {
                        if (!parent.mkdirs()) {
                            destination = null;
                        }
                    }
                }

                if (destination != null) {
                    outputStream = new FileOutputStream(destination);

                    // Always encoded as JPEG, whatever the destination name's extension.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, resizeParams.compressionQuality, outputStream)) {
                        return "Failed to encode and save scaled bitmap";
                    }
                } else {
                    return "Could not create destination file";
                }

            }
            catch (OutOfMemoryError err) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; large
                // decodes or scales can raise it.
                failure = "Out of memory: " + err.getMessage();
            } catch (IOException err) {
                failure = "IO exception: " + err.getMessage();
            }
            finally {
                // Runs for the early returns inside the try as well, so the scaled bitmap is
                // recycled and the stream closed on every path.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignore) { }
                }
            }

            // Null here means the file was written; returns inside the try have already supplied
            // their own message.
            return failure;
        }

        @Override
        protected void onPostExecute(String error) {
            // Runs on the thread AsyncTask uses for results, so every task sends exactly one
            // completion event with success true, or false plus the failure text.
            Log.d(TAG, "onPostExecute: " + error);
            if (error != null) {
                context.dispatchEvent(ImageAssistantEvent.IMAGE_RESIZING_COMPLETE, new DorderixEventData().put("success", false).put("details", error));
            } else {
                context.dispatchEvent(ImageAssistantEvent.IMAGE_RESIZING_COMPLETE, new DorderixEventData().put("success", true));
            }
        }
    }

    /**
     * Constructor
     *
     * @param context The context of the app
     */
    public ImageResizer(ExtensionContext context) {
        super();
        this.context = context;
    }

    /**
     * Invalid dimensions or a missing source file are reported at once with success false and no
     * task started; only requests passing both checks go to the background task.
     */
    public void resizeImage(ResizeParams params) {
        if (params.width <= 0 || params.height <= 0) {
            context.dispatchEvent(ImageAssistantEvent.IMAGE_RESIZING_COMPLETE, new DorderixEventData().put("success", false).put("details", "Invalid resize dimensions"));
            return;
        }

        if (!new File(params.sourcePath).exists()) {
            context.dispatchEvent(ImageAssistantEvent.IMAGE_RESIZING_COMPLETE, new DorderixEventData().put("success", false).put("details", "Image file does not exist"));
            return;
        }

        // Each call starts a new task, so several resizes can be in flight at once, each ending
        // with its own completion event.
        new ResizeTask().execute(params);
    }
}
