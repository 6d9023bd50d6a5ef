/*
 * Runs the launch screen. It positions the logo and progress bar, takes a deep link from the
 * launching intent or a tapped push message, and shows a finish dialog instead of continuing when
 * the device looks rooted. Otherwise it passes a fixed chain of gates: a one-time permission
 * notice, a first-run push consent choice, then the app init process. After init it schedules the
 * next screen, which either auto-logs in against the server or opens the login screen with the
 * stored link. The handler field and the pending flag are shared with the lifecycle methods, so a
 * pause cancels the scheduled task and a resume posts it again.
 */
package com.valmefen.sellermanager.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.models.Login;
import com.valmefen.network.NetworkService;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.dialog.DefaultDialog;
import com.valmefen.sellermanager.ui.dialog.PermissonDialog;
import com.valmefen.sellermanager.ui.login.LoginAfterAction;
import com.valmefen.sellermanager.util.AppInitProcess;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.UtilNumberConvert;
import com.valmefen.sellermanager.util.manager.ActivityManager;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.sellermanager.util.manager.PreferenceManager;
import com.valmefen.sellermanager.util.manager.SellerFragManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroActivity extends BaseActivity {
    /**
     * Concatenating the File with a string yields its path text, which prefixes every entry in
     * suPaths.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory() + "";
    /**
     * Files whose presence isRooted treats as a sign of root; they are checked only when starting
     * su fails.
     */
    private static String[] suPaths = {storageRoot + "/system/bin/su", storageRoot + "/system/xbin/su", storageRoot + "/system/app/SuperUser.apk", storageRoot + "/data/data/com.noshufou.android.su"};
    @Bind(R.id.iv_logo)
    ImageView mIvLogo;
    @Bind(R.id.pb)
    ProgressBar mPb;
    /**
     * Null between onPause and onResume; postNextScreen schedules only while it is non-null, which
     * is how a paused screen avoids navigating.
     */
    private Handler handler;
    /** Set once the init is done, until nextScreenTask runs; a pause holds the task back until onResume. */
    private boolean nextScreenPending = false;
    /**
     * Link handed to the next screen; starts empty, may be set from intent extras, and is
     * overwritten by a push link in handlePushIntent, which runs later.
     */
    private String externalLink = "";
    /**
     * Kind of link; handlePushIntent sets it to scheme_push when the link came from a push
     * message.
     */
    private String externalType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_intro);
        ButterKnife.bind(this);
        layoutLogoAndProgress();

        // Created before any consent or init step can call postNextScreen.
        handler = new Handler();
        Intent intent = getIntent();

        if (intent != null) {
            String external_link = intent.getStringExtra("external_link");
            // A blank extra keeps the empty default.
            if (!UtilCommon.isBlank(external_link))
                this.externalLink = external_link;

            String external_type = intent.getStringExtra("external_type");
            if (!UtilCommon.isBlank(external_type))
                this.externalType = external_type;

            // Runs after the plain extras, so a parsable push link replaces any external_link read
            // above.
            handlePushIntent(intent);
        }

        //루팅 체크
        if (isRooted()) {
            // On a rooted device only the finish dialog is shown; none of the permission, consent
            // or init steps start.
            DefaultDialog.showFinishDialog(IntroActivity.this, getResources().getString(R.string.root_error_title), getResources().getString(R.string.error_root));
        } else {
            // The permission notice appears until it has been dismissed once; OK and cancel both
            // set the flag and continue to checkConsentAndStart.
            if (!PreferenceManager.getPermissionNoti(IntroActivity.this)) {
                showPermissionDialog();
            } else {
                checkConsentAndStart();
            }
        }
    }

    /**
     * Reached from checkConsentAndStart or from either push consent button; on completion the next
     * screen is scheduled rather than opened at once.
     */
    private void startAppInit() {
        AppInitProcess process = new AppInitProcess(IntroActivity.this);
        process.setOnInitListener(new AppInitProcess.OnInitListener() {

            @Override
            public void onInitFinished() {
                postNextScreen();
            }
        });
        process.requestAppInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The pending flag stays set, so onResume can post the cancelled task again.
        super.onPause();

        if (handler != null) {
            handler.removeCallbacks(nextScreenTask);
            // With the handler gone, an init that finishes while paused only marks the task
            // pending.
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is null only after onPause, so the first resume after onCreate does nothing
        // here.
        if (handler == null) {
            handler = new Handler();
            // Posts with a fresh 500 ms delay, for example when init finished while paused or
            // onPause cancelled a waiting task.
            if (nextScreenPending) postNextScreen();
        }
    }

    /**
     * One File per path, in the same order; an empty array gives an empty array.
     */
    private File[] toFileArray(String[] paths) {
        File[] result = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            result[i] = new File(paths[i]);
        }

        return result;
    }

    /**
     * True as soon as one entry is an existing regular file; null entries and directories are
     * skipped, and no arguments give false.
     */
    private boolean anyFileExists(File... files) {
        for (File f : files) {
            if (f != null && f.exists() && f.isFile()) {
                return true;
            }
        }

        return false;
    }

    /**
     * If starting su succeeds, the process is destroyed at once and the device counts as rooted;
     * only when exec throws are the suPaths files checked.
     */
    private boolean isRooted() {
        boolean isRooted = false;
        try {
            Runtime.getRuntime().exec("su").destroy();
            isRooted = true;
        } catch (Exception e) {
            isRooted = false;
        }


        if (!isRooted) {
            isRooted = anyFileExists(toFileArray(suPaths));
        }

        return isRooted;
    }

    /**
     * 푸시 수신 동의 여부에 따라 동의 팝업 표시 또는 초기화 진행
     */
    private void checkConsentAndStart() {
        // On the first run the version code is saved and the consent dialog takes over; its
        // buttons mark installation and then start init.
        if (!PreferenceManager.isInstalled(IntroActivity.this)) {
            PreferenceManager.setVersionCode(IntroActivity.this);
            showPushConsentDialog();
        } else {
            if (PreferenceManager.isInstalled(IntroActivity.this)) {
                // setVersionCode is called only when the app's version code exceeds the stored
                // one, for example 12 against a stored 10.
                if (UtilCommon.getAppVersionCode(IntroActivity.this) > PreferenceManager.getVersionCode(IntroActivity.this))
                    PreferenceManager.setVersionCode(IntroActivity.this);
            }
            // Installed apps skip the consent dialog and start init directly.
            startAppInit();
        }

    }

    /**
     * The casts need both views to sit in a RelativeLayout; the progress bar is centred 20 dp
     * below the logo.
     */
    private void layoutLogoAndProgress() {
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) mIvLogo.getLayoutParams();
        logoParams.topMargin = getLogoTopMargin();
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIvLogo.setLayoutParams(logoParams);

        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) mPb.getLayoutParams();
        progressParams.topMargin = UtilNumberConvert.dpToPx(IntroActivity.this, 20f);
        progressParams.addRule(RelativeLayout.BELOW, mIvLogo.getId());
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPb.setLayoutParams(progressParams);
    }

    /**
     * Half the screen height minus status bar and logo height, all in px; for example 1920 / 2 -
     * 60 - 300 gives 600. A tall logo on a short screen gives a negative margin.
     */
    private int getLogoTopMargin() {
        Drawable logoDrawable = getResources().getDrawable(R.drawable.intro_logo);
        int logoHeight = logoDrawable.getIntrinsicHeight();

        int screenHeight = UtilCommon.getScreenHeight(this);
        int statusbarHeight = UtilCommon.getStatusBarHeight(this);

        return screenHeight / 2 - statusbarHeight - logoHeight;
    }


    /**
     * 권한 안내 팝업 확인 버튼 클릭 시 초기화 진행
     */
    private void showPermissionDialog() {
        final PermissonDialog permissonDialog = new PermissonDialog(IntroActivity.this);

        // Outside touches don't close it; a cancel, such as back, takes the same path as OK, so
        // the notice counts as shown either way.
        permissonDialog.setCanceledOnTouchOutside(false);
        permissonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                permissonDialog.dismiss();
                PreferenceManager.setPermissionNoti(IntroActivity.this, true);

                //푸시 수신 동의 여부 조회
                checkConsentAndStart();
            }
        });

        permissonDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                permissonDialog.dismiss();
                PreferenceManager.setPermissionNoti(IntroActivity.this, true);

                //푸시 수신 동의 여부 조회
                checkConsentAndStart();
            }
        });

        permissonDialog.show();
    }

    /**
     * Clears the pending flag first so a later resume does not navigate twice; auto login is
     * chosen when LoginManager reports it is on.
     */
    private Runnable nextScreenTask = new Runnable() {

        @Override
        public void run() {
            nextScreenPending = false;
            if (LoginManager.getInstance(IntroActivity.this).isAutoLogin()) {
                autoLogin();
            } else {
                ActivityManager.startLoginActivity(IntroActivity.this, externalLink, externalType);
            }
        }
    };

    private void postNextScreen() {
        // Set even when no handler exists, so onResume can schedule the task later.
        nextScreenPending = true;
        if (handler != null) handler.postDelayed(nextScreenTask, 500);
    }

    private void autoLogin() {
        // Sends the app version, the stored member number and a Y flag; autoLoginCallback handles
        // the result.
        NetworkService.createApi("https://seller-api.example").getAutoLogin(UtilCommon.getAppVersion(this), LoginManager.getInstance(this).getLoginMemNo(), "Y").enqueue(autoLoginCallback);
    }

    /**
     * An HTTP success with res_code 200 copies member id and name into LoginManager's static
     * fields before moving on; any other res_code shows the server message and, once confirmed,
     * logs out and opens the login screen.
     */
    Callback<Login> autoLoginCallback = new Callback<Login>() {

        @Override
        public void onResponse(Call<Login> call, Response<Login> response) {
            if (null != response && response.isSuccessful()) {
                Login login = response.body();
                if (login.res_code == 200) {
                    Login.ResData resData = login.res_data;
                    LoginManager.memId = resData.memId;
                    LoginManager.memNm = resData.memNm;
                    // For example, two entries open the business selector; a null list, zero or
                    // one entry go straight to handleLogin.
                    if (resData.entrList != null && resData.entrList.size() > 1) {
                        SellerFragManager.showSelectBusiness(IntroActivity.this, true, login.res_data.entrList, externalLink, externalType);
                    } else {
                        LoginAfterAction.create(IntroActivity.this).handleLogin(login, true, externalLink, externalType);
                    }
                } else {
                    String errorMsg = "";
                    if (!UtilCommon.isBlank(login.res_msg)) {
                        errorMsg = login.res_msg;
                    } else {
                        // Used when the server sends a blank message.
                        errorMsg = "로그인 중 오류가 발생하였습니다.";
                    }

                    DefaultDialog.showConfirm(IntroActivity.this, getResources().getString(R.string.app_name), errorMsg, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginManager.getInstance(IntroActivity.this).logout();
                            ActivityManager.startLoginActivity(IntroActivity.this, externalLink, externalType);
                        }
                    });
                }
            } else {
                // A null response or an HTTP error reuses onFailure with a null throwable, which
                // onFailure does not read.
                onFailure(call, null);
            }
        }

        @Override
        public void onFailure(Call<Login> call, Throwable throwable) {
            // Only an alert appears; this code does not navigate afterwards.
            DefaultDialog.showAlert(IntroActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.login_error_msg), getResources().getString(R.string.ok));
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, the screen also finishes when the fragment back stack
        // is empty.
        if (SellerFragManager.getBackStackCount(this) == 0)
            finish();
    }

    /**
     * 푸시 수신 동의
     */
    public void showPushConsentDialog() {
        // Not cancelable, so a choice is required; each button records installation, saves all
        // seven alarm codes with one value, true on agree and false on refuse, and then starts
        // init.
        final AlertDialog dialog = DefaultDialog.createAlert(this, getString(R.string.push_consent_title), getString(R.string.push_consent_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //알림 수신 동의
                PreferenceManager.setInstallation(IntroActivity.this);
                HashMap<String, Boolean> alarmCodes = new HashMap<>();
                alarmCodes.put("order", true);
                alarmCodes.put("cancel", true);
                alarmCodes.put("return", true);
                alarmCodes.put("exchange", true);
                alarmCodes.put("emergency", true);
                alarmCodes.put("qna", true);
                alarmCodes.put("marketing", true);
                NotiCenterManager.getInstance(IntroActivity.this).savePushConfig(alarmCodes);

                startAppInit();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.dis_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //알림 수신 거부
                PreferenceManager.setInstallation(IntroActivity.this);
                HashMap<String, Boolean> alarmCodes = new HashMap<>();
                alarmCodes.put("order", false);
                alarmCodes.put("cancel", false);
                alarmCodes.put("return", false);
                alarmCodes.put("exchange", false);
                alarmCodes.put("emergency", false);
                alarmCodes.put("qna", false);
                alarmCodes.put("marketing", false);
                NotiCenterManager.getInstance(IntroActivity.this).savePushConfig(alarmCodes);

                startAppInit();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void handlePushIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            String pushMsgId = intent.getExtras().getString("msg_id");
            String pushLink = intent.getExtras().getString("link");

            // Both msg_id and link are needed; without either, no message is marked read and no
            // link is taken.
            if (TextUtils.isEmpty(pushMsgId) || TextUtils.isEmpty(pushLink)) return;

            // Marks the message read even when the link parse below fails.
            NotiCenterManager.getInstance(IntroActivity.this).readMessage(pushMsgId);

            try {
                // Takes the text after the first url= (up to any second url=) and turns every @@
                // into &; for example x?url=a%2Fb@@c=1 decodes to a/b&c=1. A link without url=
                // throws here, leaving link and type as they were.
                String urlParam = pushLink.split("url=")[1].replaceAll("@@", "&");
                externalLink = URLDecoder.decode(urlParam, "UTF-8");

                // Set only after the decode succeeds.
                this.externalType = "scheme_push";
            } catch (Exception e) {

            }
        }
    }
}
