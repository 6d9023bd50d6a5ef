package com.valmefen.sellermanager.ui.bar;

import android.view.View;

/**
 * 하단 Toolbar 의 아이콘을 클릭할 때 호출되는 리스너.
 */
public interface OnToolbarListener {

    /**
     * 하단 Toolbar 의 아이콘 클릭 리스너
     * @param v 해당 아이콘 View.
     */
    void onToolbarClick(View v);
}
