/*
 * Separates a forwarded setEmptyView from setEmptyViewInternal, which reaches the view's own
 * implementation.
 */
package com.teltatro.android.student.widget.pulltorefreshlist.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);

}
