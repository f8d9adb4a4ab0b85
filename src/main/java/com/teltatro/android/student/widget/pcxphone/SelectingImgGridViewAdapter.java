/*
 * Binds each cell of an image-picking grid. getView reuses a cell's ViewHolder, loads a thumbnail
 * from the item's path, and sets the toggle and its choose button from whether that path is in the
 * caller's selected list. A tap passes the toggle's new checked state and the cell's button to the
 * listener. The adapter only reads the selected list, so a change to it shows once the grid binds
 * the cell again.
 */
package com.teltatro.android.student.widget.pcxphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.widget.photograph.SelectImageItem;

import java.util.ArrayList;

/**
 * Grid of all gallery images for SelectingImg. mData is filled by the caller; an image whose Path
 * is in the selected list starts checked. A tap on a cell toggles it and is reported to the
 * listener, which keeps the selected list.
 */
public class SelectingImgGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	public ArrayList<SelectImageItem> mData = new ArrayList<SelectImageItem>();
	/**
	 * Shared with the caller and never changed here; null is treated as nothing selected.
	 */
	private ArrayList<SelectImageItem> selectedDataList;
	private boolean isSelectHeader = false;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}

	static class ViewHolder {
		public ImageView imageView;
		public ToggleButton toggleButton;
		public Button chooseBt;
	}

	public SelectingImgGridViewAdapter(Context context, ArrayList<SelectImageItem> selectedDataList,
									   boolean isSelectHeader) {
		mInflater = LayoutInflater.from(context);
		this.selectedDataList = selectedDataList;
		this.isSelectHeader = isSelectHeader;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public int getCount() {
		return mData.size();
	}

	public SelectImageItem getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.selecting_img_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.tbToggle);
			holder.chooseBt = (Button) convertView.findViewById(R.id.btnChoose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SelectImageItem item = mData.get(position);
		displayImg(holder.imageView, item.Path);

		// In header mode a tap only reports the image, so nothing shows as checked.
		boolean isSelected = !isSelectHeader && isSelected(item.Path);
		holder.toggleButton.setChecked(isSelected);
		holder.chooseBt.setVisibility(isSelected ? View.VISIBLE : View.GONE);
		// A fresh listener on every bind makes a reused cell report its current position, not the
		// one it was first inflated for.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelectHeader) {
					// Unchecking before the report means the listener always sees isChecked false
					// in header mode, so the toggle never stays checked.
					holder.toggleButton.setChecked(false);
				}
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.toggleButton, position,
							holder.toggleButton.isChecked(), holder.chooseBt);
				}
			}
		});
		return convertView;
	}

	private boolean isSelected(String path) {
		if (selectedDataList != null && path != null) {
			for (SelectImageItem selected : selectedDataList) {
				// Matching is by path string only; a null item path never matches, and neither
				// does a selected entry whose Path is null.
				if (path.equals(selected.Path)) {
					return true;
				}
			}
		}
		return false;
	}

	private void displayImg(ImageView iv, String path) {
		try {
			// Any exception from decoding is ignored, so the cell keeps whatever bitmap its view
			// showed before.
			iv.setImageBitmap(Util.reCutImageSize(path, 256));
		} catch (Exception e) {
		}
	}
}
