/*
 * Login screen that takes an id and password and sends them to the login API, with the password
 * digested and an auto-login Y/N flag. Optional extras from the starting intent are kept in fields
 * and passed on after a successful login. The login button is enabled only while both fields are
 * non-empty. A successful response either opens business selection, or returns RESULT_OK to the
 * caller when it was started for an external login, or hands off to LoginAfterAction. Server and
 * network errors are shown in an alert dialog.
 */
package com.valmefen.sellermanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmefen.models.EntrList;
import com.valmefen.models.Login;
import com.valmefen.network.NetworkService;
import com.valmefen.security.SecurityDigest;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.customview.BtnSelector;
import com.valmefen.sellermanager.ui.customview.KeyBoardEditText;
import com.valmefen.sellermanager.ui.dialog.DefaultDialog;
import com.valmefen.sellermanager.ui.login.LoginAfterAction;
import com.valmefen.sellermanager.ui.login.LoginProcess;
import com.valmefen.sellermanager.util.GoogleAnalyticsUtil;
import com.valmefen.sellermanager.util.UrlConfig;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.ActivityManager;
import com.valmefen.sellermanager.util.manager.LoginManager;
import com.valmefen.sellermanager.util.manager.SellerFragManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 로그인
 *
 */

public class LoginActivity extends BaseActivity {

    @Bind(R.id.et_id)
    KeyBoardEditText mEtId;

    @Bind(R.id.et_pw)
    KeyBoardEditText mEtPw;

    @Bind(R.id.tv_auto)
    TextView mTvAuto;

    @Bind(R.id.btn_login)
    BtnSelector mTvLogin;


    /**
     * 푸시 등 외부 링크 request.
     */
    private String externalLink = "";

    /**
     * Starts as an empty string and is replaced only by a non-blank extra, so the later calls
     * never receive null.
     */
    private String externalType = "";

    /**
     * When non-blank, a successful login with at most one business finishes this screen with
     * RESULT_OK instead of continuing in-app.
     */
    private String externalLogin = "";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        overridePendingTransition(R.anim.slide_in_up, 0);
        setContentView(R.layout.a_login);
        ButterKnife.bind(this);

        // A blank or missing extra leaves the field at its empty default.
        Intent intent = getIntent();
        if (intent != null) {

            String linkUrl = intent.getStringExtra("external_link");
            if(!UtilCommon.isBlank(linkUrl)) {
                this.externalLink = linkUrl;
            }

            String type = intent.getStringExtra("external_type");
            if(!UtilCommon.isBlank(type)) {
                this.externalType = type;
            }

            // This local variable has the same name as the field, so the assignment below needs
            // "this.".
            String externalLogin = intent.getStringExtra("external_login");
            if(!UtilCommon.isBlank(externalLogin)) {
                this.externalLogin = externalLogin;
            }

        }

