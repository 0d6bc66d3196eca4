package au.dorderix.mobile.ane.ui.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Holds the layout settings of a map view and its close button.
 */
public class MapConfig {
	// The following fields are for map view
	public int x;
	/**
	 * Position and size of the map view in pixels inside the wrapper.
	 */
	public int y;
	public int width;
	public int height;
	
	// The following fields are for an embedded close button
	public int closeButtonWidth;
	/**
	 * Close button bounds, also in wrapper pixels.
	 */
	public int closeButtonHeight;
	public int closeButtonX;
	public int closeButtonY;
	
	// This is for marker annotations on the map
	public List<MarkerOptions> annotations;
}
