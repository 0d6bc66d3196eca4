/*
 * Reads one page of an album's images from the media store on a background thread, newest first.
 * It publishes a StoredPhoto for each row that StoredPhotoUtil.setupPhoto accepts, and each photo
 * reaches the listener through onProgressUpdate. The background result, which is the album id or
 * null, is passed to onStoredPhotoFetchComplete by onPostExecute, even when the query failed or
 * was empty. A rejected execution reports through onStoredPhotoFetchRejected instead. An empty
 * album id selects images from every bucket.
 */
package au.dorderix.mobile.ane.imageassistant.store;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import au.dorderix.mobile.ane.concurrent.TaskRunnable;

public class StoredPhotoFetchTask extends TaskRunnable {

    private static final String TAG = "dorderix.StoreFetchTsk";

    private  StoredPhotoFetchTaskListener _listener;

    // MARK: Params

    public static class StoredPhotoFetchParams {

        public ContentResolver contentResolver;
        public String          albumId;
        public String          thumbsDir;
        /**
         * Before Android O this text is the query's sort order and also carries the LIMIT; from O,
         * offset and limit are used instead.
         */
        public String          sortClause;
        public int             limit;
        public int             offset;
    }

    public StoredPhotoFetchTask(StoredPhotoFetchTaskListener listener) {
        _listener = listener;
    }

    @Override
    protected Object doInBackground(Object... p) {

        Log.d(TAG, "Doing a background task....");

        StoredPhotoFetchParams params = (StoredPhotoFetchParams)(p[0]);

        // Returns null as the result, which onPostExecute passes on as the album id.
        if ( params.albumId == null ) {

            Log.d(TAG, "Found null album, won't execute task");
            return null;
        }

        final String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATE_ADDED };

        Cursor cursor;
        int    dataColumn;
        int    idColumn;
        int    dateColumn;

        String  photoId;
        String  fullSizeLocation;
        String  thumbLocation;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){

            String   query = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
            // An empty album id drops the selection, so every bucket is read.
            String[] args = null;

            if (!params.albumId.equals("")) {
                args = new String[]{ params.albumId };
            } else {
                query = null;
            }

            try {
                cursor = params.contentResolver.query (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, query, args, params.sortClause );

                dataColumn = cursor.getColumnIndexOrThrow (MediaStore.Images.Media.DATA);
                idColumn   = cursor.getColumnIndexOrThrow (MediaStore.Images.Media._ID);
                dateColumn  = cursor.getColumnIndexOrThrow (MediaStore.Images.ImageColumns.DATE_ADDED);
            }
            catch (Exception e) {
                Log.d(TAG, "Failed to create cursor to read album images");
                // A failed query or a missing column still ends as a completion with the album id,
                // not as a rejection.
                return params.albumId;
            }
        }

        else {

            Bundle   queryArgs = new Bundle();
            String   query     = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
            String[] args      = new String[]{ params.albumId };

            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, params.offset);
            // From O the limit comes straight from params.limit, and the sort text is not used.
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, params.limit);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{ MediaStore.Images.ImageColumns.DATE_ADDED });
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);

            // The same empty-id rule as above: no selection means all images.
            if (!params.albumId.equals("")) {
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, query);
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
            }

            try {

                cursor = params.contentResolver.query (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, queryArgs, null);

                dataColumn = cursor.getColumnIndexOrThrow (MediaStore.Images.Media.DATA);
                idColumn   = cursor.getColumnIndexOrThrow (MediaStore.Images.Media._ID);
                dateColumn  = cursor.getColumnIndexOrThrow (MediaStore.Images.ImageColumns.DATE_ADDED);
            }
            catch (Exception e) {
                Log.d(TAG, "Failed to create cursor to read album images");
                return params.albumId;
            }
        }

        // A page with no rows closes the cursor and completes normally.
        if (!cursor.moveToFirst()) {

            Log.d(TAG, "Cursor is empty");
            cursor.close();

            return params.albumId;
        }

        // add all items to list

        while ( !cursor.isAfterLast() && !isCancelled() ) {

            photoId          = cursor.getString(idColumn);
            fullSizeLocation = cursor.getString(dataColumn);
            long creationDate = cursor.getLong(dateColumn);

            // A cancel seen here skips the row and, since moveToNext is skipped as well, ends the
            // loop at the next check.
            if (!isCancelled()) {
                // thumbsDir /cache/thumbnails and id 345 give /cache/thumbnails/345.jpg.
                thumbLocation = params.thumbsDir + "/" + photoId + ".jpg";
                StoredPhoto photo = new StoredPhoto (photoId, fullSizeLocation, thumbLocation, creationDate);

                // Rows that setupPhoto rejects are skipped, but the cursor still advances.
                if ( StoredPhotoUtil.setupPhoto(photo) ) {
                    // The photo and album id go as the two progress values that onProgressUpdate
                    // reads back.
                    publishProgress(photo, params.albumId);
                }

                 cursor.moveToNext();
            }
        }

        cursor.close();

        return params.albumId;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The casts follow the order of the values given to publishProgress.
        _listener.onStoredPhotoFetched( (StoredPhoto)values[0], (String)values[1] );
    }

    protected void onPostExecute(Object result) {
        Log.d(TAG, "onPostExecute");
        _listener.onStoredPhotoFetchComplete( (String)result );
    }

    @Override
    protected void onExecutionRejected  ()
    {
        // The listener here is MediaStoreBrowser, which treats a rejection as a failed
        // enumeration.
        _listener.onStoredPhotoFetchRejected();
    }

    public interface StoredPhotoFetchTaskListener {

        void onStoredPhotoFetched (StoredPhoto photo, String albumId);
        void onStoredPhotoFetchComplete(String albumId);
        void onStoredPhotoFetchRejected();
    }
}
