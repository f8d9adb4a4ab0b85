/*
 * Label and text pair for one line of payment info.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;

public class PayInfoItem extends BaseEntity{
    public String name;
    public String text;

    public PayInfoItem(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
