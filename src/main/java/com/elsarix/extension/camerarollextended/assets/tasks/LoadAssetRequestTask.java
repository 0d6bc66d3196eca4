/*
 * Loads one asset in the background as a Bitmap sized for an AssetRequest and files the result in
 * the shared AssetRequestStore. doInBackground first checks free memory against the requested size
 * and reads a rotation from EXIF or from the MediaStore orientation column. It then asks the
 * request for the target rectangle and decodes through Picasso with the chosen crop mode and
 * rotation. onPostExecute stores the bitmap, which is null on failure, then dispatches
 * asset:loaded or asset:error with the message kept in _error. Display metrics are captured in the
 * constructor and handed to the request's getSize.
 */
package com.elsarix.extension.camerarollextended.assets.tasks;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetRequest;
import com.elsarix.extension.camerarollextended.assets.AssetRequestStore;
import com.elsarix.extension.camerarollextended.events.AssetEvent;
import com.elsarix.extension.camerarollextended.utils.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

public class LoadAssetRequestTask extends AsyncTask<Void, Void, Bitmap>
{
	public static final String TAG = LoadAssetRequestTask.class.getSimpleName();

	public LoadAssetRequestTask(IExtensionContext extensionContext, AssetRequestStore requestStore, Asset asset, AssetRequest request)
	{
		_extensionContext = extensionContext;
		_requestStore = requestStore;
		_asset = asset;
		_request = request;

		_displayMetrics = new DisplayMetrics();
		Display display = _extensionContext.getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(_displayMetrics);

		_context = _extensionContext.getActivity();
	}

	private boolean isMemoryAvailableForAssetRequest( Asset asset, AssetRequest request )
	{
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager actManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		actManager.getMemoryInfo(memoryInfo);

		Logger.d(TAG, "isMemoryAvailableForAsset(): MemoryInfo.availMem = %d", memoryInfo.availMem);
		Logger.d(TAG, "isMemoryAvailableForAsset(): MemoryInfo.threshold = %d", memoryInfo.threshold);

		// The requirement is four bytes per pixel of the requested size; for example, 1920 × 1080
		// needs 8,294,400 bytes. This is int arithmetic, so it wraps once the product passes
		// 2,147,483,647. The threshold is only logged and is not part of the test.
		final int memRequired = 4 * request.width * request.height;

		return memRequired < memoryInfo.availMem;
	}

	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected Bitmap doInBackground( Void... params )
	{
		Logger.d(TAG, "doInBackground(): %s", _asset.toString());

		Bitmap bitmap = null;

		try
		{
			if (isMemoryAvailableForAssetRequest(_asset, _request))
			{
				int rotation = 0;


				// Rotation comes from a non-empty nativePath read as a file, then from a file URI.
				// Anything else is treated as a content URI and queried for its orientation
				// column.
				if (_asset.nativePath != null && _asset.nativePath.length() > 0)
				{
					Uri uri = Uri.fromFile(new File(_asset.nativePath) );
					rotation = getFileExifRotation(uri);
				}
				else if ( "file".equals(_asset.uri.getScheme()))
				{
					rotation = getFileExifRotation(_asset.uri);
				}
				else
				{
					rotation = getContentRotation( _context.getContentResolver(), _asset.uri);
				}

				// The target rectangle comes from the asset's own dimensions and the display
				// metrics; Picasso resizes to exactly its width and height.
				Rect rect = _request.getSize(_asset.width, _asset.height, _displayMetrics);

				Logger.d(TAG, "Resize: %dx%d", rect.width(), rect.height());
				Logger.d(TAG, "Rotate: %d", rotation);

				Picasso.Builder builder = new Picasso.Builder(_context);
				Picasso picasso = builder.build();

				RequestCreator creator = picasso.load(_asset.uri).resize(rect.width(), rect.height());
				// resizeFill crops to fill the rectangle, resizeBestFit fits inside it, and any
				// other value applies neither option.
				if (_request.resizeMethod.equals(EXResizeMethodFill))
				{
					creator = creator.centerCrop();
				}
				else if (_request.resizeMethod.equals(EXResizeMethodBestFit))
				{
					creator = creator.centerInside();
				}

				if (_request.autoOrient)
				{
					// RequestCreator methods return the same builder, so calling rotate without
					// reassigning still takes effect. Without autoOrient the rotation is read but
					// not applied.
					creator.rotate(rotation);
				}

				// get() blocks until the bitmap is decoded, which is why it runs in
				// doInBackground.
				bitmap = creator.get();
			}
			else
			{
				_error = "Insufficient memory available";
			}
		}
		catch (Exception e)
		{
			Logger.d(TAG, "ERROR: %s", e.getLocalizedMessage());
			e.printStackTrace();
			_error = e.getLocalizedMessage();
		}
		catch (OutOfMemoryError e)
		{
			Logger.d(TAG, "OutOfMemoryError");
			e.printStackTrace();
			_error = "OutOfMemory";
		}
		
		return bitmap;
	}


