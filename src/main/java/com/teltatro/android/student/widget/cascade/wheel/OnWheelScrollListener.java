package com.teltatro.android.student.widget.cascade.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when wheel view just has been beginning scrolling.
 * <p>And the onScrollingFinished() method is called when wheel view just has been ending scrolling.
 */
public interface OnWheelScrollListener {

	/**
	 * Called when the wheel begins scrolling. It pairs with onScrollingFinished.
	 */
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
