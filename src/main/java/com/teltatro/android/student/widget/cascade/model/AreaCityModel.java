/*
 * Holds one city's name and its district names; getDistrictList returns the areaList field.
 */
package com.teltatro.android.student.widget.cascade.model;

import java.util.ArrayList;

public class AreaCityModel {
    public String name;
    public ArrayList<String> areaList;

    public String getName() {
        return name;
    }

    public ArrayList<String>getDistrictList() {
        return areaList;
    }

}
