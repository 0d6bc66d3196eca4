/*
 * Wraps the asset operations exposed to the extension. These cover saving a bitmap or file to the
 * device gallery, loading a sized bitmap for an asset, handing the loaded pixels back, and
 * resolving a filesystem path for an asset URL. Saving and loading run in background tasks, so the
 * boolean results only say a task was started, not that it finished. A load result goes from
 * LoadAssetRequestTask into assetRequestStore. getAssetBitmapData must be called after that to
 * copy it into an FREBitmapData and remove it.
 */
package com.elsarix.extension.camerarollextended.assets;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.tasks.AddBitmapTask;
import com.elsarix.extension.camerarollextended.assets.tasks.AddFileTask;
import com.elsarix.extension.camerarollextended.assets.tasks.LoadAssetRequestTask;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.FREImageUtils;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class AssetsController
{
	public static final String TAG = AssetsController.class.getSimpleName();


	public AssetsController(IExtensionContext extContext)
	{
		_extContext = extContext;

		_loadQueue = new ArrayList<LoadAssetRequestTask>();

		assetStore = new AssetStore(_extContext.getActivity());
		assetRequestStore = new AssetRequestStore(_extContext.getActivity());
	}

	public void dispose()
	{
		// Queued tasks that have not started are dropped; a task already executing is not stopped
		// here.
		_loadQueue.clear();

		assetStore.dispose();
		assetRequestStore.dispose();
	}


	//
	//
	// SUPPORTED
	//
	//

	public boolean isSupported()
	{
		return true;
	}



	//
	//
	// ADDING A FILE
	//
	//


	public boolean addBitmapData( Bitmap bitmap, String name, int quality, String format){

		// The quality and format arguments are passed to the task and only logged here.
		Logger.d(TAG, "addFile( ..., %s, %d, %s )", name, quality, format);

		boolean result = false;
		try {
			AddBitmapTask task = new AddBitmapTask(_extContext, bitmap, name, quality, format);
			task.execute();
			result = true;
		}
		catch (Exception e)
		{
			Errors.handleException(e);
		}

		return result;
	}

	public boolean addFile( String path, String type )
	{
		Logger.d(TAG, "addFile( %s, %s )", path, type);

		boolean result = false;
		try
		{
			File file = new File(path);
			// A missing file returns false without starting a task or throwing. Any exception is
			// passed to Errors.handleException and also gives false.
			if (file.exists())
			{
				AddFileTask task = new AddFileTask(_extContext, path, type);
				task.execute();
				result = true;
			}
			else {
				Logger.d(TAG, "addFile(): ERROR: file does not exist");
			}
		}
		catch (Exception e)
		{
			Errors.handleException(e);
		}

		return result;
	}



	//
	//
	// ASSET LOADING
	//
	//

	public boolean loadAsset( Asset asset, AssetRequest request )
	{
		Logger.d(TAG, "loadAsset( %s, %s )", asset.toString(), request.toString());

		boolean result = false;
		try
		{
			// The store is searched by the asset's URI string with the full-resolution
			// representation. When an entry is found, it is used instead of the caller's copy.
			Asset storeAsset = assetStore.getAssetByUrl(asset.uri.toString(), "full:resolution");
			if (storeAsset == null)
			{
				// Not in the store: fall back to the given asset
				storeAsset = asset;
			}

			// Each call appends one task and then runs the head of the queue, so tasks start in
			// the order they were added and at most one starts per call.
			_loadQueue.add( new LoadAssetRequestTask(_extContext, assetRequestStore, storeAsset, request) );
			checkLoadQueue();

			result = true;
		}
		catch (Exception e)
		{
			Errors.handleException(e);
		}

		return result;
	}

	private void checkLoadQueue()
	{
		if (_loadQueue.isEmpty() == false)
		{
			try
			{
				// The task is removed before execute(), so one that throws on start is dropped
				// rather than retried.
				LoadAssetRequestTask task = _loadQueue.remove(0);
				task.execute();
			}
			catch (Exception e)
			{
				Errors.handleException(e);
			}
		}
	}

	public boolean getAssetBitmapData( Asset asset, AssetRequest request, FREBitmapData result )
	{
		Logger.d(TAG, "getAssetBitmapData( %s, %s, bd )", asset.toString(), request.toString());
		boolean success = false;
		try
		{
			// A null result means there is no stored result for this asset and request pair, as
			// when an earlier call already took it.
			AssetRequestResult assetResult = assetRequestStore.getAssetRequestResult(asset, request);
			if (assetResult != null)
			{
				success = FREImageUtils.drawBitmapToBitmapData( assetResult.image, result );
				// The result is removed after drawing, whatever the draw returned, so each load
				// result can be copied out only once.
				assetRequestStore.removeResult(assetResult);
			}
			else
			{
				Logger.d(TAG, "ERROR: No result found");
			}
		}
		catch (Exception e)
		{
			Errors.handleException(e);
		}

		return success;
	}



	//
	//
	// NATIVE PATH
	//
	//

	public String getNativePathForAsset( String url, String representation )
	{
		// Checks run in order. A non-empty stored nativePath wins, then the files-directory path
		// for assets AssetStore says should be copied, then the path of a file URI. An unknown
		// URL, or none of these cases, gives an empty string.
		Asset asset = assetStore.getAssetByUrl(url, representation);
		if (asset != null)
		{
			if (asset.nativePath != null && asset.nativePath.length() > 0)
			{
				return asset.nativePath;
			}

			if (AssetStore.shouldCopyAssetToApplication(asset))
			{
				// Only the destination path is built here; nothing is copied in this method.
				String destPath = _extContext.getActivity().getFilesDir().getAbsolutePath() + "/" + AssetStore.filenameForAsset(asset);

				return destPath;
			}

			if ( asset.uri.getScheme().equals("file") )
			{
				return asset.uri.getPath();
			}
		}

		return "";
	}



	//
	//
	// DATA
	//
	//

	public AssetStore assetStore;
	public AssetRequestStore assetRequestStore;

	private IExtensionContext _extContext;
	private ArrayList<LoadAssetRequestTask> _loadQueue;
}
