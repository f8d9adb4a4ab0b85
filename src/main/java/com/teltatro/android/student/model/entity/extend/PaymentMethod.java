/*
 * One payment choice: a drawable logo, title, description and an int code identifying the method.
 */
package com.teltatro.android.student.model.entity.extend;

import android.support.annotation.DrawableRes;

import com.teltatro.android.student.base.BaseEntity;

public class PaymentMethod extends BaseEntity {
    @DrawableRes
    public int logo;
    public String title;
    public String description;
    public int code;

    public PaymentMethod(int logo, String title, String description, int code) {
        this.logo = logo;
        this.title = title;
        this.description = description;
        this.code = code;
    }
}
