package com.valmefen.sellermanager.ui.bar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmefen.sellermanager.R;

/**
 * 하단 Toolbar 레이아웃 클래스.
 * HOME, BACK, FORWARD, REFRESH, UP 버튼을 가로로 배치한다.
 */
public class ToolbarView extends LinearLayout {

    private OnToolbarListener listener;

    /**
     * The array order fixes the button index used by setButtonEnabled: 0 home, 1 back, 2 forward,
     * 3 refresh, 4 up.
     */
    private final int[] toolbarIcons = {
            R.drawable.toolbar_01_home,
            R.drawable.toolbar_02_back,
            R.drawable.toolbar_03_forward,
            R.drawable.toolbar_04_refresh,
            R.drawable.toolbar_05_up};
    private ImageView[] buttons = new ImageView[toolbarIcons.length];

    private Boolean collapsed = false;
    private Boolean animating = false;

    public ToolbarView(Context context) {
        super(context);
        initView();
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 화면 초기화 작업.
     * - 높이 설정
     * - 버튼 생성
     */
    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.toolbar_background);

        int buttonHeight = (int) getContext().getResources().getDimension(R.dimen.toolbar_height);

        // The height comes from toolbar_height. A parent that adds this view with its own params
        // replaces these.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        setLayoutParams(params);

        createButtons();
    }

    /**
     * ToolbarListener 설정
     * @param listener 버튼 클릭을 전달받을 리스너
     */
    public void setOnToolbarListener(OnToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * 버튼을 생성하고 매칭된 이미지 리소스들 바인딩
     * HOME, BACK, FORWARD, REFRESH, UP
     */
    private void createButtons() {
        // Width 0 with weight 1 gives each of the five buttons an equal share of the width. The
        // same params object is shared by all of them.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        for( int btnIdx=0; btnIdx<toolbarIcons.length; btnIdx++ ) {
            buttons[btnIdx] = new ImageView(getContext());
            buttons[btnIdx].setImageResource(toolbarIcons[btnIdx]);
            // The tag is the drawable id, so an OnToolbarListener can tell the buttons apart by
            // v.getTag().
            buttons[btnIdx].setTag(toolbarIcons[btnIdx]);
            buttons[btnIdx].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            buttons[btnIdx].setBackgroundResource(R.drawable.selector_black_background);
            buttons[btnIdx].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after the buttons
                    // exist.
                    if (listener != null) {
                        listener.onToolbarClick(v);
                    }
                }
            });

            addView(buttons[btnIdx], params);
        }
    }

    /**
     * 버튼의 활성화 여부를 설정하고, 비활성화된 버튼은 반투명하게 표시한다.
     * @param enabled 버튼 활성화 여부
     * @param idx array buttons[idx] Index.
     */
    public void setButtonEnabled(boolean enabled, int idx) {
        // idx must be 0 to 4, or this throws ArrayIndexOutOfBoundsException.
        buttons[idx].setEnabled(enabled);
        // Opaque white under MULTIPLY leaves the icon unchanged, which clears an earlier dimming.
        int colorFilter = Color.WHITE;
        if( !enabled ) {
            colorFilter = getContext().getResources().getColor(R.color.color_80ffffff);
        }
        buttons[idx].getDrawable().setColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 화면에 보이지 않도록 높이를 0으로 줄이는 함수
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hide() {
        // A hide request made while an animation runs is ignored.
        if (animating) { return; }

        // Starts from the measured height. Before the first measure this is 0, so there is nothing
        // to animate.
        ValueAnimator va = createHeightAnimator(getMeasuredHeight(), 0, true);
        va.start();
    }

    /**
     * 레이아웃 높이를 Animate 처리를 하기 위함.
     * @param fromHeight start height
     * @param toHeight end height
     * @param collapse 애니메이션 종료 시 collapsed 에 저장할 값
     * @return configured ValueAnimator
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ValueAnimator createHeightAnimator(int fromHeight, int toHeight, final boolean collapse) {
        ValueAnimator va = ValueAnimator.ofInt(fromHeight, toHeight);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                // getLayoutParams is non-null here because initView sets params.
                getLayoutParams().height = value;
                requestLayout();
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                collapsed = collapse;
            }

            // A cancel is followed by onAnimationEnd, which resets animating.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        va.setInterpolator(new LinearInterpolator());
        // The height changes linearly over 200 ms.
        va.setDuration(200);
        return va;
    }
}
