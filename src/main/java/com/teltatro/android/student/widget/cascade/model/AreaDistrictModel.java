/*
 * Holds only a district's name, as a single public field.
 */
package com.teltatro.android.student.widget.cascade.model;

public class AreaDistrictModel {
    public String name;
}
