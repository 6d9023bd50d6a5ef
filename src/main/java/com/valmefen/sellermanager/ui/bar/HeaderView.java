package com.valmefen.sellermanager.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.BaseDrawerActivity;
import com.valmefen.sellermanager.util.GoogleAnalyticsUtil;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.PreferenceManager;
import com.valmefen.sellermanager.util.manager.SellerFragManager;

/**
 * 앱 상단에 위치하는 헤더.
 */
public class HeaderView extends RelativeLayout {

    @Bind(R.id.iv_left) ImageView mIvLeft;
    @Bind(R.id.tv_title) TextView mTvTitle;
    @Bind(R.id.iv_title) ImageView mIvTitle;
    @Bind(R.id.iv_right) ImageView mIvRight;
    @Bind(R.id.iv_sec_right) ImageView mIvSecRight;
    @Bind(R.id.tv_right) TextView mTvRight;
    @Bind(R.id.iv_push_cnt) ImageView mIvPushRound;

    private int headerHeight;
    private OnHeaderListener listener;

    public HeaderView(Context context) {
        super(context);
        initView();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 화면 초기화 작업.
     * - 높이 설정
     * - 화면 생성 및 리소스 바인딩
     */
    private void initView() {
        // Read before inflating so onMeasure always has the fixed height. getDimension returns
        // pixels as a float, and the cast truncates it.
        headerHeight = (int)getResources().getDimension(R.dimen.header_height);
        setBackgroundResource(R.drawable.header_background);
        // attachToRoot is true, so the children of v_header become children of this
        // RelativeLayout. This must run before bind, which looks the views up by id.
        LayoutInflater.from(getContext()).inflate(R.layout.v_header, this, true );
        ButterKnife.bind(this);
    }

    /**
     * The width spec passes through unchanged. The parent's height spec is ignored and replaced by
     * an EXACTLY spec of headerHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 높이는 항상 header_height 로 고정한다.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
    }

    /**
     * 헤더 리스너 정의
     * @param listener 헤더 버튼 클릭을 전달받을 리스너
     */
    public void setOnHeaderListener(OnHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * 헤더의 ICON들을 설정.
     * 0 이하의 값이 전달된 아이콘은 변경하지 않는다.
     * @param rid_left R.drawable.? 값
     * @param rid_right R.drawable.? 값
     * @param rid_title R.drawable.? 값
     */
    public void setIcons(int rid_left, int rid_right, int rid_title) {
        // Title text and right text are passed as null, so they are left as they are. A positive
        // rid_right also shows the push-list icon.
        setHeaderContent(rid_left, rid_right, null, rid_title, null);
    }

    /**
     * 화면 Title을 설정.
     * @param title 화면 Title Text
     */
    public void setHeaderTitle(String title) {
        // The bound fields are null before bind and after unbind.
        if( mTvTitle != null ) {
            mTvTitle.setText(title);
        }
    }

    /**
     * 헤더의 TITLE 텍스트와 우측 텍스트를 설정.
     * @param title 헤더 타이틀 텍스트
     * @param content 우측 텍스트.
     */
    public void setTitleAndRightText(String title, String content) {
        // The icon ids are 0, so no icon is changed. Because rid_right is 0, the right text branch
        // runs.
        setHeaderContent(0, 0, title, 0, content);
    }

    /**
     * 헤더의 Title 아이콘과 우측 텍스트를 설정.
     * @param rid_title R.drawable.? 값
     * @param content 우측 텍스트.
     */
    public void setTitleIconAndRightText(int rid_title, String content) {
        setHeaderContent(0, 0, null, rid_title, content);
    }

    /**
     * 헤더의 ICON 및 텍스트를 설정.
     * 우측 아이콘이 없을 때만 우측 텍스트를, Title 텍스트가 없을 때만 Title 아이콘을 표시한다.
     * @param rid_left R.drawable.? 값
     * @param rid_right R.drawable.? 값
     * @param title 헤더 타이틀 텍스트
     * @param rid_title R.drawable.? 값
     * @param content 우측 텍스트.
     */
    public void setHeaderContent(int rid_left, int rid_right, String title, int rid_title, String content) {
        // LEFT FUNC
        if( rid_left > 0 ) {
            // This method only ever makes views visible and never hides them. Calls add up, so a
            // view shown by an earlier call stays shown.
            mIvLeft.setVisibility(View.VISIBLE);
            mIvLeft.setImageResource(rid_left);
        }

        // RIGHT FUNC
        if( rid_right > 0 ) {
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setImageResource(rid_right);
            // The second right icon always appears together with the right icon, and always uses
            // header_ico_notice.
            mIvSecRight.setVisibility(View.VISIBLE);
            mIvSecRight.setImageResource(R.drawable.header_ico_notice);
        } else {
            // 우측에 텍스트가 표시되는 경우
            if( !UtilCommon.isBlank(content) ) {
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText(content);
            }
        }

        // TITLE
        if( !UtilCommon.isBlank(title) ) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        } else {
            // The title icon is used only when the title text is blank or null. Title text already
            // shown by an earlier call stays visible beside it.
            if( rid_title > 0 ) {
                mIvTitle.setVisibility(View.VISIBLE);
                mIvTitle.setImageResource(rid_title);
            }
        }
    }

    /**
     * ImageView(IV_LEFT) 클릭 리스너
     * @param ivLeft R.id.iv_left 리소스
     */
    @OnClick(R.id.iv_left)
    public void leftClick(ImageView ivLeft) {
        // The event is tracked even when no listener is set.
        if( ivLeft.getVisibility() == View.VISIBLE) {
            trackAction(getContext().getResources().getString(R.string.ga_action_left_menu));
            if( listener != null ) {
                listener.onLeftClick();
            }
        }
    }

    /**
     * ImageView(IV_TITLE) 클릭 리스너
     * @param ivTitle R.id.iv_title 리소스
     */
    @OnClick(R.id.iv_title)
    public void ivTitleClick(ImageView ivTitle) {
        if( ivTitle.getVisibility() == View.VISIBLE) {
            // The back stack is emptied before the main web page is shown again.
            if( SellerFragManager.getBackStackCount(getContext()) > 0 ) {
                SellerFragManager.popAllBackStack(getContext());
            }

            // If the context is not a BaseDrawerActivity, the cast throws. The exception is
            // caught, and tracking below still runs.
            try {
                ((BaseDrawerActivity) getContext()).showMainWeb();
            } catch( ClassCastException ex ) {
                ex.printStackTrace();
            }
            trackAction(getContext().getResources().getString(R.string.ga_action_header_home));
        }
    }

    /**
     * ImageView(IV_RIGHT) 클릭 리스너
     * @param ivRight R.id.iv_right 리소스
     */
    @OnClick(R.id.iv_right)
    public void ivRightClick(ImageView ivRight) {
        if( ivRight.getVisibility() == View.VISIBLE ) {
            if( listener != null ) {
                listener.onRightClick();
            }

            trackAction(getContext().getResources().getString(R.string.ga_action_search));
        }
    }

    /**
     * ImageView(IV_SEC_RIGHT) 클릭 리스너
     * @param ivSecRight R.id.iv_sec_right 리소스
     */
    @OnClick(R.id.iv_sec_right)
    public void ivSecRightClick(ImageView ivSecRight) {
        // This runs whatever the icon's visibility is, and it needs no listener.
        SellerFragManager.showPushList(getContext(), false);
        trackAction(getContext().getResources().getString(R.string.ga_action_push));
    }

    /**
     * TextView(TV_RIGHT) 클릭 리스너
     * @param tvRight R.id.tv_right 리소스
     */
    @OnClick(R.id.tv_right)
    public void tvRightClick(TextView tvRight) {
        // This shares onRightClick with the right icon but records no analytics event.
        if( tvRight.getVisibility() == View.VISIBLE ) {
            if( listener != null ) {
                listener.onRightClick();
            }
        }
    }

    /**
     * Push 수량에 따라 Push 표시 아이콘을 보이거나 숨기는 함수
     */
    public void updatePushBadge() {
        if( mIvPushRound != null ) {

            // A count of 0 or less hides the badge and frees its layout space.
            if( PreferenceManager.getPushCount(getContext()) > 0 ) {
                mIvPushRound.setVisibility(View.VISIBLE);
            } else {
                mIvPushRound.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Google Analytics 추적을 위한 함수
     * @param action R.string.ga_action_?
     */
    private void trackAction(String action) {
        // Every action is logged under ga_category_home with an empty label.
        GoogleAnalyticsUtil.trackEvent(getContext().getApplicationContext(),
                getContext().getResources().getString(R.string.ga_category_home),
                action, "");
    }
}
