package com.teltatro.android.student.widget.aybdialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog pinned to the bottom of the screen at full width. The layout is inflated at once, so
 * getView can be searched before the sheet is first shown.
 */
public class AiYiBaiBottomView {

	private Dialog bv;
	private View convertView;
	private int animationStyle = 0;

	public AiYiBaiBottomView(Context context, @StyleRes int theme, @LayoutRes int resource) {
		bv = new Dialog(context, theme);
		convertView = View.inflate(context, resource, null);
		bv.setContentView(convertView);
		bv.setCanceledOnTouchOutside(true);
	}

	public void setAnimation(@StyleRes int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public View getView() {
		return convertView;
	}

	public void showBottomView() {
		Window window = bv.getWindow();
		if (window != null) {
			if (animationStyle != 0) {
				window.setWindowAnimations(animationStyle);
			}
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.BOTTOM;
			window.setAttributes(params);
		}
		bv.show();
	}

	public void dismissBottomView() {
		if (bv.isShowing()) {
			bv.dismiss();
		}
	}
}
