/*
 * Gson-mapped base for API replies: state marks success, error holds text, and isError negates
 * state.
 */
package com.teltatro.android.student.base.receive;

import com.google.gson.annotations.SerializedName;

public class BaseReceive {

    @SerializedName("state")
    public boolean state;

    @SerializedName("error")
    public String error = "";

    public boolean isError() {

        return !this.state;

    }

}
