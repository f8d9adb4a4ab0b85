/*
 * Builds a tips request: title, type and text are stored, and the raw id string is turned into the
 * ids list according to the type.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;
import com.teltatro.android.student.bll.TipsBll;
import com.teltatro.android.student.common.ArrayUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;

import java.util.ArrayList;
import java.util.UUID;

public class TipsParam extends BaseEntity {
    public ArrayList<String> ids = new ArrayList<>();
    /**
     * A fresh random UUID per instance, independent of the ids list.
     */
    public String id = UUID.randomUUID().toString();
    public String title;
    public String type;
    public String text;

    public TipsParam(String tipsTitle, String tipsType, String tipsIds, String tipsText) {
        this.title = tipsTitle;
        this.type = tipsType;
        this.text = tipsText;
        // A new TipsBll is created for each constructor call, only to classify the type.
        TipsBll tipsBll = new TipsBll();
        // An empty id string leaves ids empty whatever the type.
        if (!Util.stringIsEmpty(tipsIds)) {
            // The text check runs first, so a text type keeps the whole string as one id, commas
            // included.
            if (tipsBll.isText(this.type)) {
                this.ids.add(tipsIds);
            } else if (tipsBll.isLo(this.type) || tipsBll.isReference(this.type) ||tipsBll.isQuestion(this.type)) {
                this.ids.addAll(ArrayUtil.deduplication(StringUtil.split(tipsIds, ",", false)));
            }
        }
    }
}
