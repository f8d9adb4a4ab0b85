/*
 * Holds one request's method name and positional argument list; params starts as an empty list so
 * subclasses can add to it at once.
 */
package com.teltatro.android.student.model.send;

import java.util.ArrayList;

/**
 * 请求体：序列化为 {"method":"...","params":[...]}，params 按位置传递，可含 null
 */
public class SendDataContainer {
    public String method;
    public ArrayList<Object> params = new ArrayList<Object>();

    public SendDataContainer() {
    }
}
