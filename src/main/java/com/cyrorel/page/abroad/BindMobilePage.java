/*
 * Two requests share one result handler: the captcha button checks the typed number and sends
 * BindMobileSendSessionAbroad through LoginHttpApp, and only when that reply has code 1 does the
 * page lock the number, start the countdown and show the code field and bind button. The bind
 * button then sends BindMobileSessionAbroad with the stored number and the typed code.
 * onHttpResult tells the two replies apart by comparing the result's session with the session last
 * stored in each field, and only a code of 1 counts as success in either step.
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
import com.cyrorel.session.abroad.BindMobileSendSessionAbroad;
import com.cyrorel.session.abroad.BindMobileSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;

/**
 * Two-step mobile bind, like BindEmailPage: the first step sends a code by SMS to the typed number,
 * the second binds the number with that code and reports action.bind.mobile to the user centre.
 */
public class BindMobilePage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

    private View buttonBack;
    private View buttonClose;
    private EditText inputMobile;
    private Button buttonCaptcha;
    private EditText inputCaptcha;
    private Button button;

    /**
     * Set when the code is requested and reused by the bind request and the report, so the number
     * bound is the one the code went to; the input is locked once a send succeeds.
     */
    private String mobile;
    private String captcha;
    private ButtonCountDown buttonCountDown;

    /**
     * The last session of each kind; a new request replaces it, and onHttpResult uses these fields
     * to route a reply.
     */
    private HttpSession bindMobileSendSession;
    private HttpSession bindMobileSession;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_mobile_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((TextView) findViewById(Res.getViewId("title_text"))).setText(Res.getString("bind_mobile_title"));
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        inputMobile = (EditText) findViewById(Res.getViewId("bind_mobile_input"));
        inputMobile.setHint(Res.getString("bind_mobile_input"));
        buttonCaptcha = (Button) findViewById(Res.getViewId("bind_mobile_button_captcha"));
        buttonCaptcha.setText(Res.getString("bind_button_captcha"));
        buttonCaptcha.setOnClickListener(this);
        inputCaptcha = (EditText) findViewById(Res.getViewId("bind_mobile_input_captcha"));
        inputCaptcha.setHint(Res.getString("bind_input_captcha"));
        button = (Button) findViewById(Res.getViewId("bind_mobile_button"));
        button.setText(Res.getString("bind_button"));
        button.setOnClickListener(this);

        // Step two stays hidden until a send succeeds, so a bind cannot be requested before a code
        // exists.
        inputCaptcha.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        buttonCountDown = new ButtonCountDown(buttonCaptcha);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonClose)) {
            getActivity().finish();
        } else if (v.equals(buttonCaptcha)) {
            mobile = inputMobile.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_mobile_input"));
                return;
            }
            request(true);
        } else if (v.equals(button)) {
            // The code is taken as typed, without trimming, while the number above is trimmed.
            captcha = inputCaptcha.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_input_captcha"));
                return;
            }
            request(false);
        }
    }

    /**
     * send true builds the SMS session, false the bind session; the field is assigned inside the
     * callback, so it holds the same object LoginHttpApp runs and returns in the result.
     */
    private void request(final boolean send) {
        LoginHttpApp loginHttpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                if (send) {
                    bindMobileSendSession = new BindMobileSendSessionAbroad(mobile);
                    return bindMobileSendSession;
                }
                bindMobileSession = new BindMobileSessionAbroad(mobile, captcha);
                return bindMobileSession;
            }
        });
        loginHttpApp.setOnHttpResultListener(this);
        loginHttpApp.request();
    }

    @Override
    public void onHttpResult(HttpResult httpResult) {
        // A failed request ends here with nothing shown by this page.
        if (!httpResult.isSuccess()) {
            return;
        }
        HttpSession httpSession = httpResult.getHttpSession();
        // The response data is read as a JSON string; any code other than 1 shows the server's
        // message.
        BaseJsonResponse response = new BaseJsonResponse((String) httpSession.getResponseData());
        if (httpSession.equals(bindMobileSendSession)) {
            if (response.getCode() == 1) {
                Toast.makeText(getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
                inputMobile.setEnabled(false);
                // The captcha button's countdown starts at 60; the number can no longer be edited.
                buttonCountDown.start(60);
                inputCaptcha.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (httpSession.equals(bindMobileSession)) {
            if (response.getCode() == 1) {
                // The page closes first, then DataCache gets code 1, action.bind.mobile and the
                // number bound.
                getPageManager().backward();
                DataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.mobile", new String[]{mobile});
            } else {
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
