/*
 * Makes a resized JPEG copy of a media store image in a background task and reports its path and
 * size to a listener, tagged with an event type. The image must still exist on disk and be found
 * in the media store, and its id names the output file. An output file that already decodes is
 * reused. Images already within the bounds are not copied: the original path and size are
 * returned. The result always carries success, plus path, width and height when it succeeds or
 * details when it fails.
 */
package au.dorderix.mobile.ane.imageassistant.store;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.util.BitmapUtil;
import au.dorderix.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProcessImageTask extends AsyncTask<ProcessImageTask.ProcessingParams, Void, DorderixEventData> {

    private static final String TAG = "dorderix.ProcessImgTsk";

    private ProcessImageTaskListener _listener;
    private String                   _type;

    // MARK: ProcessingParameter type

    public static class ProcessingParams {

        public ContentResolver contentResolver;
        public boolean         isThumbnail;
        public String          destFolder;
        public String          albumId;
        public String          imagePath;
        public int             maxWidth;
        public int             maxHeight;
        public int             quality;
    }

    // MARK: Instance Methods

    public ProcessImageTask(ProcessImageTaskListener listener, String type) {

        // The type is not read here, only handed back to the listener.
        _listener = listener;
        _type     = type;
    }

    @Override
    protected DorderixEventData doInBackground(ProcessImageTask.ProcessingParams... params) {

        Log.d(TAG, "Doing a background task....");

        DorderixEventData data = new DorderixEventData();

        // Only the first params entry is used.
        ProcessingParams request  = params[0];
        String           error    = null;

        // ( check if original file was removed, e.g. from device gallery )

        String imageId = getImageId(request.contentResolver, request.imagePath, request.albumId);

        // The file is gone from disk, or it is not in the media store (within the given album,
        // when one is set).
        if (imageId == null) {
            return data.put("success", false).put("details",  "Could not find image id");
        }

        // For album 12 and image id 345 this is destFolder/12_345.jpg; the size limits are not
        // part of the name, so one image sent to the same folder always maps to one file.
        String newPath = request.destFolder + "/" + request.albumId + "_" + imageId + ".jpg";

        int    newWidth;
        int    newHeight;

        // ( check if the image is big enough to process )

        BitmapUtil.BitmapSize originalSize = BitmapUtil.getBitmapSize(request.imagePath);

        if(originalSize == null){
            error = "Could not get image size";
        }
        else if (originalSize.width <= request.maxWidth && originalSize.height <= request.maxHeight) {

            // Both sides fit, for example 800x600 under 1024x1024 limits, so the original file is
            // returned unchanged; 1200x600 would go to the resize branch.
            newPath   = request.imagePath;
            newWidth  = originalSize.width;
            newHeight = originalSize.height;

            data.put("path", newPath).put("width", newWidth).put("height", newHeight);
        }
        else {

            File f = new File(newPath);
            BitmapUtil.BitmapSize bitmapSize = null;

            // Placeholders; the real bitmap size or cached file size replaces them before anything
            // is reported.
            newWidth  = request.maxWidth;
            newHeight = request.maxHeight;

            // An existing output that decodes is reused without being generated again.
            if (f.exists()) {
                bitmapSize = BitmapUtil.getBitmapSize(newPath);
            }

            if (!f.exists() || bitmapSize == null) {

                // Thumbnails use fill mode and other images fit mode within maxWidth by maxHeight;
                // the size of the resulting bitmap is what gets reported.
                Bitmap bmp = BitmapUtil.generateThumbnail(request.imagePath, request.maxWidth, request.maxHeight, request.isThumbnail ? BitmapUtil.THUMBNAIL_MODE_FILL : BitmapUtil.THUMBNAIL_MODE_FIT, originalSize);

                if (bmp == null) {
                    error = "Could not resize image";
                } else {
                    newWidth = bmp.getWidth();
                    newHeight = bmp.getHeight();

                    // The error is preset, so any IOException or a failed compress leaves this
                    // message in place. It is cleared only after the stream closes.
                    error = "Could not saved processed image";

                    try {
                        FileUtil.createFile(f, false);

                        FileOutputStream out = new FileOutputStream(f);
                        boolean compressed = bmp.compress(Bitmap.CompressFormat.JPEG, request.quality, out);
                        out.close();

                        if (compressed) error = null;

                    } catch (IOException e) {}

                    // Frees the bitmap whether or not saving succeeded.
                    bmp.recycle();
                }
            } else {
                newWidth  = bitmapSize.width;
                newHeight = bitmapSize.height;
            }

            // A failed resize or save reports no path.
            if(error == null){
                data.put("path", newPath).put("width", newWidth).put("height", newHeight);
            }
        }

        if(error != null){
            data.put("success", false).put("details", error);
        } else {
            data.put("success", true);
        }

        return data;
    }

    @Override
    protected void onPostExecute(DorderixEventData result) {

        Log.d(TAG, "onPostExecute");
        _listener.onProcessingComplete(_type, result);
    }

    /**
     * Returns the media store _ID of the newest row whose DATA equals path, limited to albumId's
     * bucket when albumId is non-empty, or null if the file is missing or no row matches.
     */
    private String getImageId(ContentResolver cr, String path, String albumId)
    {
        if (!new File(path).exists())
        {
            Log.d(TAG, "getImageIdForPath: File doesn't exists");
            return null;
        }

        String data = MediaStore.Images.ImageColumns.DATA;
        String id   = MediaStore.Images.ImageColumns._ID;
        String date = MediaStore.Images.ImageColumns.DATE_ADDED;

        String   query;
        String[] args;

        if (albumId != null && !albumId.equals("")) {

            query = data + " = ?  AND " + MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";

            args = new String[]{ path, albumId };
        } else {
            query = data + " = ?";
            args = new String[]{ path };
        }

        Cursor cursor;

        // Before Android O the limit goes in the sort string; from O the offset, limit and sort
        // are passed as Bundle query arguments. Both ask for one row ordered by date_added
        // descending.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            String sortString = "date_added DESC LIMIT 0,1";

            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ id }, query, args, sortString);
        }
        else {

            Bundle queryArgs = new Bundle();

            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{ date });
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, query);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);

            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ id }, queryArgs, null);
        }

        // Stays null when no row matches.
        String imageId = null;

        if (cursor.getCount() > 0)
        {
            int fileId = cursor.getColumnIndexOrThrow(id);
            cursor.moveToFirst();

            imageId = cursor.getString(fileId);
        }

        cursor.close();

        Log.d(TAG, "Got image id: " + imageId);

        return imageId;
    }

    // MARK: Nested Types

    public interface  ProcessImageTaskListener {

        /**
         * Called from onPostExecute with the type given to the constructor.
         */
        void onProcessingComplete (String type, DorderixEventData result);
    }
}
