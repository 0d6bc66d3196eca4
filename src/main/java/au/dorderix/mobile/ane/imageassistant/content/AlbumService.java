package au.dorderix.mobile.ane.imageassistant.content;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

public class AlbumService extends Service {

    private AlbumStore _store;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new store, and another observer, is created on every start command.
        _store = new AlbumStore(getApplicationContext());

        //register observers
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                new AlbumContentObserver(new Handler(), _store));

        // Returns the base class's restart mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
