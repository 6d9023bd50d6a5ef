/*
 * Applies a login response as soon as a LoginProcess is constructed, so callers only create it and
 * drop the reference. On code 200 it stores the encrypted entry and contract numbers and the plain
 * contract name in AppConfig. It then either opens the confirmation web flow, or records the login
 * and opens the web screen with the link. Other codes show the response message.
 */
package com.valmefen.sellermanager.ui.login;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.valmefen.models.Login;
import com.valmefen.security.SecurityDigest;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.dialog.DefaultDialog;
import com.valmefen.sellermanager.util.AppConfig;
import com.valmefen.sellermanager.util.manager.ActivityManager;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.sellermanager.util.manager.SellerFragManager;

public class LoginProcess {

	private Context context;
	private boolean openWebAfterLogin = true;

	public LoginProcess(Context context, Login response, boolean auto, String link) {
		this.context = context;
		openWebAfterLogin = true;
		handleResponse(response, auto, link);
	}

	/**
	 * openWebAfterLogin false completes onLoginSuccess without opening the web screen.
	 */
	public LoginProcess(Context context, Login response, boolean auto, String link, boolean openWebAfterLogin) {
		this.context = context;
		this.openWebAfterLogin = openWebAfterLogin;
		handleResponse(response, auto, link);
	}

	private void handleResponse(Login response, boolean auto, String link) {
		if (response.res_code == 200) {

			AppConfig.entrNo = SecurityDigest.encrypt(response.res_data.entrNo, "YOUR_DIGEST_KEY");
			AppConfig.supplyCtrtSeq = SecurityDigest.encrypt(response.res_data.supplyCtrtSeq, "YOUR_DIGEST_KEY");
			AppConfig.supplyCtrtNm = response.res_data.supplyCtrtNm;

			// The "y" check ignores case. On this branch neither onLoginSuccess nor
			// openWebAfterLogin is used, and the web call takes the login data instead.
			if (response.res_data.hpConfirm.toLowerCase().equals("y")) {

				SellerFragManager.showIpssWebWithOptions(context,
						"https://seller.example/auth/auth", response.res_data.loginMemNo, response.res_data.memNo, auto, response.res_data.cookieVal, response.res_data.marketAgree);
			} else {
				LoginManager.getInstance(context).onLoginSuccess(
						response.res_data.loginMemNo, response.res_data.memNo, auto, response.res_data.cookieVal);
				if (openWebAfterLogin) {
                    ActivityManager.startIpssWeb(context, response.res_data.marketAgree, link);

                }
			}
		} else {
			// The context must be an AppCompatActivity for this alert.
			DefaultDialog.showAlert((AppCompatActivity) context, context.getResources().getString(R.string.alert_title), response.res_msg, context.getResources().getString(R.string.ok));
		}

	}
}
