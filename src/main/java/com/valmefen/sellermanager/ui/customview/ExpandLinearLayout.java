/*
 * Layout that shows and hides itself by animating its layout-params height over 200 ms on a linear
 * curve. expand makes the view visible, measures its natural height with unbounded specs and
 * animates from 0 to that height. collapse animates from the last measured height down to 0. The
 * animating flag blocks a new expand or collapse while one is running, and when an animation ends
 * the expanded state is set and the optional listener is told which way it went.
 */
package com.valmefen.sellermanager.ui.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/*
    - layout의 height값을 조정하면서 뷰를 animate한다.
 */

public class ExpandLinearLayout extends LinearLayout {

    public ExpandLinearLayout(Context context) {
        super(context);
    }
    /**
     * Updated only when an animation ends, so it reports the old state while a slide is still
     * running.
     */
    private Boolean expanded = false;
    private Boolean animating = false;

    public Boolean isExpanded(){
        return expanded;
    }

    public void setOnAnimation(OnAnimationFinished listener) {
        this.listener = listener;
    }

    public interface OnAnimationFinished {
        void onExpanded();
        void onCollapsed();
    }
    /**
     * Public and also settable through setOnAnimation; it may stay null, which is checked before
     * each callback.
     */
    public OnAnimationFinished listener;


    public void expand() {
        if (animating) {
            return;
        }

        setVisibility(View.VISIBLE);
        // UNSPECIFIED specs let the children take their full size, so getMeasuredHeight gives the
        // height to open to rather than the current, possibly zero, height.
        final int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);

        ValueAnimator mAnimator = slideAnimator(0, getMeasuredHeight(), true);
        mAnimator.start();
    }

    public void collapse() {
        if (animating) {
            return;
        }

        // Uses the height from the last measure pass, which after an expand is the full height
        // measured there.
        int finalHeight = getMeasuredHeight();

        ValueAnimator mAnimator = slideAnimator(finalHeight, 0, false);
        mAnimator.start();
    }


    private ValueAnimator slideAnimator(int start, int end, final boolean expanding) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                        // Each frame writes the animated int into the layout params and requests a
                        // layout, so the view must already have layout params, i.e. be attached to
                        // a parent.
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = value;
                        requestLayout();
                    }
                }
        );

        animator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Blocks further expand or collapse calls until onAnimationEnd clears it.
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animating = false;
                        // The direction captured when the animator was built becomes the new
                        // state, and the listener callback is picked from it.
                        expanded = expanding;
                        if (listener != null) {
                            if (expanded) {
                                listener.onExpanded();
                            } else {
                                listener.onCollapsed();
                            }
                        }
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);

        return animator;
    }
}
