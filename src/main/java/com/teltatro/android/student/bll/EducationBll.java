/*
 * Builds a three-choice education dialog, lets the user tick one row in a list and passes the
 * chosen EducationItem to a callback. selectingEducation fills an adapter with items named by
 * educationNameById and opens the dialog through Util.showDialog. It wires the list in onShow and
 * checks the tick in onOk before passing it on. The adapter is the state shared by these
 * callbacks: it receives defaultSelectedValue, and its currentPosition is read when OK is pressed.
 */
package com.teltatro.android.student.bll;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.SelectingEducationAdapter;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.EducationSelectedHandler;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.extend.EducationItem;
import com.teltatro.android.student.widget.checkimage.CheckImage;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;

public class EducationBll extends BaseBll {
	/**
	 * These ids must match the case labels in educationNameById; changing one without the other
	 * gives an item with an empty name.
	 */
	public final static int educationItemChuZhongId = 0;
	public final static int educationItemGaoZhongId = 1;
	public final static int educationItemDaXueId = 2;

	public void selectingEducation(final BaseActivity activity,
			Integer defaultSelectedValue, final EducationSelectedHandler handler) {
		Util.hideSoftInput(activity);
		final Context context = activity.mContext;
		final ArrayList<EducationItem> educationItems = new ArrayList<EducationItem>();
		educationItems.add(new EducationItem(educationItemChuZhongId,
				educationNameById(educationItemChuZhongId)));
		educationItems.add(new EducationItem(educationItemGaoZhongId,
				educationNameById(educationItemGaoZhongId)));
		educationItems.add(new EducationItem(educationItemDaXueId,
				educationNameById(educationItemDaXueId)));
		final SelectingEducationAdapter selectingEducationAdapter = new SelectingEducationAdapter<EducationItem>(
				context, educationItems);
		selectingEducationAdapter.currentEducationItemId = defaultSelectedValue;
		Util.showDialog(context, "选择学历", "", R.layout.selecting_education,
				false, new OpAfterHandler() {
					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onOk(DialogInterface dialog) {
						EducationItem temp = null;
						// Only a position other than CheckImage.initNoCheckPosition counts as a
						// tick. A failing getItem lookup is swallowed and leaves temp null, so
						// both cases end in the toast below.
						if (selectingEducationAdapter.currentPosition != CheckImage.initNoCheckPosition) {
							try {
								temp = (EducationItem) selectingEducationAdapter
										.getItem(selectingEducationAdapter.currentPosition);
							} catch (Exception ex) {
							}
						}
						// With no valid tick, super.onOk and the handler are both skipped and the
						// user only sees the toast.
						if (temp == null) {
							Util.toastMakeText(context, "请选择学历",
									Toast.LENGTH_SHORT);
						} else {
							// super.onOk runs before the handler, even when handler is null.
							super.onOk(dialog);
							if (handler != null) {
								handler.onOk(temp);
							}
						}
					}

					@Override
					public void onShow(final View insertView) {
						// The list view is looked up inside the view passed to onShow, so the
						// pager can only be built here, once the dialog's layout exists.
						PcxPager educationDialogPager = new PcxPager<>(
								activity, selectingEducationAdapter,
								(PullToRefreshListView) insertView
										.findViewById(R.id.pullrefresh));
						educationDialogPager
								.setOnItemClickListener(new OnSingleItemClickListener(0) {
									@Override
									public void onSingleItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Row clicks go to CheckImage.clickToChecked together with
										// the shared adapter, which is where currentPosition is
										// later read from.
										CheckImage
												.clickToChecked(
														selectingEducationAdapter,
														(ListView) parent, view);
									}
								});
						educationDialogPager.autoHeight();
					}
				});
	}

	/**
	 * Maps 0, 1 and 2 to their labels; null or any other value returns the empty string.
	 */
	public String educationNameById(Integer input) {
		String result = "";
		if (input != null) {
			switch (input) {
			case 0:
				result = "初中";
				break;
			case 1:
				result = "高中";
				break;
			case 2:
				result = "大学";
				break;
			}
		}
		return result;
	}
}
