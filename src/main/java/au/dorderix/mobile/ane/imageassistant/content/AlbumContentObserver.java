package au.dorderix.mobile.ane.imageassistant.content;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class AlbumContentObserver extends ContentObserver {

    private AlbumStore _store;

    public AlbumContentObserver(Handler handler, AlbumStore store)
    {
        super(handler);
        _store = store;
    }

    /**
     * A change in the media store updates the store's albums; the uri form comes here too.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        _store.updateAlbums();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
    }

}
