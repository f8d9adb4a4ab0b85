/*
 * Root of the area tree: a list of provinces, each with cities.
 */
package com.teltatro.android.student.widget.cascade.model;

import java.util.ArrayList;

public class AreaModel {
    public ArrayList<AreaProvinceModel> result;
}
