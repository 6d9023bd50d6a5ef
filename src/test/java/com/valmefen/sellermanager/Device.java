package com.valmefen.sellermanager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.util.NotiCenterPrefManager;
import com.valmefen.security.SecurityDigest;
import com.valmefen.sellermanager.util.AppConfig;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.stubs.StubServers;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as the device: run the main thread until the app gets there. */
public final class Device {
    private Device() {
    }

    /**
     * Runs the main looper (server replies arrive on it), 20 ms of the device's time a step, until the
     * condition holds; at most 500 steps.
     */
    public static void until(BooleanSupplier condition) {
        // counted, not timed: Robolectric's clock stands still while the test sleeps
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (tries == 500) throw new AssertionError("the app did not get there");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in sample seller1 (entrNo 3000101, supplyCtrtSeq 1) as login does, with FCM's token and every
     * push group on or off, and waits until the center knows the device; returns mem_no as the app sends it.
     */
    public static String login(boolean pushOn) {
        Application app = RuntimeEnvironment.getApplication();
        NotiCenterPrefManager prefs = NotiCenterPrefManager.Companion.getInstance(app);
        prefs.setPushKey("fcm-token-1");
        Map<String, Boolean> config = new HashMap<>();
        for (String group : prefs.getPushConfig().keySet()) config.put(group, pushOn);
        NotiCenterManager.getInstance(app).savePushConfig(config);
        AppConfig.entrNo = SecurityDigest.encrypt("3000101", "YOUR_DIGEST_KEY");
        AppConfig.supplyCtrtSeq = SecurityDigest.encrypt("1", "YOUR_DIGEST_KEY");
        LoginManager.getInstance(app).onLoginSuccess("20010001", "20010001", true, "");
        // the center has the device for this member, and the app has taken its reply
        String memNo = SecurityDigest.encrypt("20010001", "YOUR_SECRET_KEY");
        until(() -> StubServers.notiCenter().device("ipss", prefs.getDeviceUuid()) != null && memNo.equals(prefs.getMemNo()));
        return memNo;
    }

    /** A stand-in server's sample data (stubs/data/NAME.json), for a test to change and load. */
    public static JsonObject sample(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/" + name + ".json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The next activity the app started, once it has started one. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
