/*
 * Prepares, caches and loads bitmaps for a stored photo. setupPhoto runs first: it checks that the
 * full-size file exists, reads the pixel size and EXIF orientation once, and marks the thumbnail
 * as present when the cached file is newer than the full-size one. generatePhotoThumbnail scales
 * the full-size file into a square and caches it as a JPEG before any rotation. loadPhotoThumbnail
 * later decodes that cache and applies the stored orientation. generatePhotoBitmap fits the
 * full-size file into given bounds and rotates it the same way.
 */
package au.dorderix.mobile.ane.imageassistant.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import au.dorderix.mobile.util.BitmapUtil;
import au.dorderix.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoredPhotoUtil
{
     private static final String TAG = "dorderix.StoredPhotoUtil";

    /**
     * Creates f through FileUtil.createFile, then writes the bitmap into it as JPEG; an
     * IOException from creating, writing or closing goes to the caller.
     */
    private static void saveThumbnail(Bitmap bitmap, File f) throws IOException
    {
        FileUtil.createFile(f, true);

        //write the bytes in file
        FileOutputStream fos = new FileOutputStream(f);

        // Quality 90 on the 0–100 JPEG scale; the pixels are written as given, without orientation
        // applied.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

        fos.close();
    }

    /**
     * Decodes the cached thumbnail file and rotates it to the photo's stored orientation; returns
     * null when the file cannot be decoded or memory runs out.
     */
    public static Bitmap loadPhotoThumbnail(StoredPhoto photo)
    {
        try
        {
            Bitmap thumb = BitmapFactory.decodeFile(photo.getThumbLocation());
            if (thumb != null)
            {
                return BitmapUtil.fixBitmapOrientation(thumb, photo.getOrientation());
            }
            else
            {
                Log.e(TAG, "Could not decode thumbnail");
                return null;
            }
        }
        catch (OutOfMemoryError e)
        {
            // Catching OutOfMemoryError makes a failed large decode return null instead of
            // propagating the error.
            Log.e(TAG, "Out of memory error trying to decode thumbnail");
            return null;
        }
    }

    /**
     * Builds a size-by-size thumbnail in fill mode from the full-size file and caches it at the
     * thumbnail location. Returns null if scaling or saving fails; otherwise it returns a rotated
     * bitmap only when fixThumbOrientation is true.
     */
    public static Bitmap generatePhotoThumbnail(StoredPhoto photo, int size, boolean fixThumbOrientation)
    {
        int thumbWidth = size;
        int thumbHeight = size;

        // originalSize is the value filled in by setupPhoto.
        Bitmap thumb = BitmapUtil.generateThumbnail(photo.getFullSizeLocation(), thumbWidth, thumbHeight, BitmapUtil.THUMBNAIL_MODE_FILL, photo.originalSize);
        if (thumb == null)
            return null;

        try
        {
            // cache the thumbnail
            File thumbFile = new File(photo.getThumbLocation());
            // The cache holds the unrotated bitmap, so loadPhotoThumbnail has to rotate it again
            // on every read.
            saveThumbnail(thumb, thumbFile);

            if (fixThumbOrientation)
                return BitmapUtil.fixBitmapOrientation(thumb, photo.getOrientation());
            else
                return thumb;
        }
        catch (IOException e)
        {
            Log.e(TAG, "Got IOException: " + e.getMessage());
            return null;
        }
    }

    /**
     * Scales the full-size file to fit within width by height in fit mode, then applies the stored
     * orientation.
     */
    public static Bitmap generatePhotoBitmap(StoredPhoto photo, int width, int height)
    {
        String fullSizeLocation = photo.getFullSizeLocation();
        Bitmap bitmap = BitmapUtil.generateThumbnail(fullSizeLocation, width, height, BitmapUtil.THUMBNAIL_MODE_FIT);

        Log.d(TAG, "generatePhotoBitmap: " + fullSizeLocation);

        return BitmapUtil.fixBitmapOrientation(bitmap, photo.getOrientation());
    }

    /**
     * Returns false when the full-size file is missing, its size cannot be read, or the EXIF read
     * throws; otherwise it returns true. Size and orientation are read only while originalSize is
     * null, so repeated calls keep the first values.
     */
    public static boolean setupPhoto(StoredPhoto photo)
    {
        try
        {
            String fullSizeLocation = photo.getFullSizeLocation();

            File fullSizeFile = new File(fullSizeLocation);
            if (!fullSizeFile.exists())
            {
                Log.d(TAG, "Full size does not exist");
                return false;
            }

            if (photo.originalSize == null)
            {
                // load image dimensions from file
                photo.originalSize = BitmapUtil.getBitmapSize(fullSizeLocation);
                if (photo.originalSize == null) return false;

                // find image orientation
                ExifInterface exif = new ExifInterface(fullSizeLocation);
                // A file without an orientation tag gets ORIENTATION_NORMAL.
                photo.setOrientation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            }

            // check if thumbnail already exists
            File thumbFile = new File(photo.getThumbLocation());
            // The cache counts as current only when it is strictly newer: equal timestamps, for
            // example both 1000 ms, leave it unmarked. Nothing here sets the flag back to false.
            if (thumbFile.exists() && fullSizeFile.lastModified() < thumbFile.lastModified())
            {
                Log.d(TAG, "Thumbnail exists");
                photo.setThumbnailExists(true);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
