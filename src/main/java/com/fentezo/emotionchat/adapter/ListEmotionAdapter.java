/*
 * Shows a list of image file paths as square cells, columWidth pixels on each side. Universal
 * Image Loader loads each file asynchronously, shows a stub drawable while loading, and caches
 * results in memory and on disc. Each construction clears both caches of the shared ImageLoader
 * singleton. setData swaps the list and refreshes the attached view, and getCount reports 0 for a
 * null list.
 */
package com.fentezo.emotionchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentezo.emotionchat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ListEmotionAdapter extends BaseAdapter {


	private int columWidth = 90;
	private List<String> filePaths;	

	/**
	 * Shared library singleton; as the library requires, it must be configured with init before
	 * the first displayImage call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	
	private Context _mcontext;
	private LayoutInflater mInflater;


	public ListEmotionAdapter(Context c, List<String> _filePaths, int columnWidth) {
		this._mcontext = c;
		mInflater = LayoutInflater.from(c);
		columWidth = columnWidth;
		filePaths =_filePaths;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.onemoment)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		// Clear the image loader caches
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}
	@Override
	public int getCount() {
		return filePaths == null ? 0 : filePaths.size();
	}

	public void setData(List<String> _filePaths){
		filePaths =_filePaths;
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return filePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
		convertView = mInflater.inflate(R.layout.row_image , null);
		holder = new ViewHolder();
		
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.imgImageRow);
		holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(columWidth,
				columWidth));
		convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		String uri  =  "file://" + filePaths.get(position);
		imageLoader.displayImage(uri, holder.imageView, options);


		return convertView;
	}

	
	/**
	 * Kept in the row's tag so findViewById runs once per inflated row rather than on every bind.
	 */
	public class ViewHolder {

		ImageView imageView;

	}  
	

 
	
}
