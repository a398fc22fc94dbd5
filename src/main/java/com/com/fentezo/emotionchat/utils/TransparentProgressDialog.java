/*
 * Builds a title-less, non-cancelable dialog on a transparent window, stacking an image above a
 * white label. show() starts the image spinning around its own centre, once per second at an even
 * speed, repeating until the view is gone. updateTv writes a percentage into the label, so 42
 * becomes "42%". Back and outside taps do not dismiss it, so the caller must dismiss it.
 */
package com.com.fentezo.emotionchat.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A borderless dialog with the given spinner image turning and the percent done below it.
 */
public class TransparentProgressDialog extends Dialog {

	private ImageView iv;
	private TextView tv;

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		iv = new ImageView(context);
		iv.setImageResource(resourceIdOfImage);
		layout.addView(iv);
		tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		layout.addView(tv);
		setContentView(layout);
	}

	@Override
	public void show() {
		super.show();
		// The pivots of 0.5 relative to the image's own size put the axis at its centre; each
		// show() call starts a fresh animation that replaces any earlier one on the image.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f,
				Animation.RELATIVE_TO_SELF, .5f);
		// A linear interpolator keeps the speed constant, so there is no slow-down at the seam
		// between turns.
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		iv.startAnimation(anim);
	}

	public void updateTv(int percent) {
		tv.setText(percent + "%");
	}
}
