// Stand-in for com.androidadvance.topsnackbar's AnimationUtils (library not served): an empty AnimationListener adapter, written for this project.
package com.androidadvance.topsnackbar;

import android.view.animation.Animation;

public class AnimationUtils {
    /** Override only the callbacks you need. */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) { }

        @Override
        public void onAnimationRepeat(Animation animation) { }
    }
}
