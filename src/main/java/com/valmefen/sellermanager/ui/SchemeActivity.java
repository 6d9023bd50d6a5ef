/*
 * Receives deep-link intents on the app's custom scheme and routes them to the right screen, then
 * finishes. For the "push" host it marks the notification message read and opens the URL carried
 * in the intent's "link" extra. If auto-login is off, it first runs LoginActivity for a result and
 * continues only on RESULT_OK. For the "link" host it pulls the target URL out of the URI itself.
 * openLink chooses the web screen, the login screen or the intro depending on whether the main
 * screen is running and on auto-login.
 */
package com.valmefen.sellermanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.sellermanager.util.AppConfig;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.ActivityManager;
import com.valmefen.sellermanager.util.manager.LoginManager;

import java.net.URLDecoder;

public class SchemeActivity extends AppCompatActivity {

    /**
     * Holds the push "data" parameter while login runs. It is passed to the login request, but the
     * result path reads the intent extras instead.
     */
    private String pendingData;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 matches the startLoginForResult call in handleUri. Any result other than
        // OK, such as back pressed in LoginActivity, closes this activity.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                if (getIntent() != null) {
                    // The extras come from getIntent(), which onNewIntent keeps pointing at the
                    // latest intent.
                    String msgId = getIntent().getExtras().getString("msg_id");
                    String link = getIntent().getExtras().getString("link");
                    handlePushLink(msgId, link);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            Uri intentData = getIntent().getData();
            handleUri(intentData);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent() calls in handleUri and onActivityResult would read
        // the first intent's extras.
        setIntent(intent);

        if (intent.getData() != null) {
            Uri intentData = intent.getData();
            handleUri(intentData);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the transition animation, since this activity only forwards and finishes.
        overridePendingTransition(0, 0);
    }

    private void handleUri(Uri intentData) {
        try {

            String scheme = intentData.getScheme();
            String host = intentData.getHost();

            // Any other scheme or host does nothing and leaves the activity open. The outer catch
            // prints exceptions such as a missing extras bundle.
            if ("interparkipss".equals(scheme)) {
                if ("push".equals(host)) {
                    String pushData = intentData.getQueryParameter("data");
                    if (!UtilCommon.isBlank(pushData)) {
                        // The push URL is taken from the "link" extra, not from the "data"
                        // parameter, which only has to be non-blank.
                        if (LoginManager.getInstance(this).isAutoLogin()) {
                            if (getIntent() != null) {
                                String msgId = getIntent().getExtras().getString("msg_id");
                                String link = getIntent().getExtras().getString("link");
                                handlePushLink(msgId, link);
                            }
                        } else {
                            pendingData = pushData;
                            ActivityManager.startLoginForResult(this, 20, pendingData);
                        }
                    }
                } else if ("link".equals(host)) {
                    try {
                        // "@@" in the link stands for "&" of the target url
                        String intentUrl = intentData.toString();
                        // Only the text after the first "url=" is used. For example
                        // "...?url=%2Fpage%3Fa%3D1@@b%3D2" gives "/page?a=1&b=2".
                        String[] url = intentUrl.split("url=");
                        if (url != null && url.length > 1) {
                            String urlPath = URLDecoder.decode(url[1].replaceAll("@@", "&"), "UTF-8");
                            openLink(urlPath, "scheme_link");
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        finish();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePushLink(String msgId, String link) {
        // A missing message id or link exits before the message is marked read.
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(link)) {
            return;
        }

        /** 로그인 여부와 상관없이 읽음처리 **/
        NotiCenterManager.getInstance(this).readMessage(msgId);

        try {
            // A link without "url=" makes url[1] throw, and the catch finishes the activity.
            String[] url = link.split("url=");
            String urlPath = URLDecoder.decode(url[1].replaceAll("@@", "&"), "UTF-8");
            openLink(urlPath, "scheme_push");
        } catch (Exception e) {
            finish();
        }
    }

    private void openLink(String url, String type) {
        // isMainScreenRunning is a shared flag. When it is false the intro screen is started with
        // the URL and type instead.
        if (AppConfig.isMainScreenRunning) {
            if (LoginManager.getInstance(this).isAutoLogin()) {
                ActivityManager.startIpssWebWithType(this, "", url, type);
            } else {
                ActivityManager.startLoginActivity(this, url, type);
            }
        } else {
            ActivityManager.startIntro(this, url, type);
        }
        // Runs on every route, so this activity never stays on the back stack.
        finish();
    }

}
