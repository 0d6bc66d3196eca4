/*
 * Connects the extension context to the device media store and reports its results as events on
 * that context. It resizes images into cache folders, streams an album's photos to a handler the
 * caller supplies, fetches an album's newest photo as its thumbnail, and loads the album list.
 * Image processing tasks report straight back through onProcessingComplete. Photo fetches go
 * through a single current task and handler pair, which the fetch callbacks clear on completion or
 * rejection. setCacheDir should run before any processing or enumeration, because the folder
 * fields stay null until it does.
 */
package au.dorderix.mobile.ane.imageassistant.store;

import android.util.Log;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.ane.events.ImageAssistantEvent;
import au.dorderix.mobile.ane.imageassistant.content.AlbumStore;
import au.dorderix.mobile.util.DeviceMediaUtil;
import au.dorderix.util.FileUtil;

import java.io.File;
import java.util.List;

public class MediaStoreBrowser implements
    ProcessImageTask.ProcessImageTaskListener,
    StoredPhotoFetchTask.StoredPhotoFetchTaskListener,
    GetAlbumsTask.GetAlbumsTaskListener,
    AlbumStore.AlbumStoreListener {

    private static final String TAG = "dorderix.MediaStore";

    protected ExtensionContext context;
    /**
     * Subfolders of the cache path given to setCacheDir; null before that call.
     */
    private String _thumbsDir, _uploadDir, _designDir;

    private int _thumbnailSize;
    private int _designSize;

    /**
     * Result of the last fetchAlbumThumbnail, handed out once by getAlbumThumbnail.
     */
    private StoredPhoto _albumThumbnail;

    // MARK: Thumbnail size setters

    public  void  setThumbnailSize(int size) { _thumbnailSize = size; }

    public  void  setDesignSize    (int size) { _designSize = size; }

    // MARK: Construction / Initialization

    public MediaStoreBrowser (ExtensionContext context)
    {
        this.context = context;
        _albumStore = new AlbumStore(context.getActivity());
        _albumStore.setListener(this);
    }

    /**
     * Empties each of the three subfolders, so processed images and thumbnails left from earlier
     * are removed on every call.
     */
    public void setCacheDir (String path) {
        _thumbsDir = path + "/thumbnails";
        _designDir = path + "/design";
        _uploadDir = path + "/uploads";
        FileUtil.clearDirectory(new File(_thumbsDir));
        FileUtil.clearDirectory(new File(_designDir));
        FileUtil.clearDirectory(new File(_uploadDir));
    }

    // MARK: Image Processing

    private ProcessImageTask.ProcessingParams createProcessingParams(String path, String albumId, int maxWidth, int maxHeight, int quality) {
        ProcessImageTask.ProcessingParams params = new ProcessImageTask.ProcessingParams();
        params.contentResolver = this.context.getActivity().getContentResolver();
        params.imagePath       = path;
        params.albumId         = albumId;
        params.maxWidth        = maxWidth;
        params.maxHeight       = maxHeight;
        params.quality         = quality;
        return params;
    }

    public void processImageForDesign   (String path, String albumId) {
        // Design images are bounded by _designSize on both sides and saved at JPEG quality 90.
        ProcessImageTask.ProcessingParams params = createProcessingParams(path, albumId, _designSize, _designSize, 90);
        params.destFolder                        = _designDir;
        params.isThumbnail                       = false;

        // The event type travels through the task and comes back in onProcessingComplete, which
        // dispatches it with the result.
        ProcessImageTask task = new ProcessImageTask(this, ImageAssistantEvent.DESIGN_IMAGE_READY);
        task.execute(params);
    }

    public void processImageForUpload   (String path, String albumId, int maxWidth, int maxHeight, int quality) {

        ProcessImageTask.ProcessingParams params = createProcessingParams(path, albumId, maxWidth, maxHeight, quality);
        params.destFolder                        = _uploadDir;
        params.isThumbnail                       = false;

        ProcessImageTask task = new ProcessImageTask(this, ImageAssistantEvent.UPLOAD_IMAGE_READY);
        task.execute(params);
    }

    public void processImageThumbnail   (String path, String albumId) {

        Log.d(TAG, "Getting thumbnail for: " + path);
        // isThumbnail true makes ProcessImageTask use fill mode instead of fit mode.
        ProcessImageTask.ProcessingParams params = createProcessingParams(path, albumId, _thumbnailSize, _thumbnailSize, 90);
        params.destFolder                        = _thumbsDir;
        params.isThumbnail                       = true;

        ProcessImageTask task = new ProcessImageTask(this, ImageAssistantEvent.THUMBNAIL_IMAGE_READY);
        task.execute(params);
    }

    // MARK: Thumbnail Enumeration
    private StoredPhotoFetchTask _enumerationTask;
    private PhotosEnumerationHandler _enumerationHandler;

    public  int  countImages (String albumId) {
        // Runs on the calling thread, unlike the enumeration methods.
        return DeviceMediaUtil.countImages(this.context.getActivity().getContentResolver(), albumId);
    }

    public void enumerateAlbumPhotos      (String albumId, int offset, int length, PhotosEnumerationHandler handler) {

        runStoredPhotoFetchTask(offset, length, albumId, handler);
    }

    public void cancelEnumeration ()
    {
        // Nulling both fields makes the fetch callbacks return early while no fetch is current.
        if ( _enumerationTask != null ) {

            _enumerationTask.cancel();

            _enumerationHandler = null;
            _enumerationTask    = null;
        }
    }

    public void fetchAlbumThumbnail (String albumId){

            // Cleared first so that a stale thumbnail is not read while this fetch runs; offset 0
            // and length 1 pick the newest photo under the date_added DESC order.
            _albumThumbnail = null;
            runStoredPhotoFetchTask(0, 1, albumId, new AlbumThumbnailHandler());
    }

    /**
     * Keeps the last photo it is given and stores it with setAlbumThumbnail, which also dispatches
     * ALBUM_THUMBNAIL_READY; a failure stores null but still dispatches.
     */
    private class AlbumThumbnailHandler implements PhotosEnumerationHandler {

        StoredPhoto thumbnail = null;

        public void onPhotoEnumerated(StoredPhoto photo, String albumId) {

            thumbnail = photo;
        }

        public void onEnumerationComplete(String albumId) {

            setAlbumThumbnail(thumbnail);
        }

        public void onEnumerationFailed() {

            setAlbumThumbnail(null);
        }
    }

    /**
     * Starting a new fetch cancels an earlier, still-running one, so its callbacks reach neither
     * handler.
     */
    private void runStoredPhotoFetchTask(int offset, int length, String albumId, PhotosEnumerationHandler handler) {

        Log.d(TAG, String.format("runStoredPhotoFetchTask( %d, %d, %s )", offset, length, albumId));

        // A null album completes at once on the caller's handler, without starting a task or
        // touching the current one.
        if ( albumId == null ) {

            Log.d(TAG, "Won't runThumbnailFixerTask for null album");
            handler.onEnumerationComplete(albumId);

            return;
        }

        // A negative length becomes 1; zero means no limit.
        if(length < 0){
            length = 1;
        }

        // Only the pre-O branch of StoredPhotoFetchTask uses this text, as its sort argument;
        // offset 20 and length 10 give date_added DESC LIMIT 20,10.
        String sortString = (length > 0) ? "date_added DESC LIMIT " + offset + "," + length: "date_added DESC";

        StoredPhotoFetchTask.StoredPhotoFetchParams params = new StoredPhotoFetchTask.StoredPhotoFetchParams();

        params.limit           = length;
        params.offset          = offset;
        params.albumId         = albumId;
        params.sortClause      = sortString;
        params.thumbsDir       = _thumbsDir;
        params.contentResolver = this.context.getActivity().getContentResolver();

        // This has to come before the fields are set, because cancelEnumeration nulls them.
        cancelEnumeration();
        _enumerationHandler    = handler;
        _enumerationTask       = new StoredPhotoFetchTask(this);
        _enumerationTask.execute(params);
    }


    public void loadAlbums() {
        _albumStore.updateAlbums();
    }

    public List<Album> getAlbums() {

        return _albumStore.getAlbums();
    }

    // MARK: Public Info Setters/Getters

    public StoredPhoto getAlbumThumbnail () {

        // Read-once: the stored value is cleared, so a second call returns null until the next
        // fetch finishes.
        StoredPhoto result = _albumThumbnail;

        _albumThumbnail = null;

        return result;
    }

    private void setAlbumThumbnail (StoredPhoto photo){
        _albumThumbnail = photo;
        context.dispatchEvent(ImageAssistantEvent.ALBUM_THUMBNAIL_READY, null );
    }

    // MARK: Handlers

    @Override
    public void onStoredPhotoFetched(StoredPhoto photo, String albumId) {

        PhotosEnumerationHandler handler = _enumerationHandler;

        // Callbacks that arrive while no handler is current are dropped.
        if (handler == null){
            return;
        }

        handler.onPhotoEnumerated(photo, albumId);
    }

    @Override
    public void onStoredPhotoFetchComplete(String albumId) {

        PhotosEnumerationHandler handler = _enumerationHandler;

        if (handler == null){
            return;
        }

        // The current pair is cleared before the handler is called, so a handler that starts a new
        // fetch does not have it cancelled or overwritten here.
        _enumerationTask    = null;
        _enumerationHandler = null;

        handler.onEnumerationComplete(albumId);
    }

    @Override
    public void onStoredPhotoFetchRejected() {

        PhotosEnumerationHandler handler = _enumerationHandler;

        if (handler == null){
            return;
        }

        _enumerationTask    = null;
        _enumerationHandler = null;

        handler.onEnumerationFailed();
    }

    @Override
    public void onProcessingComplete(String type, DorderixEventData result) {

        // Forwards the task's result under the event type the task was created with.
        this.context.dispatchEvent(type, result);
    }

    @Override
    public void onAlbumsLoaded(List<Album> albums) {
        _albums = albums;
        // Both album callbacks dispatch DEVICE_ALBUMS_READY with success true and no list;
        // listeners read the list through getAlbums.
        this.context.dispatchEvent(ImageAssistantEvent.DEVICE_ALBUMS_READY, new DorderixEventData().put("success", true) );
    }

    @Override
    public void onAlbumsUpdated(List<Album> albums) {
        this.context.dispatchEvent(ImageAssistantEvent.DEVICE_ALBUMS_READY, new DorderixEventData().put("success", true) );
    }

    private List<Album> _albums;
    private AlbumStore _albumStore;
}