        // One watcher serves both fields, because it re-reads both texts on every change.
        mEtId.addTextChangedListener(textWatcher);
        mEtPw.addTextChangedListener(textWatcher);
        // Auto-login starts switched on. Its selected state becomes the "Y"/"N" flag sent with the
        // request.
        mTvAuto.setSelected(true);
        GoogleAnalyticsUtil.trackScreen(getApplicationContext(), getResources().getString(R.string.ga_screen_login_main));


    }

    /**
     * Field initializers run before onCreate, so the watcher already exists when it is registered
     * there.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // For example, id "abc" with an empty password disables the button. Typing one
            // password character enables it.
            if (mEtId.getText().toString().length() > 0 && mEtPw.getText().toString().length() > 0)
                mTvLogin.setEnabled(true);
            else
                mTvLogin.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @OnClick(R.id.tv_auto)
    public void autoClick(TextView view) {
        // The selected state is the only record of the auto-login choice. Nothing else stores it.
        view.setSelected(!view.isSelected());
    }

    @OnClick(R.id.tv_find_id)
    public void findIdClick(TextView view) {
        ActivityManager.openWebPopup(this, UrlConfig.findIdUrl, "", false, false);
    }
    @OnClick(R.id.tv_find_pw)
    public void findPwClick(TextView view) {
        ActivityManager.openWebPopup(this, UrlConfig.findPasswordUrl, "", false, false);
    }
    @OnClick(R.id.btn_login)
    public void loginClick(TextView view) {
        // validateInput checks the texts again at click time, so an empty field shows a toast
        // instead of a request.
        if(validateInput()) {
            requestLogin();
        }
    }

    /**
     * 로그인 시작.
     */
    private void requestLogin() {

        // The password is sent only as the SecurityDigest output. The user-agent pipe string is
        // the first argument.
        NetworkService.createApi("https://seller.example")
                .getLogin(UtilCommon.getUserAgentPipe(this), mEtId.getText().toString(), SecurityDigest.encrypt(mEtPw.getText().toString(), "YOUR_DIGEST_KEY"), mTvAuto.isSelected() ? "Y" : "N")
                .enqueue(new Callback<Login>() {
                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {
                        DefaultDialog.showAlert(LoginActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.login_error_msg), getResources().getString(R.string.ok));
                    }

                    @Override
                    public void onResponse(Call<Login> call, Response<Login> response) {
                        // A null response or a non-2xx HTTP status falls through to onFailure
                        // below, which shows the generic error alert.
                        if (response != null && response.isSuccessful()) {
                            mEtId.hideKeyboard();

                            Login resp = response.body();

                            // res_code is an application status inside the body, separate from the
                            // HTTP status. Any value other than 200 shows the server message.
                            if (resp.res_code == 200) {
                                Login.ResData res_data = resp.res_data;

                                LoginManager.memId = res_data.memId;
                                LoginManager.memNm = res_data.memNm;

                                ArrayList<EntrList> entr = resp.res_data.entrList;
                                // More than one business (for example 2) requires the user to pick
                                // one. A null list or a single entry goes straight on to login
                                // processing.
                                if (entr != null && entr.size() > 1) {
                                    SellerFragManager.showSelectBusiness(LoginActivity.this, true, resp.res_data.entrList, externalLink, externalType);
                                } else if(!UtilCommon.isBlank(externalLogin)) {
                                    // The caller started this screen for a result. It gets
                                    // RESULT_OK and this screen closes, and the stored external
                                    // link is handed to LoginProcess.
                                    new LoginProcess(LoginActivity.this, resp, mTvAuto.isSelected(), externalLink,false);
                                    setResult(RESULT_OK);
                                    LoginActivity.this.finish();
                                } else {
                                    LoginAfterAction.create(LoginActivity.this).handleLogin(resp, mTvAuto.isSelected(), externalLink, externalType);
                                }
                            } else {
                                // When res_msg is blank, a fixed message saying an error occurred
                                // during login is shown instead.
                                String message = (!UtilCommon.isBlank(resp.res_msg)) ? resp.res_msg : "로그인 중 오류가 발생하였습니다.";
                                DefaultDialog.showAlert(LoginActivity.this, getResources().getString(R.string.app_name), message, getResources().getString(R.string.ok));
                            }
                        } else {
                            // A null throwable is enough here, because onFailure ignores it and
                            // only shows the alert.
                            onFailure(call, null);
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED so a caller waiting for a result (such as SchemeActivity) sees
        // the cancel. super still handles the key and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean validateInput() {
        String errTxt = "";

        // Only the first empty field is named. With both fields empty, the toast names the id
        // ("아이디"), not the password ("비밀번호").
        if(mEtId.getText().toString().length() < 1) {
            errTxt = "아이디";
        } else if(mEtPw.getText().toString().length() < 1) {
            errTxt = "비밀번호";
        }

        // Both lengths are checked again here, so the toast and false are returned whenever either
        // field is empty.
        if(mEtId.getText().toString().length() < 1 || mEtPw.getText().toString().length() < 1) {
            Toast.makeText(this, getResources().getString(R.string.login_no_input, errTxt), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
