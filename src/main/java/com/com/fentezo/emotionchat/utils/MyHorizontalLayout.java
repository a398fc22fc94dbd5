/*
 * A horizontal strip of 17 tab icons in which one tab at a time shows its highlighted drawable.
 * initialGallery builds one ImageView per entry of imagesEvents and uses the hover drawable
 * wherever imageChoose is set, so tab index 2 starts highlighted. Each view's id is its index, and
 * that id indexes imagesEvents, imagesEventsHover and imageChoose alike, so the three arrays must
 * stay the same length. A click moves the highlight and posts ON_ITEM_CLICK with the tab index to
 * handler. handler must be assigned before the first click.
 */
package com.com.fentezo.emotionchat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentezo.emotionchat.R;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalLayout extends LinearLayout {	
	/**
	 * Message what value posted to handler on a tab click; the tab index travels in the message
	 * data under the key "position".
	 */
	public static final int ON_ITEM_CLICK = 3;

	public Handler handler;
	private Context myContext;
	/**
	 * Drawable ids in the order their views were added; its size just before each add gives the
	 * next view's index.
	 */
	private ArrayList<Integer> itemList = new ArrayList<Integer>();
	/**
	 * Every view created by getImageView, walked on each click to move the highlight.
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private int[] imagesEventsHover = {R.drawable.tab_used_select,
											    R.drawable.tab_capture_select,R.drawable.tabtest_select,R.drawable.tab2_select,R.drawable.tab3_select,R.drawable.tab_cat_select, 
    		R.drawable.tab_bear_select, R.drawable.tab_blue_select,R.drawable.tab_black_select,R.drawable.tab_emotion_select,R.drawable.tab_popvi_select,R.drawable.tab_yolk_select,
    		R.drawable.tab_face_select,R.drawable.tab_gray_select,R.drawable.tab_monkey_select,R.drawable.tab_panda_select,R.drawable.tab_tuzki_select};
	int  []imagesEvents = {R.drawable.tab_used,
								R.drawable.tab_capture,
							    R.drawable.tabtest,
							    R.drawable.tab2,
							    R.drawable.tab3,
							    R.drawable.tab_cat,
							    R.drawable.tab_bear,
							    R.drawable.tab_blue,
							    R.drawable.tab_black,
			    		        R.drawable.tab_emotion,
			    		        R.drawable.tab_popvi,
			    		        R.drawable.tab_yolk,
			    		        R.drawable.tab_face,
			    		        R.drawable.tab_gray,
			    		        R.drawable.tab_monkey,
			    		        R.drawable.tab_panda,
			    		        R.drawable.tab_tuzki
			    		};
	
	public int screenHeigh;
		
	 /**
	  * Highlight flag per tab index, sized to match the two drawable arrays; each constructor sets
	  * index 2, and a click leaves only the clicked index set.
	  */
	 public boolean[] imageChoose= new boolean[17];

	public MyHorizontalLayout(Context context) {
		super(context);		
		imageChoose[2]= true;
		this.myContext = context;
	}
	
	public MyHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageChoose[2]= true;
        this.myContext = context;
    }

    @SuppressLint("NewApi")
	public MyHorizontalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageChoose[2]= true;
        this.myContext = context;
    }
	
	/**
	 * Init Slide Bar
	 */
	public void initialGallery() {
		
		for (int i = 0; i < imagesEvents.length; i++) {
			// Read before the add below, so on a fresh layout newIdx equals i: for i = 0 the list
			// is empty and the first view gets id 0.
			int newIdx = itemList.size();
			if (!imageChoose[i])
			{itemList.add(imagesEvents[i]);
			addView(getImageView(newIdx, imagesEvents[i]));}
			else 
			{itemList.add(imagesEventsHover[i]);
			addView(getImageView(newIdx, imagesEventsHover[i]));}
		}

	}
	
	/**
	 * Builds the tab view for index i. The bitmap is decoded only when i is below itemList.size(),
	 * which holds when called from initialGallery because the drawable id was added just before;
	 * otherwise the view gets a null bitmap.
	 */
	ImageView getImageView(final int i, final int drawableId) {
		// Called for its effect of refreshing screenHeigh; the returned width is discarded here.
		getScreenWidth();
		
		Bitmap bm = null;
		if (i < itemList.size()) {
			bm = BitmapFactory.decodeResource(getResources(), drawableId);
		}
		
		ImageView imageView = new ImageView(myContext);
		

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		imageView.setImageBitmap(bm);
		imageView.setId(i);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any other tab that is highlighted reverts to its plain drawable and has its flag
				// cleared, and the clicked tab switches to its hover drawable if it was not
				// already set. The message is sent only from the clicked tab's branch, so it goes
				// out once per click, including a click on the tab that is already selected.
				for (ImageView b : imageViewList) {
					if (b.getId() != i){
						if (imageChoose[b.getId()])
							{b.setImageResource(imagesEvents[b.getId()]);
							imageChoose[b.getId()] = false;}
					}
					else  {if (!imageChoose[b.getId()]) {
						b.setImageResource(imagesEventsHover[b.getId()]);
						imageChoose[b.getId()] = true;
					}
					// notify screen change
					Message msg = handler.obtainMessage(ON_ITEM_CLICK);
					Bundle bundle = new Bundle();
					bundle.putInt("position", b.getId());
					msg.setData(bundle);
					handler.sendMessage(msg);				
					}
				}
			}
			});
		imageViewList.add(imageView);
		return imageView;
	}

	/**
	 * Two-pass decode: the first pass fills only the bounds in options without allocating pixels,
	 * calculateInSampleSize turns them into a sample size, and the second pass decodes the pixels
	 * at that reduced scale.
	 */
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) { 
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight); 
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options); 
}
	
	/**
	 * If either side exceeds its requested size, divides the shorter side by its matching
	 * requested size and rounds. For example, a 400x300 image with 100x100 requested gives
	 * round(300/100) = 3. A 1000x40 image gives round(0.4) = 0, which BitmapFactory treats like 1,
	 * meaning no scaling.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        // Scale by the ratio of the shorter side
	    	if (width > height)
	    		inSampleSize = Math.round((float)height / (float)reqHeight);
	    	else 
	    		inSampleSize = Math.round((float)width / (float)reqWidth);
	    }

	    return inSampleSize;
	}
	
    /**
     * Reads the default display size, stores the height in screenHeigh and returns the width.
     */
    public int getScreenWidth() {
        
    	WindowManager wm = (WindowManager) myContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		int screenWidth;  
		try {
		    // Just fall back if you support lower than API 13
		    display.getSize(size);
		    screenWidth = size.x;
		    screenHeigh = size.y;
		} catch (NoSuchMethodError e) {
		    screenWidth = display.getWidth();  // deprecated
		    screenHeigh = display.getHeight();  // deprecated
		}
		return screenWidth;
    }
}
