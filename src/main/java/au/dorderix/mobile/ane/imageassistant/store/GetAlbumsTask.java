/*
 * Builds the device's list of image albums on a background thread and hands it to a listener from
 * onPostExecute. It reads the bucket id and name of every external image from the media store and
 * keeps one Album per distinct bucket id. Each album's count comes from a separate per-bucket
 * count query.
 */
package au.dorderix.mobile.ane.imageassistant.store;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import au.dorderix.mobile.util.DeviceMediaUtil;

import java.util.ArrayList;
import java.util.List;

public class GetAlbumsTask extends AsyncTask<ContentResolver, Void, List<Album> > {

    public static final String TAG = GetAlbumsTask.class.getName();

    public interface GetAlbumsTaskListener {
        void onAlbumsLoaded(List<Album> albums);
    }

    private GetAlbumsTaskListener _listener;

    public  GetAlbumsTask(GetAlbumsTaskListener listener){
        _listener = listener;
    }

    @Override
    protected List<Album> doInBackground(ContentResolver... cr) {
        Log.d(TAG, "doInBackground");
        List<Album> albums = new ArrayList<Album>();

        ContentResolver contentResolver = cr[0];
        // Only the bucket columns are read, and the query has no selection or sort, so albums
        // appear in the order their first image comes back.
        final String[] projection = new String[] { MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null);

        if (cursor != null) {
            int bucketIDColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
            int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            Log.d(TAG, String.format("cursor: %d ", cursor.getCount()));
            if (cursor.moveToFirst()) {
                do {
                    String bucketId = cursor.getString(bucketIDColumn);
                    // Linear scan of the albums built so far; images in buckets A, A, B yield two
                    // albums, A then B.
                    boolean found = false;
                    for(Album item: albums) {
                        found |= item.id.equals(bucketId);
                    }
                    if (!found) {
                        Album album = new Album();
                        album.id = cursor.getString(bucketIDColumn);
                        album.name = cursor.getString(bucketNameColumn);
                        // Runs an extra media store count for each new album on this background
                        // thread.
                        album.count = DeviceMediaUtil.countImages(contentResolver, album.id);
                        Log.d(TAG, String.format("album: %s ", album.name));
                        albums.add(album);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The list is empty if the query gave no cursor or no rows.
        return albums;
    }

    protected  void onPostExecute(List<Album> albums) {
        _listener.onAlbumsLoaded(albums);
    }
}
