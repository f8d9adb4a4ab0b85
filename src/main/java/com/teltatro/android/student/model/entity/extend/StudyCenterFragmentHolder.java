/*
 * Bottom-bar holder whose fragment is a study-center fragment type.
 */
package com.teltatro.android.student.model.entity.extend;

import android.widget.ImageButton;

import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;

/**
 * The bound on T lets callers read fragment as the concrete subclass without a cast.
 */
public class StudyCenterFragmentHolder<T extends StudyMainActivityFragment> extends FragmentHolder {
    public T fragment;
    public StudyCenterFragmentHolder(ImageButton btn, int btnNormalPic, int btnPressedPic, T fragment, String title, int mustLoginCode) {
        super(btn, btnNormalPic, btnPressedPic, title, mustLoginCode);
        this.fragment = fragment;
    }
}
