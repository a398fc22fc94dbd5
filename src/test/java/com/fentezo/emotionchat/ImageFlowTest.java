/*
 * Robolectric tests of what happens to an image in ThumbActivity. A plain tap shares it through a
 * chooser. With the edit toggle on, a tap opens the editor with request code 1. A camera or
 * gallery pick comes back on codes 11 or 22. A launch with ACTION_PICK or ACTION_GET_CONTENT sends
 * the final image back to the caller instead of sharing it. The helpers drive the UI through
 * StartTest and TabsTest. They read started intents from the activity's shadow and feed results
 * back with receiveResult. Before each test a content provider is registered under the media store
 * authority to answer the camera flow.
 */
package com.fentezo.emotionchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.aviary.android.feather.FeatherActivity;
import com.com.fentezo.emotionchat.utils.ZipHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The Config installs DeliveringShadowActivity for every Activity, so each finish() in these tests
 * records the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageFlowTest.DeliveringShadowActivity.class)
public class ImageFlowTest {

	/**
	 * Keeps the result that Android hands to the calling app: the one set when finish() is called.
	 */
	@Implements(Activity.class)
	public static class DeliveringShadowActivity extends ShadowActivity {
		/**
		 * Starts as canceled with no data, so an activity that finishes without setResult reads as
		 * canceled.
		 */
		int deliveredCode = Activity.RESULT_CANCELED;
		Intent deliveredData;

		@Override
		@Implementation
		protected void finish() {
			// The result is read before super.finish(), while it is still set on the activity.
			deliveredCode = getResultCode();
			deliveredData = getResultIntent();
			super.finish();
		}
	}

	/**
	 * The device's media provider, as far as a camera intent with a file:// output asks it: for
	 * targets below 30 Android scans that file and hands the camera the media URI it gets back.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so a test can read it after Robolectric has built the provider; it holds the
		 * argument of the latest call().
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// For the camera flow this is the path of the output file, which
			// cameraTabOffersPhotoAndGallery compares with capture().
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Reports a successful creation; the data operations below return null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUpMediaProvider() {
		// Runs before each test, so a provider answers under MediaStore.AUTHORITY whenever a
		// camera intent is started.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	private static void assertDelivered(ThumbActivity activity, Uri uri) {
		// Shadow.extract returns the DeliveringShadowActivity installed by the Config annotation.
		DeliveringShadowActivity shadow = Shadow.extract(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.deliveredCode);
		assertEquals(uri, shadow.deliveredData.getData());
	}

	private static Uri sharedUri(ThumbActivity activity) {
		// getNextStartedActivity removes the intent it returns from the queue, so each call checks
		// the next one started.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send Emotion", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	private static IntentForResult editorRequest(ThumbActivity activity) {
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 1 marks the editor request.
		assertEquals(1, request.requestCode);
		assertEquals(FeatherActivity.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	private static void tapImage(ThumbActivity activity, int position) {
		// Only the position matters here; the item view is null and the id is 0.
		TabsTest.grid(activity).performItemClick(null, position, 0);
	}

	private static String image(ThumbActivity activity, int position) {
		return (String) TabsTest.grid(activity).getAdapter().getItem(position);
	}

	/** Edit toggle on, tap the first image, let the editor stand-in answer: the editor's result. */
	private static Intent editFirstImage(ThumbActivity activity) {
		// The toggle turns on edit mode, so the tap opens the editor instead of sharing.
		activity.findViewById(R.id.toggleButton1).performClick();
		tapImage(activity, 0);
		IntentForResult request = editorRequest(activity);
		// Building the editor runs its onCreate, which sets a result and finishes; that result is
		// then passed to receiveResult, which calls ThumbActivity's onActivityResult.
		Activity editor = Robolectric.buildActivity(FeatherActivity.class, request.intent).create().get();
		Intent result = shadowOf(editor).getResultIntent();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
		return result;
	}

