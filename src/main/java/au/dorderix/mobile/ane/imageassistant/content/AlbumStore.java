/*
 * Keeps the device's image albums as a list that always begins with an "All Photos" entry, and
 * persists it as JSON in the default SharedPreferences together with a last-update timestamp. The
 * constructor restores that list; updateAlbums starts an AlbumUpdateTask from the stored
 * timestamp, and the task's onAlbumsLoaded merges the albums it found by id, recounts images for
 * every album, saves and notifies the listener. At most one task runs at a time.
 */
package au.dorderix.mobile.ane.imageassistant.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import au.dorderix.mobile.ane.imageassistant.store.Album;
import au.dorderix.mobile.util.DeviceMediaUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumStore implements AlbumUpdateTask.AlbumUpdateTaskListener {

    private static final String TAG = "dorderix.AlbumStore";

    private Context _context;

    /**
     * -1 means no scan has been recorded; stored under "_as_lastUpdate".
     */
    private long _lastUpdate;

    private List<Album> _albums = null;

    /**
     * Non-null while a scan runs, and cleared in onAlbumsLoaded.
     */
    private AlbumUpdateTask _activeTask;

    private AlbumStoreListener _listener;

    public AlbumStore(Context context)
    {
        _context = context;
        _lastUpdate = -1;
        loadAlbums();
    }

    public void setListener(AlbumStoreListener listener)
    {
        _listener = listener;
    }

    public long lastUpdate()
    {
        return _lastUpdate;
    }

    public void updateAlbums()
    {
        Log.d(TAG, "updateAlbums");

        // A call made while a scan is still running does nothing.
        if(_activeTask == null)
        {
            _activeTask = new AlbumUpdateTask(this, _lastUpdate);
            _activeTask.execute(_context.getContentResolver());

            // The listener gets the cached list at once, before the scan finishes; it hears again
            // from onAlbumsLoaded when the scan returned albums.
            if(_listener != null)
            {
                _listener.onAlbumsUpdated(_albums);
            }
        }
    }

    public List<Album> getAlbums()
    {
        Log.d(TAG, "getAlbums");
        return _albums;
    }

    /**
     * Initialise the final album list with the all photos album entry.
     */
    private void resetAlbumList()
    {
        // re-add all photos album into first position
        Album allPhotos = new Album("", "All Photos");

        // Replaces any previous list, so every merge afterwards appends behind the "All Photos"
        // entry.
        _albums = new ArrayList<>();
        _albums.add(allPhotos);

        // At this point only the "All Photos" entry exists, so only its count is queried.
        updateAlbumCounts();
    }

    private void loadAlbums()
    {
        Log.d(TAG, "loadAlbums");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);

        // Defaults to -1 when nothing was saved, which makes the next scan read every image.
        _lastUpdate = prefs.getLong("_as_lastUpdate", -1);

        // The default empty array leaves only the "All Photos" entry.
        String json = prefs.getString("_as_albums", "[]");

        try
        {
            // Reset before parsing, so the list holds "All Photos" even if the stored JSON cannot
            // be read.
            resetAlbumList();

            JSONArray albumJSONArray = new JSONArray(json);

            for(int index=0; index<albumJSONArray.length(); index++)
            {
                JSONObject albumJSON = albumJSONArray.getJSONObject(index);

                Album album = new Album().fromJSONObject(albumJSON);

                Log.d(TAG, "loadAlbums: " + album.name);

                // The saved list includes the "All Photos" entry; it has the same id as the one
                // reset just added, so it is skipped. For example, saved [All Photos, Camera]
                // restores as [All Photos, Camera] and not as three entries.
                addAlbumIfNotExists(album);
            }
        }
        catch (Exception e)
        {
            // A failure stops the loop at that entry, and the albums restored before it remain.
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole list, "All Photos" included, with the timestamp; apply commits
     * asynchronously.
     */
    private void saveAlbums()
    {
        Log.d(TAG, "saveAlbums");

        JSONArray albumJSONArray = new JSONArray();

        for(Album album : _albums)
        {
            JSONObject albumJSON = album.toJSONObject();
            albumJSONArray.put(albumJSON);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("_as_lastUpdate", _lastUpdate);
        editor.putString("_as_albums", albumJSONArray.toString());
        editor.apply();
    }

    /**
     * Deduplicates by id with a linear scan; album.id must not be null, since equals is called on
     * it.
     */
    private void addAlbumIfNotExists(Album album)
    {
        if(_albums == null)
        {
            resetAlbumList();
        }

        boolean exists = false;

        for(Album existing : _albums) {
            // The scan continues past a match, but the result is the same as stopping at the first
            // one.
            exists |= album.id.equals(existing.id);
        }

        if(!exists)
            _albums.add(album);
    }

    /**
     * Recounts every album one by one through DeviceMediaUtil on the calling thread; a null list
     * is skipped.
     */
    private void updateAlbumCounts()
    {
        if(_albums == null)
            return;

        for(Album album : _albums)
        {
            album.count = DeviceMediaUtil.countImages(_context.getContentResolver(), album.id);
        }
    }

    @Override
    public void onAlbumsLoaded(List<Album> albums, long lastUpdated)
    {
        Log.d(TAG, "onAlbumsLoaded");

        // Cleared first so that the next updateAlbums call can start a new scan.
        _activeTask = null;

        // When the scan found nothing newer or failed, this is the timestamp the task was given,
        // so it stays the same.
        _lastUpdate = lastUpdated;

        // A null list means nothing newer or a failure, so merging is skipped, but counts are
        // still refreshed and saved.
        if(albums != null)
        {
            for(Album album : albums)
            {
                addAlbumIfNotExists(album);
            }
        }

        updateAlbumCounts();

        saveAlbums();

        // Notifies whenever the scan returned any album, even if each one was already in the list;
        // an empty or null result gives no notification.
        if(albums != null && albums.size() > 0)
        {
            if(_listener != null)
            {
                _listener.onAlbumsUpdated(_albums);
            }
        }
    }

    /**
     * Receives the full merged list, "All Photos" first.
     */
    public interface AlbumStoreListener
    {
        void onAlbumsUpdated(List<Album> albums);
    }
}
