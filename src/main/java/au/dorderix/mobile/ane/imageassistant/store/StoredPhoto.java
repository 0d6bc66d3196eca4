/*
 * Holds one media store image: its id, full-size path, planned thumbnail path, date added and
 * orientation, plus public extras for original size, sequence number, index and AS3 availability.
 * A new instance has orientation 0, and both thumbnailExists and isAS3Available are false.
 */
package au.dorderix.mobile.ane.imageassistant.store;

import au.dorderix.mobile.util.BitmapUtil;

public class StoredPhoto {
	
	public String getPhotoId() {
		return photoId;
	}

	public String getFullSizeLocation() {
		return fullSizeLocation;
	}

	public long getCreationDate() {
		return creationDate;
	}

	// MARK: Properties

	private int orientation;
	private long creationDate;
	private String photoId;
	private String fullSizeLocation; // full size image location
	private String thumbLocation; // thumb image location
	private boolean thumbnailExists; // thumb image exists

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getThumbLocation () {
		return thumbLocation; 
	}
	
	public void setThumbLocation(String thumbLocation){
		this.thumbLocation = thumbLocation; 
	}

	public boolean getThumbnailExists () {
		return thumbnailExists;
	}
	
	public void setThumbnailExists(boolean value){
		this.thumbnailExists = value;
	}
	
	// Extras

	public BitmapUtil.BitmapSize originalSize;

	@Override  
	public  String toString () { return "{ full: " + fullSizeLocation + ", thumb: " + thumbLocation + " }"; }

	/**
	 * When StoredPhotoFetchTask builds it, creationDate is the media store date_added value, which
	 * is in seconds since the epoch.
	 */
	public StoredPhoto (String photoId, String fullSizeLocation, String thumbLocation, long creationDate) {
		this.photoId = photoId;
        this.fullSizeLocation = fullSizeLocation;
		this.thumbLocation    = thumbLocation;
		this.thumbnailExists = false;
		this.creationDate = creationDate;
		this.orientation = 0; // Default orientation
		this.isAS3Available = false;
	}

	/**
	 * Public fields without accessors; the constructor does not set sequenceNumber or index, so
	 * both start at 0.
	 */
	public long sequenceNumber;
	public boolean isAS3Available;
	public int index;

}
