/*
 * Callback that receives the UniqueScrollViewItem that was clicked.
 */
package com.teltatro.android.student.handler;

import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;

/**
 * 唯一scrollView返回事件参数
 */
public interface UniqueScrollViewItemClickHandler {
    void onClick(UniqueScrollViewItem item);
}
