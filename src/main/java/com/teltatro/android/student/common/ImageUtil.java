/*
 * Swaps a CheckImage's picture between the pressed and the normal checkbox drawables. Neither
 * method reads or stores a checked state.
 */
package com.teltatro.android.student.common;

import com.teltatro.android.student.R;
import com.teltatro.android.student.widget.checkimage.CheckImage;

/**
 * 图片帮助类
 */
public class ImageUtil {
	public static void setOrangeCheckedImage(CheckImage imageView) {
		imageView.setImageResource(R.drawable.checkbox_pressed1);
	}
	
	public static void setOrangeNoCheckedImage(CheckImage imageView) {
		imageView.setImageResource(R.drawable.checkbox_normal1);
	}
}
