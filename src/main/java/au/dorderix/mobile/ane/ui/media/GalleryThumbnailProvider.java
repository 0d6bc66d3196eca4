/*
 * Produces thumbnails for gallery images one at a time. Images wait in a queue; cache hits and
 * synchronous disk loads are applied on the calling thread, and at most one background task loads
 * or generates a thumbnail for the single pending image, then calls back to take the next one.
 * Images without a thumbnail location stay queued until the delegate supplies one and
 * checkThumbailAfterImageupdate runs. Two maps record which images the album grid and the
 * selection grid show, keyed by the displaying object, and an image's queued work is dropped only
 * when neither grid still shows it. While paused, the queue does not advance until resumeLoading.
 */
package au.dorderix.mobile.ane.ui.media;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import au.dorderix.mobile.ane.concurrent.TaskRunnable;
import au.dorderix.mobile.ane.imageassistant.store.StoredPhoto;
import au.dorderix.mobile.ane.imageassistant.store.StoredPhotoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalleryThumbnailProvider implements GalleryImage.GalleryImageDelegate {
	public interface Delegate {
		boolean isImageSelected(GalleryImage image);
		void thumbnailForImageRequested(GalleryImage image);
		void thumbnailForImageRequestCanceled(GalleryImage image);
	}
	
	private Delegate _delegate;
	private int _thumbSize;
	private boolean _isPaused;
	private boolean _syncLoadEnabled;
	
	/**
	 * The image whose thumbnail the running task produces; nulling it while the task runs makes
	 * finishThumbnailGeneration discard the result.
	 */
	private GalleryImage _pendingImage;
	private List<GalleryImage> _thumbsToGenerate;
	private TaskRunnable _thumbsTask;
	private Map<GalleryImage, Object> _displayImagesAlbum;
	private Map<GalleryImage, Object> _displayImagesSelected;
	private LruCache<String, Bitmap>  _bmpCache;
	
	public GalleryThumbnailProvider(Delegate delegate) {
		_delegate = delegate;
		_thumbSize = 0;
		_isPaused = false;
		_syncLoadEnabled = true;
		
		_thumbsToGenerate = new ArrayList<GalleryImage>();
		_displayImagesAlbum = new HashMap<GalleryImage, Object>();
		_displayImagesSelected = new HashMap<GalleryImage, Object>();
		
		// The cache budget is in kilobytes, a tenth of the maximum heap: 268435456 bytes / 10240
		// gives 26214 KB. sizeOf uses the same unit, so a 200 by 200 bitmap with 800 row bytes
		// costs 156.
		final int memClass = (int)(Runtime.getRuntime().maxMemory() / 10240);
		_bmpCache = new LruCache<String, Bitmap>(memClass) {
			@Override
			protected int sizeOf(final String key, final Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}
	
	public void setThumbSize(final int size) {
		int diff = size - _thumbSize;
		// Changes of one pixel are ignored; larger changes evict every cached bitmap, since cache
		// keys are thumbnail locations and do not include the size.
		if (diff > 1 || diff < -1) {
			_thumbSize = size;
			_bmpCache.evictAll();
		}
	}
	
	public void setSyncLoadEnabled(boolean enabled) {
		if (enabled == _syncLoadEnabled) {
			return;
		}
		_syncLoadEnabled = enabled;
		if (_syncLoadEnabled) {
			// Once re-enabled, cache misses can be served synchronously again, so the queue is
			// restarted.
			loadNextThumbnail();
		}
	}
	
	public void checkThumbailAfterImageupdate(GalleryImage image) {
		// Restarts the queue only for queued images, so an entry that was skipped for lacking a
		// thumbnail location gets another pass.
		if (_thumbsToGenerate.contains(image)) {
			loadNextThumbnail();
		}
	}
	
	public void cancelAlbumLoading() {
		// The queue is held paused while album images are dropped, and resumed afterwards only if
		// it was running on entry.
		boolean needResume = !_isPaused;
		_isPaused = true;
		
		Iterator<GalleryImage> itr = _displayImagesAlbum.keySet().iterator();
		GalleryImage image;
		
		while(itr.hasNext()) {
			image = itr.next();
			// Images still shown in the selection grid keep their listeners and queued work.
			if (_displayImagesSelected.get(image) == null) {
				image.removeListeners();
				if (image == _pendingImage) {
					_pendingImage = null;
				} else {
					_thumbsToGenerate.remove(image);
				}
			}
		}
		_displayImagesAlbum.clear();
		
		if (needResume) {
			resumeLoading();
		}
	}
	
	public void pauseLoading() {
		_isPaused = true;
	}
	
	public void resumeLoading() {
		if (_isPaused) {
			_isPaused = false;
			loadNextThumbnail();
		}
	}
	
	public void loadNextThumbnail() {
		// Only one task runs at a time; finishThumbnailGeneration calls back here when it ends.
		if (_thumbsToGenerate.size() == 0 || _thumbsTask != null || _isPaused) {
			return;
		}
		
		StoredPhoto photo = null;
		GalleryImage image;
		Bitmap bmp = null;
		String thumbKey;
		
		for (int i = 0; i < _thumbsToGenerate.size();) {
			image = _thumbsToGenerate.get(i);
			photo = image.getStoredPhoto();
			// With no location yet, the entry stays queued and the index is not advanced.
			if (photo.getThumbLocation() == null) {
				++i;
				continue;
			}
			_thumbsToGenerate.remove(i);
			
			if (photo.getThumbnailExists()) {
				thumbKey = photo.getThumbLocation();
				bmp = _bmpCache.get(thumbKey);
				// With sync loading off, a cache miss falls through to the background task; a
				// failed sync load drops the image from the queue without a thumbnail.
				if (_syncLoadEnabled && bmp == null) {
					bmp = StoredPhotoUtil.loadPhotoThumbnail(photo);
					if (bmp == null) {
						continue;
					}
					_bmpCache.put(thumbKey, bmp);
				}
			} else {
				bmp = null;
			}
			// The thumbnail must be generated or read in the background, so this image becomes the
			// pending one and the loop stops, leaving photo pointing at it for the task below.
			if (bmp == null) {
				_pendingImage = image;
				break;
			}
			
			// Cache and synchronous hits are shown at once, without animation.
			image.setThumbnail(bmp, false);
		}
		
		if (_pendingImage == null) {
			return;
		}
		_thumbsTask = new ThumbnailGeneratorTask();
		_thumbsTask.execute(photo, _thumbSize, photo.getThumbnailExists());
	}
	
	public void cancelLoading() {
		if (_thumbsTask != null) {
			_pendingImage = null;
			_thumbsTask.cancel();
			_thumbsTask = null;
		}
		// Leaves the provider paused with an empty queue, cache and display maps; resumeLoading is
		// needed before it loads again.
		_isPaused = true;
		_bmpCache.evictAll();
		_thumbsToGenerate.clear();
		_displayImagesAlbum.clear();
		_displayImagesSelected.clear();
	}
	
	private class ThumbnailGeneratorTask extends TaskRunnable {
		@Override
		protected Object doInBackground(Object... params) {
			StoredPhoto photo = (StoredPhoto)params[0];
			int maxSize = (Integer)params[1];
			boolean isExisting = (Boolean)params[2];
			// An existing thumbnail is read; otherwise one is generated at maxSize.
			return isExisting ? StoredPhotoUtil.loadPhotoThumbnail(photo) : StoredPhotoUtil.generatePhotoThumbnail(photo, maxSize, true);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishThumbnailGeneration((Bitmap)result);
		}
		
		@Override
		protected void onExecutionRejected() {
			// A rejected task is finished as a failure so the queue still advances.
			finishThumbnailGeneration(null);
		}
		
		@Override
		protected void onProgressUpdate(Object... progress) {}
	};
	
	private void finishThumbnailGeneration(Bitmap result) {
		if (_pendingImage != null) {
			if (result != null) {
				_bmpCache.put(_pendingImage.getStoredPhoto().getThumbLocation(), result);
				_pendingImage.getStoredPhoto().setThumbnailExists(true);
				// The fade-in is requested only while sync loading is enabled.
				_pendingImage.setThumbnail(result, _syncLoadEnabled);
			} else {
				_pendingImage.setThumbnail(null, false);
			}
		}
		
		// The task is cleared before the next load so the guard in loadNextThumbnail lets it
		// through.
		_thumbsTask = null;
		_pendingImage = null;
		
		loadNextThumbnail();
	}
	
	// GalleryImageDelegate
	public Bitmap getCachedBitmapForImage(GalleryImage image) {
		StoredPhoto photo = image.getStoredPhoto();
		return photo.getThumbLocation() != null ? _bmpCache.get(photo.getThumbLocation()) : null;
	}
	
	public boolean isImageSelected(GalleryImage image) {
		return _delegate.isImageSelected(image);
	}
	
	public void loadThumbnailForImage(GalleryImage image) {
		// Duplicate requests are ignored, and so is a request for the image already being
		// generated.
		if (_thumbsToGenerate.contains(image)) {
			return;
		}
		if (image == _pendingImage) {
			return;
		}
		StoredPhoto photo = image.getStoredPhoto();
		_thumbsToGenerate.add(image);
		if (photo.getThumbLocation() == null) {
			// Without a location, the image waits in the queue and the delegate is asked to supply
			// one; releaseImageFromDisplay cancels that request.
			_delegate.thumbnailForImageRequested(image);
		} else {
			loadNextThumbnail();
		}
	}
	
	/**
	 * Records which displaying object holds the image in each grid, replacing any earlier holder.
	 */
	public void prepareImageForDisplay(GalleryImage image, Object key, boolean isSelectionAdapter) {
		if (isSelectionAdapter) {
			_displayImagesSelected.put(image, key);
		} else {
			_displayImagesAlbum.put(image, key);
		}
	}
	
	public void releaseImageFromDisplay(GalleryImage image, Object key, boolean isSelectionAdapter) {
		Object anotherKey;
		boolean needRelease = true;
		
		if (isSelectionAdapter) {
			anotherKey = _displayImagesSelected.get(image);
			// A null key releases whatever holder is recorded.
			if (key == null) {
				if (anotherKey == null) {
					return;
				}
				key = anotherKey;
			}
			// A different key means another holder has taken the image since, so this release is
			// ignored; a match still keeps the image's work when the other grid shows it.
			if (key == anotherKey) {
				_displayImagesSelected.remove(image);
				if (_displayImagesAlbum.get(image) != null) {
					needRelease = false;
				}
			} else {
				needRelease = false;
			}
		} else {
			anotherKey = _displayImagesAlbum.get(image);
			if (key == null) {
				if (anotherKey == null) {
					return;
				}
				key = anotherKey;
			}
			if (key == anotherKey) {
				_displayImagesAlbum.remove(image);
				if (_displayImagesSelected.get(image) != null) {
					needRelease = false;
				}
			} else {
				needRelease = false;
			}
		}
		
		if (!needRelease) {
			return;
		}
		
		image.removeListeners();
		// Nulling the pending image discards the running task's result; a queued image without a
		// location had a request open with the delegate, which is cancelled.
		if (image == _pendingImage) {
			_pendingImage = null;
		} else if (_thumbsToGenerate.remove(image)) {
			if (image.getStoredPhoto().getThumbLocation() == null) {
				_delegate.thumbnailForImageRequestCanceled(image);
			}
		}
	}
	
}
