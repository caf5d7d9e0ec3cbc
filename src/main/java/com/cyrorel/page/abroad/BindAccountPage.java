/*
 * Dialog page that binds the current account to an account name and password the user enters.
 * onClick validates the input and calls bindAccount, which picks one of two request chains. For
 * common or random accounts, when isBindAccountHome is set, a home-server bind runs first and only
 * codes 1 or 13101 go on to the abroad bind; otherwise the abroad bind runs directly. onHttpResult
 * tells the responses apart by session. On success it updates the stored account, reports old and
 * new credentials through DataCache and forwards to BlackDialogPage.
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

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.TextViewProtocol;
import com.cyrorel.session.abroad.BindAccountSessionAbroad;
import com.cyrorel.session.abroad.BindAccountSessionHome;
import com.cyrorel.session.abroad.BindAccountThirdSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

/**
 * One instance handles both the click events and the responses of both bind requests.
 */
public class BindAccountPage extends AbstractDialogPage
        implements View.OnClickListener,
        OnHttpResultListener {

    private View buttonClose;
    private EditText inputAccount;
    private EditText inputPwd;
    private TextView textOrder;

    private TextView buttonProtocol;
    private Button button;

    /**
     * Captured on the bind click and read later by the session factories and by onHttpResult, so
     * they hold the values of the last click, not the live field contents.
     */
    private String accountString;
    private String pwdString;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_account_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        // Any exception from the drawable lookup or the cast is swallowed, so the page still opens
        // with whatever image the layout defines.
        try {
            ImageView imageViewLogo = (ImageView) findViewById(Res.getViewId("bind_account_image_logo"));
            imageViewLogo.setImageResource(ResUtil.getDrawableId(Res.getPrefix() + "logo"));
        } catch (Exception e) {
            // 没有logo资源时忽略
        }

        inputAccount = (EditText) findViewById(Res.getViewId("bind_account_input_account"));
        inputAccount.setHint(Res.getString("bind_account_input_account"));

        inputPwd = (EditText) findViewById(Res.getViewId("bind_account_input_pwd"));
        inputPwd.setHint(Res.getString("bind_account_input_pwd"));

        textOrder = (TextView) findViewById(Res.getViewId("bind_text_order"));
        textOrder.setText(Res.getString("bind_account_order_text"));

        buttonProtocol = (TextView) findViewById(Res.getViewId("bind_button_protocol"));

        button = (Button) findViewById(Res.getViewId("bind_account_button"));
        button.setText(Res.getString("bind_account_button"));
        button.setOnClickListener(this);
        // gameId must be a decimal integer string, otherwise Integer.valueOf throws and onCreate
        // does not complete.
        int gameId = Integer.valueOf(DataCache.getInstance().gameId);
        // The three Butterfly versions hide the protocol link, and game 44 also gets different
        // order text; every other version shows the link and wires it through TextViewProtocol.
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_MORE_PAYMENT:
                buttonProtocol.setVisibility(View.GONE);
                if (gameId == 44) {
                    textOrder.setText(Res.getString("tz_register"));
                }
                break;
            default:
                buttonProtocol.setVisibility(View.VISIBLE);
                TextViewProtocol.setProtocol(getPageManager(), buttonProtocol);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
            return;
        }

        // Checks run in order (empty account, empty password, account format for this billing
        // version, password), and the first failure stops the bind.
        if (v.equals(button)) {
            accountString = inputAccount.getText().toString();
            if (TextUtils.isEmpty(accountString)) {
                MyAlertDialog.show(getContext(),
                        Res.getString("bind_account_input_account"));
                return;
            }
            pwdString = inputPwd.getText().toString();
            if (TextUtils.isEmpty(pwdString)) {
                MyAlertDialog.show(getContext(),
                        Res.getString("bind_account_input_pwd"));
                return;
            }

            switch (DataCache.getInstance().billingVersion) {
                case BUTTERFLY_GOOGLE:
                case BUTTERFLY_GOOGLE_JAPAN:
                case BUTTERFLY_MORE_PAYMENT:
                    // The account is rejected only when it is not a valid email and
                    // AccountCheck.invalidAccount also returns false; this branch shows no dialog
                    // itself.
                    if (!BillingStringUtil.isValidEmail(accountString) && !AccountCheck.invalidAccount(getContext(), accountString)) {
                        return;
                    }
                    break;
                default:
                    if (!BillingStringUtil.isValidEmail(accountString)) {
                        MyAlertDialog.show(getContext(),
                                Res.getString("account_invalid_email"));
                        return;
                    }
                    if (accountString.length() < 6 || accountString.length() > 25) {
                        MyAlertDialog.show(getContext(),
                                Res.getString("account_invalid_length"));
                        return;
                    }
                    break;
            }

            // The single password field is passed as both password and confirmation, since this
            // page has no second password input.
            if (!AccountCheck.invalidPwd(getContext(), accountString, pwdString,
                    pwdString)) {
                return;
            }
            bindAccount();
        }
    }

    /**
     * 请求绑定账号。 <br>
     * 先要去老服绑定账号
     */
    private void bindAccount() {
        // 绑定普通账号和随机账号时，需要先调用老服的绑定接口
        Account account = AccountManager.getCurrentAccount();
        String type = account.getType();

        if ((type.equals("type.common") || type.equals("type.random")) && DataCache.getInstance().isBindAccountHome) {
            // 请求绑定老服的接口，如果绑定失败，后续接口不请求
            bindAccountHome();
        } else {
            // Third-party accounts, or any account when isBindAccountHome is false, skip the
            // home-server step.
            bindAccountAbroad();
        }
    }

    /**
     * The home request sends only accountString; onHttpResult recognises its reply by the
     * BindAccountSessionHome type.
     */
    private void bindAccountHome() {
        // 这里拼装httpApp，实现父类中请求方法
        LoginHttpApp abstractHttpApp = new LoginHttpApp(getContext(),
                new LoginHttpApp.RequestHttpSessionListener() {
                    @Override
                    public HttpSession getRequestHttpSession() {
                        // The session is not stored in a field, which is why onHttpResult matches
                        // this reply with instanceof rather than equals.
                        BindAccountSessionHome bindAccountSessionHome = new BindAccountSessionHome(accountString);
                        return bindAccountSessionHome;
                    }
                });
        abstractHttpApp.setOnHttpResultListener(this);
        abstractHttpApp.request();
    }

    private void bindAccountAbroad() {
        LoginHttpApp abstractHttpApp = new LoginHttpApp(getContext(),
                new LoginHttpApp.RequestHttpSessionListener() {
                    @Override
                    public HttpSession getRequestHttpSession() {
                        // The account type is read again when the request is built, choosing the
                        // ordinary or the third-party abroad session.
                        Account account = AccountManager.getCurrentAccount();
                        String type = account.getType();

                        if (type.equals("type.common") || type.equals("type.random")) {
                            bindAccountSession = new BindAccountSessionAbroad(
                                    accountString, pwdString);
                        } else {
                            bindAccountSession = new BindAccountThirdSessionAbroad(
                                    accountString, pwdString);
                        }

                        // Stored in bindAccountSession before it is returned, so the response can
                        // be matched by equals in onHttpResult.
                        return bindAccountSession;
                    }
                });
        abstractHttpApp.setOnHttpResultListener(this);
        abstractHttpApp.request();

    }

    /**
     * Replaced each time an abroad request is built; a response whose session does not equal the
     * latest one falls through both branches and is ignored.
     */
    private HttpSession bindAccountSession;

    @Override
    public void onHttpResult(HttpResult httpResult) {
        // Unsuccessful HTTP results are dropped here without any message.
        if (httpResult.isSuccess()) {
            HttpSession httpSession = httpResult.getHttpSession();
            String json = (String) httpSession.getResponseData();
            if (httpSession instanceof BindAccountSessionHome) {
                // 1或13101：老服绑定通过，继续请求海外的绑定接口。
                BaseJsonResponse response = new BaseJsonResponse(json);
                if (response.getCode() == 1 || response.getCode() == 13101) {
                    bindAccountAbroad();
                } else {
                    // Any other code shows the server message, and the abroad bind is not sent.
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            if (httpSession.equals(bindAccountSession)) {
                BaseJsonResponse response = new BaseJsonResponse(json);
                if (response.getCode() == 1) {
                    // 更新账号和密码
                    Account accountRoll = AccountManager.getCurrentAccount();
                    // 保存原来的数据，回调游戏需要
                    String account = accountRoll.getAccount();
                    String pwd = accountRoll.getPwd();

                    // The new credentials go onto the current account before setBindAccount;
                    // bindSuccess reads them back through getCurrentAccount, while the old ones
                    // captured above travel as arguments.
                    accountRoll.setAccount(accountString);
                    accountRoll.setPwd(pwdString);

                    AccountManager.setBindAccount(accountRoll);
                    bindSuccess(account, pwd);
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Reports [new account, new password, old account, old password] with code 1; PWD_MD5 mode
     * sends MD5 hashes of both passwords. Any other callback type reports nothing, but the
     * navigation below still happens.
     */
    protected void bindSuccess(String oldAccount, String oldPwd) {
        Account accountRoll = AccountManager.getCurrentAccount();
        String account = accountRoll.getAccount();
        String pwd = accountRoll.getPwd();
        if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
            // 非加密，回调帐号信息，用于游戏存储。
            String[] array = new String[]{account, pwd, oldAccount, oldPwd};
            DataCache.getInstance().setImportParamsCallBack(1,
                    "action.bind.account", array);
        } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
            String MD5Pwd = BillingEncode.MD5(pwd);
            String MD5OldPwd = BillingEncode.MD5(oldPwd);
            // MD5加密模式
            String[] array = new String[]{account, MD5Pwd, oldAccount, MD5OldPwd};
            DataCache.getInstance().setImportParamsCallBack(1,
                    "action.bind.account", array);
        }
        // A fresh BlackDialogAccount holding the updated account is set before the forward to
        // BlackDialogPage.
        DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
        DataCache.getInstance().blackDialogAccount.account = accountRoll;

        getPageManager().forward(BlackDialogPage.class);

        getPageManager().clearAllPageStack();
    }

}
