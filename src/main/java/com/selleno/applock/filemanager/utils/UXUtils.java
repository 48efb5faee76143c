/*
 * Small UI helpers: a one-button alert, setting a TextView's text, and a vertical slide in or out
 * that reports its end through an AnimationListener. Both slides share slide, which moves the view
 * by its own height.
 */
package com.selleno.applock.filemanager.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class UXUtils {

    /**
     * Length of each slide, in milliseconds.
     */
    private static final long SLIDE_DURATION = 200;

    public static void showSimpleDialog(Context context, String title, String message) {
        // The OK button has no listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void displayTextView(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * Shows the view sliding in from above. The view is made visible first, since a hidden view
     * never runs its animation. Without needsAnim the listener's onAnimationEnd runs at once.
     */
    public static void animSlideDown(View view, Animation.AnimationListener listener, boolean needsAnim) {
        if (!needsAnim) {
            // The listener gets null for the animation here, so listeners must not rely on that
            // argument.
            listener.onAnimationEnd(null);
            return;
        }
        view.setVisibility(View.VISIBLE);
        slide(view, listener, -1f, 0f);
    }

    /**
     * Slides the view up out of sight. A view that is not showing, or no needsAnim, skips the
     * animation and runs the listener's onAnimationEnd at once.
     */
    public static void animSlideUp(View view, Animation.AnimationListener listener, boolean needsAnim) {
        if (!needsAnim || view.getVisibility() != View.VISIBLE) {
            listener.onAnimationEnd(null);
            return;
        }
        // The view is not hidden here; once the animation ends it is drawn in place again unless
        // the listener hides it.
        slide(view, listener, 0f, -1f);
    }

    private static void slide(View view, Animation.AnimationListener listener, float fromY, float toY) {
        // Offsets are fractions of the view's own size: fromY -1 starts one full height above, so
        // -1 to 0 slides in and 0 to -1 slides out.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SLIDE_DURATION);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
