/*
 * Decides how a successful login response continues when an external link came with it.
 * handleLogin hands the response straight to LoginProcess unless the link has type "scheme_push".
 * In that case it reads the eno and sno values from the link and compares them with the response's
 * entrNo and supplyCtrtSeq. On a match the link is kept. Otherwise a dialog asks whether to
 * restart from the intro with the link or to log in without it.
 */
package com.valmefen.sellermanager.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.valmefen.models.Login;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.dialog.DefaultDialog;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.ActivityManager;

public class LoginAfterAction {
	/**
	 * Each call to create overwrites this, and only create writes it.
	 */
	private static LoginAfterAction instance;
	
	private Context context;
	
	public LoginAfterAction(Context context) {
		this.context = context;
	}
	
	public static LoginAfterAction create(Context context) {
		instance = new LoginAfterAction(context);
		return instance;
	}
	
	/**
	 * Most branches end in a LoginProcess or an intro restart. On a mismatch with a null or
	 * finishing context, nothing follows. Example: link "eno=100&sno=7" with entrNo "100" and
	 * supplyCtrtSeq "7" keeps the link, while sno "8" shows the dialog instead.
	 */
	public void handleLogin(final Login response, boolean auto, final String link, String type) {
		if(!UtilCommon.isBlank(link)) {
			if(!UtilCommon.isBlank(type) && "scheme_push".equals(type)) {
				final String[] params = parseSchemeParams(link);
				if(params != null && params.length > 1) {
					if(response.res_data.entrNo.equals(params[0])
						&& response.res_data.supplyCtrtSeq.equals(params[1])) {
						new LoginProcess(context, response, auto, link);
					}else {
						if(context != null && !((AppCompatActivity) context).isFinishing()) {
							AlertDialog dialog = DefaultDialog.createAlert((AppCompatActivity) context, context.getString(R.string.alert_title), "타 계약업체 내역이므로 해당 업체를 선택해 주세요.\n업체번호 : "+params[0]+"\n계약번호 : "+params[1]);
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(context != null && !((AppCompatActivity) context).isFinishing())
										ActivityManager.startIntro(context, link, "scheme_push");
								}
							});
							dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Cancel continues the login with an empty link, dropping the
									// pushed destination.
									new LoginProcess(context, response, auto, "");
								}
							});
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
									if(keyCode == KeyEvent.KEYCODE_BACK) {
										// Acting only on an uncanceled key release runs the login
										// once per press. Returning false leaves the dialog's own
										// back handling in place.
										if(event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
											new LoginProcess(context, response, auto, "");
										}
									}
									return false;
								}
							});
							if(context instanceof Activity && !((Activity) context).isFinishing())
								dialog.show();
						}
					}
				}else {
					new LoginProcess(context, response, auto, link);
				}
			}else {
				new LoginProcess(context, response, auto, link);
			}
		}else {
			new LoginProcess(context, response, auto, "");
		}
	}
	
	// Reads the "eno" and "sno" values of an "&"-separated key=value string.
	public static String[] parseSchemeParams(final String url) {
		String[] params = url.split("&");
		String[] ret = new String[2];
		for(int i = 0; i < params.length; i++) {
			String[] temp = params[i].split("=");
			// Example: "eno=12&sno=3&x" gives ["12", "3"]. "x" splits to one part and is skipped,
			// a missing key leaves its slot null, and a repeated key keeps its last value.
			if(temp.length > 1) {
				if("eno".equals(temp[0]))
					ret[0] = temp[1];
				else if("sno".equals(temp[0]))
					ret[1] = temp[1];
			}
		}
		return ret;
	}
}
