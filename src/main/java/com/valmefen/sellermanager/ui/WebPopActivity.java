/*
 * Hosts a web popup fragment built from the intent's URL, title and header/close flags. While it
 * is in the foreground, the fragment's WebView is registered with the application for in-app
 * messages, and it is cleared in onPause. When back is not consumed by the base class, the
 * fragment's return URL, if any, goes back to the caller as RESULT_OK. Otherwise the caller gets
 * RESULT_CANCELED.
 */
package com.valmefen.sellermanager.ui;

import android.content.Intent;
import android.os.Bundle;

import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.SellerManagerApplication;
import com.valmefen.sellermanager.ui.web.IpssWebPopupFragment;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.SellerFragManager;

/**
 * Web popup
 */
public class WebPopActivity extends BaseActivity {

    /**
     * Set only in onCreate. onBackPressed and onResume read it.
     */
    private IpssWebPopupFragment popupFragment;
    private String loadUrl;
    private String headerTitle;
    private boolean showHeader; // 팝업 헤더 보여줄지 유무
    private boolean showClose; // 팝업 닫기 버튼 보여줄지 유무

    @Override
    public void onBackPressed() {
        // handleBackPress comes from BaseActivity. When it returns true, back is consumed and no
        // result is set.
        if (!handleBackPress()) {
            String returnUrl = popupFragment.getReturnUrl();
            if (!UtilCommon.isBlank(returnUrl)) {
                Intent i = new Intent();
                i.putExtra("return_url", returnUrl);
                setResult(RESULT_OK, i);
            } else {
                setResult(RESULT_CANCELED);
            }
            // The result must be set before super closes the activity, or the caller would not
            // receive it.
            super.onBackPressed();
            this.overridePendingTransition(R.anim.fade_in_fast, R.anim.slide_in_bottom);
        }

    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out_fast);
        setContentView(R.layout.a_web_popup);



        Intent intent = getIntent();
        if (intent != null) {
            loadUrl = intent.getStringExtra("loadurl");
            headerTitle = intent.getStringExtra("header_title");
            showHeader = intent.getBooleanExtra("show_header", false);
            showClose = intent.getBooleanExtra("show_close", false);

            // SellerFragManager creates and shows the fragment and returns it, so its WebView and
            // return URL can be reached later.
            popupFragment = SellerFragManager.showWebPopup(this, loadUrl, headerTitle, showHeader, showClose);
        }

    }

    @Override
    public void onPause() {
        // Clears the application's reference so in-app messages do not target a WebView that is
        // not visible.
        super.onPause();
        ((SellerManagerApplication)getApplication()).setInAppMessageWebView(null);
    }

    @Override
    public void onResume() {
        // Registers this popup's WebView again each time the screen returns to the foreground.
        super.onResume();
        ((SellerManagerApplication)getApplication()).setInAppMessageWebView(popupFragment.getWebView());
    }

}
