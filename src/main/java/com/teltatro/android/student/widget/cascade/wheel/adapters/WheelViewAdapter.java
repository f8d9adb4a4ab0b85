/*
 * Supplies item views rather than strings. getItem and getEmptyItem receive a previously made
 * cachedView and the parent ViewGroup. DataSetObserver instances can be registered and
 * unregistered to follow changes to the data set.
 */
package com.teltatro.android.student.widget.cascade.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for a wheel view
 */

public interface WheelViewAdapter {

	View getItem(int index, View cachedView, ViewGroup parent);

	View getEmptyItem(View cachedView, ViewGroup parent);

	int getItemsCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
