/*
 * Saves a bitmap as a new image under Pictures/<application name> in the media store, off the UI
 * thread, and reports the outcome to the extension context as an event. The constructor fixes the
 * file name, format and quality. doInBackground inserts the media store row and compresses the
 * bitmap into that row's output stream, returning the COMPLETE marker or an error message.
 * onPostExecute runs back on the UI thread and turns that string into a complete event or an error
 * event with code 2.
 */
package com.elsarix.extension.camerarollextended.assets.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.FRECRUtils;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.OutputStream;

/**
 * Saves a bitmap into the device gallery, as AddFileTask saves a file: PNG when the format is
 * "png", otherwise JPEG at the given quality.
 */
public class AddBitmapTask extends AsyncTask<Void,Void,String>
{
	public static final String TAG = AddBitmapTask.class.getSimpleName();

	public AddBitmapTask( IExtensionContext extensionContext, Bitmap bitmap, String name, int quality, String format )
	{
		_extensionContext = extensionContext;
		_bitmap = bitmap;
		_quality = quality;
		_png = "png".equalsIgnoreCase( format );
		// A name containing any dot is kept exactly as given. Otherwise the extension follows the
		// format, so "photo" becomes "photo.png" for PNG and "photo.jpg" for anything else,
		// including a null format.
		_name = name.contains( "." ) ? name : name + (_png ? ".png" : ".jpg");

		_context = _extensionContext.getActivity();
	}

	@Override
	protected String doInBackground( Void... params )
	{
		// Only the COMPLETE marker counts as success. Any other string, including a null exception
		// message, takes the error branch in onPostExecute.
		String result = COMPLETE;
		try
		{
			ContentResolver resolver = _context.getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put( MediaStore.MediaColumns.DISPLAY_NAME, _name );
			contentValues.put( MediaStore.MediaColumns.MIME_TYPE, _png ? "image/png" : "image/jpeg" );
			contentValues.put( MediaStore.MediaColumns.RELATIVE_PATH,
					Environment.DIRECTORY_PICTURES + "/" + FRECRUtils.getApplicationName( _context ) );
			Uri uri = resolver.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues );

			try (OutputStream outputStream = resolver.openOutputStream( uri ))
			{
				// A false return means encoding failed even though the stream opened, so the task
				// reports an error rather than completion.
				if (!_bitmap.compress( _png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, _quality, outputStream ))
				{
					result = "Failed to encode the bitmap";
				}
			}
		}
		catch (Exception e)
		{
			result = e.getLocalizedMessage();
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute( String result )
	{
		if (COMPLETE.equals( result ))
		{
			Logger.d( TAG, "COMPLETE::%s", _name );
			_extensionContext.dispatchEvent( "camerarollextended:addbitmapdata:complete", "{}" );
		}
		else
		{
			Logger.d( TAG, "ERROR::%s", result );
			_extensionContext.dispatchEvent( "camerarollextended:addbitmapdata:error", CameraRollExtendedEvent.formatErrorForEvent( 2, result ) );
		}
	}

	private static final String COMPLETE = "complete";

	private final IExtensionContext _extensionContext;
	private final Context _context;
	private final Bitmap _bitmap;
	private final String _name;
	private final int _quality;
	private final boolean _png;
}
