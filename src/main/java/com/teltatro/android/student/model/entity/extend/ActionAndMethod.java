/*
 * Holds an action and method name pair, both starting as empty strings.
 */
package com.teltatro.android.student.model.entity.extend;

public class ActionAndMethod {
    public String action="";
    public String method="";

    public ActionAndMethod() {
    }
}
