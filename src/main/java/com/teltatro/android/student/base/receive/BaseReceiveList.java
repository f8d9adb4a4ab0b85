/*
 * Reply base whose subclasses expose their result list through getResult.
 */
package com.teltatro.android.student.base.receive;

import java.util.ArrayList;

public abstract class BaseReceiveList extends BaseReceive {

    public abstract ArrayList getResult();

}
