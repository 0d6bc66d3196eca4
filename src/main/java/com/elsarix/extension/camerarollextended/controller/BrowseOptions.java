/*
 * Holds the picker settings that BrowseForAssetFunction reads from the caller. It is Parcelable,
 * so the settings can be written to a Parcel and rebuilt from one. The defaults ask for exactly
 * one image, with the extension's own selector and empty labels.
 */
package com.elsarix.extension.camerarollextended.controller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How browseForAsset picks: the native picker or the extension's own selector, how many assets,
 * of which type, and the selector's labels.
 */
public class BrowseOptions implements Parcelable
{
	public boolean useNativePicker = false;
	public int maximumCount = 1;
	public int minimumCount = 1;
	public String type = "image";
	public String title = "";
	public String submitLabel = "";
	public String countLabel = "";
	public boolean autoCloseOnCountReached = false;

	public BrowseOptions()
	{
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them. Changing one method
	 * without the other shifts every later value.
	 */
	protected BrowseOptions( Parcel in )
	{
		useNativePicker = in.readInt() != 0;
		maximumCount = in.readInt();
		minimumCount = in.readInt();
		type = in.readString();
		title = in.readString();
		submitLabel = in.readString();
		countLabel = in.readString();
		autoCloseOnCountReached = in.readInt() != 0;
	}

	@Override
	public void writeToParcel( Parcel out, int flags )
	{
		// Booleans are written as 1 or 0 and read back as true for any nonzero value.
		out.writeInt( useNativePicker ? 1 : 0 );
		out.writeInt( maximumCount );
		out.writeInt( minimumCount );
		out.writeString( type );
		out.writeString( title );
		out.writeString( submitLabel );
		out.writeString( countLabel );
		out.writeInt( autoCloseOnCountReached ? 1 : 0 );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Lets the platform rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<BrowseOptions> CREATOR = new Creator<BrowseOptions>()
	{
		@Override
		public BrowseOptions createFromParcel( Parcel in )
		{
			return new BrowseOptions( in );
		}

		@Override
		public BrowseOptions[] newArray( int size )
		{
			return new BrowseOptions[size];
		}
	};
}
