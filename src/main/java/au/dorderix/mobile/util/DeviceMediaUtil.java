/*
 * Queries the Android MediaStore for images on external storage: whether the media scanner is
 * busy, which image buckets exist, how many images a bucket holds or were added since a time, and
 * the newest add date. getExternalAlbums keeps a caller-owned list in step across calls. It clears
 * the isNew and isUpdated flags, recounts known buckets through countImages, and appends new
 * buckets whose folder lies outside the external storage directory.
 */
package au.dorderix.mobile.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceMediaUtil
{
	
	private static final String TAG = "dorderix.DeviceMediaUtil";

	/**
	 * Checks whether the media scanner is currently scanning the external volume.
	 */
	public static boolean isMediaScannerScanning(ContentResolver contentResolver)
	{
		String volumeName = null;
		Cursor cursor = contentResolver.query(MediaStore.getMediaScannerUri(), new String[]
		{ MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
		
		if (cursor == null)
		{
			// No scanner information available, assume it is not scanning
			return false;
		}
		else
		{
			// Only a single-row result is read; zero or several rows leave volumeName null, so the
			// method answers false.
			if (cursor.getCount() == 1)
			{
				cursor.moveToFirst();
				volumeName = cursor.getString(0);
			}
			cursor.close();
		}
		// True only when the scanner is working on the volume named "external"; any other volume,
		// or none, gives false.
		return ("external".equals(volumeName));
	}

	

	
	
	
	//TODO: Check if MediaStore Albums is better way to do this OR distinct on _id is good
	public static class ExternalAlbum
	{
		/**
		 * Bucket id from the MediaStore, used to match albums across calls.
		 */
		public String id;
		public String name;
		/**
		 * True only after the call that first added the album; cleared at the start of each later
		 * call.
		 */
		public boolean isNew;
		/**
		 * True when the album was added, or its image count changed, during the latest call.
		 */
		public boolean isUpdated;
		public int count;
		/**
		 * Path of the image row that caused the album to be added.
		 */
		public String checkPath;
		
		@Override
		public String toString()
		{
			return name+" [id="+id+"] - "+count;
		}
	}

	public static List<ExternalAlbum> getExternalAlbums(ContentResolver contentResolver, List<ExternalAlbum> externalAlbums)
	{
		if(externalAlbums == null)
		{
			// A null list starts empty, so every bucket found counts as new; otherwise the
			// returned list is the same object the caller passed.
			externalAlbums = new ArrayList<DeviceMediaUtil.ExternalAlbum>();
		}
		
		String checkDirectory = Environment.getExternalStorageDirectory().getPath();

		Cursor cursor = null;
		int idPosition;
		int bucketPosition;
		int dataPosition;
		int i = 0;
		//Only albums that existed before this call are checked for updates
		int lastExistingIndex = externalAlbums.size() - 1;
		
		String[] columns = new String[] { "DISTINCT " + Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATA };
		//Reset isNew and isUpdated
		for(i = lastExistingIndex; i > -1 ; i--)
		{
			ExternalAlbum externalAlbum = externalAlbums.get(i);
			externalAlbum.isNew = false;
			externalAlbum.isUpdated = false;
		}
		try
		{
			// The selection closes the WHERE group and appends a GROUP BY on the bucket id, so
			// each bucket yields one row whose DATA path is one of its images.
			cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, columns, Images.Media.DATA + " IS NOT NULL" + ") GROUP BY (" + Images.Media.BUCKET_ID,
			        null, null);
			idPosition = cursor.getColumnIndexOrThrow(Images.Media.BUCKET_ID);
			bucketPosition = cursor.getColumnIndexOrThrow(Images.Media.BUCKET_DISPLAY_NAME);
			dataPosition = cursor.getColumnIndexOrThrow(Images.Media.DATA);
		}
		catch (Exception ex)
		{
			// On query failure the list is returned with its flags already cleared, so every known
			// album reads as unchanged.
			Log.e(TAG, "Failed to create cursor to read album images");
			return externalAlbums;
		}

		// On an empty cursor, moveToFirst leaves it after the last row, which the check below
		// detects.
		cursor.moveToFirst();

		if (cursor.isAfterLast())
		{
			Log.d(TAG, "Cursor is empty");
			cursor.close();
			return externalAlbums;
		}

		

		while (!cursor.isAfterLast())
		{
			String imagePath = cursor.getString(dataPosition);
			
			String bucketId = cursor.getString(idPosition);
			String bucketName = cursor.getString(bucketPosition);
			// Rows missing an id, name or path are skipped, so they never create or update an
			// album.
			if (bucketId == null || bucketName == null || imagePath == null)
			{
				cursor.moveToNext();
				continue;
			}
			
			String imageFolder = new File(imagePath).getParent();
			
			
			//Check if bucketId exists in bucketIds, if so update count
			ExternalAlbum existingAlbum = null; 
			// A match triggers a fresh count query for that bucket; isUpdated is set only when the
			// count differs from the stored one.
			for(i = lastExistingIndex; i > -1 ; i--)
			{
				if(bucketId.equals(externalAlbums.get(i).id))
				{
					int updateCount = countImages(contentResolver, bucketId);
					existingAlbum = externalAlbums.get(i);
					if(updateCount != existingAlbum.count)
					{
						Log.d(TAG, "Updating: "+bucketName+"["+bucketId+"]");
						existingAlbum.count = updateCount;
						existingAlbum.isUpdated = true;
					}
					
					break;
				}
			}
			
			
			// A bucket is added only if it is unmatched and its folder is outside the external
			// storage path. Example: with that path "/storage/emulated/0", an image at
			// "/storage/emulated/0/DCIM/a.jpg" is skipped, while one at "/mnt/sdcard2/Pics/b.jpg"
			// is added. An image path with no parent is added whenever the storage path is
			// non-null.
			if (existingAlbum == null && ((imageFolder != null && !imageFolder.contains(checkDirectory)) || (imageFolder == null && checkDirectory != null)))
			{
				Log.d(TAG, "Adding: "+bucketName+"["+bucketId+"]");
				ExternalAlbum newExternalAlbum = new ExternalAlbum();
				newExternalAlbum.id = bucketId;
				newExternalAlbum.name = bucketName;
				newExternalAlbum.isNew = true;
				newExternalAlbum.isUpdated = true;
				newExternalAlbum.count = countImages(contentResolver, bucketId);
				newExternalAlbum.checkPath = imagePath;
				externalAlbums.add(newExternalAlbum);
			}

			cursor.moveToNext();	
		}
		cursor.close();

		return externalAlbums;
	}
	
	/**
	 * Count how many images in album id
	 * @param contentResolver
	 * @param bucketId
	 * @return
	 */
	public static int countImages(ContentResolver contentResolver, String bucketId)
	{
		// A null resolver or id gives 0 without querying.
		if (contentResolver == null || bucketId == null)
		{
			Log.d(TAG, "Invalid arguments: contentResolver="+contentResolver+", albumId="+bucketId);
			
			return 0;
		}
		
		String[] columns = new String[] { Images.Media._ID };
		
		String selectedArg = null;
		String whereStatement = null;
		// An empty id drops the filter, so the count covers every external image rather than one
		// bucket.
		if(!bucketId.equals(""))
		{
			selectedArg = bucketId;
			whereStatement = Images.Media.BUCKET_ID + " = ?";
		}
		
		
		// Only _ID is selected because just the row count is used; a null cursor leaves the count
		// at 0.
		Cursor cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, columns, whereStatement, selectedArg == null ? null : new String[] { selectedArg }, null);
		int count = 0;
		if(cursor != null)
		{
			try
			{
				count = cursor.getCount();
				cursor.close();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return count;
	}
	
	/**
	 * TODO: refactor
	 * @param contentResolver
	 * @param time
	 * @return
	 */
	public static int countImagesAddedSince(ContentResolver contentResolver, int time)
	{
		String[] columns = new String[] { Images.Media._ID };
		String whereStatement = null;
		String[] selectedArgs;

		// Counts rows whose DATE_ADDED is at or after time, passed as a bound argument; MediaStore
		// stores DATE_ADDED in seconds, so time must be in seconds too.
		whereStatement = Images.Media.DATE_ADDED + ">=?";
		selectedArgs = new String[] { String.valueOf(time) };

		Cursor cursor;
		cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, columns, whereStatement, selectedArgs, null);

		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Reads date added from MediaStore, it will read the latest image information
	 * @param contentResolver
	 * @param targetStore
	 * @return
	 */
	public static long readLastDateFromMediaStore(ContentResolver contentResolver, Uri targetStore)
	{
		long added = -1;
		// Sorting newest first puts the latest DATE_ADDED in the first row; all columns are
		// requested, though only that one is read.
		Cursor cursor = contentResolver.query(targetStore, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		try
		{
			// An empty store leaves added at -1; a missing DATE_ADDED column is printed and also
			// yields -1.
			if (cursor.moveToNext())
			{
				added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
			}
		}
		catch (Exception se)
		{
			se.printStackTrace();
		}
		cursor.close();
		return added;
	}
}
