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
     * Both overrides only call the base class; the store is kept but nothing here updates it.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
    }

}
