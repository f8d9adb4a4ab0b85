/*
 * Reply whose result is a list of string identifiers.
 */
package com.teltatro.android.student.base.receive;

import java.util.ArrayList;

public class BaseReceiveIds extends BaseReceive {

    public ArrayList<String> result;

}
