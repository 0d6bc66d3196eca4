/*
 * Layout container that places a transparent close-button view and a map view at fixed pixel
 * positions taken from a MapConfig, ignoring the parent's measure specs. The constructor adds the
 * close button first, so a map view added later sits at child index 1. Both onMeasure and onLayout
 * look up the map there.
 */
package au.dorderix.mobile.ane.ui.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@code MapViewWrapper} wraps a View and adds a close button
 *             to it.
 *
 */
public class MapViewWrapper extends ViewGroup {

	static final private String TAG = "dorderix.MapViewWrapper"; 
	
	private MapConfig _config;
	public View closeButton;
	
	public MapViewWrapper(Context context, MapConfig config) {
		super(context);
		
		_config = config;

		this.closeButton = new View(context);
		// Transparent, so the view covers its configured area without drawing anything over the
		// map.
		this.closeButton.setBackgroundColor(Color.TRANSPARENT);
		addView(this.closeButton, new ViewGroup.MarginLayoutParams(
				_config.closeButtonWidth, _config.closeButtonHeight));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "widthMeasureSpec=" + widthMeasureSpec + " heightMeasureSpec=" + heightMeasureSpec);
		
		int count = getChildCount();
		
		if (count > 1) {
			View mapView = getChildAt(1);
			
			// The map is measured at exactly its configured size; the close button is not measured
			// here.
			measureChild(mapView, 
					MeasureSpec.makeMeasureSpec(_config.width, MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(_config.height, MeasureSpec.EXACTLY));
		}
		// Measured to the map's right and bottom edges, so the whole map shows.
		setMeasuredDimension(_config.width + _config.x, _config.height + _config.y);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d(TAG, l + " " + t + " " + r + " " + b);
		int count = getChildCount();
		
		if (count > 1) {
			View mapView = getChildAt(1);
			mapView.layout(
					_config.x,
					_config.y,
					_config.x + _config.width,
					_config.y + _config.height);
		}
		this.closeButton.layout(_config.closeButtonX, _config.closeButtonY,
				_config.closeButtonX + _config.closeButtonWidth,
				_config.closeButtonY + _config.closeButtonHeight);
	}
}
