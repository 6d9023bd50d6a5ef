/*
 * Starts the app process: it turns on Firebase crash reporting, decides whether an auto-login
 * session survives this launch, and then either clears the session or copies the login cookies
 * into the WebView cookie store. On Android O and later it creates the "default" notification
 * channel, whose id is also the one given to the notification center. configureNotiCenter runs
 * before configureAppboy, which reads the push settings back from NotiCenterManager to set the
 * "pushAgree" user attribute. Analytics trackers are created lazily, one per TrackerName, and
 * cached in a shared map.
 */
package com.valmefen.sellermanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.appboy.Appboy;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.configuration.AppboyConfig;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valmefen.appboy.AppboyInAppMessageListenerKo;
import com.valmefen.fcm.IpssNotiCenterInterface;
import com.valmefen.library.noticenter.NotiCenterConfig;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.security.SecurityDigest;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.sellermanager.util.manager.PreferenceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellerManagerApplication extends MultiDexApplication {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    /**
     * Filled only by the synchronized getTracker, so each TrackerName gets a single Tracker per
     * process.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    // AppBoy
    private AppboyInAppMessageListenerKo inAppMessageListener;

    /**
     * For a logged-in member this also mirrors push consent into a user attribute, and it requests
     * an immediate data flush in every case.
     */
    private void configureAppboy() {

        inAppMessageListener = new AppboyInAppMessageListenerKo(this);
        AppboyInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(inAppMessageListener);

        AppboyConfig.Builder appboyConfigureBuilder = new AppboyConfig.Builder();
        appboyConfigureBuilder.setApiKey("YOUR_APPBOY_API_KEY");

        appboyConfigureBuilder
                .setCustomEndpoint("sdk.iad-03.appboy.com")
                .setIsFirebaseCloudMessagingRegistrationEnabled(true)
                .setFirebaseCloudMessagingSenderIdKey("YOUR_FCM_SENDER_ID")
                .setIsLocationCollectionEnabled(false)
                .setHandlePushDeepLinksAutomatically(false)
                .setDefaultNotificationAccentColor(ContextCompat.getColor(this, R.color.sell_manager_default))
                .setSmallNotificationIcon(getResources().getResourceEntryName(R.mipmap.icon_notification))
                .setLargeNotificationIcon(getResources().getResourceEntryName(R.mipmap.app_icon));

        Appboy.configure(this, appboyConfigureBuilder.build());
        registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener());

        if (LoginManager.getInstance(this).hasMemberNo()) {
            Map<String, Boolean> pushConfigs = NotiCenterManager.getInstance(this).getPushConfig();
            // pushAgree is true only when every configured push type is on, and an empty map also
            // gives true; for order=true, marketing=false the result is false.
            boolean allPushAgreed = true;
            for (String key : pushConfigs.keySet()) {
                if (!pushConfigs.get(key)) {
                    allPushAgreed = false;
                }
            }

            if (allPushAgreed) {
                Appboy.getInstance(this).getCurrentUser().setCustomUserAttribute("pushAgree", true);
            } else {
                Appboy.getInstance(this).getCurrentUser().setCustomUserAttribute("pushAgree", false);
            }
        }
        Appboy.getInstance(this).requestImmediateDataFlush();
    }

    /**
     * The device id is the MD5 hex of the device UUID. For an auto-login member, the older stored
     * push settings are sent if a stored registration id exists; otherwise the member's device
     * settings are queried.
     */
    private void configureNotiCenter() {
        List<String> pushConfig = Arrays.asList("order", "cancel", "return", "exchange", "emergency", "qna", "marketing");

        NotiCenterConfig.Builder config = new NotiCenterConfig.Builder();
        config.setAppId("ipss");
        config.setAppTitle(getString(R.string.app_name));
        config.setPushConfig(pushConfig);
        config.setDeviceId(SecurityDigest.hashMd5(UtilCommon.getDeviceUuid(this)));
        config.setNotificationChannelId("default");
        config.setSmallIconResName("icon_notification");
        config.setColorResName("sell_manager_default");
        config.setPushAgree("예시상점 판매자매니저", "홈 상단 메뉴 > 알림설정에서 변경할 수 있습니다.", true);
        config.setNotiCenterInterface(new IpssNotiCenterInterface(this));
        NotiCenterManager.getInstance(this).configure(config.build());

        LoginManager loginManager = LoginManager.getInstance(this);
        if (loginManager.isAutoLogin() && !TextUtils.isEmpty(loginManager.getLoginMemNo())) {
            if (!TextUtils.isEmpty(PreferenceManager.getGcmRegiId(this))) {
                try {
                    // The stored setting is read right to left: index 6 is order and index 0 is
                    // marketing, and only '1' counts as on. For "1000001", order and marketing are
                    // on and the other five are off. A string shorter than seven characters
                    // throws, the exception is caught below, and the stored keys are left in
                    // place.
                    String configString = PreferenceManager.getPushSetting(this);
                    HashMap<String, Boolean> pushSettingMap = new HashMap<>();
                    pushSettingMap.put("order", (toBoolean(configString.charAt(6))));
                    pushSettingMap.put("cancel", (toBoolean(configString.charAt(5))));
                    pushSettingMap.put("return", (toBoolean(configString.charAt(4))));
                    pushSettingMap.put("exchange", (toBoolean(configString.charAt(3))));
                    pushSettingMap.put("emergency", (toBoolean(configString.charAt(2))));
                    pushSettingMap.put("qna", (toBoolean(configString.charAt(1))));
                    pushSettingMap.put("marketing", (toBoolean(configString.charAt(0))));
                    NotiCenterManager.getInstance(this).queryDeviceConfig(loginManager.getLoginMemNo(), pushSettingMap, false);

                    // remove shared preference
                    SharedPreferences.Editor editor = getSharedPreferences("PREF_SELLER_MANAGER", Context.MODE_PRIVATE).edit();
                    // Removed only after queryDeviceConfig has returned without throwing, so a
                    // failed attempt leaves the old values in the preference file.
                    editor.remove("gcm_regi_id");
                    editor.remove("push_setting");
                    editor.apply();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                NotiCenterManager.getInstance(this).queryDevice(loginManager.getLoginMemNo());
            }
        }
    }

    /**
     * Before Lollipop, CookieSyncManager has to exist and be started before the cookies are set,
     * then synced to persist them; from Lollipop on, CookieManager handles this itself.
     */
    private void syncCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getApplicationContext());
            CookieSyncManager.getInstance().startSync();
        }
        CookieManager mgr = CookieManager.getInstance();
        LoginManager.getInstance(getBaseContext()).setAppCookies(mgr);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().stopSync();
        }
    }

    /**
     * Requires Android O, since NotificationChannel does not exist earlier.
     */
    private void createDefaultNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("default", "기본", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // An expired auto-login is switched off here; otherwise the stored run date is renewed.
        if (LoginManager.getInstance(getBaseContext()).isAutoLogin()) {
            boolean isDateExpired = PreferenceManager.isExecuteAppDateExpired(getApplicationContext());
            if (isDateExpired) {
                PreferenceManager.setAutoLogin(getApplicationContext(), false);
            } else {
                PreferenceManager.renewExecuteAppDate(getApplicationContext());
            }
        }

        // isAutoLogin is read again after the expiry step above, which may have changed the stored
        // flag, and that result decides between clearing the session and restoring cookies.
        if (!LoginManager.getInstance(getBaseContext()).isAutoLogin()) {
            LoginManager.getInstance(getBaseContext()).clearSession();
        } else {
            syncCookies();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createDefaultNotificationChannel();
        }

        FirebaseApp.initializeApp(this);
        // Order matters: configureAppboy reads push settings from NotiCenterManager, which
        // configureNotiCenter configures first.
        configureNotiCenter();
        configureAppboy();
    }

    /**
     * The listener exists only after onCreate has run configureAppboy.
     */
    public void setInAppMessageWebView(WebView webView) {
        this.inAppMessageListener.setWebView(webView);
    }

    /**
     * Synchronized so concurrent callers cannot create two trackers for the same TrackerName; both
     * names get separate Tracker instances with the same tracking id.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    /**
     * Only the character '1' maps to true; '0' and any other character map to false.
     */
    private Boolean toBoolean(Character c) {
        return c == '1';
    }

}
