/*
 * Shows a modal dialog built from dialog_text_progress_bar with a text message, and a tap outside
 * does not close it. The constructor builds the dialog at once. dismiss drops it, and the next
 * show inflates it again, so one instance can be shown and dismissed repeatedly.
 */
package com.teltatro.android.student.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.student.R;

public class TextProgressBar {
	private Dialog aDialog;
	private TextView aTextView;
	private Context mContext;

	public TextProgressBar(Context context) {
		mContext = context;
		create();
	}

	private void create() {
		View aView = View.inflate(mContext, R.layout.dialog_text_progress_bar, null);
		aTextView = (TextView) aView.findViewById(R.id.tvMessage);

		aDialog = new Dialog(mContext, R.style.dialog_bg_tran_message);
		aDialog.setCancelable(false); // 点空白不消失
		aDialog.setContentView(aView);
	}

	/**
	 * An empty message keeps the current text. After a dismiss, that is the freshly inflated
	 * layout's default text, not the last message.
	 */
	public void show(String message) {
		if (aDialog == null) {
			create();
		}
		if (!Util.stringIsEmpty(message) && aTextView != null) {
			aTextView.setText(message);
		}
		if (aDialog != null) {
			aDialog.show();
		}
	}

	public void dismiss() {
		try {
			// A second dismiss in a row hits the null dialog, and the exception goes to
			// Util.doException.
			aDialog.dismiss();
			aDialog = null;
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}
}
