/*
 * Describes one picked media item and fills that description in from its uri. populateAssetFromUri
 * first resolves a path and file name through ContentProviderUtils, then takes one of two
 * branches. Content uris get their MIME type from the content resolver, title, size and dimensions
 * from a MediaStore query, and then EXIF orientation and decoded bounds as fallbacks. File uris
 * derive the MIME type from the extension, then read size, bounds and EXIF from image files or
 * dimensions from video metadata; other schemes get only the path step. Each stage catches its own
 * exceptions, so a failure keeps the fields set so far, and rotationToEXIFOrientation turns degree
 * rotations into EXIF codes.
 */
package com.elsarix.extension.camerarollextended.assets;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.elsarix.extension.camerarollextended.utils.ContentProviderUtils;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class Asset
{
    public static final String TAG         = Asset.class.getSimpleName();

    public static final String UNKNOWN  = "unknown";
    public static final String IMAGE    = "image";
    public static final String VIDEO    = "video";



    public Asset()
    {
    }



	/**
	 * Changes the passed asset in place and needs asset.uri set. Fields that are not found keep
	 * their defaults, such as width 0 and orientation "0".
	 */
	public static void populateAssetFromUri( Context context, Asset asset )
	{
		Logger.d( TAG, "populateAssetFromUri()" );
		
		Cursor cursor;
	
		try
		{
            // A failed or null lookup leaves nativePath and filename empty. The title fallback
            // below and AssetStore.shouldCopyAssetToApplication both test for that empty value.
            String path = ContentProviderUtils.getPath( context, asset.uri );
            if (path != null)
            {
                asset.nativePath = path;
                int slashIndex = path.lastIndexOf("/");
                // For example, /storage/DCIM/a.jpg gives a.jpg. A path with no slash keeps the
                // whole string, since lastIndexOf returns -1.
                asset.filename = path.substring(slashIndex + 1);
            }
			Logger.d(TAG,"asset.uri: %s", asset.uri.toString());
			Logger.d(TAG,"asset.nativePath: %s", asset.nativePath);
			Logger.d(TAG,"asset.filename: %s", asset.filename );
		}
		catch (Exception e)
		{
		}
		
		
		
		if (asset.uri.getScheme().equals("content"))
		{
			ContentResolver contentResolver = context.getContentResolver();
			asset.mimetype = contentResolver.getType(asset.uri);
			
			if (asset.mimetype == null)
			{
                asset.mimetype = "";
                asset.type = UNKNOWN;
			}
			else
			{
            	// Only a prefix match counts: video/mp4 gives VIDEO, image/png gives IMAGE, and
            	// audio/mpeg keeps the default UNKNOWN.
            	if( asset.mimetype.indexOf("video") == 0 ) asset.type = VIDEO;
            	if( asset.mimetype.indexOf("image") == 0 ) asset.type = IMAGE;
				
			}
		
		
			try
            {
				// Non-video assets, UNKNOWN included, go through the image query below.
				if ( VIDEO.equals(asset.type) )
				{
                    cursor = contentResolver.query(asset.uri, MEDIA_COLUMNS, null, null, null);

					if( cursor.moveToFirst() )
					{						
						int titleColumn	= cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
						int widthColumn	= cursor.getColumnIndex(MediaStore.Audio.Media.WIDTH);
						int heightColumn	= cursor.getColumnIndex(MediaStore.Audio.Media.HEIGHT);
						int sizeColumn	= cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
						
						// The title becomes the name only when the path lookup gave none.
						if( asset.filename.equals("") && (titleColumn >= 0) ) asset.filename	= cursor.getString(titleColumn);
						if( widthColumn >= 0 ) asset.width = cursor.getLong( widthColumn );
						if( heightColumn >= 0 ) asset.height = cursor.getLong( heightColumn );
						if( sizeColumn >= 0 ) asset.size = cursor.getLong( sizeColumn );
					}
					cursor.close();

					// When the MediaStore row has no dimensions, they are read from the file at
					// nativePath, which also supplies the rotation.
					if ( asset.width == 0 || asset.height == 0 )
					{
						try
						{
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							retriever.setDataSource( asset.nativePath );
							String sWidth = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH );

							String sHeight = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT );

							String sOrientation = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION );

							if( sWidth != null ) asset.width = Long.parseLong( sWidth );
							if( sHeight != null ) asset.height = Long.parseLong( sHeight );
							// For example, a rotation of "90" becomes EXIF code "6".
							if( sOrientation != null ) asset.orientation = rotationToEXIFOrientation( Integer.parseInt( sOrientation ) );
							retriever.release();
						}
						catch (Exception e)
						{
							try
							{
								Errors.handleException( e );
							}
							catch (Exception e1)
							{
								e1.printStackTrace();
							}
						}
					}
				}
				else
				{
                    cursor = contentResolver.query(asset.uri, IMAGE_COLUMNS, null, null, null);
					
					if( cursor != null )
					{
						if( cursor.moveToFirst() )
						{
							int titleColumn			= cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
							int widthColumn			= cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
							int heightColumn			= cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
							int sizeColumn			= cursor.getColumnIndex(MediaStore.Images.Media.SIZE);							
							int orientationColumn	= cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);					
	
							if( asset.filename.equals("") && (titleColumn >= 0) ) asset.filename	= cursor.getString(titleColumn);
							if( widthColumn >= 0 ) asset.width = cursor.getLong( widthColumn );
							if( heightColumn >= 0 ) asset.height = cursor.getLong( heightColumn );
							if( sizeColumn >= 0 ) asset.size = cursor.getLong( sizeColumn );
							if( orientationColumn >= 0 ) asset.orientation = rotationToEXIFOrientation( cursor.getInt( orientationColumn ) );
						}
						cursor.close();
					}				
				}
			}
		    catch(Exception e) 
		    {
		    	e.printStackTrace();
		    }
		
			try 
	        {
				// On Android N and later, the stream's EXIF replaces the orientation taken from
				// the MediaStore column with the raw EXIF code. Without the tag, it becomes "0".
				if ( IMAGE.equals(asset.type) )
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						InputStream inputStream = contentResolver.openInputStream(asset.uri);
						if (inputStream != null) {
							asset.metadata = new ExifInterface(inputStream);
							asset.orientation =
									Integer.toString(asset.metadata.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
							inputStream.close();
						}
					}
				}
	        } 
	        catch (Exception e) 
	        {
	        	e.printStackTrace();
	        }

			// Runs for any content asset still missing a dimension, whatever its type. Decoding
			// bounds reads only the header, so no pixels are allocated.
			if( asset.width == 0 || asset.height == 0 )
			{
				try
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
		      		InputStream boundsStream = context.getContentResolver().openInputStream( asset.uri );
		      		BitmapFactory.decodeStream( boundsStream, null, options );
		      		boundsStream.close();
		      		
		      		asset.height = options.outHeight;
		      		asset.width = options.outWidth;
		        }
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (asset.uri.getScheme().equals("file"))
		{
			// getFileExtensionFromUrl can return an empty string, so the text after the last dot
			// is used instead; for example, a path ending in .JPG gives JPG.
			String extension = MimeTypeMap.getFileExtensionFromUrl( asset.uri.getPath() );
			if ( extension.equals("") )
			{
				int dotIndex = 0;
				if ( asset.uri.getPath() != null )
					dotIndex = asset.uri.getPath().lastIndexOf('.');
				// Requiring an index above 0 skips both a path with no dot and a dot at position
				// 0.
				if ( dotIndex > 0 )
					extension = asset.uri.getPath().substring( dotIndex+1 );
			}
			Logger.d( TAG, "url=%s, extension=%s", asset.uri.getPath(), extension );
			
			if ( extension == null )
			{
                asset.mimetype = "";
                asset.type = UNKNOWN;
			}
			else
			{
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				// The extension is lower-cased before lookup, so JPG and jpg map to the same type.
				asset.mimetype = mimeTypeMap.getMimeTypeFromExtension( extension.toLowerCase( Locale.UK ) );
				Logger.d( TAG, "extension: %s", extension );
				Logger.d( TAG, "mimetype: %s", asset.mimetype );
				
				// A null MIME type becomes empty, so the prefix checks below never see null.
				if ( asset.mimetype == null )
				{
					asset.mimetype = "";
					asset.type = UNKNOWN;
				}
				
            	if( asset.mimetype.indexOf("video") == 0 ) asset.type = VIDEO;
            	if( asset.mimetype.indexOf("image") == 0 ) asset.type = IMAGE;
				
			}
			
			
			try 
	        {
				if ( IMAGE.equals(asset.type) )
				{
					Logger.d( TAG, "filename: %s", asset.uri.getPath() );
         			
					File file = new File(asset.uri.getPath());
					asset.size = file.length();
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
		      		BitmapFactory.decodeFile( asset.uri.getPath(), options );
		      		
		      		asset.width = options.outWidth;
		      		asset.height = options.outHeight;
		      		// For images, the type the decoder reads from the file contents replaces the
		      		// type derived from the extension.
		      		asset.mimetype = options.outMimeType;

				}
				else if  ( VIDEO.equals(asset.type) )
				{
					// Width and height are still 0 on a new file asset, so this runs unless the
					// caller preset them. A missing key makes parseLong throw, and the catch keeps
					// whatever was set before.
					if ( asset.width == 0 || asset.height == 0 )
					{
						try
						{
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							retriever.setDataSource( asset.uri.getPath() );
		      				asset.width = Long.parseLong( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ) );
		      				asset.height = Long.parseLong( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ) );
		      				asset.orientation = rotationToEXIFOrientation( Integer.parseInt( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION ) ) );
		      				retriever.release();
						}
						catch (Exception e)
						{
							try
							{
								Errors.handleException( e );
							}
							catch (Exception e1)
							{
								e1.printStackTrace();
							}
						}
					}
				}
	        }
		    catch(Exception e) 
		    {
		    	e.printStackTrace();
		    }

			try 
	        {
				// Reads EXIF from the file path and overwrites orientation with the raw EXIF code.
				if ( IMAGE.equals(asset.type) )
				{
					// File exif
					asset.metadata = new ExifInterface( asset.uri.getPath() );
					asset.orientation = Integer.toString( asset.metadata.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED ) );
				}
	        } 
	        catch (Exception e) 
	        {
	        	e.printStackTrace();
	        }

		}        
	}

    @Override
    public String toString()
    {
        return String.format( Locale.UK, "%s::%s[%d]", nativePath, uri.toString(), size );
    }


    //  Public properties

    public String filename              = "";
    public String nativePath            = "";
    public double scale                 = 1.0;
    /**
     * An EXIF orientation code held as a string, "0" until set.
     */
    public String orientation           = "0";
    public long size                    = 0;
    /**
     * Stays "unknown" only until populated; populateAssetFromUri may set it to an empty string.
     */
    public String mimetype              = UNKNOWN;
    public String type                  = UNKNOWN;
    /**
     * AssetStore matches on this together with the uri string.
     */
    public String representation        = "full:resolution";

    public long width                   = 0;
    public long height                  = 0;
    public Bitmap bitmap                = null;
    public Uri uri;
    public ExifInterface metadata       = null;



    /**
     * Maps clockwise degrees to EXIF codes: 0 gives 1, 90 gives 6, 180 gives 3, 270 gives 8. Any
     * other value gives "0".
     */
    public static String rotationToEXIFOrientation( int rotation )
    {
        String output = "0";
        switch( rotation )
        {
            case 0:     output = "1"; break;
            case 90:    output = "6"; break;
            case 180:   output = "3"; break;
            case 270:   output = "8"; break;
        }
        return output;
    }


    /**
     * Projection for the video query. Columns are found by name afterwards, so their order here
     * does not matter.
     */
    private static final String[] MEDIA_COLUMNS =
    {
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.TITLE
    };

    private static final String[] IMAGE_COLUMNS =
    {
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.TITLE
    };

}
