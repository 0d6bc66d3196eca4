/*
 * Runs an Android photo-picker overlay: it builds a GalleryView, adds it to the activity's content
 * and fills its album grid from a GalleryImagesAdapter. Device albums are paged in through
 * MediaStoreBrowser in batches of at most ENUMERATION_SIZE, while online albums are filled by the
 * host calling addOnlineImage or updateImageAtIndex. Selections live in adapters separate from the
 * album adapter, and each pick, preview, thumbnail or info request is reported to the host through
 * ExtensionContext.dispatchEvent. Calls must run in the order initialize, createGalleryView, then
 * a display*Album method. Device enumeration pauses between batches while the view is hidden and
 * resumes on setVisibility(true) or selectAllImages.
 */
package au.dorderix.mobile.ane.ui.media;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.ane.events.NativeImageSelectionEvent;
import au.dorderix.mobile.ane.imageassistant.store.MediaStoreBrowser;
import au.dorderix.mobile.ane.imageassistant.store.PhotosEnumerationHandler;
import au.dorderix.mobile.ane.imageassistant.store.StoredPhoto;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewController
implements PhotosEnumerationHandler, AbsListView.OnScrollListener,
			GalleryImagesAdapter.Delegate, GalleryThumbnailProvider.Delegate {

	
	private static final String TAG = "dorderix.GalleryViewCtl";
	/**
	 * Most photos requested per enumeration batch; enumerateNextBatch shortens the last batch to
	 * whatever remains.
	 */
	private static final int ENUMERATION_SIZE = 20;

	private ExtensionContext _context;
	private GalleryDisplayConfig _config;
	public GalleryDisplayConfig getConfig() {
		return this._config;
	}

	/**
	 * Images of the shown album by position; slots stay empty until a batch or the host fills
	 * them.
	 */
	private GalleryImagesAdapter _albumImages;
	/**
	 * Adapter the user is looking at (album or selection grid); tap handling and
	 * getDisplayedImageAt index into it.
	 */
	private GalleryImagesAdapter _currentImages;
	/**
	 * Picks of the current session; in multi-image mode this is the same object as
	 * _totalSelectedImages.
	 */
	private GalleryImagesAdapter _selectedImages;
	/**
	 * Committed picks that commitSelections has gathered across sessions and albums.
	 */
	private GalleryImagesAdapter _totalSelectedImages;
	private GalleryThumbnailProvider _thumbnailProvider;
	
	private GalleryView _gallery;
	/**
	 * Id of the album on display, null after cancelDisplay; enumeration callbacks for any other id
	 * are dropped.
	 */
	private String _currentAlbum;
	private boolean _isVisible;
	private boolean _isDisposed;
	private boolean _isOnline;
	private boolean _isEnumerating;
	private boolean _isSelectingAll;
	private boolean _isSelectionAllowed;
	private boolean _isPreviewing;
	/**
	 * True when enumeration stopped between batches because the view was hidden; _isEnumerating
	 * stays true so a later resume knows to continue.
	 */
	private boolean _isEnumeratingPaused;
	private final MediaStoreBrowser _mediaBrowser;
	/**
	 * Photos of the batch in flight, written into _albumImages only when onEnumerationComplete
	 * arrives.
	 */
	private final List<GalleryImage> _enumeratedImages;
	/**
	 * Photos actually delivered, which can be fewer than _photosToEnumerate; when enumeration ends
	 * short, the album count is shrunk to this value.
	 */
	private int _photosAdded;
	private int _photosEnumerated;
	private int _photosToEnumerate;
	/**
	 * A limit of zero or less means select-all has no cap; _selectAllCount carries across passes
	 * so the cap spans batches.
	 */
	private int _selectAllLimit;
	private int _selectAllCount;
	private int _enumerationSize;
	/**
	 * Snapshot of the selection grid taken when a preview starts there, so preview indexes stay
	 * stable while picks change.
	 */
	private List<GalleryImage> _originalSelectedImages;
	/**
	 * Device images added by the running select-all whose isAS3Available was false;
	 * cancelSelectAll removes them again and getNewImagesSelected hands them over.
	 */
	private List<GalleryImage> _newPhotosSelected;
	
	
	/**
	 * Adapters are not built here; initialize must run before createGalleryView.
	 */
	public GalleryViewController(ExtensionContext context, MediaStoreBrowser browser) {
		_context = context;
		_mediaBrowser = browser;
		
		_isDisposed = false;
		_isEnumerating = false;
		_isSelectingAll = false;
		_isPreviewing = false;
		
		_enumeratedImages = new ArrayList<GalleryImage>();
	}
	
	/**
	 * Both adapters use the application context, so they do not hold on to the activity.
	 */
	public void initialize(GalleryDisplayConfig config) {
		_config = config;
		
		this._albumImages = new GalleryImagesAdapter(this._context.getActivity().getApplicationContext(), this._config, this, false);
		this._totalSelectedImages = new GalleryImagesAdapter(this._context.getActivity().getApplicationContext(), _config, this, true);
		this._thumbnailProvider = new GalleryThumbnailProvider(this);
	}
	
	public void createGalleryView(final boolean isVisible) {
		// Only one view exists at a time; repeat calls are ignored until disposeGalleryView.
		if (_gallery != null) return;

		final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				_config.screenWidth, _config.screenHeight);
		this._currentImages = this._albumImages;
		// In multi-image mode both adapters are the same object, so selections go straight to the
		// total; otherwise uncommitted picks are kept apart until commitSelections.
		if(this._config.selectionMode!=GalleryDisplayConfig.MODE_MULTI_IMAGE) {
			// The separate session adapter is reused if it already exists, so uncommitted picks
			// survive disposing and recreating the view.
			if(this._selectedImages==null) {
				this._selectedImages = new GalleryImagesAdapter(this._context.getActivity().getApplicationContext(), _config, this, true);
			}
		} else {
			this._selectedImages = this._totalSelectedImages;
		}
		_isVisible = isVisible;
		_gallery = new GalleryView(this._context.getActivity().getApplicationContext(), _config);
		_gallery.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		_gallery.getAlbumGrid().setAdapter(this._albumImages);
		_gallery.getSelectionGrid().setAdapter(this._selectedImages);
		this._thumbnailProvider.setThumbSize(_config.thumbSize);
		// Sync loading starts on because the grid is not scrolling yet; onScrollStateChanged
		// toggles it from then on.
		this._thumbnailProvider.setSyncLoadEnabled(true);
		this._thumbnailProvider.resumeLoading();
		_gallery.getAlbumGrid().setOnScrollListener(this);
		// addContentView places the gallery as an overlay above the activity's existing content.
		_context.getActivity().addContentView(_gallery, layoutParams);
	}
	
	public void disposeGalleryView() {
		if (_gallery == null)
			return;
		
		// Stopping enumeration and resetting the album comes before the adapters are detached from
		// the grids.
		this.cancelDisplay();
		this._thumbnailProvider.cancelLoading();
		_gallery.getAlbumGrid().setAdapter(null);
		_gallery.getSelectionGrid().setAdapter(null);
		_gallery.getAlbumGrid().setOnScrollListener(null);
		_gallery.getSelectionGrid().setOnScrollListener(null);
		this._currentImages = null;
		// In multi-image mode only the alias is dropped so createGalleryView sets it again; a
		// separate session adapter is kept.
		if(this._selectedImages==this._totalSelectedImages) {
			this._selectedImages = null;
		}

		((ViewGroup) _gallery.getParent()).removeView(_gallery);
		_gallery = null;
	}

	/**
	 * Copies each session pick that the total does not yet hold, then empties the session; does
	 * nothing in multi-image mode, where both are one adapter.
	 */
	public void commitSelections() {
		if(this._config.selectionMode==GalleryDisplayConfig.MODE_MULTI_IMAGE || this._selectedImages==null) return;
		final int count = this._selectedImages.getCount();
		for(int i=0; i<count; i++) {
			GalleryImage curImage = this._selectedImages.getImage(i);
			if(!this._totalSelectedImages.hasImage(curImage)) {
				this._totalSelectedImages.addImage(this._selectedImages.getImage(i));
			}
		}
		this._selectedImages.clearImages();
	}
	
	public void clearUncommittedSelections() {
		if(this._config.selectionMode==GalleryDisplayConfig.MODE_MULTI_IMAGE || this._selectedImages==null) return;
		
		this._selectedImages.clearImages();
	}
	
	/**
	 * Returns false only when a new pick is blocked; deselecting is always allowed. A pick counts
	 * as a reselection when the image is already in the committed total, e.g. an image committed
	 * earlier and ticked again in a new session sends IMAGE_RESELECTED.
	 */
	private boolean toggleImageSelection(GalleryImage image) {
		final boolean isSelected = image.isSelected();
		boolean isReselection = false;
		if(!isSelected) {
			if(!this._isSelectionAllowed) {
				this._context.dispatchEvent(NativeImageSelectionEvent.IMAGE_SELECTION_PREVENTED, null);
				return false;
			}
			isReselection = (_selectedImages!=_totalSelectedImages ? _totalSelectedImages.hasImage(image) : false);
		}
		final boolean newValue = !isSelected;
		if(newValue) {
			_selectedImages.addImage(image);
		} else {
			_selectedImages.removeImage(image);
		}
		// The album grid is redrawn when it is being previewed, or when the selection grid is
		// shown and the image belongs to the current album, so album checkmarks stay in step.
		if((_isPreviewing && _currentImages==_albumImages) ||
				(_currentImages==_selectedImages && image.getAlbumId().equals(_currentAlbum))) {
			_gallery.invalidateAlbumGrid();
		}
		_gallery.invalidateSelectionGrid();
		dispatchSelectionEvent(image, newValue, isReselection);
		return true;
	}
	
	private void dispatchSelectionEvent(GalleryImage image, boolean isSelected, boolean isReselection) {
		final DorderixEventData eventData = getDataForImage(image, isSelected, false);
		if(isSelected) {
			// A selected device photo is flagged isAS3Available, which later keeps select-all from
			// recording it in _newPhotosSelected.
			if(!image.isOnline()) image.getStoredPhoto().isAS3Available = true;
			_context.dispatchEvent(isReselection 
					? NativeImageSelectionEvent.IMAGE_RESELECTED : NativeImageSelectionEvent.IMAGE_SELECTED, eventData);
		} else {
			_context.dispatchEvent(NativeImageSelectionEvent.IMAGE_DESELECTED, eventData);
		}
		
	}

	/**
	 * Builds one of three payloads: full metadata for a device photo that is selected or when
	 * reloadDetails is set, location and album only for other device photos, and id and album for
	 * online images.
	 */
	private DorderixEventData getDataForImage(GalleryImage image, boolean isSelected, boolean reloadDetails) {
		final DorderixEventData data = new DorderixEventData();
		if(!image.isOnline()) {
			if(isSelected || reloadDetails) {
				final StoredPhoto curPhoto = image.getStoredPhoto();
				data.put("nativeUrl", curPhoto.getFullSizeLocation())
					.put("thumbUrl", curPhoto.getThumbLocation())
					.put("orientation", curPhoto.getOrientation())
					.put("width", curPhoto.originalSize.width)
					.put("height", curPhoto.originalSize.height)
					.put("index", curPhoto.index)
					.put("album", image.getAlbumId())
					.put("creationDate", curPhoto.getCreationDate())
					.put("isSelected", isSelected);
			} else {
				data.put("nativeUrl", image.getFullSizeLocation())
					.put("album", image.getAlbumId())
					.put("isSelected", isSelected);
			}
		} else {
			data.put("id", image.getId())
					.put("album", image.getAlbumId())
					.put("isSelected", isSelected);
		}
		return data;
	}
	
	/* PhotosEnumerationHandler Implementation */
	
	@Override
	public void onPhotoEnumerated(final StoredPhoto photo, final String albumId) {
		// Photos arriving after dispose, or for an album no longer shown, are dropped.
		if(this._isDisposed) return;
		if(!albumId.equals(this._currentAlbum)) return;
		// Existing GalleryImage objects from the session picks, then the committed total, are
		// reused so the album grid shows the very object the selection adapters hold.
		GalleryImage image = this._selectedImages.getImageForId(photo.getPhotoId(), null, false);
		if(image==null && this._selectedImages!=this._totalSelectedImages) {
			image = this._totalSelectedImages.getImageForId(photo.getPhotoId(), null, false);
		}
		if(image==null) {
			image = new GalleryImage(photo, this._currentAlbum, false, _thumbnailProvider);
		}
		// The slot is the running count of delivered photos, not the requested position; if a
		// batch at 0 delivers 18 of 20, the next batch starts filling at slot 18.
		image.getStoredPhoto().index = this._photosAdded;
		this._enumeratedImages.add(image);
		this._photosAdded++;
	}

	@Override
	public void onEnumerationComplete(final String albumId) {
		if(this._isDisposed) return;
		boolean changed = false;
		if(albumId.equals(this._currentAlbum)) {
			// Advances by the requested batch size, so a short batch does not trigger a repeat
			// request for the same positions.
			this._photosEnumerated += this._enumerationSize;
			for(final GalleryImage curImage : this._enumeratedImages) {
				changed = true;
				this._albumImages.setImage(curImage.getStoredPhoto().index, curImage);
			}
			this._enumeratedImages.clear();
			if(this._photosEnumerated<this._photosToEnumerate) {
				//pause while hidden unless selecting all; resumes when the gallery is shown again
				if(!this._isVisible && !this._isSelectingAll) {
					this._isEnumeratingPaused = true;
				}
			} else {
				this._isEnumerating = false;
				// Clamped because a zero-photo album passes through here with a leftover
				// _enumerationSize.
				this._photosEnumerated = this._photosToEnumerate;
				// Removes empty trailing slots, e.g. 45 counted but 43 delivered sets the count to
				// 43.
				if(this._photosAdded<this._photosToEnumerate) {
					this.updateImagesCount(_photosAdded);
				}
			}
			if(this._isSelectingAll) {
				// During select-all each finished batch runs another selection pass, which also
				// redraws once select-all completes.
				this.setSelectionData();
			} else if(changed) {
				this._gallery.invalidateAlbumGrid();
			}
			if(this._isEnumerating && !this._isEnumeratingPaused) {
				this.enumerateNextBatch();
			}
		} else if(!this._isEnumerating) {
			this._enumeratedImages.clear();
		}
	}
	
	@Override
	public void onEnumerationFailed() {
		Log.d(TAG, "onEnumerationFailed");
		if(this._isDisposed || !this._isEnumerating) return;
		if(this._currentAlbum==null) return;
		this._isEnumerating = false;
		this._enumeratedImages.clear();
		if(this._isSelectingAll) {
			this.setSelectionData();
		}
		if(this._photosAdded<this._photosToEnumerate) {
			this.updateImagesCount(_photosAdded);
		}
	}
	
	/* end PhotosEnumerationHandler */
	
	
	private void setCurrentAlbum(final String id, final int imagesCount, final boolean clearVisible) {
		// Thumbnail loads for the previous album are cancelled, and the adapter is reset to
		// imagesCount empty slots that later batches fill by index.
		this._thumbnailProvider.cancelAlbumLoading();
		this._currentAlbum = id;
		this._albumImages.clearImages();
		this._albumImages.setCount(imagesCount);

		_gallery.getAlbumGrid().setSelection(0);
		// Every album change re-allows selection, undoing any earlier setSelectionAllowed(false).
		this._isSelectionAllowed = true;
		if(clearVisible) {
			_gallery.invalidateAlbumGrid();
		}
	}
	
	/**
	 * Cancels any batch in flight, sizes the grid from the media store count, then requests the
	 * first batch.
	 */
	public void displayDeviceAlbum(final String id) {
		Log.d(TAG, "displayDeviceAlbum:" + id);
		this._mediaBrowser.cancelEnumeration();
		final int count = this._mediaBrowser.countImages(id);
		this.setCurrentAlbum(id, count, true);
		
		this._isOnline = false;
		this._isEnumerating = true;
		this._isEnumeratingPaused = false;
		this._photosAdded = 0;
		this._photosEnumerated = 0;
		this._photosToEnumerate = count;
		this._enumeratedImages.clear();
		if(this._photosToEnumerate==0) {
			// An empty album skips the browser and finishes the enumeration state at once.
			this.onEnumerationComplete(id);
		} else {
			this.enumerateNextBatch();
		}
	}
	
	/**
	 * Starts with zero slots; the host fills the grid through addOnlineImage and
	 * updateImageAtIndex, and no enumeration runs.
	 */
	public void displayOnlineAlbum(final String id) {
		this._mediaBrowser.cancelEnumeration();
		this.setCurrentAlbum(id, 0, false);
		this._isOnline = true;
		this._isEnumerating = false;
	}
	
	/**
	 * Stops enumeration, ends any preview and undoes an unfinished select-all before clearing the
	 * album; does nothing if no album is shown.
	 */
	public void cancelDisplay() {
		if(this._currentAlbum==null) return;
		this._isEnumerating = false;
		this._isEnumeratingPaused = false;
		this._mediaBrowser.cancelEnumeration();
		this.finishPreviewing();
		this.cancelSelectAll();
		this.setCurrentAlbum(null, 0, true);
	}
	
	/**
	 * Removes from the session picks only, without redrawing or dispatching an event.
	 */
	public void deselectImage(final String id, final String albumId, final boolean isOnline) {
		final GalleryImage image = this._selectedImages.getImageForId(id, albumId, isOnline);
		if(image!=null) {
			this._selectedImages.removeImage(image);
		}
	}
	
	public void deselectImage(final String location, final boolean isOnline) {
		this._selectedImages.removeImage(location, isOnline);
	}
	
	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Thumbnails load synchronously only while the grid is idle, keeping scrolling free of
		// blocking loads.
		this._thumbnailProvider.setSyncLoadEnabled(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Override
	public void onScroll(final AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	private void enumerateNextBatch() {
		// Example: 45 photos with 40 done gives a final batch of 5.
		final int index = this._photosEnumerated;
		if(index+ENUMERATION_SIZE>this._photosToEnumerate) {
			this._enumerationSize = this._photosToEnumerate - index;
		} else {
			this._enumerationSize = ENUMERATION_SIZE;
		}
		this._mediaBrowser.enumerateAlbumPhotos(this._currentAlbum, index, this._enumerationSize, this);
	}
	
	private void updateImagesCount(final int count) {
		// Redraws only when setCount reports a change.
		if(this._albumImages.setCount(count)) {
			//Invalidate current Gallery Grid View
			this._gallery.invalidateAlbumGrid();
		}

	}

	public void showSelectedImages() {
		if(this._gallery.showSelectionGrid()) {
			this._currentImages = this._selectedImages;
			// The scroll listener follows the grid being shown, so sync-load toggling tracks the
			// grid the user scrolls.
			this._gallery.getAlbumGrid().setOnScrollListener(null);
			this._gallery.getSelectionGrid().setOnScrollListener(this);
			this._thumbnailProvider.setSyncLoadEnabled(true);
		}
	}
	
	public void hideSelectedImages() {
		if(this._gallery.hideSelectionGrid()) {
			this._currentImages = this._albumImages;
			this._gallery.getAlbumGrid().setOnScrollListener(this);
			this._gallery.getSelectionGrid().setOnScrollListener(null);
			this._thumbnailProvider.setSyncLoadEnabled(true);
		}
	}
	
	public void updateViewDisplay(final boolean selectedImagesOnly) {
		this._gallery.invalidateAlbumGrid();
		if(!selectedImagesOnly)this._gallery.invalidateSelectionGrid();
	}
	
	/**
	 * For online albums; reuses a selected object when one exists, and while select-all runs each
	 * newly created image is picked at once.
	 */
	public void updateImageAtIndex(final StoredPhoto curPhoto, final int index) {
		//auto create and add image to correct album view.
		final boolean isOnline = true;
		GalleryImage image = this._selectedImages.getImageForId(curPhoto.getPhotoId(), this._currentAlbum, isOnline);
		if(image==null) {
			image = new GalleryImage(curPhoto, this._currentAlbum, isOnline, _thumbnailProvider);
			if(this._isSelectingAll) {
				this._selectedImages.addImage(image);
			}
		}
		this._albumImages.setImage(index, image);
		
	}
	
	public void addOnlineImage(final StoredPhoto curPhoto) {
		GalleryImage imageForPhoto = null;
		final boolean isOnline = true;
		if(curPhoto!=null) {
			// With a null photo nothing is looked up and addImage receives null.
			imageForPhoto = this._selectedImages.getImageForId(curPhoto.getPhotoId(), this._currentAlbum, isOnline);
			if(imageForPhoto==null) {
				imageForPhoto = new GalleryImage(curPhoto, this._currentAlbum, isOnline, this._thumbnailProvider);
			}
		}
		Log.d(TAG, "addOnlineImage: id=" + (curPhoto!=null ? curPhoto.getPhotoId() : "null"));
		this._albumImages.addImage(imageForPhoto);
	}
	
	public void updateImage(final String id, final String albumId, final String thumbUrl) {
		final boolean isOnline = true;
		// Looks in the session picks first, then in the album only when it is the online album
		// shown.
		GalleryImage imageForPhoto = this._selectedImages.getImageForId(id, albumId, isOnline);
		Log.d(TAG, "updateImage: id=" + id + ", albumId:" + albumId + ", thumbUrl:" + thumbUrl);
		if(imageForPhoto==null) {
			if(this._isOnline && albumId.equals(this._currentAlbum)) {
				imageForPhoto = this._albumImages.getImageForId(id, null, isOnline);
			}
		}
		if(imageForPhoto!=null) {
			final StoredPhoto storedPhoto = imageForPhoto.getStoredPhoto();
			storedPhoto.setThumbLocation(thumbUrl);
			storedPhoto.setThumbnailExists(true);
			this._thumbnailProvider.checkThumbailAfterImageupdate(imageForPhoto);
		}
	}
	
	/**
	 * Only images recorded in _newPhotosSelected are removed; other images picked by the
	 * select-all stay selected. Walks backwards through that list.
	 */
	public void cancelSelectAll() {
		if(!this._isSelectingAll) return;
		Log.d(TAG, "cancelSelectAll: "+_selectedImages.getCount());
		this._isSelectingAll = false;
		if(this._newPhotosSelected==null) return;
		for(int i=this._newPhotosSelected.size()-1; i>-1; i--) {
			final GalleryImage image = this._newPhotosSelected.get(i);
			this._selectedImages.removeImage(image);
		}
		Log.d(TAG, "cancelSelectAll - updated: "+_selectedImages.getCount());
		this._newPhotosSelected = null;
	}
	
	public void setSelectionAllowed(final boolean isAllowed) {
		this._isSelectionAllowed = isAllowed;
	}
	
	/**
	 * Online albums select from loaded slots now; a fully enumerated device album selects now; a
	 * paused enumeration resumes, and a running one selects after each batch in
	 * onEnumerationComplete.
	 */
	public void selectAllImages(final int limit) {
		this._isSelectingAll = true;
		this._selectAllLimit = limit;
		this._selectAllCount = 0;
		if(this._isOnline) {
			setSelectionData();
		} else {
			if(this._photosEnumerated==this._photosToEnumerate && !this._isEnumerating) {
				setSelectionData();
			} else {
				if(this._isEnumeratingPaused) {
					this._isEnumerating = true;
					this._isEnumeratingPaused = false;
					this.enumerateNextBatch();
				}
			}
		}
	}
	
	/**
	 * Hands the list over and clears it, so each list is returned once.
	 */
	public List<GalleryImage> getNewImagesSelected() {
		final List<GalleryImage> selectedImages = this._newPhotosSelected;
		this._newPhotosSelected = null;
		return selectedImages;
	}
	
	/**
	 * Picks every loaded, unselected album slot until the cap. It is complete when the cap is hit,
	 * otherwise when every slot is loaded (online) or enumeration has ended (device). Example: cap
	 * 10 with 30 free images stops at 10 with isDone true.
	 */
	private void setSelectionData() {
		final int count = this._albumImages.getCount();
		GalleryImage image;
		boolean complete = true;
		boolean allLoaded = true;
		for(int i=0; i<count; i++) {
			image = this._albumImages.getImage(i);
			if(image==null) {
				allLoaded = false;
				continue;
			}
			if(image.isSelected()) {
				continue;
			}
			final StoredPhoto storedPhoto = image.getStoredPhoto();
			if(!this._isOnline && !storedPhoto.isAS3Available) {
				if(this._newPhotosSelected==null) {
					this._newPhotosSelected = new ArrayList<GalleryImage>();
				}
				this._newPhotosSelected.add(image);
			}
			this._selectAllCount++;
			
			this._selectedImages.addImage(image);
			
			if(this._selectAllLimit>0 && this._selectAllCount==this._selectAllLimit) break;
		}
		if(this._selectAllLimit<=0 || this._selectAllCount!=this._selectAllLimit) {
			complete = this._isOnline ? allLoaded : !_isEnumerating;
		}
		if(complete) {
			this._isSelectingAll = false;
			updateViewDisplay(false);
		}
		this._context.dispatchEvent(NativeImageSelectionEvent.ALL_IMAGES_SELECTED, new DorderixEventData().put("isDone", complete));
	}
	
	/**
	 * Both the album id and the online flag must match the album type on display.
	 */
	private boolean isImageInCurrentAlbum(final GalleryImage image) {
		return !this._isOnline 
				? (!image.isOnline() && image.getAlbumId().equals(this._currentAlbum))
				: (image.isOnline() && image.getAlbumId().equals(this._currentAlbum));
	}
	
	public void deselectAllImages(final boolean currentAlbumOnly) {
		GalleryImage image;
		boolean changes = false;
		// Walks backwards so removing by index does not shift entries not yet visited.
		for(int i=this._selectedImages.getCount()-1; i>-1; i--) {
			image = this._selectedImages.getImage(i);
			if(currentAlbumOnly && !this.isImageInCurrentAlbum(image)) continue;
			this._selectedImages.removeImage(i);
			changes = true;
		}
		if(changes) {
			this.updateViewDisplay(false);
		}
	}

	public void setVisibility(final boolean visible) {
		if(this._isVisible==visible) return;
		this._isVisible = visible;
		if(visible) {
			this._gallery.setVisibility(View.VISIBLE);
			// Showing the view resumes an enumeration that paused while it was hidden.
			if(this._isEnumerating && this._isEnumeratingPaused) {
				this._isEnumeratingPaused = false;
				this.enumerateNextBatch();
			}
		} else {
			this._gallery.setVisibility(View.INVISIBLE);
		}
	}

	public DorderixEventData getDisplayedImageDataAt(int index) {
		GalleryImage image = this.getDisplayedImageAt(index);
		if(image==null) return null;
		if(!image.getStoredPhoto().isAS3Available) {
			// An image reported from the current album is flagged isAS3Available, and its data
			// includes full details.
			image.getStoredPhoto().isAS3Available = image.getAlbumId().equals(this._currentAlbum);
		}
		return getDataForImage(image, image.isSelected(), image.getAlbumId().equals(this._currentAlbum));
	}
	
	public boolean getSelectedStatusOfImageAt(int index) {
		GalleryImage image = this.getDisplayedImageAt(index);
		return image!=null ? image.isSelected() : false;
	}
	
	public void toggleDisplayedImageAt(int index) {
		final GalleryImage image = this.getDisplayedImageAt(index);
		if(image!=null) {
			this.toggleImageSelection(image);
		}
	}
	
	public GalleryImage getDisplayedImageAt(int index) {
		// While previewing from the selection grid, indexes refer to the snapshot, not the live
		// picks.
		if(this._isPreviewing && this._currentImages!=this._albumImages) {
			if(index<this._originalSelectedImages.size()) {
				return this._originalSelectedImages.get(index);
			}
			return null;
		}
		
		return this._currentImages.getImage(index);
	}
	
	public void finishPreviewing() {
		this._isPreviewing = false;
		this._originalSelectedImages = null;
	}

	public void dispose() {
		// The flag is set first so enumeration callbacks arriving afterwards are ignored; the
		// controller cannot be used again afterwards.
		this._isDisposed = true;
		this.disposeGalleryView();
		if(this._isEnumerating && !this._isEnumeratingPaused) {
			this._mediaBrowser.cancelEnumeration();
		}
		this._context = null;
		this._config = null;
		this._albumImages = null;
		this._selectedImages = null;
		this._totalSelectedImages = null;
	}

	@Override
	public boolean imageAtIndexRequested(int index) {
		// Only online albums ask the host for image info; returning false tells the adapter none
		// was requested.
		if(this._isOnline) {
			this._context.dispatchEvent(NativeImageSelectionEvent.IMAGE_INFO_REQUESTED, new DorderixEventData().put("index",index));
			return true;
		}
		return false;
	}
	
	@Override
	public void imageAtIndexRequestCanceled(int index) {
		if(this._isOnline) {
			this._context.dispatchEvent(NativeImageSelectionEvent.IMAGE_INFO_REQUEST_CANCELED, new DorderixEventData().put("index",index));
		}
		
	}

	@Override
	public void imageTapDetected(GalleryImage image) {
		// Taps are ignored until a thumbnail exists. Single-image mode toggles the pick; otherwise
		// a preview is requested at the image's index in the grid shown.
		if(!image.getStoredPhoto().getThumbnailExists()) return;
		if(this._config.selectionMode==GalleryDisplayConfig.MODE_SINGLE_IMAGE) {
			toggleImageSelection(image);
		}
		else {
			int index = this._currentImages.getImageIndex(image);
			if(this._currentImages==this._selectedImages) {
				this._originalSelectedImages = new ArrayList<GalleryImage>(this._selectedImages.getImages());
			}
			this._isPreviewing = true;
			this._context.dispatchEvent(NativeImageSelectionEvent.IMAGE_PREVIEW_REQUESTED, new DorderixEventData().put("index", index));
		}
	}

	@Override
	public boolean imageCheckboxTapDetected(GalleryImage image) {
		return toggleImageSelection(image);
	}

	@Override
	public void thumbnailForImageRequested(GalleryImage image) {
		if(image.isOnline()) {
			this._context.dispatchEvent(NativeImageSelectionEvent.IMAGE_THUMB_REQUESTED, getDataForImage(image, image.isSelected(), false));
		}
	}

	@Override
	public void thumbnailForImageRequestCanceled(GalleryImage image) {
		if(image.isOnline()) {
			this._context.dispatchEvent(NativeImageSelectionEvent.IMAGE_THUMB_REQUEST_CANCELED, getDataForImage(image, image.isSelected(), false));
		}
	}

	@Override
	public boolean isImageSelected(GalleryImage image) {
		// Membership is checked against the session picks, not the committed total.
		return this._selectedImages.hasImage(image);
	}

}
