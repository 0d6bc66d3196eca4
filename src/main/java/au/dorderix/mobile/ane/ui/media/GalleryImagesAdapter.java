/*
 * Backs a grid of gallery thumbnails with one GalleryImage per position, where a null entry is a
 * slot whose image is not yet known. getView binds a new or recycled GalleryTile to the position.
 * For an empty slot it then asks the delegate for the image and records which tile waits for it in
 * a position-to-tile map. setImage later fills the slot, drops that record and rebinds the tile if
 * the tile still has a parent. Taps on a tile's image or checkbox reach the delegate through two
 * shared click listeners that read the image from the view's tag.
 */
package au.dorderix.mobile.ane.ui.media;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryImagesAdapter extends BaseAdapter {
	private static final String TAG = "dorderix.GalleryAdapter";
	
	/**
	 * The request callback returns whether a request was actually started, and only then is the
	 * tile recorded as pending; the checkbox callback returns whether the checkbox bitmap should
	 * be refreshed.
	 */
	public interface Delegate {
		boolean imageAtIndexRequested(int index);
		void imageAtIndexRequestCanceled(int index);
		boolean imageCheckboxTapDetected(GalleryImage img);
		void imageTapDetected(GalleryImage img);
	}
	
	private Context _context;
	private ArrayList<GalleryImage> _images = new ArrayList<GalleryImage>();
	private GalleryDisplayConfig _config;
	private Delegate _delegate;
	/**
	 * Pending requests keyed by list position, each valued by the tile that will show the result;
	 * getView cancels a reused tile's old position, so a tile is recorded under at most one
	 * position.
	 */
	private SparseArray<GalleryTile> _pendingImages;
	private boolean _isSelectionAdapter;
	private OnClickListener _selectionListener;
	private OnClickListener _previewListener;
	
	public GalleryImagesAdapter(Context context, GalleryDisplayConfig config, Delegate delegate, boolean selectionAdapter) {
		_context = context;
		_config= config;
		_delegate = delegate;
		_pendingImages = new SparseArray<GalleryTile>();
		_isSelectionAdapter = selectionAdapter;
		
		_selectionListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageView checkbox = (ImageView)view;
				GalleryImage gi = (GalleryImage)view.getTag();
				// The delegate decides whether the tap changes selection; on refusal the checkbox
				// keeps its bitmap, otherwise the bitmap follows the image's new selection state.
				if (!_delegate.imageCheckboxTapDetected(gi)) {
					return;
				}
				if (gi.isSelected()) {
					checkbox.setImageBitmap(_config.bmpCheckboxSelected);
				} else {
					checkbox.setImageBitmap(_config.bmpCheckboxNormal);
				}
			}
		};
		
		_previewListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				GalleryImage gi = (GalleryImage)view.getTag();
				_delegate.imageTapDetected(gi);
			}
		};
	}
	
	public List<GalleryImage> getImages() {
		return _images;
	}

	@Override
	public int getCount() {
		return _images.size();
	}

	@Override
	public Object getItem(int index) {
		return _images.get(index);
	}
	
	public GalleryImage getImage(int index) {
		// Indexes past the end yield null, the same as a slot still waiting for its image;
		// negative indexes still throw.
		return index < _images.size() ? _images.get(index) : null;
	}
	
	public boolean hasImage(GalleryImage image) {
		return _images.contains(image);
	}
	
	/**
	 * Pads with null slots or trims from the end to reach count, and returns false when nothing
	 * changed; for example, size 5 and count 3 removes positions 4 then 3, while count 7 appends
	 * two nulls. Trimmed images are not released from display, and their pending records stay.
	 */
	public boolean setCount(int count) {
		if (count == _images.size()) {
			return false;
		}
		
		if (count < _images.size()) {
			for (int i = _images.size() - 1; i > count - 1; --i) {
				_images.remove(i);
			}
		} else {
			for (int i = _images.size(); i < count; ++i) {
				_images.add(null);
			}
		}
		
		return true;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup group) {
		GalleryImage image = getImage(index);
		view = getUpdatedTile(view, image);
		
		if (_delegate != null) {
			// found is the map slot for this position's request and existing is the slot holding
			// this tile; when both are the same slot, this tile already waits for this position.
			int found = _pendingImages.indexOfKey(index);
			int existing = _pendingImages.indexOfValue((GalleryTile)view);
			
			if (image == null) {
				if (found >= 0 || existing >= 0) {
					if (found != existing) {
						// The reused tile still waits for another position, so that request is
						// cancelled before the tile takes this one.
						if (existing > -1) {
							int k = _pendingImages.keyAt(existing);
							_pendingImages.delete(k);
							_delegate.imageAtIndexRequestCanceled(k);
						}
						
						// Another tile already requested this position, so the request stays open
						// and only the tile that will receive the image changes.
						if (found > -1) {
							Log.d(TAG, "replaced: " + index + ", " + view);
							_pendingImages.put(index, (GalleryTile)view);
						} else if (_delegate.imageAtIndexRequested(index)) {
							Log.d(TAG, "new request: " + index + ", " + view);
							_pendingImages.put(index, (GalleryTile)view);
						}
					} else {
						Log.d(TAG, "request is still valid: " + index + ", " + view);
					}
				} else if (_delegate.imageAtIndexRequested(index)) {
					Log.d(TAG, "new request: " + index + ", " + view);
					_pendingImages.put(index, (GalleryTile)view);
				}
			} else {
				// The image is present, so any request for this position or for this tile's
				// previous position is no longer needed.
				// The tile's entry is taken by its place before this position's is deleted, which
				// moves the places after it.
				if (existing > -1 && existing != found) {
					int k = _pendingImages.keyAt(existing);
					_pendingImages.delete(k);
					_delegate.imageAtIndexRequestCanceled(k);
				}
				
				if (found > -1) {
					_pendingImages.delete(index);
					_delegate.imageAtIndexRequestCanceled(index);
				}
			}
		}
		
		return view;
	}
	
	private GalleryTile getUpdatedTile(View view, GalleryImage image) {
		GalleryTile tile;
		
		if (view == null) {
			tile = new GalleryTile(_context, _config);
			// The height adds the spacing below the square thumbnail; listeners are attached only
			// on creation because recycled tiles keep them.
			tile.setLayoutParams(new AbsListView.LayoutParams(_config.thumbSize, _config.thumbSize + _config.imagesSpacing));
			tile.imageView.setOnClickListener(_previewListener);
			if (!_config.disableSelection) {
				tile.checkBox.setOnClickListener(_selectionListener);
			}
		} else {
			tile = (GalleryTile)view;
		}
		
		// Tags are rewritten on every bind so the shared listeners see the tile's current image.
		tile.imageView.setTag(image);
		if (!_config.disableSelection) {
			tile.checkBox.setTag(image);
		}
		tile.update(image, _isSelectionAdapter);
		return tile;
	}
	
	public void addImage(GalleryImage image) {
		_images.add(image);
	}
	
	/**
	 * Fills a slot, or appends when the index is past the end, so a far index lands at the end
	 * rather than at that index. The pending tile is looked up before its record is removed, and a
	 * tile with no parent is not updated.
	 */
	public void setImage(int index, GalleryImage image) {
		GalleryTile tile = _pendingImages.get(index);
		if (index < _images.size()) {
			_images.set(index, image);
		} else {
			_images.add(image);
		}
		if (tile != null) {
			_pendingImages.delete(index);
			
			if (tile.getParent() == null) {
				return;
			}
			
			Log.d(TAG, "setImage: " + index + ", " + image + ", " + tile);
			getUpdatedTile(tile, image);
		}
	}
	
	public void removeImage(GalleryImage image) {
		if (_images.remove(image)) {
			image.releaseFromDisplay(null, _isSelectionAdapter);
		}
	}
	
	public void removeImage(int index) {
		// Throws for an index out of range; a null slot is removed without any release call.
		GalleryImage image = _images.remove(index);
		if (image != null) {
			image.releaseFromDisplay(null, _isSelectionAdapter);
		}
	}
	
	public GalleryImage removeImage(String location, boolean isOnline) {
		GalleryImage gi;
		// Searches from the end, removes the last entry matching both location and online flag,
		// and returns it, or null if none matches; location must not be null.
		for (int i = _images.size() - 1; i > -1; --i) {
			gi = _images.get(i);
			if (gi != null && isOnline == gi.isOnline() && location.equals(gi.getFullSizeLocation())) {
				removeImage(i);
				return gi;
			}
		}
		return null;
	}
	
	public void clearImages() {
		if (_images.size() > 0) {
			// Pending records are dropped without cancel callbacks to the delegate; an already
			// empty list leaves the map untouched.
			_pendingImages.clear();
			_images.clear();
		}
	}
	
	public int getImageIndex(GalleryImage image) {
		GalleryImage gi;
		// Returns the last matching position; image must be non-null because equals is called on
		// it.
		for (int i = _images.size() - 1; i > -1; --i) {
			gi = _images.get(i);
			if (image.equals(gi)) {
				return i;
			}
		}
		return -1;
	}
	
	public GalleryImage getImageForId(String imageId, String albumId, boolean isOnline) {
		GalleryImage gi;
		for (int i = _images.size() - 1; i > -1; --i) {
			gi = _images.get(i);
			if (gi != null && isOnline == gi.isOnline() && gi.getId().equals(imageId)) {
				// A null albumId matches the id in any album.
				if (albumId == null || albumId.equals(gi.getAlbumId())) {
					return gi;
				}
			}
		}
		return null;
	}
}
