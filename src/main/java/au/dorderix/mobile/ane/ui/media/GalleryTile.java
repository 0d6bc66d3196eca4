/*
 * A square grid cell that shows one image's thumbnail, with an optional checkbox at its top-right
 * corner. update binds the tile to an image: it registers the tile with the image for display,
 * then either uses a cached thumbnail at once or listens for one and asks the image to load it.
 * When the binding changes, the previously bound image is released first. The image view and
 * checkbox stay hidden until a thumbnail arrives.
 */
package au.dorderix.mobile.ane.ui.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class GalleryTile extends ViewGroup implements GalleryImage.GalleryImageListener {
	private GalleryImage _image;
	private GalleryDisplayConfig _config;
	private boolean _hasThumbnail;
	/**
	 * Whether the current binding is for the selection grid; if this changes, even the same image
	 * is rebound.
	 */
	private boolean _useInSelection;
	
	public ImageView imageView;
	public ImageView checkBox;
	
	public GalleryTile(Context context, GalleryDisplayConfig config) {
		super(context);
		_config = config;
		
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new ViewGroup.LayoutParams(_config.thumbSize, _config.thumbSize));
		
		setBackgroundColor(_config.thumbnailBackground);
		
		if (_config.disableSelection) {
			return;
		}
		
		checkBox = new ImageView(context);
		checkBox.setScaleType(ImageView.ScaleType.CENTER);
		addView(checkBox, new ViewGroup.LayoutParams(_config.bmpCheckboxNormal.getWidth(), _config.bmpCheckboxNormal.getHeight()));
	}

	public GalleryTile(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GalleryTile(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void update(GalleryImage image, boolean useInSelection) {
		if (_image != null) {
			// On the same binding again, the image is re-registered, and either the thumbnail is
			// requested again or only the checkbox is refreshed.
			if (_image == image && _useInSelection == useInSelection) {
				_image.prepareForDisplay(this, _useInSelection);
				if (_hasThumbnail == false) {
					_image.addListener(this);
					_image.loadThumbnail();
				} else if (!_config.disableSelection) {
					// Single-image mode hides the checkbox.
					if (_config.selectionMode != GalleryDisplayConfig.MODE_SINGLE_IMAGE) {
						checkBox.setImageBitmap(_image.isSelected() ? _config.bmpCheckboxSelected : _config.bmpCheckboxNormal);
					} else {
						checkBox.setVisibility(View.INVISIBLE);
					}
				}
				return;
			}
			// The old image is released before the new one is bound.
			_image.removeListener(this);
			_image.releaseFromDisplay(this, _useInSelection);
		}
		
		_image = image;
		_useInSelection = useInSelection;
		_hasThumbnail = false;
		
		// Cleared and hidden so a recycled tile never shows its previous image while it waits.
		imageView.setVisibility(View.INVISIBLE);
		imageView.setImageBitmap(null);
		
		if (!_config.disableSelection) {
			checkBox.setVisibility(View.INVISIBLE);
		}
		
		if (_image != null) {
			_image.prepareForDisplay(this, _useInSelection);
			Bitmap bmp = _image.getCachedThumbnail();
			if (bmp != null) {
				setThumbnail(bmp, false);
			} else {
				_image.addListener(this);
				_image.loadThumbnail();
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always a thumbSize square, whatever the parent's measure specs.
		setMeasuredDimension(_config.thumbSize, _config.thumbSize);
	}
	
	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
		imageView.layout(0, 0, _config.thumbSize, _config.thumbSize);
		
		if (_config.disableSelection) {
			return;
		}
		
		// Pins the checkbox to the top-right corner: with thumbSize 200 and a 40 by 40 checkbox,
		// it spans x 160 to 200 and y 0 to 40.
		checkBox.layout(_config.thumbSize - _config.bmpCheckboxNormal.getWidth(), 0, _config.thumbSize, _config.bmpCheckboxNormal.getHeight());
	}
	
	private void setThumbnail(Bitmap bmp, boolean animate) {
		// A null bitmap leaves the tile hidden and still without a thumbnail.
		if (bmp == null) {
			return;
		}
		
		_hasThumbnail = true;
		
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(bmp);
		
		if (animate) {
			// Fades in once, from 20% to full opacity, over 200 ms.
			AlphaAnimation alpha = new AlphaAnimation(0.2f, 1);
			alpha.setDuration(200);
			alpha.setInterpolator(new DecelerateInterpolator());
			alpha.setRepeatCount(0);
			imageView.startAnimation(alpha);
		}
		
		if (!_config.disableSelection && _config.selectionMode != GalleryDisplayConfig.MODE_SINGLE_IMAGE) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setImageBitmap(_image.isSelected() ? _config.bmpCheckboxSelected : _config.bmpCheckboxNormal);
		}
	}

	@Override
	public void onThumbnailAvailable(GalleryImage image, Bitmap bmp, boolean animate) {
		// The listener fires only once; a result for an image the tile no longer shows is ignored.
		image.removeListener(this);
		if (image == _image) {
			setThumbnail(bmp, animate);
		}
	}
	
}
