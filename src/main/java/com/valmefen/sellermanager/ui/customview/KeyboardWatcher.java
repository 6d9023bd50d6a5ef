/*
 * Detects the soft keyboard by watching height changes of the activity's content view. The
 * constructor requires the window to use adjustResize, since only then does the keyboard shrink
 * the content view, and it registers a global layout listener on that view. The first layout
 * records a base height; later layouts that come in shorter report the keyboard shown with the
 * height difference, and the others report it hidden. The activity, view and listener are held
 * weakly, and detachLayoutListener must be called to unregister.
 */
package com.valmefen.sellermanager.ui.customview;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Listener to track the soft keyboard's visibility state.
 */
public class KeyboardWatcher {
    private WeakReference<Activity> activityRef;
    private WeakReference<View> contentViewRef;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Weak, so the caller must keep its own strong reference to the listener or callbacks stop.
     */
    private WeakReference<OnKeyboardToggleListener> listenerRef;

    public KeyboardWatcher(Activity activity) {
        activityRef = new WeakReference<>(activity);
        attachLayoutListener();
    }

    private void attachLayoutListener() {
        if (!isAdjustResizeSet()) {
            // Thrown from the constructor, so a watcher can't be built for an activity without
            // adjustResize.
            throw new IllegalArgumentException(
                    String.format(
                            "Activity %s should have windowSoftInputMode=\"adjustResize\""
                            + "to make KeyboardWatcher working. You can set it in AndroidManifest.xml",
                            activityRef.get().getClass().getSimpleName()));
        }

        layoutListener = new GlobalLayoutListener();
        // android.R.id.content is the frame holding the activity's layout; its height shrinks when
        // adjustResize makes room for the keyboard.
        contentViewRef = new WeakReference<>(activityRef.get().findViewById(android.R.id.content));
        contentViewRef.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private boolean isAdjustResizeSet() {
        // The adjust bits of the window's soft input mode must be adjustResize itself.
        return (activityRef
                .get()
                .getWindow()
                .getAttributes().softInputMode
                & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    public void setListener(OnKeyboardToggleListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void detachLayoutListener() {
        if (contentViewRef.get() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // removeGlobalOnLayoutListener was replaced by removeOnGlobalLayoutListener in API
                // 16.
                contentViewRef.get().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                contentViewRef.get().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * hasMeasured turns true after the first comparison; together with keyboardOpen it lets
         * repeated layouts in the same state report only once.
         */
        boolean hasMeasured;
        int previousHeight;
        boolean keyboardOpen;

        @Override
        public void onGlobalLayout() {
        // The base height is taken on the first layout that yields a nonzero height and is never
        // updated afterwards.
        if (previousHeight == 0) {
            previousHeight = contentViewRef.get().getHeight();
            return;
        }

        // Example: a base of 1800 px and a current height of 1000 px reports onKeyboardShown(800),
        // but only if the keyboard was not already marked open.
        if (previousHeight > contentViewRef.get().getHeight()) {
            if (listenerRef.get() != null && (!hasMeasured || keyboardOpen == false)) {
                keyboardOpen = true;
                listenerRef.get().onKeyboardShown(previousHeight - contentViewRef.get().getHeight());
            }
        } else if (!(hasMeasured && keyboardOpen == false)) {
            // Reached when the height is back at or above the base; hidden is reported unless an
            // earlier pass already saw it closed.
            keyboardOpen = false;

            // Posting delays onKeyboardHidden until the current layout pass has finished.
            contentViewRef.get().post(new Runnable() {
                @Override
                public void run() {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onKeyboardHidden();
                    }
                }
            });
        }

        hasMeasured = true;
    }
}


    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