	// ------------------------------------------

	@Override
	protected void onPostExecute( Bitmap result )
	{
		try
		{
			// The result is stored before the event goes out, so a handler that calls
			// getAssetBitmapData on asset:loaded finds it; a null bitmap is stored too.
			_requestStore.storeAssetRequestResult(_asset, _request, result);

			if (result != null)
			{
				_extensionContext.dispatchEvent( "asset:loaded", AssetEvent.formatForEvent(_asset, _request, result.getWidth(), result.getHeight()) );
			}
			else
			{
				Logger.d(TAG, "ERROR::%s", _error);
				// _error stays empty if the bitmap is null without a recorded failure.
				_extensionContext.dispatchEvent( "asset:error", AssetEvent.formatForErrorEvent(_asset, _request, _error) );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Maps the EXIF orientation tag of the file at the URI's path to degrees. Rotate-90, 180 and
	 * 270 give those values, and every other value, flips included, gives 0. A file that cannot be
	 * read throws IOException, which doInBackground turns into an error event.
	 */
	static int getFileExifRotation(Uri imageUri) throws IOException {
		ExifInterface exif = new ExifInterface(imageUri.getPath());

		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180: {
				return 180;
			}
			case ExifInterface.ORIENTATION_ROTATE_90: {
				return 90;
			}
			case ExifInterface.ORIENTATION_ROTATE_270: {
				return 270;
			}
			default: {
				return 0;
			}
		}
	}

	// --------------------------------------------------------------------------------------
	//
	//		CONTENT ORIENTATION
	//
	// --------------------------------------------------------------------------------------


	private static final String[] CONTENT_ORIENTATION = new String[] {
			MediaStore.Images.ImageColumns.ORIENTATION
	};

	/**
	 * Returns the first row's orientation value, or 0 for a null or empty cursor or any
	 * RuntimeException. The cursor is closed on every path.
	 */
	static int getContentRotation(ContentResolver contentResolver, Uri uri)
	{
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(uri, CONTENT_ORIENTATION, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return 0;
			}
			return cursor.getInt(0);
		} catch (RuntimeException ignored) {
			// If the orientation column doesn't exist, assume no rotation.
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// ------------------------------------------

	private static final String	EXResizeMethodFill		= "resizeFill";
	/**
	 * Both constants are matched against AssetRequest.resizeMethod in doInBackground.
	 */
	private static final String	EXResizeMethodBestFit	= "resizeBestFit";


	private IExtensionContext		_extensionContext;
	private Asset 					_asset;
	private AssetRequest			_request;
	private AssetRequestStore 		_requestStore;
	private Context 				_context;

	private DisplayMetrics			_displayMetrics;

	/**
	 * Starts empty and is set only by doInBackground, to the memory message or a caught
	 * exception's message.
	 */
	private String					_error = "";

}
