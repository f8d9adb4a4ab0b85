/*
 * Decides whether a section needs a password by reading its passwordFlag as a BaseBll check flag.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.model.entity.Section;

public class SectionBll extends BaseBll {

	//判断是否需要密码
	public boolean isNeedPassword(Section item){
		// item must be non-null.
		return BaseBll.checkFlagIsTrue(item.passwordFlag);
	}
	
}
