/*
 * Supplies WheelView rows from an array. getItem and getEmptyItem both return a centred
 * single-line TextView built by getTextView, so filled and blank rows share padding and text size.
 * The item count is the array length, and data-set observers are held in a DataSetObservable.
 */
package com.teltatro.android.student.widget.cascade.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array; each row is a centred text of items[index].toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// An out-of-range index returns null, so a caller that needs a blank row must call
		// getEmptyItem instead.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = getTextView(cachedView);
		// A null entry shows as an empty row instead of failing on toString.
		textView.setText(items[index] == null ? "" : items[index].toString());
		return textView;
	}

	/**
	 * A blank row of the same height as the item rows.
	 */
	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView textView = getTextView(cachedView);
		textView.setText("");
		return textView;
	}

	private TextView getTextView(View cachedView) {
		// A cached TextView is reused as it is; its padding and style are set only when this
		// method creates it.
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView textView = new TextView(context);
		// Padding is 10 dp above and below, so at density 2.0 each side is 20 px.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		textView.setGravity(Gravity.CENTER);
		// maxLines rather than singleLine: a detached single-line view would not centre its text.
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(Color.DKGRAY);
		return textView;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as zero items.
		return items == null ? 0 : items.length;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
