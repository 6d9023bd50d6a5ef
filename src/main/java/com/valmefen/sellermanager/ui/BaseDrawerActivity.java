/*
 * Hosts a navigation drawer: a left-menu fragment in a side panel and a web fragment in the main
 * container. The drawer stays locked closed and is opened only through toggleLeftMenu; while it is
 * open it is unlocked so it can be swiped shut. A push-count broadcast refreshes the web header,
 * and onResume and onPause hand the current WebView to the application's in-app message listener
 * and take it back. Camera scanning goes through a permission request (code 30) and, on refusal,
 * an optional trip to the app settings screen (code 31) that retries the scan on return.
 */
package com.valmefen.sellermanager.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.appboy.Appboy;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.SellerManagerApplication;
import com.valmefen.sellermanager.ui.dialog.DefaultDialog;
import com.valmefen.sellermanager.ui.leftmenu.LeftMenuFragment;
import com.valmefen.sellermanager.ui.web.IpssWebFragment;
import com.valmefen.sellermanager.util.GoogleAnalyticsUtil;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.sellermanager.util.manager.SellerFragManager;

import java.util.Map;

public class BaseDrawerActivity extends BaseActivity implements DrawerLayout.DrawerListener {
    @Bind(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    @Bind(R.id.fl_container)
    protected FrameLayout mFlContainer;
    @Bind(R.id.fl_left_menu)
    protected FrameLayout mFlLeftMenu;

    protected LeftMenuFragment leftMenuFragment;
    /**
     * Set by showMainWeb; startCameraScan, onRequestPermissionsResult and onResume expect it to be
     * set.
     */
    protected IpssWebFragment webFragment;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it refreshes the header for the
     * whole life of the activity, not only while it is resumed.
     */
    private BroadcastReceiver pushCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(webFragment != null) {
                webFragment.refreshHeader();
            }
        }
    };

    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 30);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 30);
        }
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * The drawer is closed first; if no web fragment has been shown yet, nothing is loaded.
     */
    public void loadUrl(String url, String postJsonString) {
        mDrawerLayout.closeDrawer(mFlLeftMenu);

        if (webFragment != null) {
            webFragment.loadUrlOrPost(url, postJsonString);
        }
    }

    public void showMainWeb() {
        // Keeps the returned fragment so that later loadUrl and scan calls reach this web view.
        webFragment = SellerFragManager.showIpssWeb(this, "https://mobile.seller.example/main/main?mipss1=ipss&mipss2=main");
    }

    /**
     * Opens the scanner at once when the camera permission is held; otherwise the answer arrives
     * in onRequestPermissionsResult with request code 30.
     */
    public void startCameraScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            webFragment.openScanner();
        }
    }

    public void toggleLeftMenu() {
        if (mDrawerLayout.isDrawerOpen(mFlLeftMenu)) {
            mDrawerLayout.closeDrawer(mFlLeftMenu);
        } else {
            mDrawerLayout.openDrawer(mFlLeftMenu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 31 is the return from the settings screen; the permission is checked again there,
        // so a permission that is still refused starts the request over.
        if (requestCode == 31) {
            startCameraScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before setContentView; the receiver only touches webFragment, which it checks
        // for null.
        registerReceiver(pushCountReceiver, new IntentFilter("com.valmefen.sellermanager.pushcnt"));

        setContentView(R.layout.a_drawer);
        // Fills the @Bind fields, so the drawer setup below must come after this call.
        ButterKnife.bind(this);

        mDrawerLayout.setDrawerListener(this);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        ViewGroup.LayoutParams params = mFlLeftMenu.getLayoutParams();
        // The menu panel is the screen width less slidingmenu_offset, so a strip of content stays
        // visible: a 1080 px screen with a 150 px offset gives a 930 px panel.
        params.width = UtilCommon.getScreenWidth(this) - (int) getResources().getDimension(R.dimen.slidingmenu_offset);
        mFlLeftMenu.setLayoutParams(params);

        leftMenuFragment = SellerFragManager.showLeftMenu(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pushCountReceiver);
        super.onDestroy();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Relocked so a swipe cannot open the drawer; only toggleLeftMenu opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Unlocked while open so a swipe can close it; the auto-login icon is refreshed and the
        // menu screen is tracked on each opening.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        leftMenuFragment.updateAutoLoginIcon();
        GoogleAnalyticsUtil.trackScreen(getApplicationContext(), getResources().getString(R.string.ga_screen_left_menu));
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onPause() {
        // Detaches the WebView from the in-app message listener while paused; onResume attaches
        // the current one again.
        super.onPause();

        ((SellerManagerApplication) getApplication()).setInAppMessageWebView(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 30) {
            // Only a single granted result counts; an empty result, as when the request is
            // interrupted, falls into the dialog branch.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                webFragment.openScanner();
            } else {
                final AlertDialog dialog = DefaultDialog.createConfirmDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.scanner_permission_error_message), getResources().getString(R.string.ok), getResources().getString(R.string.setting));
                // Shown before getButton is called, since AlertDialog creates its buttons only on
                // show.
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);

                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            // Opens this app's details page with code 31; if no activity handles
                            // that, the general application list is opened with the same code.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 31);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            final Intent i = new Intent();
                            i.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivityForResult(i, 31);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the pushAgree attribute on every resume with the same rule as at app start:
        // true only if every push type is on.
        if (LoginManager.getInstance(this).hasMemberNo()) {
            Map<String, Boolean> pushConfigs = NotiCenterManager.getInstance(this).getPushConfig();
            boolean allPushAgreed = true;
            for (String key : pushConfigs.keySet()) {
                if (!pushConfigs.get(key)) {
                    allPushAgreed = false;
                }
            }

            if (allPushAgreed) {
                // set pushAgree true
                Appboy.getInstance(this).getCurrentUser().setCustomUserAttribute("pushAgree", true);
            } else {
                // set pushAgree false
                Appboy.getInstance(this).getCurrentUser().setCustomUserAttribute("pushAgree", false);
            }
        }

        ((SellerManagerApplication) getApplication()).setInAppMessageWebView(webFragment.getWebView());
    }
}