	/** Taps the camera tab, chooses item (0 photo, 1 gallery) and answers the request. */
	private static void pickup(ThumbActivity activity, int item, int requestCode, Intent data) {
		// Tab 1 is the camera tab; tapping it opens the dialog that offers photo or gallery.
		TabsTest.tapTab(activity, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
	}

	private static Uri capture(ThumbActivity activity) {
		// The same capturepic.jpg in the data folder that the camera intent writes to.
		return Uri.fromFile(new File(ZipHelper.dataPath(activity) + "capturepic.jpg"));
	}

	@Test
	public void tapSharesTheImage() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		tapImage(activity, 1);
		// Without edit mode the tapped image is shared as a file URI of its own path.
		assertEquals(Uri.fromFile(new File(image(activity, 1))), sharedUri(activity));
	}

	@Test
	public void editScalesAStockImageAndTheEditedTabShowsTheOutput() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		Intent result = editFirstImage(activity);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the size, which must be 192 by 192 for the copy handed to
		// the editor.
		BitmapFactory.decodeFile(ZipHelper.dataPath(activity) + "tmp.png", bounds);
		assertEquals(192, bounds.outWidth);
		assertEquals(192, bounds.outHeight);
		// Removes the share chooser from the queue; after editing, the output is shared.
		sharedUri(activity);
		TabsTest.tapTab(activity, 0);
		// Tab 0 lists the editor's output as its first image.
		assertEquals(result.getData().getPath(), image(activity, 0));
	}

	@Test
	public void editorResultGoesBackToThePickingApp() {
		// ACTION_PICK means another app asked for an image, so the edited result is returned to
		// it.
		ThumbActivity activity = StartTest.start(Intent.ACTION_PICK);
		Intent result = editFirstImage(activity);
		assertDelivered(activity, result.getData());
	}

	@Test
	public void editorResultIsSharedOtherwise() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		Intent result = editFirstImage(activity);
		assertTrue(result.getData().getPath().contains("/edited/edited"));
		assertEquals(result.getData(), sharedUri(activity));
	}

	@Test
	public void editedImageOpensUnscaled() throws Exception {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		// A copy of a stock image in edited/ is enough for tab 0 to list it.
		File edited = new File(ZipHelper.dataPath(activity) + "edited/mine.png");
		edited.getParentFile().mkdirs();
		Files.copy(new File(image(activity, 0)).toPath(), edited.toPath());
		TabsTest.tapTab(activity, 0);
		activity.findViewById(R.id.toggleButton1).performClick();
		tapImage(activity, 0);
		// An image from edited/ goes to the editor as the file itself, not through the scaled
		// tmp.png copy.
		assertEquals(Uri.fromFile(edited), editorRequest(activity).intent.getData());
	}

	@Test
	public void cameraTabOffersPhotoAndGallery() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		TabsTest.tapTab(activity, 1);
		// The camera tab has no images of its own, so the grid is empty.
		assertEquals(0, TabsTest.grid(activity).getAdapter().getCount());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(11, photo.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
		// Starting the camera intent made the media provider see the path of the capture file.
		assertEquals(capture(activity).getPath(), MediaProvider.scanned);
		// The dialog closes after a choice, so the tab is tapped again to reopen it.
		TabsTest.tapTab(activity, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(22, gallery.requestCode);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
	}

	@Test
	public void photoAndGalleryResultsAreEditedOrShared() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		// The camera result carries no intent, since the photo is already in the output file.
		pickup(activity, 0, 11, null);
		assertEquals(capture(activity), sharedUri(activity));
		activity.findViewById(R.id.toggleButton1).performClick();
		// With edit mode on, the same capture goes to the editor instead of being shared.
		pickup(activity, 0, 11, null);
		assertEquals(capture(activity), editorRequest(activity).intent.getData());

		ThumbActivity picking = StartTest.start(Intent.ACTION_GET_CONTENT);
		picking.findViewById(R.id.toggleButton1).performClick();
		Uri galleryImage = Uri.parse("content://media/external/images/media/7");
		// A gallery result carries the picked image's URI in its data, and the editor receives
		// that URI unchanged.
		pickup(picking, 1, 22, new Intent().setData(galleryImage));
		assertEquals(galleryImage, editorRequest(picking).intent.getData());
	}

	@Test
	public void cameraPhotoGoesBackToThePickingApp() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_PICK);
		pickup(activity, 0, 11, null);
		// With ACTION_PICK, a camera photo is returned to the caller as the capture file's URI.
		assertDelivered(activity, capture(activity));
	}
}
