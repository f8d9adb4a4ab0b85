/*
 * Wraps Android transition and view animations. The activity helpers call
 * overridePendingTransition with a pair of enter and exit animation resources, so they only take
 * effect when called right after startActivity or finish. fadeIn and fadeOut load a view
 * animation, replace any running one, and can report its end through an OpAfterHandler.
 */
package com.teltatro.android.student.common;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teltatro.android.student.R;
import com.teltatro.android.student.handler.OpAfterHandler;

public class Anim {
    /**
     * Enters with slide_bottom_in and exits with slide_bottom_out.
     */
    public static void toTop(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    public static void toBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_top_in, R.anim.slide_top_out);
    }

    public static void slideLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public static void fadeInOut(Activity activity)
    {
        activity.overridePendingTransition(R.anim.main_fadein,R.anim.main_fadeout);
    }

    /**
     * Uses the same entering animation as fadeInOut but exits with main_fadeout2.
     */
    public static void fadeOutIn(Activity activity)
    {
        activity.overridePendingTransition(R.anim.main_fadein,R.anim.main_fadeout2);
    }

    public static void fadeFastInOut(Activity activity)
    {
        activity.overridePendingTransition(R.anim.main_fadein_fast,R.anim.main_fadeout_fast);
    }

    public static void fadeIn(final View view, final OpAfterHandler handler)
    {
        // Cancels whatever animation the view is running, so the new fade starts from its
        // beginning.
        view.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(view.getContext(),R.anim.view_fadein);
        // Without a handler no listener is attached and the fade runs with no callback.
        if(handler!=null)
        {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The handler is told of the end with a null dialog, since no dialog is
                    // involved.
                    handler.onOk(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(anim);
    }

    public static void fadeOut(final View view, final OpAfterHandler handler)
    {
        // As in fadeIn, a running animation is cleared first, and the handler is called with null
        // once the fade ends.
        view.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(view.getContext(),R.anim.view_fadeout);
        if(handler!=null)
        {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.onOk(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(anim);
    }
}
