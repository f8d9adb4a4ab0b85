/*
 * One study-center statistics row holding overall correct, total and other values, plus today's
 * values filled in separately.
 */
package com.teltatro.android.student.model.entity.extend;

import android.support.annotation.DrawableRes;

import com.teltatro.android.student.base.BaseEntity;
import com.teltatro.android.student.common.NumberUtil;

public class StudyCenterHistory extends BaseEntity {
    public String name;
    public String littleName;
    public Double correct;
    public Double total;
    public Double other;
    /**
     * Set to 1 when the five-argument constructor is used.
     */
    public int type;
    public Double todayCorrect;
    public Double todayTotal;
    public Double todayOther;
    @DrawableRes
    public int pic;
    /**
     * littleName is set only here; neither constructor assigns it.
     */
    public void setLittleName(String littleName) {
        this.littleName = littleName;
    }
    public StudyCenterHistory(String name, Double correct, Double total, Double other, int type, @DrawableRes  int pic) {
        this.name = name;
        this.correct = correct;
        this.total = total;
        this.other = other;
        this.type = type;
        this.pic = pic;
    }
    /**
     * Delegates with type fixed at 1.
     */
    public StudyCenterHistory(String name, Double correct, Double total, Double other, @DrawableRes  int pic) {
        this(name,correct,total,other,1,pic);
    }

    /** 设置 今日自学统计 的`做对作答`、`总共作答`、`完成百分百`属性之值    */
    public void setTodaySelfStudyDetail(Integer todayCorrect,Integer todayTotal,Double todayOther){
        // Passed to NumberUtil.intToDouble as the fallback value for both counts; todayOther is
        // stored as given and may stay null.
        Double historyDoubleDefaultValue = 0.0;
        this.todayCorrect = NumberUtil.intToDouble(todayCorrect,historyDoubleDefaultValue);
        this.todayTotal = NumberUtil.intToDouble(todayTotal,historyDoubleDefaultValue);
        this.todayOther = todayOther;
    }
}
