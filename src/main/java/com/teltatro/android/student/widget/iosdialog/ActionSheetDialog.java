/*
 * Builds a bottom sheet dialog from a layout: builder() inflates it and creates the Dialog,
 * addSheetItem collects rows in order, and show() turns each collected row into a TextView before
 * showing the dialog. Cancel and every row tap dismiss the dialog, but only rows call back, with
 * their index.
 */
package com.teltatro.android.student.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.student.R;

import java.util.ArrayList;

/**
 * iOS-style sheet at the bottom of the screen: one row per item and a cancel row. A tap on an item
 * closes the sheet and then calls the item's listener.
 */
public class ActionSheetDialog {

	/**
	 * Each constant holds an ARGB colour that show() applies to the row text.
	 */
	public enum SheetItemColor {
		Blue(0xFF037BFF);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout linearSheetItems;
	/**
	 * Rows in the order they were added. show() reads the list on each call, and nothing removes
	 * from it.
	 */
	private ArrayList<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must be called before setCancelable, setCanceledOnTouchOutside and show, which all use the
	 * dialog and item container created here.
	 */
	public ActionSheetDialog builder() {
		View view = View.inflate(context, R.layout.dialog_action_sheet, null);
		linearSheetItems = (LinearLayout) view.findViewById(R.id.linearSheetItems);
		// Cancel only dismisses the dialog; no item listener is called.
		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.bottom_view_theme_defalut);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// The window is stretched to full width, pinned to the bottom, and slides in with the
		// given animation.
		if (window != null) {
			window.setWindowAnimations(R.style.bottom_to_top_anim);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.BOTTOM;
			window.setAttributes(params);
		}
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
										  OnSheetItemClickListener listener) {
		SheetItem item = new SheetItem();
		item.name = strItem;
		item.color = color;
		item.listener = listener;
		sheetItems.add(item);
		return this;
	}

	/**
	 * which is the item's position in the order added, from 0.
	 */
	public void show() {
		float density = context.getResources().getDisplayMetrics().density;
		// Rows are rebuilt from sheetItems on every call, so clearing first keeps a second show
		// from duplicating them.
		linearSheetItems.removeAllViews();
		for (int i = 0; i < sheetItems.size(); i++) {
			final int which = i;
			final SheetItem item = sheetItems.get(i);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(item.color.color);
			// Row height is 48dp converted to pixels, e.g. density 2.0 gives 96 px.
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, and a null listener just
					// closes the sheet.
					dialog.dismiss();
					if (item.listener != null) {
						item.listener.onClick(which);
					}
				}
			});
			linearSheetItems.addView(textView);
		}
		dialog.show();
	}
}
