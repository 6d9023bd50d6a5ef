/*
 * Full-screen translucent dialog showing the permission layout; it exposes the OK text view so the
 * caller can attach its own click handling, since the dialog sets none.
 */
package com.valmefen.sellermanager.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valmefen.sellermanager.R;

/**
 *  퍼미션 다이얼로그 표기
 */
public class PermissonDialog extends Dialog{

    private TextView okButton;

    public TextView getOkButton() {
        return okButton;
    }

    public PermissonDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.d_permission);
        okButton = (TextView)findViewById(R.id.tv_ok);
    }
}
