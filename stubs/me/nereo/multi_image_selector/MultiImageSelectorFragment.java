// Stand-in for the multi-image-selector library (not served): a grid of the device's media from
// the media store, newest first (images, videos or both per "asset_type" 0, 1 or 2). A tap picks:
// "select_count_mode" 0 reports the one photo; 1 toggles it, up to "max_select_count".
package me.nereo.multi_image_selector;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a three-column grid of media paths from the media store and routes each tap through the
 * host activity's Callback. It keeps multi-pick choices in selected so that each redraw frames
 * them. Unlike the library, it offers no camera cell or folder list, so onCameraShot is never
 * called.
 */
public class MultiImageSelectorFragment extends Fragment
{
	public interface Callback
	{
		void onSingleImageSelected(String path);

		void onImageSelected(String path);

		void onImageUnselected(String path);

		void onCameraShot(File imageFile);
	}

	private static final int COLUMNS = 3;
	private final List<String> selected = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		final int mode = args.getInt("select_count_mode", 1);
		final int max = args.getInt("max_select_count", 9);
		final Callback callback = (Callback) getActivity();
		final int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;

		final GridView grid = new GridView(getActivity());
		grid.setNumColumns(COLUMNS);
		grid.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, media(args.getInt("asset_type", 0)))
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
				cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				cell.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
				// a picked photo shows a green frame
				boolean picked = selected.contains(getItem(position));
				cell.setPadding(picked ? 8 : 2, picked ? 8 : 2, picked ? 8 : 2, picked ? 8 : 2);
				cell.setBackgroundColor(picked ? Color.rgb(0x2E, 0xA0, 0x43) : Color.TRANSPARENT);
				return cell;
			}
		});
		grid.setOnItemClickListener((parent, view, position, id) -> {
			String path = (String) parent.getItemAtPosition(position);
			if (mode == 0)
			{
				callback.onSingleImageSelected(path);
			}
			else if (selected.remove(path))
			{
				callback.onImageUnselected(path);
			}
			else if (selected.size() < max)
			{
				selected.add(path);
				callback.onImageSelected(path);
			}
			grid.invalidateViews();
		});
		return grid;
	}

	/** The file paths of the device's images (0), videos (1) or both (2), newest first. */
	private List<String> media(int assetType)
	{
		List<String> paths = new ArrayList<String>();
		List<Uri> stores = new ArrayList<Uri>();
		if (assetType != 1) stores.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (assetType != 0) stores.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		List<long[]> dates = new ArrayList<long[]>();
		for (Uri store : stores)
		{
			try (Cursor cursor = getActivity().getContentResolver().query(store, new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED},
				null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC"))
			{
				while (cursor != null && cursor.moveToNext())
				{
					int at = 0;
					while (at < dates.size() && dates.get(at)[0] >= cursor.getLong(1)) at++;
					dates.add(at, new long[] {cursor.getLong(1)});
					paths.add(at, cursor.getString(0));
				}
			}
		}
		return paths;
	}
}
