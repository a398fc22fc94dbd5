/*
 * Robolectric tests of the tab strip and of cloud downloads. Before each test an HTTP server on
 * the loopback address serves the byte arrays in served by request path and answers 404 for any
 * other path. The emotionchat.cloud system property is set to the server's base URL, and cleared
 * after each test. The zip helper builds set archives in memory. tapTab and download click a view
 * and then idle the main looper, so the resulting work has run before the assertions.
 */
package com.fentezo.emotionchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.com.fentezo.emotionchat.utils.MyHorizontalLayout;
import com.com.fentezo.emotionchat.utils.ZipHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private HttpServer server;
	private final Map<String, byte[]> served = new HashMap<>();

	@Before
	public void startCloud() throws IOException {
		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			// A length of -1 sends no body, which fits the 404 case; on 200 the exact length is
			// sent first.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		// The trailing slash lets paths such as "/name.zip" resolve under the server root.
		System.setProperty("emotionchat.cloud",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void stopCloud() {
		// stop(0) shuts the server down at once; clearing the property keeps the URL from reaching
		// other tests.
		server.stop(0);
		System.clearProperty("emotionchat.cloud");
	}

	static byte[] zip(String... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String entry : entries) {
				zip.putNextEntry(new ZipEntry(entry));
				// Names ending in "/" are folder entries with no data; each other entry holds its
				// own name as bytes, so zip("a/", "a/b.png") gives a folder and a file containing
				// "a/b.png".
				if (!entry.endsWith("/")) {
					zip.write(entry.getBytes());
				}
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	static void tapTab(ThumbActivity activity, int position) {
		tabs(activity).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MyHorizontalLayout tabs(ThumbActivity activity) {
		return (MyHorizontalLayout) activity.findViewById(R.id.galleryIcons);
	}

	static GridView grid(ThumbActivity activity) {
		return (GridView) activity.findViewById(R.id.gridview);
	}

	private static int tabImage(ThumbActivity activity, int position) {
		// getCreatedFromResId tells which drawable resource the tab icon was loaded from.
		return shadowOf(((ImageView) tabs(activity).getChildAt(position)).getDrawable())
				.getCreatedFromResId();
	}

	private void download(ThumbActivity activity) {
		activity.findViewById(R.id.btnDownload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bundledTabUnpacksItsSetAndShowsItSelected() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		// Tab 3 is a bundled set: tapping it unpacks meme1, marks it with its _select icon, and a
		// tap on tab 4 returns it to the plain icon.
		tapTab(activity, 3);
		assertTrue(ZipHelper.checkExist(activity, "meme1/version1.txt"));
		assertEquals(3, grid(activity).getAdapter().getCount());
		assertTrue(((String) grid(activity).getAdapter().getItem(0)).contains("/meme1/"));
		assertEquals(R.drawable.tab2_select, tabImage(activity, 3));
		tapTab(activity, 4);
		assertEquals(R.drawable.tab2, tabImage(activity, 3));
		assertEquals(R.drawable.tab3_select, tabImage(activity, 4));
	}

	@Test
	public void cloudTabNotDownloadedShowsDescription() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		// Tab 6 is a cloud set not yet downloaded, so its description replaces the grid.
		tapTab(activity, 6);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lnlDescription).getVisibility());
		assertEquals(View.GONE, grid(activity).getVisibility());
	}

	@Test
	public void downloadFetchesUnpacksAndShowsTheSet() throws IOException {
		// The path tab 12 requests. The archive holds a folder, the marker and two images, and the
		// grid lists only the two .png files.
		served.put("/tj8fnxzc2w2okt9/emojiface.zip",
				zip("emojiface/", "emojiface/version1.txt", "emojiface/a.png", "emojiface/b.png"));
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		tapTab(activity, 12);
		download(activity);
		assertEquals("File downloaded. Enjoy!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, grid(activity).getVisibility());
		assertEquals(2, grid(activity).getAdapter().getCount());
		assertTrue(((String) grid(activity).getAdapter().getItem(0)).contains("/emojiface/"));
	}

	@Test
	public void downloadErrorsAreReported() throws IOException {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		tapTab(activity, 6);
		download(activity);
		// Nothing is served for tab 6 yet, so the server's 404 appears in the toast.
		assertEquals("Download error: Server returned HTTP 404 Not Found",
				ShadowToast.getTextOfLatestToast());

		// The first entry climbs out of the set folder with "..". The download is refused: no file
		// appears outside the data folder, and the set is not unpacked even though the archive has
		// its marker.
		served.put("/pjwmwcehfmkorvm/bear.zip", zip("../escaped.txt", "bear/", "bear/version1.txt"));
		download(activity);
		assertEquals("Can not downloaded data.Please check your network",
				ShadowToast.getTextOfLatestToast());
		assertFalse(new File(ZipHelper.dataPath(activity) + "../escaped.txt").exists());
		assertFalse(ZipHelper.checkExist(activity, "bear/version1.txt"));
	}

	@Test
	public void downloadNeedsACloudTabAndTheNetwork() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		// With no active network info, isNetworkConnected reports false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		download(activity);
		// The start tab is not a cloud tab, so download does nothing, not even a toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		tapTab(activity, 6);
		download(activity);
		assertEquals("NetWork is not connected", ShadowToast.getTextOfLatestToast());
	}
}
