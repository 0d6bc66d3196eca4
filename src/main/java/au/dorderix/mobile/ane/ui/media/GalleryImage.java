/*
 * One photo shown in the gallery, wrapping a StoredPhoto together with its album id and online
 * flag. Thumbnail loading, caching, selection state and display preparation are handed to a
 * GalleryImageDelegate. setThumbnail pushes a loaded bitmap to the registered
 * GalleryImageListeners. A null delegate marks the image as disposed, and the methods that check
 * for it then do nothing or return null.
 */
package au.dorderix.mobile.ane.ui.media;

import android.graphics.Bitmap;

import au.dorderix.mobile.ane.imageassistant.store.StoredPhoto;

import java.util.ArrayList;
import java.util.List;

public class GalleryImage {

	public interface GalleryImageListener {
		public void onThumbnailAvailable(GalleryImage image, Bitmap bitmap,
				boolean cachedBitmap);
	}
	
	public interface GalleryImageDelegate {
		public Bitmap getCachedBitmapForImage(GalleryImage image);
		public boolean isImageSelected(GalleryImage image);
		public void loadThumbnailForImage(GalleryImage image);
		public void prepareImageForDisplay(GalleryImage image, 
				Object listener, boolean forPreview);
		public void releaseImageFromDisplay(GalleryImage image, 
				Object listener, boolean forPreview);
	}
	
	// The stored photo
	private StoredPhoto _storedPhoto;
	
	// The id of the album that this image belongs
	private String _albumId;
	
	// Indicate if this is an online image
	private boolean _isOnline;
	
	/**
	 * Created lazily by the first addListener, so it stays null until a listener is added.
	 */
	private List<GalleryImageListener> _listeners;
	
	private GalleryImageDelegate _delegate;
	
	public boolean isSelected() {
		return _delegate.isImageSelected(this);
	}
	
	public String getId() {
		return _storedPhoto.getPhotoId();
	}
	
	public String getFullSizeLocation() {
		return _storedPhoto.getFullSizeLocation();
	}
	
	public void setThumbnail(Bitmap image, boolean cachedBitmap) {
		// Walks from the end so that a listener which removes itself during its callback does not
		// make the loop skip the next one.
		for (int i = _listeners.size() - 1; i > -1; i--) {
			GalleryImageListener listener = _listeners.get(i);

			listener.onThumbnailAvailable(this, image, cachedBitmap);
		}
	}
	
	public String getAlbumId() {
		return _albumId;
	}
	
	public boolean isOnline() {
		return _isOnline;
	}
	
	public StoredPhoto getStoredPhoto() {
		return _storedPhoto;
	}
	
	public void addListener(GalleryImageListener listener) {
		if (_delegate == null) {
			// Do nothing for a disposed instance
			return;
		}
		// A newly created list is empty, so the duplicate check only matters when the list already
		// exists. Adding the same listener twice keeps a single entry.
		if (_listeners == null) {
			_listeners = new ArrayList<GalleryImageListener>();
		}
		else if (_listeners.contains(listener)) {
			return;
		}
		_listeners.add(listener);
	}
	
	public void removeListener(GalleryImageListener listener) {
		if (_delegate == null) {
			// Do nothing for a disposed instance
			return;
		}
		if (_listeners != null) {
			_listeners.remove(listener);
		}
	}
	
	public void removeListeners() {
		if (_delegate == null) {
			// Do nothing for a disposed instance
			return;
		}
		if (_listeners != null) {
			_listeners.clear();
		}
	}
	
	public void loadThumbnail() {
		if (_delegate == null) {
			// Do nothing for a disposed instance
			return;
		}
		_delegate.loadThumbnailForImage(this);
	}
	
	public void prepareForDisplay(Object listener, boolean forPreview) {
		if (_delegate == null) {
			// Do nothing for a disposed instance
			return;
		}
		// The listener is typed Object and passed through unchanged; the delegate decides what it
		// is.
		_delegate.prepareImageForDisplay(this, listener, forPreview);
	}
	
	public void releaseFromDisplay(Object listener, boolean forPreview) {
		if (_delegate == null) {
			// Do nothing for a disposed instance
			return;
		}
		_delegate.releaseImageFromDisplay(this, listener, forPreview);
	}
	
	public Bitmap getCachedThumbnail() {
		if (_delegate == null) {
			// Do nothing for a disposed instance
			return null;
		}
		return _delegate.getCachedBitmapForImage(this);
	}
	
	public GalleryImage(StoredPhoto storedPhoto, String albumId, 
			boolean isOnline, GalleryImageDelegate delegate) {
		_storedPhoto = storedPhoto;
		_albumId = albumId;
		_isOnline = isOnline;
		_listeners = null;
		_delegate = delegate;
	}
}
