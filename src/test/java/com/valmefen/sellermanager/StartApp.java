package com.valmefen.sellermanager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valmefen.library.noticenter.FCMListenerService;
import com.valmefen.sellermanager.ui.IntroActivity;
import com.valmefen.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README). Robolectric stands for the device and FreshProcess has started the
 * stand-in servers with their sample data. The app starts from its launcher activity; each screen
 * (or dialog) is printed with its texts, and what can be tapped or typed into is numbered. A line
 * "N" taps item N, "N text" types text into field N, an empty line just waits; the end of input ends
 * the run. Activities the app starts are started as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<View> items = new ArrayList<>();
    private Activity screen;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        System.out.println("stand-in servers at " + System.getProperty(StubServers.PROPERTY));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // FCM's part, as on a phone: the new app is handed its token at first start
        Robolectric.buildService(FCMListenerService.class).create().get().onNewToken("fcm-token-" + UUID.randomUUID());
        screen = Robolectric.buildActivity(IntroActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (String line = ""; line != null; line = in.readLine()) {
            act(line.trim());
            settle();
            if (screen == null) return;
            print();
        }
    }

    /** Runs the device for a while (server replies come in) and starts what the app asked for. */
    private void settle() {
        for (int step = 0; step < 40; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View drawer = screen.findViewById(R.id.drawer_layout);
            if (drawer != null) drawer.computeScroll(); // nothing draws here: the drawer's slide is run by hand
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("-> " + next.getComponent().getShortClassName());
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            } else if (next != null) {
                System.out.println("-> opens " + next.getAction() + " " + next.getDataString());
            }
            if (screen.isFinishing() && shadowOf(app).peekNextStartedActivity() == null) {
                System.out.println("-> the app closed");
                screen = null;
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void act(String line) {
        if (line.isEmpty()) return;
        String[] parts = line.split(" ", 2);
        View item = items.get(Integer.parseInt(parts[0]) - 1);
        if (parts.length > 1 && item instanceof EditText) {
            ((EditText) item).setText(parts[1]);
        } else {
            item.performClick();
        }
    }

    private void print() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean overDialog = dialog != null && dialog.isShowing();
        System.out.println("== " + screen.getClass().getSimpleName() + (overDialog ? " (dialog)" : "") + " ==");
        items.clear();
        print(overDialog ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView());
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        if (view instanceof EditText || view instanceof CompoundButton || view.hasOnClickListeners()) {
            items.add(view);
            String label = text.isEmpty() && view instanceof EditText ? "(" + ((EditText) view).getHint() + ")" : text;
            if (label.isEmpty()) {
                label = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
            }
            if (view instanceof CompoundButton) label += ((CompoundButton) view).isChecked() ? " (on)" : " (off)";
            System.out.println("  [" + items.size() + "] " + label);
        } else if (!text.isEmpty()) {
            System.out.println("  " + text.replace("\n", "\n  "));
        }
        if (view instanceof WebView) {
            System.out.println("  <web page> " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
