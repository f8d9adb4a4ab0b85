/*
 * Lets a wheel ask how many items exist, the text of each item, and a maximum length.
 */
package com.teltatro.android.student.widget.cascade.wheel;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
