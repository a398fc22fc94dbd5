/*
 * Robolectric tests of ThumbActivity's first and later starts. The start helper is shared by the
 * other test classes: it runs AsyncTasks inline, builds and sets up the activity, then idles the
 * main looper so posted work such as onPostExecute has run before it returns.
 */
package com.fentezo.emotionchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.com.fentezo.emotionchat.utils.MyHorizontalLayout;
import com.com.fentezo.emotionchat.utils.TransparentProgressDialog;
import com.com.fentezo.emotionchat.utils.ZipHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static ThumbActivity start(String action) {
		// Runnable::run executes each AsyncTask on the calling thread, so unpacking finishes
		// during setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ThumbActivity activity = Robolectric.buildActivity(ThumbActivity.class,
				new Intent(action)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void firstStartUnpacksTrollFaceAndShowsIt() {
		ThumbActivity activity = start(Intent.ACTION_MAIN);
		GridView grid = TabsTest.grid(activity);
		// Three trollFace images, the version1.txt marker on disk, 17 tabs with tab 2 chosen, and
		// the progress dialog dismissed.
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(((String) grid.getAdapter().getItem(0)).contains("/trollFace/trollFace"));
		assertTrue(ZipHelper.checkExist(activity, "trollFace/version1.txt"));
		MyHorizontalLayout tabs = TabsTest.tabs(activity);
		assertEquals(17, tabs.getChildCount());
		assertTrue(tabs.imageChoose[2]);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof TransparentProgressDialog);
		assertFalse(progress.isShowing());
	}

	@Test
	public void laterStartShowsTheUnpackedSet() {
		ThumbActivity first = start(Intent.ACTION_MAIN);
		// If the later start unpacked the set again, the deleted image would be back and the count
		// would be 3 again.
		new File(ZipHelper.dataPath(first) + "trollFace/trollFace3.png").delete();
		ThumbActivity later = start(Intent.ACTION_MAIN);
		assertEquals(2, TabsTest.grid(later).getAdapter().getCount());
	}
}
