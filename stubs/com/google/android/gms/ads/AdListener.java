package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener: the stand-in InterstitialAd never loads an ad, so it is
 * never called.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
