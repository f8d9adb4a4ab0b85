/*
 * Recognises the four tip type strings and turns a list of tip results into numbered scroll items.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.extend.TipsResult;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;

import java.util.ArrayList;

public class TipsBll extends BaseBll {
	
	//提示类型
	public static final String typeText="text";
	public static final String typeLo="lo";
	public static final String typeReference="reference";
	public static final String typeQuestion="question";
	
	/**
	 * type must be non-null, since equals is called on it; the comparison is exact and
	 * case-sensitive.
	 */
	public boolean isText(String type){
		return type.equals(typeText);
	}
	public boolean isLo(String type){
		return type.equals(typeLo);
	}
	public boolean isReference(String type){
		return type.equals(typeReference);
	}
	public boolean isQuestion(String type){
		return type.equals(typeQuestion);
	}
	
	/**
	 * 把提示结果转成滚动框
	 */
	public ArrayList<UniqueScrollViewItem> getScrollViewItems(ArrayList<TipsResult> tipsResults){
		ArrayList<UniqueScrollViewItem> result= new ArrayList<UniqueScrollViewItem>();
		// A null or empty list gives an empty result.
		if(Util.listNoEmpty(tipsResults)){
			int size=tipsResults.size();
			for(int i=0;i<size;i++){
				TipsResult tipsResult=tipsResults.get(i);
				// The id is the list index, the label is the 1-based position and the third value
				// is the tip's id, e.g. the third tip gives (2, "3", its id).
				UniqueScrollViewItem temp= new UniqueScrollViewItem(i,NumberUtil.intToString(i+1),tipsResult.id);
				result.add(temp);
			}
		}
		return result;
	}
}
