/*
 * Holds a province's name and its cities, each with district names; both getters return the public
 * fields directly.
 */
package com.teltatro.android.student.widget.cascade.model;

import java.util.ArrayList;

public class AreaProvinceModel {

    public String name;
    public ArrayList<AreaCityModel> cityList;

    public String getName() {
        return name;
    }

    public ArrayList<AreaCityModel> getCityList() {
        return cityList;
    }
}
