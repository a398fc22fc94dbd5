/*
 * Base for the app's activities. onCreate sets up the shared image loader and works out the grid
 * cell size from the screen width. The static helpers keep boolean flags in the private
 * "emotionchat" preference file. The other helpers check the network, request a full-screen ad and
 * offer a camera or gallery source. initialAdmob must run before showFullBanner, because the ad
 * object is null until then. initialSlideView needs a content view that contains drawer_layout.
 */
package com.fentezo.emotionchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.com.fentezo.emotionchat.utils.ZipHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class BaseActivity extends Activity {

	public static final String EDIT = "EDIT";
	private static final String PREFERENCE_NAME = "emotionchat";
	private static final String AD_UNIT_ID = "YOUR_ADMOB_UNIT_ID";
	private static final int NUM_COLUMNS = 4;

	/**
	 * Side of each square grid cell and the space around it, in pixels.
	 */
	protected int columnWidth;
	protected float padding;
	protected DrawerLayout mDrawerLayout;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is a process-wide singleton, so only the first activity created in the
		// process configures it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Four density-independent pixels converted to device pixels, so the gap looks the same on
		// every density.
		padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
		// Five gaps per row: one before each of the four columns and one after the last. On a
		// 1080-pixel screen at density 3, padding is 12 and the width is (1080 - 5*12) / 4 = 255.
		columnWidth = (int) ((metrics.widthPixels - (NUM_COLUMNS + 1) * padding) / NUM_COLUMNS);
	}

	protected void initialSlideView() {
		// Returns null unless the current content view holds drawer_layout, so call this after
		// setContentView.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	}

	public static void saveBooleanSharedPreference(Context context, String key, boolean value) {
		// commit() writes at once, so a read right after it, even from a new activity, sees the
		// value.
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	public static boolean getBooleanSharedPreference(Context context, String key) {
		// A key that was never saved reads as false.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	protected boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no active network; that case counts as not
		// connected.
		return info != null && info.isConnected();
	}

	protected void initialAdmob() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AD_UNIT_ID);
	}

	/**
	 * Requests a full-screen ad; it is shown once loaded when isShow is true.
	 */
	protected void showFullBanner(final boolean isShow) {
		// Each call replaces the listener, so only the latest isShow decides whether the loaded ad
		// is shown.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (isShow) {
					interstitial.show();
				}
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	protected void showFullBannerEdit(boolean isShow) {
		showFullBanner(isShow);
	}

	/**
	 * Offers a camera shot (result 11, written to capturepic.jpg under the data path) or a gallery
	 * image (result 22).
	 */
	protected void showPickup() {
		String[] items = { "Take a photo", "Choose from gallery" };
		new AlertDialog.Builder(this).setTitle("Sticker from")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// The data folder is created first so the camera app has a place to
							// write the output file.
							File dir = new File(ZipHelper.dataPath(BaseActivity.this));
							dir.mkdirs();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(dir, "capturepic.jpg")));
							startActivityForResult(intent, 11);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, 22);
						}
					}
				}).show();
	}
}
