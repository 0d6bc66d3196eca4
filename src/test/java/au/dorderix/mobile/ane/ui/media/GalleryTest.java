/*
 * Tests the image selection grid by calling ImageSelection functions through the AirRuntime host.
 * It checks the events the grid dispatches, the values it returns and the visibility of the album
 * and selection grids. Setup runs in order: the DorderixContext is initialised, 25 solid-colour
 * photos go into a Roll album with rising DATE_ADDED values, then ImageAssistant and
 * ImageSelection are initialised. open() creates the view in a given selection mode and shows the
 * device album. Events are drained after each step, so each assertion sees only what its own calls
 * raised.
 */
package au.dorderix.mobile.ane.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;

import host.AirRuntime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	private AirRuntime air;

	@Before
	public void start() throws Exception
	{
		air = new AirRuntime();
		air.call("DorderixContext", "init");
		for (int i = 0; i < 25; i++)
		{
			// Photo i gets the grey 0xFF000000 | i * 0x0A0A0A, so p2 is 0xFF141414, and DATE_ADDED
			// 1000 + i, so p24 with 1024 is the newest.
			String path = air.addImage("Roll", "p" + i + ".jpg", 40, 30, 0xFF000000 | (i * 0x0A0A0A));
			ContentValues date = new ContentValues();
			date.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
			// The row just added is found by its file path in the _data column and given its date
			// afterwards, since addImage takes no date.
			air.activity().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, date, "_data = ?", new String[] {path});
		}
		air.call("ImageAssistant", "initialise", 32, 100, air.activity().getCacheDir().getPath());
		air.call("ImageSelection", "init", new JSONObject().put("assetCheckboxNormal", "examples/checkbox-normal.png")
			.put("assetCheckboxSelected", "examples/checkbox-selected.png"));
	}

	private void open(int selectionMode) throws Exception
	{
		air.call("ImageSelection", "createView", new JSONObject().put("x", 0).put("y", 0).put("width", 320).put("height", 400)
			.put("margin", 4).put("offsetX", 0).put("offsetY", 0).put("thumbSize", 64).put("imagesPerRow", 4).put("imagesSpacing", 4)
			.put("thumbnailBackground", 0x202020).put("screenWidth", 320).put("screenHeight", 400).put("disableSelection", false)
			.put("selectionMode", selectionMode), true);
		air.call("ImageSelection", "displayDeviceAlbum", "");
		// Lets the album load for up to 500 ms, then discards the load's events so levels() starts
		// from nothing.
		air.settle(500);
		air.takeEvents();
	}

	private List<String> levels()
	{
		// Drains the queue and strips the ImageSelection. prefix, so ImageSelection.ImageSelected
		// becomes ImageSelected.
		return air.takeEvents().stream().map(e -> e.level.replace("ImageSelection.", "")).collect(Collectors.toList());
	}

	private Object call(String function, Object... args) throws Exception
	{
		// Results are compared below as Boolean, String, JSONArray, or JSONObject.NULL when there
		// is no value.
		return AirRuntime.toJSON(air.call("ImageSelection", function, args));
	}

	@Test
	public void checkboxesSelectAndDeselect() throws Exception
	{
		open(0);
		// A tile tap with the last argument true selects the image; with false, the same tap
		// previews in mode 0, as imageTapsPreviewOrToggleInSingleMode shows.
		air.tapTile(false, 0, true);
		air.tapTile(false, 1, true);
		assertEquals(List.of("ImageSelected", "ImageSelected"), levels());
		assertEquals(true, call("isImageSelected", 1));
		JSONObject shown = new JSONObject((String) call("getImageAt", 1));
		// Index 1 must be p23, the second newest, so the album runs newest first.
		assertTrue(shown.getString("nativeUrl").endsWith("/p23.jpg"));
		assertTrue(shown.getBoolean("isSelected"));
		// the selection grid shows just the selected images; hiding it shows the album again
		call("showSelectedImages");
		assertEquals(View.VISIBLE, air.gallery().getSelectionGrid().getVisibility());
		assertEquals(View.INVISIBLE, air.gallery().getAlbumGrid().getVisibility());
		assertEquals(2, air.gallery().getSelectionGrid().getAdapter().getCount());
		call("hideSelectedImages");
		assertEquals(View.VISIBLE, air.gallery().getAlbumGrid().getVisibility());
		assertEquals(View.INVISIBLE, air.gallery().getSelectionGrid().getVisibility());

		call("toggleImageAt", 1);
		assertEquals(List.of("ImageDeselected"), levels());
		// With selection disallowed, selecting index 2 is refused with ImageSelectionPrevented,
		// while deselecting index 0 still goes through.
		call("setSelectionAllowed", false);
		call("toggleImageAt", 2);
		assertEquals(List.of("ImageSelectionPrevented"), levels());
		assertEquals(false, call("isImageSelected", 2));
		call("toggleImageAt", 0);
		assertEquals(List.of("ImageDeselected"), levels());
	}

	@Test
	public void devicePhotosComeInBatchesOfTwenty() throws Exception
	{
		open(0);
		// While the view is hidden, redisplaying the album must stop after the first batch: index
		// 20, the 21st photo, is still empty.
		air.call("ImageSelection", "setVisibility", false);
		air.call("ImageSelection", "displayDeviceAlbum", "");
		air.settle(300);
		assertEquals(JSONObject.NULL, call("getImageAt", 20));
		// Showing the view lets the remaining five load, so index 24 becomes p0, the oldest photo.
		air.call("ImageSelection", "setVisibility", true);
		air.settle(300);
		assertTrue(new JSONObject((String) call("getImageAt", 24)).getString("nativeUrl").endsWith("/p0.jpg"));

		// a cancelled display empties the album and loads no more
		call("displayDeviceAlbum", "");
		call("cancelDisplay");
		air.settle(300);
		assertEquals(JSONObject.NULL, call("getImageAt", 0));
	}

	@Test
	public void selectAllStopsAtTheLimitAndCancels() throws Exception
	{
		open(0);
		// Selects the first three images, indices 0 to 2, then must report AllImagesSelected with
		// isDone true.
		call("selectAllImages", 3);
		JSONObject done = air.await("ImageSelection.AllImagesSelected", 2000).data();
		assertTrue(done.getBoolean("isDone"));
		assertEquals(true, call("isImageSelected", 2));
		assertEquals(false, call("isImageSelected", 3));
		assertEquals(3, ((JSONArray) call("getNewSelectedImages")).length());
		// The new selections are handed out once: the second read gives null.
		assertEquals(JSONObject.NULL, call("getNewSelectedImages"));

		air.call("ImageSelection", "setVisibility", false);
		air.call("ImageSelection", "displayDeviceAlbum", "");
		air.settle(300);
		air.takeEvents();
		call("selectAllImages", 0);
		// Cancelled straight after the hidden redisplay, the selection must have reached index 0
		// but not index 5.
		call("cancelSelectAll");
		air.settle(300);
		assertEquals(true, call("isImageSelected", 0));
		assertEquals(false, call("isImageSelected", 5));

		call("deselectAllImages", true);
		assertEquals(false, call("isImageSelected", 2));
	}

	@Test
	public void picksWaitForCommitOutsideModeZero() throws Exception
	{
		open(2);
		air.tapTile(false, 0, true);
		// In mode 2 a tap stays uncommitted until commitSelections, and clearUncommittedSelections
		// undoes it.
		call("clearUncommittedSelections");
		assertEquals(false, call("isImageSelected", 0));

		air.tapTile(false, 0, true);
		air.tapTile(false, 1, true);
		call("commitSelections");
		// After the commit, isImageSelected reports false for index 0, yet tapping it again raises
		// ImageReselected rather than ImageSelected.
		assertEquals(false, call("isImageSelected", 0));
		// Discards the events of the earlier taps.
		levels();
		air.tapTile(false, 0, true);
		assertEquals(List.of("ImageReselected"), levels());
	}

	@Test
	public void onlineAlbumsAskTheCallerForImagesAndThumbnails() throws Exception
	{
		open(0);
		// The second entry is null, so the grid must ask for that image with an ImageInfoRequested
		// event carrying index 1; fb-1 has no thumbUrl, and an ImageThumbRequested event is
		// expected.
		JSONArray photos = new JSONArray().put(new JSONObject().put("id", "fb-1").put("orientation", 0)).put(JSONObject.NULL);
		call("displayOnlineAlbum", "fb", photos);
		air.settle(200);
		List<AirRuntime.Event> events = air.takeEvents();
		assertTrue(events.toString(), events.stream().anyMatch(e -> e.level.equals("ImageSelection.ImageThumbRequested")));
		assertTrue(events.toString(), events.stream().anyMatch(e -> e.level.equals("ImageSelection.ImageInfoRequested")
			&& e.data().optInt("index") == 1));

		// Answers both requests: updateImageAt fills index 1 and setImageThumbnail gives fb-1 its
		// thumbnail.
		call("updateImageAt", 1, new JSONObject().put("id", "fb-2").put("orientation", 0).put("thumbUrl", "examples/checkbox-selected.png"));
		call("setImageThumbnail", "fb-1", "fb", "examples/checkbox-normal.png");
		assertEquals("fb-2", new JSONObject((String) call("getImageAt", 1)).getString("id"));
		// A plain tap on an online image must first raise ImagePreviewRequested.
		air.tapTile(false, 0, false);
		assertEquals(List.of("ImagePreviewRequested"), levels().subList(0, 1));
	}

	@Test
	public void deselectImagesReachesDeviceAndOnlineImages() throws Exception
	{
		open(0);
		call("toggleImageAt", 0);
		// The device photo is kept by nativeUrl, the key deselectImages takes for device photos.
		String device = new JSONObject((String) call("getImageAt", 0)).getString("nativeUrl");
		call("displayOnlineAlbum", "fb", new JSONArray().put(new JSONObject().put("id", "fb-1").put("orientation", 0).put("thumbUrl", "examples/checkbox-normal.png")));
		air.settle(200);
		call("toggleImageAt", 0);
		assertEquals(true, call("isImageSelected", 0));

		// One call clears both the online image, named by album and id, and the device photo,
		// named by path; redisplaying the device album must not bring the selection back.
		call("deselectImages", new JSONObject().put("onlineAlbums", new JSONArray().put("fb"))
			.put("onlineImages", new JSONObject().put("fb", new JSONArray().put("fb-1"))).put("devicePhotos", new JSONArray().put(device)));
		assertEquals(false, call("isImageSelected", 0));
		call("displayDeviceAlbum", "");
		air.settle(300);
		assertEquals(false, call("isImageSelected", 0));
	}

	@Test
	public void imageTapsPreviewOrToggleInSingleMode() throws Exception
	{
		open(0);
		// In mode 0 a plain tap previews and reports the tile's index; in mode 1 the same tap
		// selects.
		air.tapTile(false, 3, false);
		List<AirRuntime.Event> events = air.takeEvents();
		assertEquals("ImageSelection.ImagePreviewRequested", events.get(0).level);
		assertEquals(3, events.get(0).data().getInt("index"));
		call("finishPreviewing");
		// Disposing the view must leave the host without a gallery, so open(1) builds a fresh one.
		call("disposeView");
		assertNull(air.gallery());

		open(1);
		air.tapTile(false, 3, false);
		assertEquals(List.of("ImageSelected"), levels());
	}
}
