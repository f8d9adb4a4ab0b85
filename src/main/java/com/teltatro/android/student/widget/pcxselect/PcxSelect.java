/*
 * Shows a bottom sheet with one wheel listing item names, keeps a private copy of the item under
 * the wheel, and passes that copy to a handler when OK is pressed. The constructor first settles
 * mItems and mCurrentItem, then initView builds the sheet, fills the wheel and attaches listeners.
 * Wheel moves overwrite the shared mCurrentItem copy in onChanged. OK dismisses the sheet and
 * reports, falling back to the first item when nothing is current, while Cancel only dismisses.
 */
package com.teltatro.android.student.widget.pcxselect;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.widget.aybdialog.AiYiBaiBottomView;
import com.teltatro.android.student.widget.cascade.wheel.OnWheelChangedListener;
import com.teltatro.android.student.widget.cascade.wheel.WheelView;
import com.teltatro.android.student.widget.cascade.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class PcxSelect extends OnSingleClickListener implements OnWheelChangedListener{
	
	private Context mContext = null;
	private BaseActivity mActivity;
	
	private PcxSelectHandler mPcxSelectHandler = null;
	
	private WheelView mViewItems;
    private Button mBtnCascadeOk;
    private Button mBtnCascadeCancel;
    private PcxSelectItem mCurrentItem = null;
	private ArrayList<PcxSelectItem> mItems = null;
	
	public PcxSelectItem getCurrentItem() {
		return mCurrentItem;
	}

	public PcxSelect(BaseActivity activity,ArrayList<PcxSelectItem> items,PcxSelectItem value,PcxSelectHandler pcxSelectHandler){
		if (items==null) {mItems = new ArrayList<PcxSelectItem>();}
		else {mItems = items;}
		// The value is copied because onChanged writes into mCurrentItem's fields, which would
		// otherwise change the caller's object.
		if (value!=null) {mCurrentItem = new PcxSelectItem(value.id, value.name, value.value);}
		this.mActivity = activity;
	    this.mContext = activity.mContext;
	    this.mPcxSelectHandler = pcxSelectHandler;
		// This must run after mItems and mCurrentItem are set, because setUpData reads both to
		// fill and position the wheel.
		initView();
	}
	
	public void show(){
		Util.hideSoftInput(mActivity);
		bottomView.showBottomView();
	}
	
	/**
	 * The delegated call passes a null value; the wheel is then moved to itemIndex when it is in range.
	 * An out-of-range index leaves mCurrentItem null, and OK then falls back to the first item.
	 */
	public PcxSelect(BaseActivity activity,ArrayList<PcxSelectItem> items,int itemIndex,PcxSelectHandler pcxSelectHandler){
		this(activity,items,null,pcxSelectHandler);
		PcxSelectItem temp = null;
		if (items!=null && 
				itemIndex>=0 && itemIndex<items.size()) {
			PcxSelectItem psi = items.get(itemIndex);
			temp = new PcxSelectItem(psi.id, psi.name, psi.value);
		}
		mCurrentItem = temp;
		// mViewItems already exists here because the delegated constructor ran initView.
		if (temp!=null) {mViewItems.setCurrentItem(itemIndex);}
		
	}
	
	/**
	 * Created in initView; show, Cancel and OK all act on this same sheet.
	 */
	AiYiBaiBottomView bottomView;
    /**
     * init views
     */
    private void initView() {
		bottomView = new AiYiBaiBottomView(mContext, R.style.bottom_view_theme_defalut, R.layout.activity_cascade_pcx_select);
        bottomView.setAnimation(R.style.bottom_to_top_anim); //Set animation

		// Views must be found before setUpData and setUpListener use them, and the listener is
		// added only after setUpData has positioned the wheel.
		setUpViews();
        setUpData();
        setUpListener();
    }

    /**
     * Initializes views
     */
    private void setUpViews() {
    	View view = bottomView.getView();
        mViewItems = (WheelView) view.findViewById(R.id.wv_items);
        mBtnCascadeOk = (Button) view.findViewById(R.id.btn_cascade_ok);
        mBtnCascadeCancel = (Button) view.findViewById(R.id.btn_cascade_cancel);
    }

    /**
     * Initializes views listeners
     */
    private void setUpListener() {
    	mViewItems.addChangingListener(this);
        mBtnCascadeOk.setOnClickListener(this);

        mBtnCascadeCancel.setOnClickListener(this);
    }

	private void setUpData() {
       int count = mItems.size();
       String[] temps = new String[count];
       for (int i = 0; i < temps.length; i++) {
           temps[i] = mItems.get(i).name;
       }

       mViewItems.setViewAdapter(new ArrayWheelAdapter<String>(mContext, temps));
       // getAreaIndex gives 0 when the id is absent, so the wheel can start on the first item
       // while mCurrentItem still holds the unmatched value.
       mViewItems.setCurrentItem(getAreaIndex(mCurrentItem));
       mViewItems.setVisibleItems(7);
   }

   /**
    * Linear search by id that returns the first match. A null value, an empty id or no match gives
    * 0; for ids a, b and c, a value with id b gives 1.
    */
   private int getAreaIndex(PcxSelectItem value) {
	   int result = 0;
   	if (value == null || Util.stringIsEmpty(value.id)) {
       } else {
           int count = mItems.size();
           for (int i = 0; i < count; i++) {
           	PcxSelectItem temp = mItems.get(i);
           	if (value.id.equals(temp.id)) {
           		result = i;
           		break;
           	}
           }
       }

   	return result;
   }
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is used directly as an index into mItems. A null entry in the list clears the
		// current item.
		PcxSelectItem temp = mItems.get(newValue);
		if (temp!=null) {
			// The copy is created on the first change and updated in place after that, so
			// getCurrentItem returns the same object across moves.
			if (mCurrentItem == null) {mCurrentItem = new PcxSelectItem(temp.id, temp.name, temp.value);} 
			else {
				mCurrentItem.id=temp.id; 
				mCurrentItem.name=temp.name;
				mCurrentItem.value=temp.value;
			}
		} else {
			mCurrentItem = null;
		}
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cascade_cancel:
			bottomView.dismissBottomView();
			break;
		case R.id.btn_cascade_ok:
			showSelectedResult();
			break;
		default:
			break;
		}

	}

	private void showSelectedResult() {
		// The sheet is dismissed before the handler runs.
		bottomView.dismissBottomView();
        setAreaResult();
    }

	private void setAreaResult() {
		if (mPcxSelectHandler != null) {
			// The fallback applies only when nothing is current; with an empty list the handler
			// receives null.
			if (mCurrentItem==null && Util.listNoEmpty(mItems)) {
				PcxSelectItem temp = mItems.get(0);
				mCurrentItem = new PcxSelectItem(temp.id, temp.name, temp.value);
			}
			mPcxSelectHandler.onOk(mCurrentItem);
		}
	}
	
}
