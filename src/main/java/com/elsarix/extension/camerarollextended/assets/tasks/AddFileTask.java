/*
 * Copies an existing media file into public shared storage in the background and reports the
 * outcome as an extension event. doInBackground reads the file's asset type and MIME type. On API
 * 28 and below it copies the file into the folder from getDestinationFolder; on later versions it
 * inserts a MediaStore row under Movies or Pictures plus the app name and streams the bytes into
 * it. It returns the COMPLETE marker or an error message, and onPostExecute turns that string into
 * a complete or error event on the main thread.
 */
package com.elsarix.extension.camerarollextended.assets.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.FRECRUtils;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AddFileTask extends AsyncTask<Void,Void,String>
{
	public static final String TAG = AddFileTask.class.getSimpleName();

	public AddFileTask(IExtensionContext extensionContext, String path, String type)
	{
		_extensionContext = extensionContext;
		_path = path;
		_type = type;

		_context = _extensionContext.getActivity();
	}

	@Override
	protected String doInBackground( Void... params )
	{
		String result = COMPLETE;
		try
		{
			String newPath = null;
			File inputFile = new File(_path);

			Asset asset = new Asset();
			asset.uri = Uri.fromFile(inputFile);
			// asset.type and asset.mimetype are read below after this call, to choose video or
			// picture and to fill the MediaStore row.
			Asset.populateAssetFromUri(_context, asset);

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
				File destination = getDestinationFolder(asset);

				if (!destination.exists()) {
					destination.mkdirs();
				}

				// The copy keeps the source file name, and FileOutputStream overwrites any file of
				// that name already in the folder.
				File file = new File(destination, inputFile.getName());
				// Copied a buffer at a time until the end of the file, and both streams are
				// closed on every path.
				try (InputStream in = new FileInputStream(inputFile); OutputStream out = new FileOutputStream(file)) {
					AssetStore.copyFile(in, out);
				}

				newPath = file.toString();

			} else {
				//For Android 10 later need to use MediaStore.
				ContentResolver resolver = _context.getContentResolver();
				ContentValues contentValues = new ContentValues();
				contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, inputFile.getName());
				contentValues.put(MediaStore.MediaColumns.MIME_TYPE, asset.mimetype);
				// DATE_ADDED is in seconds, so the millisecond clock is divided by 1000.
				contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
				Uri uri = null;

				// Only a type of exactly "video" goes to the video collection; any other type,
				// including null, is saved as an image.
				if("video".equals(asset.type)) {
					contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
							Environment.DIRECTORY_MOVIES + "/"+ FRECRUtils.getApplicationName(_context));
					uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
				} else {
					contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
							Environment.DIRECTORY_PICTURES + "/" + FRECRUtils.getApplicationName(_context));
					uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				}
				try (OutputStream outputStream = resolver.openOutputStream(uri); InputStream inputStream = new FileInputStream(inputFile)) {
					AssetStore.copyFile(inputStream, outputStream);
					outputStream.flush();

					File file = new File((uri.getPath()));
					newPath = file.getAbsolutePath();
				}
				catch (Exception e) {
					result = e.getLocalizedMessage();
					e.printStackTrace();
				}
			}

			// The scan callback only logs the scanned path and URI; the task's result does not
			// wait for it.
			if (newPath != null) {
				MediaScannerConnection.scanFile(_context, new String[]{newPath}, null,
						(path, uri) ->
						{
							Logger.d(TAG, "onScanCompleted: %s", path == null ? "null" : path);
							Logger.d(TAG, "-> uri=%s", uri == null ? "null" : uri.toString());
						});
			}
		}
		catch (Exception e)
		{
			// An exception with a null message leaves result null, which onPostExecute still
			// treats as an error because COMPLETE.equals(null) is false.
			result = e.getLocalizedMessage();
			e.printStackTrace();
		}

		return result;
	}

	// ----------------------------------------------------------------------------------------------------

	private File getDestinationFolder(Asset asset) {
		// Picks Movies or Pictures plus the app name on API 33 and above, and the DCIM root below
		// that.
		File destination;
		//For Android 13 and later
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if("video".equals(asset.type)) {
				destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES
						+ "/"+FRECRUtils.getApplicationName(_context));
			} else {
				destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
						+ "/"+FRECRUtils.getApplicationName(_context));
			}
		} else {
			destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}
		return destination;
	}

	// ------------------------------------------

	@Override
	protected void onPostExecute( String result )
	{
		try
		{
			if (COMPLETE.equals(result))
			{
				Logger.d(TAG,"COMPLETE::%s", result);
				// Success carries an empty JSON object; failure carries error code 2 with the
				// message through CameraRollExtendedEvent.formatErrorForEvent.
				_extensionContext.dispatchEvent( "camerarollextended:addfile:complete", "{}" );
			}
			else
			{
				Logger.d(TAG,"ERROR::%s", result);
				_extensionContext.dispatchEvent( "camerarollextended:addfile:error", CameraRollExtendedEvent.formatErrorForEvent(2, result) );
			}

		}
		catch (Exception e)
		{
			// A failure while dispatching is only printed, so no second event is sent.
			e.printStackTrace();
		}
	}


	/**
	 * Compared with equals in onPostExecute; any other string, or null, is treated as an error
	 * message.
	 */
	private static final String COMPLETE = "complete";


	private IExtensionContext _extensionContext;
	private final Context _context;

	private String _path;
	private String _type;
}
