/*
 * Shows an order summary in a dialog page, loads the user's coin balance, and drives a payment
 * through a chain of HTTP sessions. onCreate fills the labels from the DataCache import parameters
 * and starts a balance query. Tapping pay compares balance with price, then requests user info,
 * then a password-existence check, then shows a password dialog, then creates the order and
 * finally pays it. Every response arrives at the single onHttpResult callback, which tells the
 * steps apart by comparing the returned session with the session fields, so each field must be
 * assigned before its request goes out. Other branches forward to PaymentWebViewPage with a
 * numeric "state" from 0 to 3, or to PaymentResultPage for the outcome.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BindEmailPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.PwdEditText;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.payment.SnailCoinCheckPwdSession;
import com.cyrorel.session.payment.SnailCoinCreateSession;
import com.cyrorel.session.payment.SnailCoinPaymentSession;
import com.cyrorel.session.payment.SnailCoinQuerySession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.util.Res;

import java.math.BigDecimal;

public class PaymentOrderPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
    private TextView textTitle;
    private View buttonClose;
    private TextView textNumber;
    private TextView textProduct;
    private TextView textPlatform;
    private TextView textRemain;
    private TextView textPrice;
    private Button button;
    private Button orderBtn;

    /**
     * price is set once in onCreate from the import parameters; remain stays null until a balance
     * query succeeds, and while it is null the pay button does nothing.
     */
    private BigDecimal price;
    private BigDecimal remain;
    /**
     * Set by the password field's finish listener, reset to null each time the password dialog
     * opens, and passed into the payment session after the order is created.
     */
    private String pwd;

    private UserInfoResponse userInfoResponse;

    /**
     * Shared by the password check, order creation and payment requests; the balance query builds
     * its own HttpApp and user info goes through LoginHttpApp, yet all of them report back to this
     * page.
     */
    private HttpApp httpApp;
    /**
     * These session fields act as routing tags: onHttpResult matches the finished session against
     * them with equals to pick the step.
     */
    private HttpSession querySession;
    private HttpSession checkPwdSession;
    private HttpSession createSession;
    private HttpSession paymentSession;
    private HttpSession userInfoSession;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("payment_order_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("payment_order_title"));

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        textNumber = (TextView) findViewById(Res.getViewId("payment_order_text_number"));
        textNumber.setText(Res.getString("payment_order_number") + DataCache.getInstance().importParams.order);

        textProduct = (TextView) findViewById(Res.getViewId("payment_order_text_product"));
        textProduct.setText(Res.getString("payment_order_product") + DataCache.getInstance().importParams.productName);

        textPlatform = (TextView) findViewById(Res.getViewId("payment_order_text_state"));
        textPlatform.setText(Res.getString("payment_order_state") + Res.getString("payment_order_currency"));

        textRemain = (TextView) findViewById(Res.getViewId("payment_order_text_remain"));
        textRemain.setText(Res.getString("payment_order_remain"));

        textPrice = (TextView) findViewById(Res.getViewId("payment_order_text_price"));
        price = new BigDecimal(DataCache.getInstance().importParams.productPrice);
        textPrice.setText(Res.getString("payment_order_price") + price);

        button = (Button) findViewById(Res.getViewId("payment_order_button"));
        button.setOnClickListener(this);

        orderBtn = (Button) findViewById(Res.getViewId("payment_imprest_button"));
        orderBtn.setOnClickListener(this);

        // Created before requestQuery, but requestQuery uses a separate local instance, so this
        // one only carries the later steps.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);

        // The balance loads in the background; until it returns, the remain label shows only its
        // prefix.
        requestQuery();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // One listener serves the title close button, the pay button and the top-up button, told
        // apart by identity.
        if (view.equals(buttonClose)) {
            showExitDialog();
        } else if (view.equals(button)) {
            if (remain != null) {
                // compareTo ignores scale, so a balance of 10.0 against a price of 10 counts as
                // enough; with remain 5 and price 9.99 it returns -1 and the no-money dialog
                // opens.
                if (remain.compareTo(price) < 0) {
                    showNoMoneyDialog();
                }
                else {
                    requestUserInfo();
                }
            }
        } else if(view.equals(orderBtn)){
            // The top-up button opens the web view page with state 0.
            Bundle bundle = new Bundle();
            bundle.putInt("state",0);
            getPageManager().forward(PaymentWebViewPage.class,bundle);
        }
    }

    private void requestQuery() {
        querySession = new SnailCoinQuerySession();
        // This local shadows the field; it has its dialog and error-toast flags switched off
        // before the request is sent.
        HttpApp httpApp = new HttpApp(getContext());
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        httpApp.setOnHttpResultListener(this);
        httpApp.request(querySession);
    }

    private void requestUserInfo() {
        // The session is created inside the callback, so userInfoSession holds whatever instance
        // LoginHttpApp last asked for, and onHttpResult matches against that.
        LoginHttpApp loginHttpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                userInfoSession = new UserInfoSessionAbroad();
                return userInfoSession;
            }
        });
        loginHttpApp.setOnHttpResultListener(this);
        loginHttpApp.request();
    }

    @Override
    public void onHttpResult(HttpResult result) {
        // Failed results fall through with no handling here.
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();
            // Every session's response data is read as a JSON string and parsed by the step's own
            // response class.
            String json = (String) session.getResponseData();

            if (session.equals(querySession)) {
                SnailCoinQuerySession.Response response = new SnailCoinQuerySession.Response(json);
                // Only code 1 updates the balance; any other code leaves remain as it was, null on
                // the first load.
                if (response.getCode() == 1) {
                    remain = new BigDecimal(response.getPoints());
                    textRemain.setText(Res.getString("payment_order_remain") + remain);
                }
            } else if (session.equals(checkPwdSession)) {
                SnailCoinCheckPwdSession.Response response = new SnailCoinCheckPwdSession.Response(json);
                if (response.getCode() == 1) {
                    // The server's flag decides between asking for the password and offering to
                    // set one.
                    if (response.isHadPwd()) {
                        showPaymentDialog();
                    } else {
                        showNoPasswordDialog();
                    }
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (session.equals(createSession)) {
                SnailCoinCreateSession.Response response = new SnailCoinCreateSession.Response(json);
                if (response.getCode() == 1) {
                    // The payment session combines the transaction id from the create response
                    // with the password captured in the dialog.
                    paymentSession = new SnailCoinPaymentSession(response.getTxid(), pwd);
                    httpApp.request(paymentSession);
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (session.equals(paymentSession)) {
                BaseJsonResponse response = new BaseJsonResponse(json);
                // Codes 1 and 2200 both forward with no bundle; any other code forwards with
                // success set to false.
                if (response.getCode() == 1 || response.getCode() == 2200) {
                    getPageManager().forward(PaymentResultPage.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success", false);
                    getPageManager().forward(PaymentResultPage.class, bundle);
                }
            }else if (session.equals(userInfoSession)) {
                UserInfoResponse response = new UserInfoResponse(json);
                if (response.getCode() == 1) {
                    userInfoResponse = response;
                    // A bound email is required before the password check is even sent.
                    if (response.isEmailBound()) {
                        checkPwdSession = new SnailCoinCheckPwdSession();
                        httpApp.request(checkPwdSession);
                    }else{
                        showNoBindEmailDialog();
                    }
                }
            }
        }
    }

    private void showPaymentDialog() {
        // Cleared so a password typed in an earlier dialog cannot carry into this attempt.
        pwd = null;

        final Dialog dialog = new Dialog(getContext());
        // requestFeature has to run before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The dialog closes only through its close button, the underlined link or the confirm
        // button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int layoutId = Res.getLayoutId("payment_pwd_dialog");
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        dialog.setContentView(view, getDialogLayoutParams());

        View buttonClose = dialog.findViewById(Res.getViewId("payment_dialog_button_close"));
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        PwdEditText editText = (PwdEditText) dialog.findViewById(Res.getViewId("payment_dialog_input"));
        editText.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String pwd) {
                // The listener's parameter shadows the field, so the outer instance is named
                // explicitly.
                PaymentOrderPage.this.pwd = pwd;
            }
        });

        TextView textView = (TextView) dialog.findViewById(Res.getViewId("payment_dialog_text"));
        // The layout's existing text is wrapped in u tags and parsed as HTML to show it
        // underlined.
        CharSequence text = textView.getText().toString();
        textView.setText(Html.fromHtml("<u>" + text + "</u>"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                // The underlined link opens the web view page with state 3.
                bundle.putInt("state", 3);
                getPageManager().forward(PaymentWebViewPage.class, bundle);
            }
        });

        Button button = (Button) dialog.findViewById(Res.getViewId("payment_dialog_button"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // pwd stays null unless the input field reported a finished entry, so confirming
                // early shows the error alert.
                if (pwd == null) {
                    MyAlertDialog.show(getContext(), Res.getString("payment_dialog_text_pwd_error"));
                } else {
                    createSession = new SnailCoinCreateSession();
                    httpApp.request(createSession);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sizes the password dialog: 90% of screen width in portrait and 50% in landscape, for example
     * 1080 px gives 972 and 1920 px gives 960; any other orientation wraps content. Height always
     * wraps content.
     */
    private ViewGroup.LayoutParams getDialogLayoutParams(){
        int orientation = getContext().getResources().getConfiguration().orientation;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutWidth = (int)(width * 0.9);
        }
        else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutWidth = (int)(width * 0.5);
        }

        return new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
    }

    private void showNoMoneyDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_no_money"));
        // A null listener makes the negative button simply dismiss.
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // Confirming the low-balance prompt opens the web view page with state 1.
                bundle.putInt("state", 1);
                getPageManager().forward(PaymentWebViewPage.class, bundle);
            }
        });
        dialog.show();
    }

    private void showNoPasswordDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_no_pwd"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // Confirming the no-password prompt opens the web view page with state 2.
                bundle.putInt("state", 2);
                getPageManager().forward(PaymentWebViewPage.class, bundle);
            }
        });
        dialog.show();
    }

    private void showNoBindEmailDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_no_email"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPageManager().forward(BindEmailPage.class);
            }
        });
        dialog.show();
    }

    private void showExitDialog(){
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_exit"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming ends the hosting activity, not just this page.
                getActivity().finish();
            }
        });
        dialog.show();
    }
}
