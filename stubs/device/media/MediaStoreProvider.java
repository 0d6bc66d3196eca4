// Stand-in for the device's media store (Robolectric has no media provider): a ContentProvider
// for MediaStore.AUTHORITY on SQLite, holding images and videos with the columns the app reads and
// writes. The host and the tests register it; an insert fills the bucket from the file's folder
// as the media scanner does.
package device.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps images and videos in one SQLite table, files, told apart by media_type. Every query,
 * update and delete turns the uri's path into a where clause and arguments. A uri that is neither
 * collection gets null from query, while insert still stores its row. Unlike the platform media
 * store, only the images and video collections are served, and no audio, files or downloads.
 */
public class MediaStoreProvider extends ContentProvider
{
	private static final int IMAGE = 1, VIDEO = 3;
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate()
	{
		helper = new SQLiteOpenHelper(getContext(), "media-store.db", null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT,"
					+ " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, title TEXT, _display_name TEXT,"
					+ " mime_type TEXT, width INTEGER, height INTEGER, _size INTEGER, orientation INTEGER DEFAULT 0,"
					+ " relative_path TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		return true;
	}

	/** Images or videos, by the uri's path: .../images/media or .../video/media, with an optional id. */
	private static int mediaType(Uri uri)
	{
		List<String> path = uri.getPathSegments();
		if (path.size() < 3 || !"media".equals(path.get(2))) return 0;
		return "images".equals(path.get(1)) ? IMAGE : "video".equals(path.get(1)) ? VIDEO : 0;
	}

	private static String itemId(Uri uri)
	{
		List<String> path = uri.getPathSegments();
		return path.size() > 3 ? path.get(3) : null;
	}

	/** The selection's arguments, after the uri's item id when it names one. */
	private static String[] whereArgs(Uri uri, String[] selectionArgs)
	{
		List<String> args = new ArrayList<String>(selectionArgs == null ? new ArrayList<String>() : Arrays.asList(selectionArgs));
		if (itemId(uri) != null) args.add(0, itemId(uri));
		return args.toArray(new String[0]);
	}

	/** The selection limited to the uri's media type and item; whereArgs gives its arguments. */
	private static String where(Uri uri, String selection)
	{
		String where = "media_type = " + mediaType(uri);
		if (itemId(uri) != null)
		{
			where += " AND _id = ?";
		}
		return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal)
	{
		if (mediaType(uri) == 0) return null;
		if (queryArgs == null) queryArgs = Bundle.EMPTY;
		String[] selectionArgs = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
		String selection = where(uri, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION));

		String sort = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
		String limit = null;
		if (sort == null && queryArgs.containsKey(ContentResolver.QUERY_ARG_SORT_COLUMNS))
		{
			sort = String.join(", ", queryArgs.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS))
				+ (queryArgs.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING ? " DESC" : " ASC");
		}
		// the old way: "LIMIT offset,count" at the end of the sort clause
		int at = sort == null ? -1 : sort.toUpperCase().lastIndexOf(" LIMIT ");
		if (at >= 0)
		{
			limit = sort.substring(at + 7).trim();
			sort = sort.substring(0, at);
		}
		if (queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT) > 0)
		{
			limit = queryArgs.getInt(ContentResolver.QUERY_ARG_OFFSET) + "," + queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT);
		}
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("files");
		Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, whereArgs(uri, selectionArgs), null, null, sort, limit);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		ContentValues row = new ContentValues(values);
		row.put("media_type", mediaType(uri));
		if (!row.containsKey("_data") && row.containsKey("_display_name"))
		{
			// Without relative_path every row goes under Pictures, videos too, whereas the
			// platform store puts a new video under Movies by default.
			String folder = row.containsKey("relative_path") ? row.getAsString("relative_path") : Environment.DIRECTORY_PICTURES;
			row.put("_data", new File(new File(Environment.getExternalStorageDirectory(), folder), row.getAsString("_display_name")).getPath());
		}
		File file = new File(row.getAsString("_data"));
		File folder = file.getParentFile();
		row.put("bucket_id", String.valueOf(folder.getPath().toLowerCase().hashCode()));
		row.put("bucket_display_name", folder.getName());
		// the store, not the caller, dates what it adds
		row.put("date_added", System.currentTimeMillis() / 1000);
		if (!row.containsKey("_display_name")) row.put("_display_name", file.getName());
		if (!row.containsKey("title")) row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
		if (!row.containsKey("mime_type"))
		{
			row.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase()));
		}
		if (file.exists()) scan(row, file);
		long id = helper.getWritableDatabase().insert("files", null, row);
		Uri item = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(item, null);
		return item;
	}

	/** Size and dimensions, as the scanner reads them from the file. */
	private static void scan(ContentValues row, File file)
	{
		row.put("_size", file.length());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Dimensions come only from BitmapFactory, so a video row gets no width or height, and
		// orientation stays 0 for every row. The platform scanner reads a video's dimensions and a
		// photo's orientation from its EXIF data.
		BitmapFactory.decodeFile(file.getPath(), bounds);
		if (bounds.outWidth > 0)
		{
			row.put("width", bounds.outWidth);
			row.put("height", bounds.outHeight);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int count = helper.getWritableDatabase().update("files", values, where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count = helper.getWritableDatabase().delete("files", where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		if (itemId(uri) == null) return mediaType(uri) == VIDEO ? "vnd.android.cursor.dir/video" : "vnd.android.cursor.dir/image";
		try (Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null))
		{
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		String path = null;
		try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null))
		{
			if (cursor != null && cursor.moveToFirst()) path = cursor.getString(0);
		}
		if (path == null) throw new FileNotFoundException(uri.toString());
		File file = new File(path);
		if (mode.contains("w"))
		{
			file.getParentFile().mkdirs();
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}
}
