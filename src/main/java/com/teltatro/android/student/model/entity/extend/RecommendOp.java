/*
 * Describes a recommend button: its text, whether it is clickable and the activity class it
 * targets.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;

public class RecommendOp extends BaseEntity {
    public String btnText;
    public boolean clickable = false;
    public boolean isRecommendStyle = false;
    public String tipsText = "";
    /**
     * Each instance gets its own IntentParams, so extras can be added right away without sharing
     * between buttons.
     */
    public IntentParams params = new IntentParams();
    /**
     * Raw Class, so any activity type can be stored.
     */
    public Class subActivityClass;

    public RecommendOp(String btnText, boolean clickable, Class subActivityClass) {
        this.btnText = btnText;
        this.clickable = clickable;
        this.subActivityClass = subActivityClass;
    }
}
