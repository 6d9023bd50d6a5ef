/*
 * Hosts the main web screen inside a drawer layout and routes incoming links to it. Each launching
 * or new intent may show the market popup, and its external link is loaded after a one-second
 * delay, except that a push link with at least two scheme parameters loads only when those match
 * the current seller's decrypted business and contract numbers; on a mismatch the user may return
 * through the intro screen. On creation it also fetches an optional start-up web popup. Back
 * presses are consumed in order by the open drawer, the top web popup, the base class handler and
 * the fragment back stack, and leaving the root screen takes two presses within two seconds.
 */
package com.valmefen.sellermanager.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.models.InitPopup;
import com.valmefen.network.NetworkService;
import com.valmefen.security.SecurityDigest;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.dialog.DefaultDialog;
import com.valmefen.sellermanager.ui.dialog.MarketPopup;
import com.valmefen.sellermanager.ui.login.LoginAfterAction;
import com.valmefen.sellermanager.ui.web.IpssWebPopView;
import com.valmefen.sellermanager.ui.web.WebViewPopupManager;
import com.valmefen.sellermanager.util.AppConfig;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.ActivityManager;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.sellermanager.util.manager.SellerFragManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IpssWebActivity extends BaseDrawerActivity implements DrawerLayout.DrawerListener {
    /**
     * Time of the last back press that did not exit; 0 until then.
     */
    private long lastBackPressedTime = 0;
    /**
     * Set when the popup is shown and cleared only by its back-key handler; while set,
     * showMarketPopup does nothing.
     */
    private MarketPopup marketPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset to false only on the double-back exit in onBackPressed.
        AppConfig.isMainScreenRunning = true;

        showMainWeb();

        Intent intent = getIntent();
        handleIntent(intent);

        // Fetched only on creation; onNewIntent does not fetch it again.
        loadInitPopup();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent to the running screen is routed like the first one.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String externalLink = intent.getStringExtra("external_link");
            String externalType = intent.getStringExtra("external_type");

            String marketAgreeYn = intent.getStringExtra("market_agree_yn");
            // Matches y in any case, so Y also shows the popup.
            if (!UtilCommon.isBlank(marketAgreeYn) && marketAgreeYn.toLowerCase().equals("y")) {
                showMarketPopup();
            }

            // Any type other than scheme_push, including a null type, loads the link directly.
            if (!UtilCommon.isBlank(externalLink) && !"scheme_push".equals(externalType)) {
                openUrlDelayed(externalLink);
            } else if (!UtilCommon.isBlank(externalLink) && "scheme_push".equals(externalType)) {
                // The alert below presents the first two parameters as business and contract
                // numbers; fewer than two, or null, skip the seller check and load the link.
                final String[] arrScheme = LoginAfterAction.parseSchemeParams(externalLink);
                if (arrScheme != null && arrScheme.length > 1) {
                    String sellerEno = SecurityDigest.decrypt(AppConfig.entrNo, "YOUR_DIGEST_KEY");
                    String sellerSno = SecurityDigest.decrypt(AppConfig.supplyCtrtSeq, "YOUR_DIGEST_KEY");

                    // Both decrypted values must equal the scheme parameters exactly.
                    if (sellerEno.equals(arrScheme[0]) && sellerSno.equals(arrScheme[1])) {
                        openUrlDelayed(externalLink);
                    } else {
                        AlertDialog alertDialog = DefaultDialog.createAlert(this, getString(R.string.alert_title), "타 계약업체 내역이므로 해당 업체를 선택해 주세요.\n업체번호 : " + arrScheme[0] + "\n계약번호 : " + arrScheme[1]);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Restarts the intro with the same link marked scheme_push, which
                                // IntroActivity reads from its extras.
                                ActivityManager.startIntro(IpssWebActivity.this, externalLink, "scheme_push");
                            }
                        });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                    }
                                }

                                // Returning false leaves every key, back included, to the dialog's
                                // default handling.
                                return false;
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    openUrlDelayed(externalLink);
                }
            }
        }
    }

    private void openUrlDelayed(final String url) {
        // Posted on a new Handler bound to the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pops every fragment first, so the link loads with an empty back stack.
                if (SellerFragManager.getBackStackCount(IpssWebActivity.this) > 0)
                    SellerFragManager.popAllBackStack(IpssWebActivity.this);

                loadUrl(url);
            }
        }, 1000);
    }

    private void loadInitPopup() {
        NetworkService.createApi("https://seller-api.example").getInitPopup(UtilCommon.getAppVersion(IpssWebActivity.this)).enqueue(new Callback<InitPopup>() {
            @Override
            public void onResponse(Call<InitPopup> call, Response<InitPopup> response) {
                if (null != response && response.isSuccessful()) {
                    InitPopup initPopup = response.body();
                    // Any other code, or an HTTP failure, shows no popup.
                    if (initPopup.res_code == 200) {
                        final String popYn = initPopup.res_data.popup.pop_yn;
                        final String popUrl = initPopup.res_data.popup.pop_url;
                        // Stored before the delayed check reads the cookie through
                        // UtilCommon.getCookieValue.
                        AppConfig.cookieName = initPopup.res_data.popup.pop_cookie;

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popYn.toLowerCase().equals("y")) {
                                    try {
                                        String popCookieStr = UtilCommon.getCookieValue();
                                        // An empty cookie value counts like y, so the popup shows
                                        // until the cookie holds some other value.
                                        if (TextUtils.isEmpty(popCookieStr) || popCookieStr.toLowerCase().equals("y")) {
                                            ActivityManager.openWebPopupFromActivity(IpssWebActivity.this, popUrl, "", false, false);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onFailure(Call<InitPopup> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mFlLeftMenu)) {
            mDrawerLayout.closeDrawer(mFlLeftMenu);
            return;
        }

        // With any web popup open, back goes through its history or else runs window.close() in
        // its page; the press is consumed whenever a top popup exists.
        if (WebViewPopupManager.getInstance().getPopupCount() > 0) {
            IpssWebPopView p = WebViewPopupManager.getInstance().getTopPopup();
            if (p != null) {
                WebView wv = p.getWebView();
                if (wv != null && wv.canGoBack()) wv.goBack();
                else {
                    if (wv != null) {
                        WebViewPopupManager.getInstance().runJavascript(wv, "window.close()");
                    }
                }

                return;
            }
        } else {
            // With no popups, the popup manager is destroyed on each back press before the later
            // steps.
            WebViewPopupManager.getInstance().destroy();
        }

        // True from the base class means the press was consumed.
        if (handleBackPress()) {
            return;
        }

        if (SellerFragManager.getBackStackCount(this) == 0) {
            // At the root, the first press only shows a toast; a second within 2000 ms exits,
            // logging out first when auto login is off.
            if (isBackPressedTwice()) {
                if (!LoginManager.getInstance(this).isAutoLogin()) {
                    LoginManager.getInstance(this).logout();
                }

                AppConfig.isMainScreenRunning = false;
                NotiCenterManager.getInstance(this).dispose();

                super.onBackPressed();
            } else {
                Toast.makeText(getApplicationContext(), R.string.app_exit, Toast.LENGTH_SHORT).show();
            }
        } else {
            // With fragments on the stack, the default handling pops one.
            super.onBackPressed();
        }
    }

    private boolean isBackPressedTwice() {
        long currentTime = System.currentTimeMillis();

        // For example, presses at 10000 and 11500 ms: the first stores 10000 and returns false,
        // the second sees 1500 and returns true. The time is not updated on true.
        if (currentTime - lastBackPressedTime <= 2000) {
            return true;
        } else {
            lastBackPressedTime = currentTime;
            return false;
        }
    }

    /**
     * 마켓 팝업 표시 (뒤로가기 시 화면 종료)
     */
    protected void showMarketPopup() {
        if (marketPopup != null) return;

        marketPopup = new MarketPopup(this);
        marketPopup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the popup and finishes the whole screen, not only the popup.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    marketPopup.dismiss();
                    marketPopup = null;
                    finish();
                }

                return false;
            }
        });
        marketPopup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 21, only an OK result with a non-blank return_url reloads the web fragment.
        if (requestCode == 21) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String returnUrl = data.getStringExtra("return_url");
                    if (!UtilCommon.isBlank(returnUrl)) {
                        webFragment.loadUrl(returnUrl);
                    }
                }
            }
        }
    }
}
