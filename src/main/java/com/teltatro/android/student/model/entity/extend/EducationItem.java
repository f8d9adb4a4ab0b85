/*
 * Id and name pair, set only through the two-argument constructor.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;

public class EducationItem extends BaseEntity{
    public Integer id;
    public String name;
    public EducationItem(Integer id, String name) {
        this.id = id;
        this.name = name;
    }
}
