/*
 * Loads a province, city and district tree from a JSON asset once, fills three wheels with it and
 * starts them on the places named by an earlier result. The picker is its own wheel-change and
 * button listener. cityNames and districtNames read the current positions of the wheels above, so
 * each upper wheel must be set before the one below it is filled. onChanged refills the lower
 * wheels whenever an upper one moves. OK closes the sheet and reports the chosen names, while
 * Cancel only closes it.
 */
package com.teltatro.android.student.widget.selectingarea;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.SelectingAreaHandler;
import com.teltatro.android.student.widget.aybdialog.AiYiBaiBottomView;
import com.teltatro.android.student.widget.cascade.model.AreaCityModel;
import com.teltatro.android.student.widget.cascade.model.AreaModel;
import com.teltatro.android.student.widget.cascade.model.AreaProvinceModel;
import com.teltatro.android.student.widget.cascade.wheel.OnWheelChangedListener;
import com.teltatro.android.student.widget.cascade.wheel.WheelView;
import com.teltatro.android.student.widget.cascade.wheel.adapters.ArrayWheelAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Bottom sheet with three cascading wheels: province, city and district, read from the asset
 * Config.provinceDataJsonName. OK passes the three names joined by spaces to the handler.
 */
public class SelectingArea extends OnSingleClickListener implements OnWheelChangedListener {

	private Context mContext;
	private BaseActivity mActivity;
	private SelectingAreaHandler mHandler;

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnCascadeOk;
	private Button mBtnCascadeCancel;

	private AiYiBaiBottomView bottomView;
	private ArrayList<AreaProvinceModel> mProvinces = new ArrayList<AreaProvinceModel>();

	/**
	 * currentArea is a text this picker returned before; the wheels start on the province, city
	 * and district it begins with, or on the first rows.
	 */
	public SelectingArea(BaseActivity activity, String currentArea, SelectingAreaHandler handler) {
		this.mActivity = activity;
		this.mContext = activity.mContext;
		this.mHandler = handler;

		bottomView = new AiYiBaiBottomView(mContext, R.style.bottom_view_theme_defalut, R.layout.activity_cascade_selecting_area);
		bottomView.setAnimation(R.style.bottom_to_top_anim);

		View view = bottomView.getView();
		mViewProvince = (WheelView) view.findViewById(R.id.wv_province);
		mViewCity = (WheelView) view.findViewById(R.id.wv_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.wv_district);
		mBtnCascadeOk = (Button) view.findViewById(R.id.btn_cascade_ok);
		mBtnCascadeCancel = (Button) view.findViewById(R.id.btn_cascade_cancel);

		// Must run before setUpData, which reads mProvinces; if reading or parsing fails, the list
		// stays empty and every wheel gets an empty adapter.
		readAreaData();
		setUpData(currentArea == null ? "" : currentArea.trim());

		// The listeners are added only after the starting positions are set, so onChanged, which
		// puts the lower wheels back on row 0, cannot undo them.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		mBtnCascadeOk.setOnClickListener(this);
		mBtnCascadeCancel.setOnClickListener(this);
	}

	public void show() {
		Util.hideSoftInput(mActivity);
		bottomView.showBottomView();
	}

	private void readAreaData() {
		try {
			// The whole asset is read as UTF-8 and its lines are joined without line breaks before
			// Util.fromJson parses it.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(Config.provinceDataJsonName), "UTF-8"));
			StringBuilder json = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
			reader.close();
			AreaModel areaModel = (AreaModel) Util.fromJson(json.toString(), AreaModel.class);
			// A null model or result keeps the empty list.
			if (areaModel != null && areaModel.result != null) {
				mProvinces = areaModel.result;
			}
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

	/**
	 * Matches currentArea level by level, cutting off each matched name. With "P C D", where P is
	 * a province and C one of its cities, the province wheel starts on P, the rest "C D" picks
	 * city C, and "D" picks the district. A level with no match leaves the rest empty, so the
	 * wheels below it start on row 0.
	 */
	private void setUpData(String currentArea) {
		for (WheelView wheel : new WheelView[]{mViewProvince, mViewCity, mViewDistrict}) {
			wheel.setVisibleItems(7);
		}
		String[] names = new String[mProvinces.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mProvinces.get(i).name;
		}
		int provinceIndex = startIndex(names, currentArea);
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, names));
		mViewProvince.setCurrentItem(provinceIndex);
		String rest = provinceIndex < 0 ? "" : currentArea.substring(names[provinceIndex].length()).trim();

		// cityNames reads the province wheel, so this must follow setCurrentItem on that wheel.
		names = cityNames();
		int cityIndex = startIndex(names, rest);
		updateWheel(mViewCity, names, cityIndex);
		rest = cityIndex < 0 ? "" : rest.substring(names[cityIndex].length()).trim();

		names = districtNames();
		updateWheel(mViewDistrict, names, startIndex(names, rest));
	}

