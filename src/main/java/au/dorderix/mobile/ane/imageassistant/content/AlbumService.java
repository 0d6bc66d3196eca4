/*
 * Started service that keeps an AlbumStore and watches the external images content uri. Each start
 * command replaces the store and its observer, and onDestroy unregisters the current observer.
 * Binding is not supported.
 */
package au.dorderix.mobile.ane.imageassistant.content;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

public class AlbumService extends Service {

    private AlbumStore _store;
    private AlbumContentObserver _observer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new store and observer are made on every start command; the observer before them
        // stops listening.
        _store = new AlbumStore(getApplicationContext());

        //register observers
        if (_observer != null) getContentResolver().unregisterContentObserver(_observer);
        // Service callbacks run on the main thread, so this Handler, and with it the observer's
        // onChange, uses the main Looper.
        _observer = new AlbumContentObserver(new Handler(), _store);
        // Passing true for notifyForDescendants also reports changes to uris below the images uri,
        // such as a single image entry.
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                _observer);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stops the resolver from calling into an observer that belongs to a destroyed service.
        if (_observer != null) getContentResolver().unregisterContentObserver(_observer);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
