package au.dorderix.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;

/**
 * Helpers for reading image sizes, building downsampled thumbnails and applying EXIF rotation.
 */
public class BitmapUtil
{
	/** If the required thumbnail does not match file type aspect ratio, but no more than more that threshold difference **/
	public final static int THUMBNAIL_MODE_FIT = 0;
	/** If the required thumbnail does not match file type aspect ratio, the difference must be filled with background **/
	public final static int THUMBNAIL_MODE_FILL = 1;
	/** If the required thumbnail does not match file type aspect ratio, the difference must be filled with background.
	It also uses intermediate pass thumbnail, it's a fast way to do a good thumbnail with a difference **/
	public final static int THUMBNAIL_MODE_FILL_FAST = 2;

	private static final String TAG = "dorderix.BitmapUtil";
	
	
	public static class BitmapSize
	{
		public int width;
		public int height;
	}

	/**
	 * 
	 * @param filePath
	 * @return BitmapSize or NULL if getting bitmap is impossible
	 */
	public static BitmapSize getBitmapSize(String filePath)
	{
		File image = new File(filePath);
		if (!image.exists())
		{
			return null;
		}

		BitmapSize bitmapSize = new BitmapSize();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the header without allocating pixels.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);

		// Negative sizes mean the header could not be read, so fall back to a full decode.
		if (options.outWidth < 0 || options.outHeight < 0)
		{
			Log.d(TAG, "Could not determine via bounds, loading full image");
			Bitmap fullImage;
			try
			{
				// OutOfMemoryError is caught so an oversized image returns null instead of ending
				// the process.
				fullImage = BitmapFactory.decodeFile(filePath);

			}
			catch (OutOfMemoryError e)
			{
				Log.e(TAG, "Out of memory error");
				fullImage = null;
			}

			if (fullImage == null)
			{
				Log.w(TAG, "Full image could not be loaded.");
				return null;
			}
			else
			{
				bitmapSize.width = fullImage.getWidth();
				bitmapSize.height = fullImage.getHeight();
				// The bitmap was only needed for its size, so its memory is freed at once.
				fullImage.recycle();
			}
		}
		else
		{
			bitmapSize.width = options.outWidth;
			bitmapSize.height = options.outHeight;
		}

