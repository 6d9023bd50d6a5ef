/*
 * Tests how SchemeActivity routes a tapped push notification and a view link. Each path runs end
 * to end against stub servers: a push message goes into the FCM service, the posted notification's
 * tap intent is replayed into SchemeActivity, and the test checks which screen is started next and
 * with which extras. The login state, the auto-login flag and AppConfig.isMainScreenRunning are
 * set before launch, and they decide whether the link goes to the intro, the login screen or the
 * main screen. For pushes, the stub notification center must also show the message as read.
 */
package com.valmefen.sellermanager.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.valmefen.library.noticenter.FCMListenerService;
import com.valmefen.sellermanager.Device;
import com.valmefen.sellermanager.ui.IntroActivity;
import com.valmefen.sellermanager.ui.IpssWebActivity;
import com.valmefen.sellermanager.ui.LoginActivity;
import com.valmefen.sellermanager.ui.LoginActivityTest;
import com.valmefen.sellermanager.ui.SchemeActivity;
import com.valmefen.sellermanager.ui.login.SelectBuisnessFragment;
import com.valmefen.sellermanager.util.AppConfig;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.sellermanager.util.manager.PreferenceManager;
import com.valmefen.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** SchemeActivity: a tapped notification (interparkipss://push) and app links (interparkipss://link). */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
    private static final String PAGE = "https://seller.shop.example/order/new.html?entrNo=3000101&eno=3000101&sno=1";
    /**
     * The url parameter is percent-encoded and uses @@ in place of &. Decoding %3A, %2F, %3F and
     * %3D and turning each @@ back into & gives exactly PAGE, which the tests expect in the
     * external_link extra.
     */
    private static final String LINK = "interparkipss://link?url=https%3A%2F%2Fseller.shop.example%2Forder%2Fnew.html%3FentrNo%3D3000101@@eno=3000101@@sno=1";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The tap intent of the notification a push of a new message to the member shows. */
    private Intent notificationTap(String memNo) {
        // Delivers the data the stub notification center built for this member as an incoming FCM
        // message, so the app's own listener posts the notification.
        Robolectric.buildService(FCMListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .setData(StubServers.notiCenter().send("ipss", memNo, "order", "주문", "본문", LINK)).build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is used, so this relies on no other notification having
        // been posted in the test. The saved intent is the one its content PendingIntent would
        // fire.
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    private void readOnTheCenter(String memNo) {
        // Marking the message read happens asynchronously, so this polls the stub center until the
        // member's first message has read_yn set to "y".
        Device.until(() -> "y".equals(StubServers.notiCenter().messages("ipss", memNo).get(0).get("read_yn").getAsString()));
    }

    @Test
    public void aTappedPushIsReadAndItsLinkOpensThroughTheIntro() {
        String memNo = Device.login(true);
        // With auto-login on and no main screen running, the push goes through the intro.
        Robolectric.buildActivity(SchemeActivity.class, notificationTap(memNo)).setup();

        Intent intro = Device.nextStarted();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(PAGE, intro.getStringExtra("external_link"));
        assertEquals("scheme_push", intro.getStringExtra("external_type"));
        readOnTheCenter(memNo);
    }

    @Test
    public void withoutAutoLoginThePushWaitsForTheLoginScreensResult() {
        String memNo = Device.login(true);
        Intent tap = notificationTap(memNo);
        // Turning auto-login off while the main screen is flagged as running makes SchemeActivity
        // ask for a login first instead of going through the intro.
        PreferenceManager.setAutoLogin(app, false);
        AppConfig.isMainScreenRunning = true;
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, tap).setup().get();

        ShadowActivity.IntentForResult login = shadowOf(scheme).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(20, login.requestCode);
        // Robolectric does not deliver results by itself, so the login screen's OK result is fed
        // back by hand. Only after that is the link passed on.
        shadowOf(scheme).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("external_link"));
        readOnTheCenter(memNo);
    }

    @Test
    public void aLoggedOutPushTapLetsAMemberWithSeveralBusinessesChooseOne() {
        Intent tap = notificationTap(Device.login(true));
        // Logging out after the notification is posted leaves the tap with no logged-in member, so
        // the login screen is opened for its result.
        LoginManager.getInstance(app).logout();
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, tap).setup().get();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(scheme).getNextStartedActivityForResult().intent).setup().get();
        LoginActivityTest.login(login, "seller2", "pass5678");
        // seller2 has more than one business, so login ends on the business selection rather than
        // the main screen.
        Device.until(() -> LoginActivityTest.shown(login) instanceof SelectBuisnessFragment);
    }

    private Intent link(String url) {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        return shadowOf(scheme).getNextStartedActivity();
    }

    @Test
    public void anAppLinkOpensItsDecodedUrlWhereTheCodeChooses() {
        // On a fresh start the app link goes through the intro, tagged scheme_link instead of
        // scheme_push.
        Intent intro = link(LINK);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(PAGE, intro.getStringExtra("external_link"));
        assertEquals("scheme_link", intro.getStringExtra("external_type"));

        AppConfig.isMainScreenRunning = true;
        // With the main screen flagged as running but no login info saved, the link goes to the
        // login screen.
        assertEquals(LoginActivity.class.getName(), link(LINK).getComponent().getClassName());
        PreferenceManager.setLoginInfo(app, "20010001", "20010001", true);
        // Once login info with auto-login is saved, the same link opens the main web screen
        // directly.
        Intent main = link(LINK);
        assertEquals(IpssWebActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(PAGE, main.getStringExtra("external_link"));
    }
}
