/*
 * Base for the app's activities: fragments register back-press listeners held as weak references,
 * and handleBackPress passes the event to every live one. A connectivity receiver is created in
 * onCreate, registered in onResume and unregistered in onPause, so it listens only while the
 * activity is in the foreground. A status of 4 shows the network error dialog through
 * DefaultDialog.showFinishDialog.
 */
package com.valmefen.sellermanager.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.dialog.DefaultDialog;
import com.valmefen.sellermanager.util.ShowNetWorkMonitor;
import com.valmefen.sellermanager.util.fragmentstatic.BackButtonHandlerInterface;
import com.valmefen.sellermanager.util.fragmentstatic.OnFragBackClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * BaseActivity - Activity 들의 상위 부모
 */
public class BaseActivity extends AppCompatActivity implements BackButtonHandlerInterface {
    /**
     * Weak references let fragments be collected without unregistering; cleared entries stay in
     * the list and are skipped.
     */
    protected ArrayList<WeakReference<OnFragBackClickListener>> backButtonListeners = new ArrayList<>();

    // Network Monitor
    private ShowNetWorkMonitor networkMonitor;

    private void initNetworkMonitor() {
        networkMonitor = new ShowNetWorkMonitor(this);
        networkMonitor.setOnChangeNetworkStatusListener(new ShowNetWorkMonitor.OnChangeNetworkStatusListener() {
            @Override
            public void onNetworkStatusChanged(int status) {
                // 4: network not connected
                if (status == 4) {
                    DefaultDialog.showFinishDialog(BaseActivity.this, getResources().getString(R.string.network_error_title), getResources().getString(R.string.error_network));
                }
            }
        });
    }

    @Override
    public void addBackClickListener(OnFragBackClickListener onFragBackClickListener) {
        // Adding the same listener twice gives two entries, so it is then called twice per back
        // press.
        backButtonListeners.add(new WeakReference<>(onFragBackClickListener));
    }

    @Override
    public void removeBackClickListener(OnFragBackClickListener onFragBackClickListener) {
        // Matches by identity and removes every entry for the listener; entries whose referent is
        // already cleared are removed only when the argument is null.
        Iterator<WeakReference<OnFragBackClickListener>> iterator = backButtonListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<OnFragBackClickListener> weakRef = iterator.next();
            if (weakRef.get() == onFragBackClickListener) {
                iterator.remove();
            }
        }
    }

    /**
     * Every live listener is called, even after one has returned true, and the result is true if
     * any returned true; for replies false, true, false, all three run and the result is true.
     */
    protected boolean handleBackPress() {
        boolean result = false;
        for(WeakReference<OnFragBackClickListener> weakRef : backButtonListeners) {
            OnFragBackClickListener item = weakRef.get();
            if (item != null) {
                boolean r = item.onBackClick();
                if (!result) {
                    result = r;
                }
            }
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNetworkMonitor();
    }

    @Override
    protected void onDestroy() {
        if (networkMonitor != null) {
            networkMonitor = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(networkMonitor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