		return bitmapSize;
	}

	/**
	 * 
	 * @param data
	 * @return BitmapSize or NULL if getting bitmap is impossible
	 */
	public static BitmapSize getBitmapSize(byte[] data)
	{
		BitmapSize bitmapSize = new BitmapSize();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			Log.d(TAG, "Could not determine via bounds, loading full image");
			Bitmap fullImage;
			try
			{
				fullImage = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			catch (OutOfMemoryError e)
			{
				Log.e(TAG, "Out of memory error");
				fullImage = null;
			}

			if (fullImage == null)
			{
				Log.w(TAG, "Full image could not be loaded.");
				return null;
			}
			else
			{
				bitmapSize.width = fullImage.getWidth();
				bitmapSize.height = fullImage.getHeight();
				fullImage.recycle();
			}
		}
		else
		{
			bitmapSize.width = options.outWidth;
			bitmapSize.height = options.outHeight;
		}

		return bitmapSize;
	}
	
	/**
	 * Extracts original thumbnail bytes if thumbnail is not too small and difference in aspect ratio is not big
	 * @param exifInterface
	 * @param bitmapSize
	 * @param thumbnailMinimum
	 * @param thumbnailMaxAspectRatioDifference
	 * @return null or thumbnail bytes
	 */
	public static byte[] extractThumbnailBytesFromExif(ExifInterface exifInterface, BitmapSize bitmapSize, int thumbnailMinimum, float thumbnailMaxAspectRatioDifference)
	{
		/* There is an EXIF thumb image - check if it is appropriate to use it */
		byte[] existingThumbnailBytes = null;
		int originalWidth = bitmapSize.width;
		int originalHeight = bitmapSize.height;
		// Keeps the EXIF thumbnail only if its aspect ratio is within
		// thumbnailMaxAspectRatioDifference of the full image and both sides reach
		// thumbnailMinimum; otherwise returns null.
		if (exifInterface.hasThumbnail())
		{
			existingThumbnailBytes = exifInterface.getThumbnail();
			if (existingThumbnailBytes != null)
			{
				int thumbWidth = 0;
				int thumbHeight = 0;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(existingThumbnailBytes, 0, existingThumbnailBytes.length, options);
				if (options.outWidth == 0 || options.outHeight == 0)
				{
					Log.d(TAG, "Could not determine via bounds, loading thumbnail");
					/* Let's check image options by loading the file, thumbnails are not that big anyway */
					Bitmap originalThumbnail = BitmapFactory.decodeByteArray(existingThumbnailBytes, 0, existingThumbnailBytes.length);
					if (originalThumbnail != null)
					{
						thumbWidth = originalThumbnail.getWidth();
						thumbHeight = originalThumbnail.getHeight();
						originalThumbnail.recycle();
					}
				}
				else
				{
					thumbWidth = options.outWidth;
					thumbHeight = options.outHeight;

				}

				// Example: 4000x3000 gives 1.333, a 160x120 thumb 1.333, difference 0; a 160x160
				// thumb gives 0.333. If the thumb size stayed 0x0 the ratio is NaN, which passes
				// the ratio check but fails the minimum check for any thumbnailMinimum above 0.
				float originalRatio = (float)originalWidth / (float)originalHeight;
				float thumbRatio = (float)thumbWidth / (float)thumbHeight;
				
				float difference = Math.abs(originalRatio - thumbRatio);
				if(difference > thumbnailMaxAspectRatioDifference)
				{
					/* Thumbnail does not match ratio, generate new one */
					Log.d(TAG, "Too big difference between thumbnail and full size image, difference="+difference);
					existingThumbnailBytes = null;
				}
				else if(thumbWidth < thumbnailMinimum || thumbHeight < thumbnailMinimum)
				{
					Log.d(TAG, "Exif thumbnail is too small, required: "+thumbnailMinimum+"x"+thumbnailMinimum);
					existingThumbnailBytes = null;
				}
				else
				{
					Log.d(TAG, "EXIF thumbnail exist, difference="+difference);
				}
			}
		}
		return existingThumbnailBytes;
	}
	
	/**
	 * Chooses a power-of-two inSampleSize and decode options for the requested size and mode.
	 */
	private static BitmapFactory.Options getDownsamplingOptions(int reqWidth, int reqHeight, int thumbnailMode, BitmapSize bitmapSize)
	{
		// Calculate inSampleSize
		/* Down-sampling (prioritize bigger images) */
		int halfWidth = bitmapSize.width / 2;
		int halfHeight = bitmapSize.height / 2;
		// Calculate the largest inSampleSize value that is a power of 2 and keeps both
		// height and width larger than the requested height and width.
		int inSampleSize = 1;
		/* Calculate based on thumbnail mode */
		if (thumbnailMode == THUMBNAIL_MODE_FIT)
		{
			/* One of the dimensions can be smaller */
			while (halfWidth / inSampleSize >= reqWidth || halfHeight / inSampleSize >= reqHeight)
			{
				inSampleSize *= 2;
			}
		}
		else
		{
			/*
			 * Both dimensions must be bigger
			 * and one of the dimensions must to bigger
			 */
			while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight)
			{
				inSampleSize *= 2;
			}
			/* Second pass check if we need to do more scaling for THUMBNAIL_MODE_FILL_FAST to align aspect ratios */
			if (thumbnailMode == THUMBNAIL_MODE_FILL_FAST)
			{
				// FILL_FAST halves once more if both full sides still exceed the request: 500 >
				// 200 and 375 > 200 gives 16, decoding 250x187.
				if (bitmapSize.width / inSampleSize > reqWidth && bitmapSize.height / inSampleSize > reqHeight)
				{
					inSampleSize *= 2;
				}
			}
		}
		Log.d(TAG, "inSampleSize is " + inSampleSize);

		BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
		scaledOptions.inJustDecodeBounds = false;
		scaledOptions.inSampleSize = inSampleSize;
		scaledOptions.inDither = false; // Disable Dithering mode
		// Without this, BitmapFactory could rescale for screen density and the sampled size would
		// no longer follow inSampleSize.
		scaledOptions.inScaled = false; // Disable Pre-scaling
		scaledOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return scaledOptions;
	}
	
	/**
	 * @see BitmapUtil#generateThumbnail(byte[], int, int, int, BitmapSize)
	 */
	public static Bitmap generateThumbnail(byte[] original, int reqWidth, int reqHeight, int thumbnailMode)
	{
		return generateThumbnail(original, reqWidth, reqHeight, thumbnailMode, null);
	}
	
	/**
	 * Generates thumbnail image if decode was successful
	 * 
	 * @param original
	 * @param reqWidth
	 * @param reqHeight
	 * @param thumbnailMode
	 * @param originalBitmapSize optional size of the image if known
	 * @return decoded thumbnail or NULL if decode or crop failed
	 */
	public static Bitmap generateThumbnail(byte[] original, int reqWidth, int reqHeight, int thumbnailMode, BitmapSize originalBitmapSize)
	{
		if(originalBitmapSize == null)
		{
			// The original size is needed to choose the sample size, so it is read from the data
			// when the caller did not pass it.
			originalBitmapSize = BitmapUtil.getBitmapSize(original);
			if (originalBitmapSize == null)
			{
				return null;
			}
		}
		
		BitmapFactory.Options scaledOptions = getDownsamplingOptions(reqWidth, reqHeight, thumbnailMode, originalBitmapSize);

		Bitmap scaledBitmap = null;
		try
		{
			scaledBitmap = BitmapFactory.decodeByteArray(original, 0, original.length, scaledOptions);
		}
		catch (OutOfMemoryError e)
		{
			Log.e(TAG, "Out of memory error");
			return null;
		}
		return extractThumbnail(scaledBitmap, reqWidth, reqHeight, thumbnailMode, originalBitmapSize);
	}

	/**
	 * @see BitmapUtil#generateThumbnail(String, int, int, int, BitmapSize)
	 */
	public static Bitmap generateThumbnail(String original, int reqWidth, int reqHeight, int thumbnailMode)
	{
		return generateThumbnail(original, reqWidth, reqHeight, thumbnailMode, null);
	}
	/**
	 * Generates thumbnail image if decode was successful
	 * 
	 * @param original
	 * @param reqWidth
	 * @param reqHeight
	 * @param thumbnailMode
	 * @param originalBitmapSize optional size of the image if known
	 * @return decoded thumbnail or NULL if decode or crop failed
	 */
	public static Bitmap generateThumbnail(String original, int reqWidth, int reqHeight, int thumbnailMode, BitmapSize originalBitmapSize)
	{
		if(originalBitmapSize == null)
		{
			originalBitmapSize = BitmapUtil.getBitmapSize(original);
			if(originalBitmapSize == null)
			{
				return null;
			}
		}
		
		BitmapFactory.Options scaledOptions = getDownsamplingOptions(reqWidth, reqHeight, thumbnailMode, originalBitmapSize);

		Bitmap scaledBitmap = null;
		try
		{
			scaledBitmap = BitmapFactory.decodeFile(original, scaledOptions);
		}
		catch (OutOfMemoryError e)
		{
			Log.e(TAG, "Out of memory error");
			return null;
		}

		
		return extractThumbnail(scaledBitmap, reqWidth, reqHeight, thumbnailMode, originalBitmapSize);
	}


	
	/**
	 * Rescales the decoded bitmap to the original's aspect ratio at the requested size; FIT fits
	 * inside the request, the fill modes cover it. Nothing is cropped.
	 */
	private static Bitmap extractThumbnail(Bitmap scaledBitmap, int reqWidth, int reqHeight, int thumbnailMode, BitmapSize originalBitmapSize)
	{
		if (scaledBitmap == null)
		{
			return null;
		}
		
		if(thumbnailMode == THUMBNAIL_MODE_FILL_FAST)
		{
			// FILL_FAST returns the sampled bitmap unchanged if its ratio is within 0.05 of the
			// original's, skipping the rescale.
			float requiredRatio = (float)originalBitmapSize.width / (float)originalBitmapSize.height;
			float scaledRatio = (float)scaledBitmap.getWidth() / (float)scaledBitmap.getHeight();
			if(Math.abs(requiredRatio - scaledRatio) > 0.05)
			{
				Log.d(TAG, "******* Scaling required "+requiredRatio+", "+scaledRatio+" *******");
			}else
			{
				//Ratio is close enough, no need to scale
				Log.d(TAG, "-------- No scaling required "+requiredRatio+", "+scaledRatio+" --------");
				return scaledBitmap;
			}
		}
		
		// Ratios use the original size, not the decoded one. Example, 4000x3000 to 200x200: wRatio
		// 0.05, hRatio 0.0667; FIT gives 200x150, FILL gives 266x200.
		float wRatio = (float)reqWidth / originalBitmapSize.width;
		float hRatio = (float)reqHeight / originalBitmapSize.height;
		float ratio = 1f;
		/* Calculate based on thumbnail mode */
		if (thumbnailMode == THUMBNAIL_MODE_FIT)
		{
			ratio = Math.min(wRatio, hRatio);
		}
		else
		{
			ratio = Math.max(wRatio, hRatio);
		}
		Log.d(TAG, "Ratio: " + ratio);

		int scaledWidth = (int)((float)originalBitmapSize.width * ratio);
		int scaledHeight = (int)((float)originalBitmapSize.height * ratio);

		Bitmap croppedBitmap = null;
		try
		{
			croppedBitmap = Bitmap.createScaledBitmap(scaledBitmap, scaledWidth, scaledHeight, true);
		}
		catch (OutOfMemoryError e)
		{
			Log.e(TAG, "Out of memory error");
		}
		
		// createScaledBitmap can hand back the same object when the size is unchanged, so only a
		// different source is recycled. After an out-of-memory failure the source is still
		// recycled and null is returned.
		if (croppedBitmap != scaledBitmap)
		{
			scaledBitmap.recycle();
		}
		if (croppedBitmap == null)
		{
			Log.w(TAG, "Could not generate thumb: giving up.");
		}
		return croppedBitmap;
	}

	/**
	 * Fixes image orientation
	 */
	public static Bitmap fixBitmapOrientation(Bitmap bitmap, int orientationFlags)
	{
		// Only 90, 180 and 270 rotate; mirrored or other EXIF values give 0 and leave the bitmap
		// as it is.
		int rotation = BitmapUtil.orientationToRotation(orientationFlags);
		
		if (rotation != 0 && bitmap != null)
		{
			/* Rotate image */
			Matrix matrix = new Matrix();
			matrix.preRotate(rotation);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The input is recycled, so callers must use the returned bitmap.
			bitmap.recycle();
			return rotatedBitmap;
		}

		return bitmap;
	}
	
	public static int orientationToRotation(int orientationFlags)
	{
		switch (orientationFlags)
		{
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		}
		return 0;
	}

}
