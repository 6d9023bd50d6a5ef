/*
 * Tests the main web screen IpssWebActivity and the parts around it: the header and toolbar, the
 * start-up notice popup, incoming links and push links, the marketing consent popup, the order of
 * back-press handling, network loss, analytics, and URL commands inside WebView windows.
 * mainScreen seeds the login preferences and the AppConfig business fields that a login would
 * leave, then launches the activity. web() digs out the page's WebView, and the tests drive that
 * WebView through Robolectric shadows: they record loaded URLs and call the clients by hand. The
 * drawer and timed actions are advanced by idling the main looper.
 */
package com.valmefen.sellermanager.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;

import com.valmefen.security.SecurityDigest;
import com.valmefen.sellermanager.Device;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.SellerManagerApplication;
import com.valmefen.sellermanager.ui.bar.ToolbarView;
import com.valmefen.sellermanager.ui.dialog.MarketPopup;
import com.valmefen.sellermanager.ui.web.IpssWebView;
import com.valmefen.sellermanager.ui.web.WebViewPopupManager;
import com.valmefen.sellermanager.util.AppConfig;
import com.valmefen.sellermanager.util.UrlConfig;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.sellermanager.util.manager.PreferenceManager;
import com.valmefen.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IpssWebActivityTest {
    static final String MAIN = "https://mobile.seller.example/main/main?mipss1=ipss&mipss2=main";

    /** seller1 as LoginProcess leaves it, then the main screen as LoginProcess starts it. */
    public static IpssWebActivity mainScreen(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Saves login info for 20010001 with auto-login on, and the encrypted business number and
        // contract sequence, as a completed login would. Push links are checked against this
        // business number.
        PreferenceManager.setLoginInfo(app, "20010001", "20010001", true);
        AppConfig.entrNo = SecurityDigest.encrypt("3000101", "YOUR_DIGEST_KEY");
        AppConfig.supplyCtrtSeq = SecurityDigest.encrypt("1", "YOUR_DIGEST_KEY");
        AppConfig.supplyCtrtNm = "한빛상사 본점";
        return Robolectric.buildActivity(IpssWebActivity.class, intent).setup().get();
    }

    /** The page of the main screen's web fragment. */
    public static WebView web(Activity main) {
        // The WebView sits inside the custom IpssWebView container, so it is fetched through that
        // view.
        return ((IpssWebView) main.findViewById(R.id.ipss_web)).getIpssWebView();
    }

    @Test
    public void theMainScreenShowsTheMainPageHeaderAndToolbar() {
        // A non-zero push count is set so that the push badge is among the visible header views
        // checked below.
        PreferenceManager.setPushCount(RuntimeEnvironment.getApplication(), 3);
        IpssWebActivity main = mainScreen(new Intent());
        ShadowLooper.idleMainLooper();

        WebView web = main.webFragment.getWebView();
        assertEquals(MAIN, shadowOf(web).getLastLoadedUrl());
        for (int id : new int[]{R.id.iv_left, R.id.iv_right, R.id.iv_title, R.id.iv_sec_right, R.id.iv_push_cnt, R.id.toolbar}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        ToolbarView toolbar = main.findViewById(R.id.toolbar);
        // Calling onPageFinished for the main page by hand lets the toolbar update. Its third
        // child is expected to be disabled on the main page.
        shadowOf(web).getWebViewClient().onPageFinished(web, MAIN);
        assertFalse(toolbar.getChildAt(2).isEnabled());

        main.findViewById(R.id.iv_right).performClick();
        assertEquals(UrlConfig.searchListUrl, shadowOf(main.webFragment.getWebView()).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.iv_title).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MAIN, shadowOf(web(main)).getLastLoadedUrl());

        ToolbarView bar = main.findViewById(R.id.toolbar);
        // A keyboard height reported by the web fragment collapses the toolbar to zero height, and
        // hiding the keyboard restores it.
        main.webFragment.onKeyboardShown(300);
        Device.until(() -> bar.getLayoutParams().height == 0);
        main.webFragment.onKeyboardHidden();
        assertTrue(bar.getLayoutParams().height > 0);
        web(main).loadUrl(UrlConfig.searchListUrl);
        // The toolbar's first child returns to the main page from another page.
        bar.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MAIN, shadowOf(web(main)).getLastLoadedUrl());
    }

    @Test
    public void theStartUpPopupOpensUnlessItsCookieSaysNoAndHandsBackItsReturnUrl() {
        JsonObject data = Device.sample("seller");
        // pop_yn set to "y" makes the main screen open the start-up popup, with the notice URL
        // taken from the stub data.
        data.getAsJsonObject("popup").addProperty("pop_yn", "y");
        StubServers.seller().load(data);
        IpssWebActivity main = mainScreen(new Intent());

        Intent open = Device.nextStarted(main);
        assertEquals(WebPopActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://seller.shop.example/app/notice/popup.html", open.getStringExtra("loadurl"));
        // the page asks the main page to go elsewhere, then closes the popup as back would
        WebPopActivity popup = Robolectric.buildActivity(WebPopActivity.class, open).setup().get();
        WebView popupPage = web(popup);
        // The popup page first asks, through a command URL, for the main page to load another
        // address. The next command closes the popup and hands that address back as its result.
        shadowOf(popupPage).getWebViewClient().shouldOverrideUrlLoading(popupPage,
                "interparkapp://parent_redirect?url=" + Uri.encode("https://seller.shop.example/notice/list.html"));
        shadowOf(popupPage).getWebViewClient().shouldOverrideUrlLoading(popupPage, "interparkapp://closepopup");
        assertTrue(popup.isFinishing());
        // Robolectric does not pass the popup's result on, so it is delivered to the main screen
        // by hand.
        shadowOf(main).receiveResult(open, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals("https://seller.shop.example/notice/list.html", shadowOf(web(main)).getLastLoadedUrl());

        // With the popup cookie set to n, the popup info is still fetched, which is the second
        // call, but no popup activity is started even after a further second.
        CookieManager.getInstance().setCookie(".shop.example", "sellerAppPopup=n");
        IpssWebActivity again = mainScreen(new Intent());
        Device.until(() -> StubServers.seller().calls("/app/ipssapi/mainpopup/format/json") == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anArrivingLinkOpensAfterASecond() {
        String page = "https://seller.shop.example/order/new.html";
        IpssWebActivity main = mainScreen(new Intent().putExtra("external_link", page));
        // The arriving link is held back: after half a second the main page is still shown, and
        // after a full second the link has loaded.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(MAIN, shadowOf(web(main)).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(page, shadowOf(web(main)).getLastLoadedUrl());
    }

    @Test
    public void aPushLinkOpensOnlyForTheLoggedInBusiness() {
        String mine = "https://seller.shop.example/order/view.html?ordNo=1&eno=3000101&sno=1";
        IpssWebActivity main = mainScreen(new Intent().putExtra("external_link", mine).putExtra("external_type", "scheme_push"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(mine, shadowOf(web(main)).getLastLoadedUrl());

        String other = "https://seller.shop.example/order/view.html?ordNo=1&eno=3000201&sno=1";
        // eno 3000201 differs from the logged-in business 3000101, so the link is not opened. A
        // dialog naming that business number is shown, and confirming it restarts through the
        // intro with the link.
        main.onNewIntent(new Intent().putExtra("external_link", other).putExtra("external_type", "scheme_push"));
        AlertDialog mismatch = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(mismatch).getMessage().toString().contains("업체번호 : 3000201"));
        mismatch.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(other, intro.getStringExtra("external_link"));
    }

    @Test
    public void theMarketingConsentSendsTheChosenChannels() {
        IpssWebActivity main = mainScreen(new Intent().putExtra("market_agree_yn", "Y"));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof MarketPopup && consent.isShowing());

        // OK with nothing chosen only shows a toast and keeps the popup open.
        consent.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("동의"));
        consent.findViewById(R.id.tv_insurance).performClick();
        // Choosing a channel also selects the agree option.
        assertTrue(consent.findViewById(R.id.tv_agree).isSelected());
        consent.findViewById(R.id.tv_life_insurance).performClick();
        consent.findViewById(R.id.btn_ok).performClick();
        assertFalse(consent.isShowing());
        Device.until(() -> StubServers.seller().agreement("20010001") != null);
        assertEquals("Y", StubServers.seller().agreement("20010001").marketingYn);
        // The server records marketing as Y and the chosen channels as "2/4".
        assertEquals("2/4", StubServers.seller().agreement("20010001").channels);

        // Choosing not to agree clears the channel choices. "Later" is then recorded as a separate
        // flag.
        consent.findViewById(R.id.tv_non_agree).performClick();
        assertFalse(consent.findViewById(R.id.tv_insurance).isSelected());
        consent.findViewById(R.id.btn_later).performClick();
        Device.until(() -> StubServers.seller().agreement("20010001").later);
    }

    @Test
    public void backOnTheMarketingConsentClosesTheScreen() {
        // A lowercase "y" also shows the consent popup.
        IpssWebActivity main = mainScreen(new Intent().putExtra("market_agree_yn", "y"));
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** Whether the drawer is open once its slide has run (Robolectric draws nothing, so the test runs it). */
    public static boolean drawerOpen(Activity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Fifty 16 ms frames, 800 ms in all, each followed by computeScroll, run the drawer's
        // slide to its end.
        for (int frame = 0; frame < 50; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.START);
    }

    @Test
    public void backClosesTheDrawerThePopupThePageThenExitsOnASecondPress() throws InterruptedException {
        IpssWebActivity main = mainScreen(new Intent());
        // Auto-login is turned off so that exiting through back also clears the member number,
        // which the last assertion checks.
        PreferenceManager.setAutoLogin(main, false);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        main.onBackPressed();
        assertFalse(drawerOpen(main));

        WebView page = web(main);
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, null);
        WebView window = WebViewPopupManager.getInstance().getTopPopup().getWebView();
        main.onBackPressed();
        // With a popup window on top, back asks that window to close itself by script.
        // onCloseWindow then removes it as the page would.
        assertEquals("window.close()", shadowOf(window).getLastEvaluatedJavascript());
        shadowOf(window).getWebChromeClient().onCloseWindow(window);

        shadowOf(page).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        shadowOf(page).setCanGoBack(false);

        // The first press at the page root only shows the exit toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Sleeping past the press window makes the next press count as a first press again. Only
        // the press right after it finishes the screen.
        Thread.sleep(2100); // the app times the two presses with the wall clock
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(LoginManager.getInstance(main).hasMemberNo());
    }

    @Test
    public void losingTheNetworkShowsTheFinishingDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both Wi-Fi and mobile network info and broadcasting the change makes the login
        // screen see no network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.network_error_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
    }

    @Test
    public void screensAndActionsReachAnalytics() {
        IpssWebActivity main = mainScreen(new Intent());
        main.findViewById(R.id.iv_left).performClick();
        Tracker tracker = ((SellerManagerApplication) main.getApplication()).getTracker(SellerManagerApplication.TrackerName.APP_TRACKER);

        // The last hit sent is the left-menu click, with its category and action.
        Map<String, String> event = tracker.getSentHits().get(tracker.getSentHits().size() - 1);
        assertEquals(main.getString(R.string.ga_category_home), event.get("&ec"));
        assertEquals(main.getString(R.string.ga_action_left_menu), event.get("&ea"));
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Launching the login screen sets the tracker's screen name to the login screen.
        assertEquals(main.getString(R.string.ga_screen_login_main), tracker.getScreenName());
    }

    @Test
    public void commandsAndLinksInAWindowRunAsOnThePage() {
        IpssWebActivity main = mainScreen(new Intent());
        WebView page = web(main);
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, null);
        WebView window = WebViewPopupManager.getInstance().getTopPopup().getWebView();

        // A tel: URL in a popup window is handled by starting a dial activity from the main
        // screen.
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "tel:0215447788"));
        assertEquals("tel:0215447788", shadowOf(main).getNextStartedActivity().getDataString());
        // The logout command in a window sends the main screen to the login screen, just as it
        // would from the page.
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "interparkapp://logout"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
