/*
 * Serializable record of one picked gallery item, passed between the picker and preview screens
 * through Intent extras.
 */
package com.teltatro.android.student.widget.photograph;

import java.io.Serializable;

public class SelectImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Path;

    public long Id;

    public String ThumbUrl;

    public boolean isNetPath = false;

    public int Type =  1;//类型：1是图片，2是视频

}
