/*
 * Runs the first step of password recovery: the user types an account, the page looks up which
 * recovery channels that account has, shows the mobile and/or email choice, and on confirmation
 * asks the server to send a code before forwarding to ForgetPwdPage2. The lookup and the send each
 * take one of two routes: REST sessions answered through onHttpResult, or Apollo GraphQL calls
 * answered in inline callbacks. The fields accountString, aid and state carry data from the lookup
 * to the send step, and then to the next page as the "account", "aid" and "state" arguments.
 * showSelectWay reveals the choice rows and showState records and marks the selected one. The send
 * button acts only once state holds TYPE_MOBILE or TYPE_EMAIL.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.session.ForgetPwdByMobileSendMutation;
import com.cyrorel.apollo.session.UserPassportInfoQuery;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.ForgetPwdQueryEmailSessionAbroad;
import com.cyrorel.session.abroad.ForgetPwdSendEmailSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.ForgetPwdQueryEmailResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;

import javax.annotation.Nonnull;

/**
 * 找回密码
 */

public class ForgetPwdPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

    private static final String TAG = "@CyroRel.ForgetPwdPage";
    /**
     * Makes showSelectWay reveal both the mobile and the email rows at once.
     */
    private static final int TYPE_BOTH = 0;
    /**
     * TYPE_MOBILE and TYPE_EMAIL are public because ForgetPwdPage2 compares its "state" argument
     * against them.
     */
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_EMAIL = 2;

    private HttpApp httpApp;

    private TextView textTitle;
    private View buttonBack;

    private EditText inputAccount;
    private Button buttonCaptcha;
    private View layout;//email 和 短信的父布局

    private TextView textEmailTitle;
    private Button button;

    private View layoutMobile;
    private ImageView imageMobile;
    private TextView textMobile;

    private View layoutEmail;
    private ImageView imageEmail;
    private TextView textEmail;


    /**
     * Account id taken from the GraphQL lookup. The SMS send needs it, and it is forwarded as
     * "aid". The REST email lookup never sets it.
     */
    private String aid;
    /**
     * Account text captured when the check button is pressed. The send steps reuse it rather than
     * rereading the input, which is disabled once a channel is shown.
     */
    private String accountString;

    /**
     * Kept so onHttpResult can tell which request a result belongs to by comparing against these
     * two fields.
     */
    private HttpSession forgetPwdQueryEmailSession;
    private HttpSession forgetPwdSendEmailSession;

    /**
     * Selected channel: -1 until one is chosen, then TYPE_MOBILE or TYPE_EMAIL. The send button
     * ignores presses while it is -1.
     */
    private int state = -1;

    @Override
    public int createLayoutId() {
        // The game id is a string in DataCache, and Integer.valueOf throws if it is not a decimal
        // number. For 109 the layout id comes from the config lookup instead of the regular one.
        if (Integer.valueOf(DataCache.getInstance().gameId) == 109) {
            return Res.getConfigLayoutId("forget_pwd_activity");
        } else {
            return Res.getLayoutId("forget_pwd_activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //标题
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("forget_pwd_title"));

        //返回键
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        //第一步：输入账号
        inputAccount = (EditText) findViewById(Res.getViewId("forget_pwd_input_account"));
        inputAccount.setHint(Res.getString("forget_pwd_input_account"));
        buttonCaptcha = (Button) findViewById(Res.getViewId("forget_pwd_button_check"));
        buttonCaptcha.setText(Res.getString("forget_pwd_button_check"));
        buttonCaptcha.setOnClickListener(this);

        //第二步：选择一种验证方式
        layout = findViewById(Res.getViewId("forget_pwd_layout"));
        // The choice area starts hidden. showSelectWay reveals it once a lookup finds a usable
        // channel.
        layout.setVisibility(View.INVISIBLE);

        textEmailTitle = (TextView) findViewById(Res.getViewId("forget_pwd_text_title"));
        textEmailTitle.setText(Res.getString("forget_pwd_text_title"));
        button = (Button) findViewById(Res.getViewId("forget_pwd_button"));
        button.setText(Res.getString("forget_pwd_button1"));
        button.setOnClickListener(this);


        layoutMobile = findViewById(Res.getViewId("forget_pwd_layout_mobile"));
        imageMobile = (ImageView) findViewById(Res.getViewId("forget_pwd_image_mobile"));
        textMobile = (TextView) findViewById(Res.getViewId("forget_pwd_text_mobile"));

        layoutEmail = findViewById(Res.getViewId("forget_pwd_layout_email"));
        imageEmail = (ImageView) findViewById(Res.getViewId("forget_pwd_image_email"));
        textEmail = (TextView) findViewById(Res.getViewId("forget_pwd_text_email"));

        layoutMobile.setOnClickListener(this);
        layoutEmail.setOnClickListener(this);

        // Results of httpApp requests come back to this page through onHttpResult.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonCaptcha)) {//检查账号信息

            accountString = inputAccount.getText().toString();
            // An empty account stops here with a dialog, and no request is sent.
            if (TextUtils.isEmpty(accountString)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_account"));
                return;
            }

            // Three billing versions use the REST email lookup, which only reports email. Every
            // other version queries the GraphQL passport info, which can report both mobile and
            // email.
            switch (DataCache.getInstance().billingVersion) {
                case BUTTERFLY_GOOGLE:
                case BUTTERFLY_GOOGLE_JAPAN:
                case BUTTERFLY_MORE_PAYMENT:
                    forgetPwdQueryEmailSession = new ForgetPwdQueryEmailSessionAbroad(accountString);
                    httpApp.request(forgetPwdQueryEmailSession);
                    break;
                default:
                    showLoading();
                    // The first argument is passed as null and the account text as the second. The
                    // callback fills the choice area from the returned passport data.
                    apolloHttp.requestUserInfo(null, accountString, new ApolloCall.Callback<UserPassportInfoQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<UserPassportInfoQuery.Data> response) {
                            UserPassportInfoQuery.Data data = response.data();

                            // With no data, the first GraphQL error message is shown and the
                            // choice area is left as it was.
                            if (data == null) {
                                Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.passportQuery().code().equalsIgnoreCase("success")) {
                                    aid = data.passportQuery().data().aid();
                                    // Mobile is offered only when the local isShowBindMobile flag
                                    // and the server's bindMobileSwitch both allow it and
                                    // mobileAuth is "1".
                                    boolean bindMobileSwitch = DataCache.getInstance().isShowBindMobile && data.bindMobileSwitch().data().open();
                                    if (bindMobileSwitch && data.passportQuery().data().mobileAuth() != null && data.passportQuery().data().mobileAuth().equals("1")) {
                                        textMobile.setText(data.passportQuery().data().mobile());
                                        // Mobile is checked first, so when both channels qualify
                                        // it becomes the default selection.
                                        showSelectWay(TYPE_MOBILE);
                                        showState(TYPE_MOBILE);
                                    }

                                    if (data.passportQuery().data().emailAuth() != null && data.passportQuery().data().emailAuth().equals("1")) {
                                        textEmail.setText(BillingStringUtil.showEmail(data.passportQuery().data().email()));
                                        showSelectWay(TYPE_EMAIL);
                                        // Email is selected only if mobile was not. For example,
                                        // with both bound, state is already TYPE_MOBILE (1) and
                                        // stays so.
                                        if (state < 0) {
                                            showState(TYPE_EMAIL);
                                        }
                                    }
                                } else {
                                    Toast.makeText(getContext(), data.passportQuery().message(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Loading is dismissed on every onResponse path, including the error
                            // toasts. onFailure hands off to apolloOnFail instead.
                            dismissLoading();
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException t) {
                            apolloOnFail(TAG, t);
                        }
                    });
                    break;
            }
        } else if (v.equals(layoutMobile)) {
            // Tapping a row changes only the selection. Nothing is sent until the button is
            // pressed.
            showState(TYPE_MOBILE);
        } else if (v.equals(layoutEmail)) {
            showState(TYPE_EMAIL);
        } else if (v.equals(button)) {
            // Sends the code over the chosen channel: email uses the REST session, and mobile uses
            // the GraphQL mutation keyed by aid.
            if (state == TYPE_EMAIL) {
                forgetPwdSendEmailSession = new ForgetPwdSendEmailSessionAbroad(accountString);
                httpApp.request(forgetPwdSendEmailSession);
            } else if (state == TYPE_MOBILE) {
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
                                Bundle args = new Bundle();
                                args.putString("account", accountString);
                                args.putInt("state", TYPE_MOBILE);
                                args.putString("aid", aid);
                                // ForgetPwdPage2 receives the account, TYPE_MOBILE and aid, and it
                                // needs aid to resend and reset by SMS.
                                getPageManager().forward(ForgetPwdPage2.class, args);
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
        }
    }

    @Override
    public void onHttpResult(HttpResult result) {
        // Failed HTTP results fall through without any message.
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();
            String responseString = (String) session.getResponseData();
            if (session.equals(forgetPwdQueryEmailSession)) {
                ForgetPwdQueryEmailResponse response = new ForgetPwdQueryEmailResponse(responseString);
                int code = response.getCode();
                // A code of 1 means success for both REST responses. Any other code shows the
                // server's message.
                if (code == 1) {
                    if (response.isBind()) {
                        textEmail.setText(BillingStringUtil.showEmail(response.getEmail()));
                        // Email is the only channel on this route, so state is set to it directly
                        // and the send button can act right away.
                        state = TYPE_EMAIL;
                        showSelectWay(TYPE_EMAIL);
                    } else {
                        // An account with no bound email cannot be recovered on this route, and
                        // the choice area stays hidden.
                        Toast.makeText(getContext(), Res.getString("forget_pwd_error_can_not_use"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (session.equals(forgetPwdSendEmailSession)) {
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                int code = response.getCode();
                if (code == 1) {
                    Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                    Bundle args = new Bundle();
                    args.putString("account", accountString);
                    args.putInt("state", TYPE_EMAIL);
                    // The email route forwards no aid. ForgetPwdPage2 then reads it as null, and
                    // it does not use aid for email.
                    getPageManager().forward(ForgetPwdPage2.class, args);
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    /**
     * Locks the account input and hides the check button, so the looked-up account cannot change
     * before sending. Rows are only ever made visible here, so a call for mobile followed by one
     * for email leaves both shown.
     */
    private void showSelectWay(int type) {
        inputAccount.setEnabled(false);
        buttonCaptcha.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);

        if (type == TYPE_MOBILE || type == TYPE_BOTH) {
            layoutMobile.setVisibility(View.VISIBLE);
        }

        if (type == TYPE_EMAIL || type == TYPE_BOTH) {
            layoutEmail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the choice in the field and swaps check_on and check_off between the two icons. Any
     * other value is stored without touching the icons.
     */
    private void showState(int state) {
        this.state = state;
        if (state == TYPE_MOBILE) {
            imageMobile.setImageResource(Res.getDrawableId("check_on"));
            imageEmail.setImageResource(Res.getDrawableId("check_off"));
        } else if (state == TYPE_EMAIL) {
            imageMobile.setImageResource(Res.getDrawableId("check_off"));
            imageEmail.setImageResource(Res.getDrawableId("check_on"));
        }
    }
}
