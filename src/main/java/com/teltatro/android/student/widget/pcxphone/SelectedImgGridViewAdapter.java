package com.teltatro.android.student.widget.pcxphone;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.widget.photograph.BitmapCache;
import com.teltatro.android.student.widget.photograph.SelectImageItem;

import java.util.ArrayList;

/**
 * Adapter for the selected-images grid. mData is the list PcxPhone shares and changes. getView
 * builds each cell with a ViewHolder, a thumbnail and a delete icon. Network items load through
 * Util.netImageLoader, Type 2 items through BitmapCache with callback, and others through
 * displayImg. Deleting an item removes it, refreshes through selfAdaper and resizes lineImageList.
 * Both fields must be set by the creator before the first delete.
 */
public class SelectedImgGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * The same list instance PcxPhone reads and changes; getCount and getView index into it
	 * directly.
	 */
	public ArrayList<SelectImageItem> mData = null;
	Context context = null;
	ContentResolver cr = null;

	public LinearLayout lineImageList;
	public SelectedImgGridViewAdapter selfAdaper;
	
	static class ViewHolder {
		public ImageView imageView;
		public ImageView ivShanChu;
		public TextView title;
		public TextView info;
		public TextView createtime;
	}

	// Only sets the bitmap if the view still shows the path it was loaded for
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		public void imageLoad(ImageView imageView, Bitmap bitmap,Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null
						&& url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	BitmapCache cache;

	public SelectedImgGridViewAdapter(Context context,
			ArrayList<SelectImageItem> imgPaths) {
		mInflater = LayoutInflater.from(context);
		this.mData = imgPaths;
		cache = new BitmapCache();
		cr = context.getContentResolver();
		this.context = context;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// Always 0; cells are found by position, not id.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled cell reuses the holder stored in its tag, so findViewById runs only for new
		// cells.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.selected_img_item0, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.ivSelected);
			holder.ivShanChu = (ImageView) convertView.findViewById(R.id.ivShanChu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SelectImageItem item = mData.get(position);
		// Tagging the view with its path before loading lets callback drop bitmaps that arrive
		// after the view is reused.
		holder.imageView.setTag(item.Path);
		
		// Set again on each bind so it captures this position's item. remove(item) deletes the
		// first element equal to it.
		holder.ivShanChu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mData.remove(item);
				selfAdaper.notifyDataSetChanged();
				// Same sizing as PcxPhone: 4 items left gives 1 full row plus 1, so 2 rows and
				// 150dp.
				int count = mData.size();
				int colCount=3;
				int rowCount=count/colCount;
				if(count%colCount>0)
					rowCount++;
				
				int h = Util.dip2px(context,rowCount*75);
			    lineImageList.setLayoutParams(new LinearLayout.LayoutParams(lineImageList.getWidth(),h));
			}
		});
		
		if(item.isNetPath)
			Util.netImageLoader(context, item.Path, holder.imageView);
		else{
			if (item.Type == 2) {
				cache.displayBmpForVedio(context,R.drawable.ic_shiping_flag, holder.imageView, "", item.Path, cr , callback);
			}
			else
				displayImg(holder.imageView, item.Path);
		}
		return convertView;
	}
	
	/**
	 * On a decode error the view is cleared, so it does not keep the previous item's bitmap.
	 */
	private void displayImg(ImageView iv, String path) {
		try {
			// The image is decoded right away in getView, with limit 256 passed to
			// Util.reCutImageSize.
			iv.setImageBitmap(Util.reCutImageSize(path, 256));
		} catch (Exception e) {
			iv.setImageBitmap(null);
		}
	}
}
