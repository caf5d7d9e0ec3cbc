/*
 * Two-step email binding. The user enters an email and requests a captcha. When the send succeeds,
 * the email field is locked, a countdown of 60 starts on the captcha button, and the captcha field
 * and bind button appear. Submitting the captcha sends the bind request; on success the page goes
 * back and reports the email through DataCache's user-centre callback under "action.bind.email".
 * Both responses reach onHttpResult, which matches them against the session fields stored when
 * each request was built.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.BindEmailSendSessionAbroad;
import com.cyrorel.session.abroad.BindEmailSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;

public class BindEmailPage extends AbstractDialogPage
        implements View.OnClickListener,
        OnHttpResultListener {

    private TextView textTitle;
    private View buttonBack;
    private View buttonClose;
    private EditText inputEmail;
    private Button buttonCaptcha;
    private EditText inputCaptcha;
    private Button button;

    /**
     * email is set on the captcha click and reused by the bind request; because the field is
     * disabled after a successful send, the bound email is the one the code was sent to.
     */
    private String email;
    private String captcha;

    private ButtonCountDown buttonCountDown;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_email_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("bind_email_title"));

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        inputEmail = (EditText) findViewById(Res.getViewId("bind_email_input"));
        inputEmail.setHint(Res.getString("bind_email_input"));

        buttonCaptcha = (Button) findViewById(Res
                .getViewId("bind_email_button_captcha"));
        buttonCaptcha.setText(Res.getString("bind_button_captcha"));
        buttonCaptcha.setOnClickListener(this);

        inputCaptcha = (EditText) findViewById(Res
                .getViewId("bind_email_input_captcha"));
        inputCaptcha.setHint(Res.getString("bind_input_captcha"));

        button = (Button) findViewById(Res.getViewId("bind_email_button"));
        button.setText(Res.getString("bind_button"));
        button.setOnClickListener(this);

        // Hidden until a send succeeds, so a bind cannot be attempted before a code has been
        // requested.
        inputCaptcha.setVisibility(View.GONE);
        button.setVisibility(View.GONE);

        buttonCountDown = new ButtonCountDown(buttonCaptcha);

    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
            return;
        }

        if (v.equals(buttonClose)) {
            getActivity().finish();
            return;
        }

        // The email must be non-empty and a valid email before any request is sent.
        if (v.equals(buttonCaptcha)) {
            email = inputEmail.getText().toString();
            if (TextUtils.isEmpty(email)) {
                MyAlertDialog.show(getContext(),
                        Res.getString("bind_email_input"));
                return;
            }

            if (!BillingStringUtil.isValidEmail(email)) {
                MyAlertDialog.show(getContext(),
                        Res.getString("account_invalid_email"));
                return;
            }

            requestBindEmailSend();
            return;
        }

        // Only an empty captcha is rejected here; the email comes from the last successful send
        // click.
        if (v.equals(button)) {
            captcha = inputCaptcha.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                MyAlertDialog.show(getContext(),
                        Res.getString("bind_input_captcha"));
                return;
            }

            requestBindEmail();
            return;
        }

    }

    private void requestBindEmailSend() {
        LoginHttpApp abstractHttpApp = new LoginHttpApp(getContext(),
                new LoginHttpApp.RequestHttpSessionListener() {
                    @Override
                    public HttpSession getRequestHttpSession() {

                        // Saved in a field so onHttpResult can tell this reply from the bind reply
                        // by equals.
                        bindEmailSendSession = new BindEmailSendSessionAbroad(
                                email);
                        return bindEmailSendSession;
                    }
                });
        abstractHttpApp.setOnHttpResultListener(this);
        abstractHttpApp.request();
    }

    private void requestBindEmail() {
        // 这里拼装httpApp，实现父类中请求方法
        LoginHttpApp abstractHttpApp = new LoginHttpApp(getContext(),
                new LoginHttpApp.RequestHttpSessionListener() {
                    @Override
                    public HttpSession getRequestHttpSession() {
                        bindEmailSession = new BindEmailSessionAbroad(email,
                                captcha);
                        return bindEmailSession;
                    }

                });
        abstractHttpApp.setOnHttpResultListener(this);
        abstractHttpApp.request();
    }

    /**
     * Each is reassigned whenever its request is built, so only replies matching the latest
     * session of each kind are handled.
     */
    private HttpSession bindEmailSendSession;
    private HttpSession bindEmailSession;

    @Override
    public void onHttpResult(HttpResult httpResult) {
        // Failed HTTP results are ignored without a message.
        if (httpResult.isSuccess()) {
            HttpSession httpSession = httpResult.getHttpSession();

            if (httpSession.equals(this.bindEmailSendSession)) {
                String responseData = (String) httpSession.getResponseData();
                BaseJsonResponse baseJsonResponse = new BaseJsonResponse(
                        responseData);
                if (baseJsonResponse.getCode() == 1) {
                    Toast.makeText(getContext(), Res.getString("bind_send_ok"),
                            Toast.LENGTH_SHORT).show();
                    // Locks the email so it cannot change between send and bind, then reveals the
                    // captcha step.
                    inputEmail.setEnabled(false);
                    buttonCountDown.start(60);
                    inputCaptcha.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(),
                            baseJsonResponse.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }

            if (httpSession.equals(this.bindEmailSession)) {
                String responseData = (String) httpSession.getResponseData();
                BaseJsonResponse baseJsonResponse = new BaseJsonResponse(
                        responseData);
                if (baseJsonResponse.getCode() == 1) {
                    // The page goes back before the bound email is reported with code 1.
                    getPageManager().backward();
                    DataCache.getInstance().setUserCenterParamsCallBack(1,
                            "action.bind.email", new String[]{email});
                } else {
                    Toast.makeText(getContext(),
                            baseJsonResponse.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }

        }
    }
}
