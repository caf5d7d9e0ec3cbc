/*
 * Bridges the game's payment calls to BillingServiceKt. createOrder copies the sandbox flag and
 * locale from the DataCache singleton into the billing service, then submits the order. A
 * successful order is reported through DataCache's import callback under "action.create.order"; a
 * failure only shows a toast. startPay forwards every payment result code and data string
 * unchanged under "action.payment".
 */
package com.cyrorel.official;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.cashier.BillingServiceKt;
import com.cyrorel.data.DataCache;

public class OfficialPayUtil {

    public static void createOrder(Context context, String outOrderNo,
                                   String goodsId, String goodsName,
                                   String productDescription, String yuanAmount,
                                   String coinAmount, String roleId, String roleName,
                                   String serverId, String serverName,
                                   String notifyUrl, String notifyUrlSign,
                                   String sign) {
        BillingServiceKt.setSandBox(DataCache.getInstance().isSandbox);
        BillingServiceKt.setLanguage(DataCache.getInstance().locale);
        // The language passed to createOrder is always this fixed value, independent of the locale
        // set on the line above.
        String language = "en";
        DataCache.getInstance().billingVersion.ordinal();
        BillingServiceKt.createOrder(context, outOrderNo, goodsId, goodsName, productDescription,
                yuanAmount, coinAmount, roleId, language, roleName, serverId, serverName,
                notifyUrl, notifyUrlSign, sign, ((result, orderInfo, errorString) -> {
                    if (result) {
                        // Success is reported with code 1 and a one-element array holding
                        // orderInfo.
                        DataCache.getInstance().setImportParamsCallBack(1, "action.create.order", new String[]{orderInfo});
                    } else {
                        // A failure with an empty or null message produces neither a toast nor a
                        // callback.
                        if (!TextUtils.isEmpty(errorString)) {
                            Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    public static void startPay(Context context) {
        BillingServiceKt.startPay(context, ((resultCode, resultData) -> {
            // 调用统一handler，回传
            DataCache.getInstance().setImportParamsCallBack(resultCode, "action.payment", new String[]{resultData});
        }));
    }
}
