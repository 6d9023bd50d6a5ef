/*
 * Tests IntroActivity's start-up sequence: the first-run permission guide and push consent, the
 * root check, the app-init reply (minimum version, maintenance window, errors), and auto-login
 * ending in the main screen, the business selection or an error dialog. Each test seeds
 * preferences or the stub seller server's sample data before starting the activity, then waits on
 * dialogs, started intents or stub call counts. Several tests change the stub server address
 * through a system property after the init call, so that only the later login request fails.
 */
package com.valmefen.sellermanager.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.util.NotiCenterPrefManager;
import com.valmefen.security.SecurityDigest;
import com.valmefen.sellermanager.Device;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.dialog.PermissonDialog;
import com.valmefen.sellermanager.ui.dialog.SysCheckPopup;
import com.valmefen.sellermanager.ui.login.SelectBuisnessFragment;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.sellermanager.util.manager.PreferenceManager;
import com.valmefen.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private IntroActivity start(Intent intent) {
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    /** A user who has seen the guide and answered the push consent before. */
    private void returningUser() {
        // Marking the permission guide as seen and the install as done skips both first-run
        // dialogs, so the flow goes straight to the init request.
        PreferenceManager.setPermissionNoti(app, true);
        PreferenceManager.setInstallation(app);
    }

    private static AlertDialog latestAlert() {
        // The dialog may appear only after an asynchronous reply, so this waits for it before
        // reading it.
        Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstRunShowsThePermissionGuideThenThePushConsent() {
        IntroActivity intro = start(new Intent());

        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PermissonDialog);
        assertTrue(guide.isShowing());

        ((PermissonDialog) guide).getOkButton().performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(guide.isShowing());
        assertTrue(PreferenceManager.getPermissionNoti(intro));

        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertEquals(intro.getString(R.string.push_consent_title), shadowOf(consent).getTitle().toString());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.isInstalled(intro));
        // Accepting consent stores seven push groups, all switched on.
        assertEquals(7, NotiCenterManager.getInstance(intro).getPushConfig().size());
        assertFalse(NotiCenterManager.getInstance(intro).getPushConfig().containsValue(false));
    }

    @Test
    public void decliningThePushConsentTurnsEveryGroupOffAndGoesOnToLogin() {
        // Only the guide is marked as seen, so the consent dialog is the first thing shown.
        PreferenceManager.setPermissionNoti(app, true);
        IntroActivity intro = start(new Intent());

        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(7, NotiCenterManager.getInstance(intro).getPushConfig().size());
        assertFalse(NotiCenterManager.getInstance(intro).getPushConfig().containsValue(true));
        assertEquals(LoginActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRootedDeviceGetsTheRootErrorAndNothingElse() throws Exception {
        // Reads the activity's private static list of su paths by reflection and creates the file
        // at index 1, so the root check finds a binary. The file is deleted in finally so that
        // later tests see a clean device.
        Field paths = IntroActivity.class.getDeclaredField("suPaths");
        paths.setAccessible(true);
        File su = new File(((String[]) paths.get(null))[1]);
        su.getParentFile().mkdirs();
        su.createNewFile();
        try {
            IntroActivity intro = start(new Intent());

            AlertDialog root = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(intro.getString(R.string.error_root), shadowOf(root).getMessage().toString());
            assertFalse(ShadowDialog.getLatestDialog() instanceof PermissonDialog);
            root.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(intro.isFinishing());
            // A rooted device stops before the app-init request is ever sent.
            assertEquals(0, StubServers.seller().calls("/app/ipssapi/appinit/format/json"));
        } finally {
            su.delete();
        }
    }

    @Test
    public void aMinimumVersionAboveTheAppsAsksForTheUpdate() {
        returningUser();
        JsonObject data = Device.sample("seller");
        // The tests assert an update prompt for 1.0.8 and login for 0.9.10, which puts the app's
        // own version between the two.
        data.getAsJsonObject("appinit").getAsJsonObject("min_version").addProperty("android", "1.0.8");
        StubServers.seller().load(data);
        IntroActivity intro = start(new Intent());

        AlertDialog update = latestAlert();
        assertEquals(intro.getString(R.string.update_msg), shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the market page for the app and finishes the intro.
        assertEquals(UtilCommon.getMarketUrl(intro), store.getDataString());
        assertTrue(intro.isFinishing());
    }

    /** The app init request was answered, and the main thread had time to take the reply. */
    private static void untilTheInitReplyIsHandled() {
        int[] steps = {0};
        // Because && short-circuits, the counter only advances once the init call has been
        // counted. The wait therefore keeps polling 50 more times after the reply, giving the main
        // thread turns to handle it before the test checks that nothing happened.
        Device.until(() -> StubServers.seller().calls("/app/ipssapi/appinit/format/json") == 1 && ++steps[0] == 50);
    }

    @Test
    public void versionPartsCompareAsNumbersSoAnOlderMinimumGoesOnToLogin() {
        returningUser();
        JsonObject data = Device.sample("seller");
        // When parts are compared as numbers, 10 counts as ten, so 0.9.10 ranks above 0.9.9, where
        // text order would put it below. Either way 0.9.10 is under the app's version, so no
        // update is asked for.
        data.getAsJsonObject("appinit").getAsJsonObject("min_version").addProperty("android", "0.9.10");
        StubServers.seller().load(data);
        start(new Intent());

        assertEquals(LoginActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anInitErrorWithoutDataLeavesTheIntroUp() {
        returningUser();
        JsonObject data = Device.sample("seller");
        // Only res_code is changed to an error. The intro must then stay open and start nothing.
        data.getAsJsonObject("appinit").addProperty("res_code", 500);
        StubServers.seller().load(data);
        IntroActivity intro = start(new Intent());

        untilTheInitReplyIsHandled();
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingDuringTheInitGoesOnToLoginOnReturn() {
        returningUser();
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
        // The reply arrives while the activity is stopped, so no screen may be started until it
        // comes back.
        intro.pause().stop();
        untilTheInitReplyIsHandled();
        assertNull(shadowOf(app).getNextStartedActivity());

        intro.restart().resume();
        assertEquals(LoginActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aMaintenanceWindowAroundNowShowsTheSystemCheck() {
        returningUser();
        // Times are written to the minute in the server's yyyyMMddHHmm form, with a window from
        // one hour before now (3,600,000 ms) to one hour after.
        SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
        long now = System.currentTimeMillis();
        JsonObject data = Device.sample("seller");
        JsonObject window = data.getAsJsonObject("appinit").getAsJsonObject("maintenance");
        window.addProperty("start_time", minute.format(new Date(now - 3_600_000)));
        window.addProperty("end_time", minute.format(new Date(now + 3_600_000)));
        StubServers.seller().load(data);
        start(new Intent());

        Device.until(() -> ShadowDialog.getLatestDialog() instanceof SysCheckPopup);
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sys_chk_time)).getText().toString();
        // The popup's time text must include the window's end as HH:mm. No further screen starts
        // while it shows.
        assertTrue(shown, shown.contains(new SimpleDateFormat("HH:mm", Locale.KOREA).format(new Date(now + 3_600_000))));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushExtraMarksTheMessageReadAndCarriesItsLinkToLogin() throws Exception {
        returningUser();
        String page = "https://seller.shop.example/order/view.html?ordNo=1&eno=3000101&sno=1";
        // the member the device was registered for, as the app sends it
        String memNo = SecurityDigest.encrypt("20010001", "YOUR_SECRET_KEY");
        NotiCenterPrefManager.Companion.getInstance(app).setMemNo(memNo);
        String msgId = StubServers.notiCenter().send("ipss", memNo, "order", "주문", "신규 주문", page).get("msg_id");
        // Encodes the page and swaps each encoded & (%26) for @@, so for example &eno=3000101
        // becomes @@eno=3000101, which is the form the push link carries.
        String link = "interparkipss://push?url=" + URLEncoder.encode(page, "UTF-8").replace("%26", "@@");
        start(new Intent().putExtra("msg_id", msgId).putExtra("link", link));

        Intent login = Device.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(page, login.getStringExtra("external_link"));
        assertEquals("scheme_push", login.getStringExtra("external_type"));
        assertEquals(msgId, StubServers.notiCenter().messages("ipss", memNo).get(0).get("msg_id").getAsString());
        Device.until(() -> "y".equals(StubServers.notiCenter().messages("ipss", memNo).get(0).get("read_yn").getAsString()));
    }

    @Test
    public void autoLoginWithOneBusinessOpensTheMainScreen() {
        returningUser();
        // Login info with auto-login on makes the intro log in by itself after the init reply.
        // 20010001 has a single business.
        PreferenceManager.setLoginInfo(app, "20010001", "20010001", true);
        start(new Intent());

        assertEquals(IpssWebActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void autoLoginWithSeveralBusinessesOpensTheSelection() {
        returningUser();
        // The second number differs from the first here, and the test expects this account to have
        // several businesses, so the selection fragment is shown inside the intro.
        PreferenceManager.setLoginInfo(app, "20010002", "20010021", true);
        IntroActivity intro = start(new Intent());

        Device.until(() -> intro.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SelectBuisnessFragment);
    }

    @Test
    public void anAutoLoginErrorLogsOutToTheLoginScreen() {
        returningUser();
        // This account makes the stub server answer the login with an error. Confirming the dialog
        // must turn auto-login off and open the login screen.
        PreferenceManager.setLoginInfo(app, "29999999", "29999999", true);
        IntroActivity intro = start(new Intent());

        AlertDialog error = latestAlert();
        assertEquals(intro.getString(R.string.app_name), shadowOf(error).getTitle().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(LoginManager.getInstance(intro).isAutoLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedAutoLoginCallShowsTheErrorDialog() {
        returningUser();
        PreferenceManager.setLoginInfo(app, "20010001", "20010001", true);
        IntroActivity intro = start(new Intent());
        // Waiting for the init call first keeps that call on the working stub. Only the later
        // auto-login request goes to the unreachable address set next.
        Device.until(() -> StubServers.seller().calls("/app/ipssapi/appinit/format/json") == 1);
        System.setProperty(StubServers.PROPERTY, "http://127.0.0.1:9/");

        AlertDialog error = latestAlert();
        assertEquals(intro.getString(R.string.login_error_msg), shadowOf(error).getMessage().toString());
        // A failed connection only shows the error dialog and leaves auto-login on, unlike the
        // server error above.
        assertTrue(LoginManager.getInstance(intro).isAutoLogin());
    }

    @Test
    public void anHttpErrorOnAutoLoginShowsTheErrorDialog() throws Exception {
        returningUser();
        PreferenceManager.setLoginInfo(app, "20010001", "20010001", true);
        IntroActivity intro = start(new Intent());
        Device.until(() -> StubServers.seller().calls("/app/ipssapi/appinit/format/json") == 1);
        // Port 0 lets the system pick a free port. Every path answers 503 with no body (length
        // -1), so the auto-login call gets an HTTP error rather than a connection failure.
        HttpServer unavailable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unavailable.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        unavailable.start();
        System.setProperty(StubServers.PROPERTY, "http://127.0.0.1:" + unavailable.getAddress().getPort() + "/");
        try {
            AlertDialog error = latestAlert();
            assertEquals(intro.getString(R.string.login_error_msg), shadowOf(error).getMessage().toString());
        } finally {
            // Stopping the server in finally frees the port even when the assertion fails.
            unavailable.stop(0);
        }
    }
}
