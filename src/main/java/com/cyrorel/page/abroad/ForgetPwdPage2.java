/*
 * Runs the second step of password recovery. It receives from ForgetPwdPage the account, the
 * chosen channel and, for mobile, the account id; it lets the user resend the code and then
 * submits a new password together with the received code. As in the first step, email goes through
 * REST sessions answered in onHttpResult, and mobile goes through Apollo GraphQL callbacks. A
 * ButtonCountDown on the send button starts on entry and restarts after each successful resend.
 * After a successful reset, either route saves the account and new password through
 * AccountManager, clears the page stack with argument 1 and steps back.
 */
package com.cyrorel.page.abroad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.session.ForgetPwdByMobileResetMutation;
import com.cyrorel.apollo.session.ForgetPwdByMobileSendMutation;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.ForgetPwdResetEmailSessionAbroad;
import com.cyrorel.session.abroad.ForgetPwdSendEmailSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;

import javax.annotation.Nonnull;

/**
 * 找回密码
 */

public class ForgetPwdPage2 extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

    private static final String TAG = "@CyroRel.ForgetPwdPage2";

    private HttpApp httpApp;

    private TextView textTitle;
    private View buttonBack;

    private EditText inputCaptcha;
    private EditText inputPwd;
    private EditText inputPwd2;

    private Button buttonSend;
    private Button button;

    private ButtonCountDown buttonCountDown;

    private String accountString;
    private String aid;
    /**
     * The password and the code are kept in fields because the email reset result arrives later in
     * onHttpResult, which saves pwdString.
     */
    private String pwdString;
    private String captchaString;

    /**
     * Channel taken from the "state" argument. It stays -1 without arguments, and getInt yields 0
     * when the key is missing. Neither value matches a channel, so the send and reset buttons then
     * do nothing.
     */
    private int state = -1;

    private HttpSession forgetPwdSendEmailSession;
    private HttpSession forgetPwdResetEmailSession;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("forget_pwd2_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle bundle = getPageArgs();
        if (bundle != null) {
            state = bundle.getInt("state");
            accountString = bundle.getString("account");
            aid = bundle.getString("aid");
        }

        //标题
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("forget_pwd_title"));

        //返回键
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        inputCaptcha = (EditText) findViewById(Res.getViewId("forget_pwd_input_captcha"));
        inputCaptcha.setHint(Res.getString("forget_pwd_input_captcha"));

        inputPwd = (EditText) findViewById(Res.getViewId("forget_pwd_input_pwd"));
        inputPwd.setHint(Res.getString("forget_pwd_input_pwd"));
        inputPwd.setTypeface(Typeface.SANS_SERIF);

        inputPwd2 = (EditText) findViewById(Res.getViewId("forget_pwd_input_pwd2"));
        inputPwd2.setHint(Res.getString("forget_pwd_input_pwd_repeat"));
        inputPwd2.setTypeface(Typeface.SANS_SERIF);

        buttonSend = (Button) findViewById(Res.getViewId("forget_pwd_button_send"));
        buttonSend.setText(Res.getString("forget_pwd_button_send"));
        buttonSend.setOnClickListener(this);

        button = (Button) findViewById(Res.getViewId("forget_pwd_button"));
        button.setText(Res.getString("forget_pwd_button2"));
        button.setOnClickListener(this);

        buttonCountDown = new ButtonCountDown(buttonSend);

        // The previous page has just sent a code, so the send button's countdown starts at once
        // with 60, the same value used after each resend.
        buttonCountDown.start(60);

        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonSend)) {
            // Resends over the channel chosen on the previous page. Only the mobile branch uses
            // aid.
            if (state == ForgetPwdPage.TYPE_EMAIL) {
                forgetPwdSendEmailSession = new ForgetPwdSendEmailSessionAbroad(accountString);
                httpApp.request(forgetPwdSendEmailSession);
            } else if (state == ForgetPwdPage.TYPE_MOBILE) {
                showLoading();
                apolloHttp.requestForgetPwdByMobileSend(aid, new ApolloCall.Callback<ForgetPwdByMobileSendMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ForgetPwdByMobileSendMutation.Data> response) {
                        ForgetPwdByMobileSendMutation.Data data = response.data();

                        if (data == null) {
                            Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.changePasswordByMobileNoDoSendSmsCode().code().equalsIgnoreCase("success")) {
                                Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                                // Only a successful resend restarts the countdown. A failure
                                // leaves it as it was.
                                buttonCountDown.start(60);
                            } else {
                                Toast.makeText(getContext(), data.changePasswordByMobileNoDoSendSmsCode().message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        dismissLoading();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException t) {
                        apolloOnFail(TAG, t);
                    }
                });
            }
        } else if (v.equals(button)) {
            // Checks run in order: password, repeat, then code. The first empty one shows its
            // prompt and stops the submit.
            pwdString = inputPwd.getText().toString();
            if (TextUtils.isEmpty(pwdString)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_pwd"));
                return;
            }

            String pwdAgain = inputPwd2.getText().toString();
            if (TextUtils.isEmpty(pwdAgain)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_pwd_repeat"));
                return;
            }

            captchaString = inputCaptcha.getText().toString();
            if (TextUtils.isEmpty(captchaString)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_captcha"));
                return;
            }

            // AccountCheck.invalidPwd receives the account and both passwords. The reset proceeds
            // only when it returns true.
            if (!AccountCheck.invalidPwd(getContext(), accountString, pwdString, pwdAgain)) {
                return;
            }

            if (state == ForgetPwdPage.TYPE_EMAIL) {
                // The email reset session receives the password as typed, while the mobile
                // mutation below receives its MD5 from BillingEncode.
                forgetPwdResetEmailSession = new ForgetPwdResetEmailSessionAbroad(accountString, captchaString, pwdString);
                httpApp.request(forgetPwdResetEmailSession);
            } else if (state == ForgetPwdPage.TYPE_MOBILE) {
                showLoading();
                apolloHttp.requestForgetPwdByMobileReset(aid, BillingEncode.MD5(pwdString), captchaString, new ApolloCall.Callback<ForgetPwdByMobileResetMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ForgetPwdByMobileResetMutation.Data> response) {
                        ForgetPwdByMobileResetMutation.Data data = response.data();

                        if (data == null) {
                            Toast.makeText(getContext(),  response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.changePassword().code().equalsIgnoreCase("success")) {
                                // The Account saved with AccountManager holds the typed password,
                                // not its MD5.
                                Account account = new Account();
                                account.setAccount(accountString);
                                account.setPwd(pwdString);
                                AccountManager.setAccount(account);
                                getPageManager().clearPageStack(1);
                                getPageManager().backward();
                            } else {
                                Toast.makeText(getContext(), data.changePassword().message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Loading is dismissed on both the success and the error response.
                        // onFailure hands off to apolloOnFail instead.
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException t) {
                        apolloOnFail(TAG, t);
                    }
                });
            }
        }
    }

    @Override
    public void onHttpResult(HttpResult result) {
        // Unsuccessful HTTP results are dropped silently. Successful ones are matched against the
        // session each button created most recently.
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();
            String responseString = (String) session.getResponseData();

            if (session.equals(forgetPwdSendEmailSession)) {
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                int code = response.getCode();
                // Code 1 means success, and a successful email resend restarts the countdown just
                // like the SMS resend.
                if (code == 1) {
                    Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                    buttonCountDown.start(60);
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (session.equals(forgetPwdResetEmailSession)) {
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                int code = response.getCode();
                if (code == 1) {
                    // Same save-and-leave sequence as the mobile reset callback, storing the typed
                    // password for the account.
                    Account account = new Account();
                    account.setAccount(accountString);
                    account.setPwd(pwdString);
                    AccountManager.setAccount(account);
                    getPageManager().clearPageStack(1);
                    getPageManager().backward();
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
