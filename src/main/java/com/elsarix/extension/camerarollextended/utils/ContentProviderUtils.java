package com.elsarix.extension.camerarollextended.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Files and bitmaps behind file and content uris.
 */
public class ContentProviderUtils
{
	/**
	 * The file path of a file uri or of a media store uri; null for any other uri.
	 */
	public static String getPath( Context context, Uri uri )
	{
		// A file uri needs no lookup, because its path is the file path.
		if ("file".equals( uri.getScheme() ))
		{
			return uri.getPath();
		}
		// Only media store content uris are queried. Content from any other provider gets null.
		if ("content".equals( uri.getScheme() ) && MediaStore.AUTHORITY.equals( uri.getAuthority() ))
		{
			try (Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null ))
			{
				// A null cursor or an empty result also gives null.
				if (cursor != null && cursor.moveToFirst())
				{
					return cursor.getString( 0 );
				}
			}
		}
		return null;
	}

	public static Bitmap getBitmap( Context context, Uri uri ) throws Exception
	{
		try (InputStream in = context.getContentResolver().openInputStream( uri ))
		{
			// decodeStream returns null when the data is not a decodable image.
			return BitmapFactory.decodeStream( in );
		}
	}
}