	/**
	 * Index of the longest name that text starts with, or -1.
	 */
	private int startIndex(String[] names, String text) {
		int result = -1;
		for (int i = 0; i < names.length; i++) {
			// Empty names are skipped because any text starts with them. The longest match wins,
			// so with names "X" and "XY" the text "XY Z" picks "XY", not "X".
			if (!Util.stringIsEmpty(names[i]) && text.startsWith(names[i])
					&& (result < 0 || names[i].length() > names[result].length())) {
				result = i;
			}
		}
		return result;
	}

	private void updateWheel(WheelView wheel, String[] names, int index) {
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, names));
		// A -1 from startIndex starts the wheel on its first row.
		wheel.setCurrentItem(Math.max(index, 0));
	}

	private AreaProvinceModel currentProvince() {
		int index = mViewProvince.getCurrentItem();
		// With no provinces loaded, row 0 is past the end and null is returned.
		return index < mProvinces.size() ? mProvinces.get(index) : null;
	}

	private AreaCityModel currentCity() {
		AreaProvinceModel province = currentProvince();
		int index = mViewCity.getCurrentItem();
		// Returns null when the province is missing, has no city list, or the wheel row lies past
		// its cities.
		if (province == null || province.cityList == null || index >= province.cityList.size()) {
			return null;
		}
		return province.cityList.get(index);
	}

	private String[] cityNames() {
		AreaProvinceModel province = currentProvince();
		if (province == null || province.cityList == null) {
			return new String[0];
		}
		String[] result = new String[province.cityList.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = province.cityList.get(i).name;
		}
		return result;
	}

	private String[] districtNames() {
		AreaCityModel city = currentCity();
		if (city == null || city.areaList == null) {
			return new String[0];
		}
		return city.areaList.toArray(new String[city.areaList.size()]);
	}

	/**
	 * A new province refills the cities from the first one, and a new city refills the
	 * districts.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Cities are refilled first because districtNames reads the city wheel that was just
		// reset.
		if (wheel == mViewProvince) {
			updateWheel(mViewCity, cityNames(), 0);
			updateWheel(mViewDistrict, districtNames(), 0);
		} else if (wheel == mViewCity) {
			updateWheel(mViewDistrict, districtNames(), 0);
		}
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cascade_cancel:
				bottomView.dismissBottomView();
				break;
			case R.id.btn_cascade_ok:
				// The sheet is closed before the result is reported; Cancel closes it without
				// calling the handler.
				bottomView.dismissBottomView();
				setAreaResult();
				break;
			default:
				break;
		}
	}

	/**
	 * Names are left out from the first level that has none, e.g. with no data nothing is
	 * reported.
	 */
	private void setAreaResult() {
		AreaProvinceModel province = currentProvince();
		if (mHandler == null || province == null) {
			return;
		}
		// With all three levels present the result reads "P C D"; a city with no districts gives
		// "P C".
		String result = province.name;
		AreaCityModel city = currentCity();
		if (city != null) {
			result += " " + city.name;
			String[] districts = districtNames();
			int index = mViewDistrict.getCurrentItem();
			// The district wheel can stand past the end of an empty list, so its row is checked
			// first.
			if (index < districts.length) {
				result += " " + districts[index];
			}
		}
		mHandler.onOk(result);
	}
}
