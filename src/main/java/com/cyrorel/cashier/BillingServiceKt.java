/*
 * Runs an order-then-pay flow against the cashier server, keeping its state in static fields
 * shared by every caller. createOrder posts the order to /api/cashier/order/create; when getCode()
 * is 1 and the reply holds an order object, it stores that order's orderNo. startPay needs that
 * stored number to open the cashier WebViewPage, and it keeps the PayCallback. onCashierClosed
 * takes that callback, posts the orderNo to /api/cashier/order/query, and answers 1 only when the
 * order's state is "paid". setSandBox and setLanguage only affect requests and pages started after
 * they are called.
 */
package com.cyrorel.cashier;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The official cashier (the top-level functions of the cashier's BillingService, as one class):
 * createOrder registers the game's order with the cashier server and keeps it; startPay opens the
 * cashier page of that order and, when the player closes it, asks the server for the order's state
 * and reports it (1 and the order when paid).
 */
public final class BillingServiceKt {

    private static final String TAG = "@CyroRel.Cashier";

    /** The answer of createOrder: result, the order (JSON) on success, the error text otherwise. */
    public interface CreateOrderCallback {
        void onResult(boolean result, String orderInfo, String errorString);
    }

    /** The answer of startPay: 1 with the order (JSON) when paid, else 0 with the order's state or error. */
    public interface PayCallback {
        void onResult(int resultCode, String resultData);
    }

    /**
     * Each createOrder reads this and sends it as the sandbox parameter, "1" or "0". Changing it
     * affects later orders only.
     */
    private static boolean sandBox;
    /**
     * Only the language code goes into the cashier URL; for example, Locale.FRANCE gives lang=fr.
     */
    private static Locale language = Locale.getDefault();
    /**
     * Set by each successful createOrder and read by startPay and onCashierClosed. A newer order
     * replaces the older one.
     */
    private static String orderNo;
    /**
     * Held from startPay until onCashierClosed takes it. A second startPay before then replaces
     * the first callback, which is then never answered.
     */
    private static PayCallback payCallback;

    private BillingServiceKt() {
    }

    public static void setSandBox(boolean sandBox) {
        BillingServiceKt.sandBox = sandBox;
    }

    public static void setLanguage(Locale locale) {
        // A null locale is ignored and the current language is kept.
        if (locale != null) {
            language = locale;
        }
    }

    public static void createOrder(Context context, String outOrderNo, String goodsId, String goodsName,
                                   String productDescription, String yuanAmount, String coinAmount, String roleId,
                                   String lang, String roleName, String serverId, String serverName,
                                   String notifyUrl, String notifyUrlSign, String sign,
                                   final CreateOrderCallback callback) {
        final HttpSession session = new HttpSession();
        session.setAddress(DataCache.getInstance().hostParams.hostCashierAbroadWeb + "/api/cashier/order/create");
        session.addParam("aid", AccountManager.getCurrentAccount() == null ? "" : AccountManager.getCurrentAccount().getAid());
        session.addParam("outOrderNo", outOrderNo);
        session.addParam("goodsId", goodsId);
        session.addParam("goodsName", goodsName);
        session.addParam("productDescription", productDescription);
        session.addParam("yuanAmount", yuanAmount);
        session.addParam("coinAmount", coinAmount);
        session.addParam("roleId", roleId);
        session.addParam("language", lang);
        session.addParam("roleName", roleName);
        session.addParam("serverId", serverId);
        session.addParam("serverName", serverName);
        session.addParam("notifyUrl", notifyUrl);
        session.addParam("notifyUrlSign", notifyUrlSign);
        session.addParam("sign", sign);
        session.addParam("sandbox", sandBox ? "1" : "0");
        HttpApp httpApp = new HttpApp(context);
        httpApp.setOnHttpResultListener((HttpResult result) -> {
            // On a failed request, HttpApp's error text goes to the callback and orderNo keeps its
            // previous value.
            if (!result.isSuccess()) {
                callback.onResult(false, null, HttpApp.getErrorMsg(result));
                return;
            }
            String body = (String) result.getHttpSession().getResponseData();
            BaseJsonResponse response = new BaseJsonResponse(body);
            String orderInfo = orderInfo(body);
            // Success needs both a getCode() of 1 and an order object. A reply with code 1 but no
            // order fails with the server's message.
            if (response.getCode() == 1 && orderInfo != null) {
                // If the order has no orderNo, this stores null. A later startPay then answers 0
                // with "no order".
                orderNo = orderNo(orderInfo);
                callback.onResult(true, orderInfo, null);
            } else {
                callback.onResult(false, null, response.getMessage());
            }
        });
        httpApp.request(session);
    }

    /** Opens the cashier page of the order createOrder made; the answer comes when it closes. */
    public static void startPay(Context context, PayCallback callback) {
        // A null or empty orderNo means no createOrder has succeeded yet, so the call answers at
        // once without opening a page.
        if (TextUtils.isEmpty(orderNo)) {
            callback.onResult(0, "no order");
            return;
        }
        payCallback = callback;
        Bundle args = new Bundle();
        args.putString("title", Res.getString("web_pay_title"));
        // For example, orderNo A1 with French as the language gives the host followed by
        // ?terminal=wap&orderNo=A1&lang=fr.
        args.putString("url", DataCache.getInstance().hostParams.hostCashierAbroadWeb
                + "?terminal=wap&orderNo=" + orderNo + "&lang=" + language.getLanguage());
        args.putBoolean(WebViewPage.ARG_CASHIER, true);
        BillingActivity.startPage(WebViewPage.class, args);
    }

    /** The cashier page closed: reports the order's state to startPay's callback. */
    public static void onCashierClosed(Context context) {
        // The callback is taken and cleared before anything else. A second close, or a close with
        // no startPay, then returns without a request, so each startPay is answered at most once.
        final PayCallback callback = payCallback;
        payCallback = null;
        if (callback == null) {
            return;
        }
        final HttpSession session = new HttpSession();
        session.setAddress(DataCache.getInstance().hostParams.hostCashierAbroadWeb + "/api/cashier/order/query");
        session.addParam("orderNo", orderNo);
        HttpApp httpApp = new HttpApp(context);
        httpApp.setDialogUseful(false);
        httpApp.setOnHttpResultListener((HttpResult result) -> {
            if (!result.isSuccess()) {
                callback.onResult(0, HttpApp.getErrorMsg(result));
                return;
            }
            String body = (String) result.getHttpSession().getResponseData();
            BaseJsonResponse response = new BaseJsonResponse(body);
            String orderInfo = orderInfo(body);
            // Paid needs code 1, an order object and a state of exactly "paid". state() gives ""
            // for a missing state, which counts as unpaid.
            boolean paid = response.getCode() == 1 && orderInfo != null && "paid".equals(state(orderInfo));
            Log.d(TAG, "order " + orderNo + " paid=" + paid);
            // The order JSON is returned whenever it is present, even when unpaid, so callers can
            // see its state. Otherwise the server's message is returned.
            callback.onResult(paid ? 1 : 0, orderInfo == null ? response.getMessage() : orderInfo);
        });
        httpApp.request(session);
    }

    /**
     * Returns the order object serialized back to a string. It gives null when the order is
     * missing or when parsing throws JSONException or NullPointerException, both of which are
     * caught here.
     */
    private static String orderInfo(String body) {
        try {
            JSONObject order = new JSONObject(body).optJSONObject("order");
            return order == null ? null : order.toString();
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static String orderNo(String orderInfo) {
        try {
            // The null fallback makes a missing orderNo give null, which startPay treats as no
            // order.
            return new JSONObject(orderInfo).optString("orderNo", null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String state(String orderInfo) {
        try {
            // Unlike orderNo(), a missing state gives the empty string; only text that fails to
            // parse gives null.
            return new JSONObject(orderInfo).optString("state");
        } catch (JSONException e) {
            return null;
        }
    }
}
