/*
 * Background scan of the external images media store for albums added since a given timestamp. It
 * compares that timestamp with the date DeviceMediaUtil reads, queries image rows by bucket only
 * when the media store is newer, and builds one Album per distinct bucket id. onPostExecute passes
 * the albums and the timestamp the task holds after the scan to the listener; null means nothing
 * newer or a failure.
 */
package au.dorderix.mobile.ane.imageassistant.content;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import au.dorderix.mobile.ane.imageassistant.store.Album;
import au.dorderix.mobile.util.DeviceMediaUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumUpdateTask extends AsyncTask<ContentResolver, Void, List<Album>> {

    private static final String TAG = "dorderix.AlbumUpdateTask";

    /**
     * Starts as the caller's threshold and is replaced by the media store date only after a query
     * completes.
     */
    private long _lastUpdate;

    private AlbumUpdateTaskListener _listener;

    public AlbumUpdateTask(AlbumUpdateTaskListener listener, long lastUpdate)
    {
        _listener = listener;
        _lastUpdate = lastUpdate;
    }

    @Override
    protected List<Album> doInBackground(ContentResolver... params) {

        Log.d(TAG, "doInBackground");

        List<Album> albums = null;

        // The resolver must be the first execute argument; AlbumStore passes its context's
        // resolver.
        ContentResolver resolver = params[0];

        try
        {
            // The date returned by DeviceMediaUtil.readLastDateFromMediaStore for the images uri.
            long lastUpdated = DeviceMediaUtil.readLastDateFromMediaStore(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // Scans only when the media store is newer; for example, stored 1000 and read 1000
            // skips the query and returns null.
            if(_lastUpdate < lastUpdated)
            {
                String[] projection = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED };

                String query = null;
                String[] queryParams = null;

                // With -1 or 0 stored, no filter is set and every image is read; otherwise rows
                // with DATE_ADDED at or after the stored time are read, for example
                // "date_added>=?" with "1500".
                if(_lastUpdate > 0)
                {
                    query = MediaStore.Images.Media.DATE_ADDED + ">=?";
                    queryParams = new String[] { "" + _lastUpdate };
                }

                // Newest first, so albums come out in order of their most recently added image.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        query,
                        queryParams,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");

                // Set before the cursor check, so a null cursor gives an empty list rather than
                // null and the store does not notify.
                albums = new ArrayList<>();

                if(cursor != null) {

                    final int indexAlbumId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                    final int indexAlbumName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                    Log.d(TAG, String.format("cursor: %d ", cursor.getCount()));

                    if (cursor.moveToFirst()) {
                        do {
                            String albumId = cursor.getString(indexAlbumId);
                            boolean albumExists = false;

                            // Several rows share a bucket, so each row's bucket id is checked
                            // against the albums collected so far.
                            for(Album existingAlbum : albums) {
                                albumExists |= existingAlbum.id.equals(albumId);
                            }

                            if(!albumExists) {
                                Album album = new Album();
                                album.id = cursor.getString(indexAlbumId);
                                album.name = cursor.getString(indexAlbumName);

                                Log.d(TAG, String.format("album: %s ", album.name));

                                albums.add(album);
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // Reached only after a completed query, so a failure keeps the old threshold and
                // the next scan covers the same range.
                _lastUpdate = lastUpdated;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Failure is reported to the listener the same way as finding nothing newer.
            albums = null;
        }

        return albums;
    }

    @Override
    protected void onPostExecute(List<Album> albums) {
        // Runs on the main thread and hands back the albums together with the threshold left after
        // the scan.
        _listener.onAlbumsLoaded(albums, _lastUpdate);
    }


    public interface AlbumUpdateTaskListener
    {
        void onAlbumsLoaded(List<Album> albums, long lastUpdated);
    }
}
