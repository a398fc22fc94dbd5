/*
 * Robolectric tests of the top bar buttons in ThumbActivity. The menu button opens the left
 * drawer, share sends the store link through a chooser, and rate opens the market page. The edit
 * toggle is kept across starts: each test begins from StartTest.start, and a click on
 * toggleButton1 must still show in the next activity built.
 */
package com.fentezo.emotionchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopBarTest {

	private static final String STORE = "https://play.google.com/store/apps/details?id=";

	@Test
	public void menuOpensTheDrawer() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		activity.findViewById(R.id.btnMenu).performClick();
		// The drawer opens through a scroll animation, so the loop idles the looper and calls
		// computeScroll until the drawer is open, up to 200 rounds.
		for (int i = 0; i < 200 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void shareSendsTheStoreLink() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		activity.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the real send intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(STORE + "com.fentezo.emotionchat", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheMarket() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		activity.findViewById(R.id.btnRate).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.fentezo.emotionchat"), rate.getData());
	}

	@Test
	public void editToggleIsKeptAcrossStarts() {
		ThumbActivity activity = StartTest.start(Intent.ACTION_MAIN);
		// The click stores the toggle, so the next start must read it as checked, and a second
		// click must store it as unchecked.
		activity.findViewById(R.id.toggleButton1).performClick();
		ThumbActivity next = StartTest.start(Intent.ACTION_MAIN);
		assertTrue(((ToggleButton) next.findViewById(R.id.toggleButton1)).isChecked());
		next.findViewById(R.id.toggleButton1).performClick();
		assertFalse(((ToggleButton) StartTest.start(Intent.ACTION_MAIN)
				.findViewById(R.id.toggleButton1)).isChecked());
	}
}
