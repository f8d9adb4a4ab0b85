package com.teltatro.android.student.widget.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup drawn as a row of joined segments: the checked RadioButton is filled with the tint
 * colour, the others are outlined, and only the outer corners are rounded.
 */
public class SegmentedGroup extends RadioGroup {

    private static final int TINT_COLOR = 0xFF26A59A;

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    /**
     * Enables or disables the group and every segment, so no tab can be switched while disabled.
     */
    public void pSetEnabled(boolean enabled) {
        setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void updateBackground() {
        int count = getChildCount();
        float r = dp(5);
        ColorStateList textColors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.WHITE, TINT_COLOR});
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            RadioButton button = (RadioButton) child;
            // Left corners on the first segment, right corners on the last.
            float left = i == 0 ? r : 0;
            float right = i == count - 1 ? r : 0;
            float[] radii = {left, left, right, right, right, right, left, left};

            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_checked},
                    segment(radii, TINT_COLOR));
            background.addState(new int[]{}, segment(radii, Color.WHITE));
            button.setBackground(background);
            button.setButtonDrawable(null);
            button.setTextColor(textColors);
        }
    }

    private GradientDrawable segment(float[] radii, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(fillColor);
        drawable.setStroke((int) dp(1), TINT_COLOR);
        return drawable;
    }
}
