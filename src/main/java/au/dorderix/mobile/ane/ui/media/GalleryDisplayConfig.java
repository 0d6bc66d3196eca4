/*
 * Plain settings holder for the gallery view: placement, screen and thumbnail geometry, grid
 * layout, selection mode and checkbox bitmaps. It has no logic of its own.
 */
package au.dorderix.mobile.ane.ui.media;

import android.graphics.Bitmap;

public class GalleryDisplayConfig {

	/**
	 * Values for selectionMode.
	 */
	public static final int MODE_MULTI_IMAGE = 0;
	public static final int MODE_SINGLE_IMAGE = 1;
	public static final int MODE_ADD_IMAGES = 2;
	
	public int x;
	public int y;
	public int width;
	public int height;
	public int thumbSize;
	public int screenWidth;
	public int screenHeight;
	public int offsetX;
	public int offsetY;
	public int imagesPerRow;
	public int imagesSpacing;
	public int margin;
	public int selectionMode;
	public boolean disableSelection;
	public int thumbnailBackground;
	
	public Bitmap bmpCheckboxSelected;
	public Bitmap bmpCheckboxNormal;
}
