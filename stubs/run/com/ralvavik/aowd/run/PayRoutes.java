package com.ralvavik.aowd.run;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the billing server's account-service, order, payment and role API and its GraphQL
 * endpoint (the paths of com.cyrorel.session.abroad's bind / e-mail / mobile / password sessions,
 * session.payment, session.role, apollo.session and the official cashier). It works on the accounts
 * of {@link BillingRoutes}: binds names, e-mail addresses, mobile numbers and third-party accounts,
 * sends codes (kept for tests: {@link #lastCode}), changes passwords; it creates orders and moves
 * each through saved (a store's receipt recorded; a second save answers 7003) and delivered
 * (consumed); it keeps each account's coins and payment password ({@link #setCoins}) and roles.
 * Payment platforms' web pages answer a plain page.
 *
 * State lives in the JVM's system properties, like BillingRoutes', so every Robolectric sandbox sees
 * the same.
 */
public final class PayRoutes {

    static final int ALREADY = 7003;
    static final int WRONG_CODE = 201004;
    static final int NO_ORDER = 202001;
    static final int NOT_PAID = 202002;
    static final int NO_MONEY = 202003;
    static final int WRONG_PAY_PASSWORD = 202004;
    /** SnailCoinPaymentSession: the transaction was already paid. */
    static final int COIN_ALREADY_PAID = 2200;

    private static final String KEY = "aowd.pay";

    private PayRoutes() {
    }

    static void install() {
        // ---- account services ----
        GameServer.route("/json/account/bind/home/check.post", r -> BillingRoutes.signed(r, () ->
                BillingRoutes.accountByName(r.field("account")) != null
                        ? BillingRoutes.answer(BillingRoutes.ACCOUNT_TAKEN, "account exists")
                        : BillingRoutes.answer(BillingRoutes.ACCOUNT_INFO_NONE, "no account")));
        GameServer.route("/json/account/bind/account.post", PayRoutes::bindAccount);
        GameServer.route("/json/account/bind/third/account.post", PayRoutes::bindAccount);
        GameServer.route("/json/account/bind/email/send.post", r -> sendCode(r, "email"));
        GameServer.route("/json/account/bind/email.post", r -> bindWithCode(r, "email"));
        GameServer.route("/json/account/bind/mobile/send.post", r -> sendCode(r, "mobile"));
        GameServer.route("/json/account/bind/mobile.post", r -> bindWithCode(r, "mobile"));
        GameServer.route("/json/account/password/forget/query.post", r -> BillingRoutes.signed(r, () -> {
            Map<String, String> account = BillingRoutes.accountByName(r.field("account"));
            if (account == null) {
                return BillingRoutes.answer(BillingRoutes.NO_ACCOUNT, "no such account");
            }
            return BillingRoutes.answer(1, "ok", "email", account.getOrDefault("email", ""));
        }));
        GameServer.route("/json/account/password/forget/send.post", r -> BillingRoutes.signed(r, () -> {
            Map<String, String> account = BillingRoutes.accountByName(r.field("account"));
            if (account == null) {
                return BillingRoutes.answer(BillingRoutes.NO_ACCOUNT, "no such account");
            }
            String email = account.get("email");
            if (email == null || email.isEmpty()) {
                return BillingRoutes.answer(0, "no e-mail bound");
            }
            account.put("resetCode", newCode(email));
            return BillingRoutes.answer(1, "ok");
        }));
        GameServer.route("/json/account/password/forget/reset.post", r -> BillingRoutes.signed(r, () -> {
            Map<String, String> account = BillingRoutes.accountByName(r.field("account"));
            if (account == null) {
                return BillingRoutes.answer(BillingRoutes.NO_ACCOUNT, "no such account");
            }
            if (r.field("captcha") == null || !r.field("captcha").equals(account.remove("resetCode"))) {
                return BillingRoutes.answer(WRONG_CODE, "wrong code");
            }
            account.put("pwd", r.field("pwd"));
            return BillingRoutes.answer(1, "ok");
        }));
        GameServer.route("/json/account/password/modify.post", r -> BillingRoutes.signed(r, () -> {
            if (!BillingRoutes.sessionOk(r)) {
                return BillingRoutes.answer(0, "session expired");
            }
            Map<String, String> account = BillingRoutes.accountByAid(r.field("aid"));
            if (!account.get("pwd").equals(r.field("oldPwd"))) {
                return BillingRoutes.answer(BillingRoutes.WRONG_PASSWORD, "wrong password", "errorMsg", "The current password is wrong.");
            }
            account.put("pwd", r.field("newPwd"));
            return BillingRoutes.answer(1, "ok");
        }));
        GameServer.route("/json/account/bind/third/check.post", r -> BillingRoutes.signed(r, () -> {
            if (!BillingRoutes.sessionOk(r)) {
                return BillingRoutes.answer(0, "session expired");
            }
            Map<String, String> account = BillingRoutes.accountByAid(r.field("aid"));
            return BillingRoutes.answer(1, "ok",
                    "isBindGoogle", account.containsKey("googleId") ? "1" : "0",
                    "isBindFacebook", account.containsKey("facebookId") ? "1" : "0",
                    "isBindVK", account.containsKey("vkId") ? "1" : "0");
        }));
        GameServer.route("/json/account/bind/google.post", r -> bindThird(r, "googleId", r.field("googleId"), r.field("idToken")));
        GameServer.route("/json/account/bind/vk.post", r -> bindThird(r, "vkId", r.field("uid"), r.field("token")));

        // ---- orders ----
        for (String path : new String[]{"googleplay/prepurchase", "googleplay2/prepurchase", "order/create", "gash/order",
                "mol/order", "mol/pin/order", "snailcoin/order", "web/order", "common/order"}) {
            GameServer.route("/json/payment/" + path + ".post", PayRoutes::createOrder);
        }
        GameServer.route("/json/payment/platform/list.post", r -> BillingRoutes.signed(r, () -> {
            JSONArray platforms = new JSONArray();
            int[] ids = {100, 204, 207, 211, 300};
            String[] names = {"Google Play", "MyCard", "Gash", "JCard", "Coins"};
            try {
                for (int i = 0; i < ids.length; i++) {
                    platforms.put(new JSONObject().put("platformId", ids[i]).put("name", names[i]));
                }
                return new JSONObject().put("code", 1).put("message", "ok").put("platforms", platforms).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }));
        // ---- pre-orders of the platforms ----
        GameServer.route("/json/payment/mycard/prepurchase.post", r -> withOrder(r, order -> {
            order.put("authCode", "AUTH" + UUID.randomUUID().toString().replace("-", ""));
            return BillingRoutes.answer(1, "ok", "AuthCode", order.get("authCode"));
        }));
        GameServer.route("/json/payment/gash/prepurchase.post", r -> withOrder(r, order -> {
            order.put("token", UUID.randomUUID().toString());
            return BillingRoutes.answer(1, "ok", "TOKEN", order.get("token"));
        }));
        GameServer.route("/json/payment/pepay/prepurchase.post", r -> withOrder(r, order ->
                BillingRoutes.answer(1, "ok", "SHOP_ID", "LOCALSHOP", "SYS_TRUST_CODE", UUID.randomUUID().toString(),
                        "SHOP_TRUST_CODE", UUID.randomUUID().toString())));
        // ---- save and consume: a store's receipt, then the delivery ----
        GameServer.route("/json/payment/googleplay/save.post", r -> save(r, "developerPayload", "purchaseToken"));
        GameServer.route("/json/payment/googleplay2/save.post", r -> save(r, "developerPayload", "purchaseToken"));
        GameServer.route("/json/payment/googleplay/consume.post", r -> consume(r, "developerPayload"));
        GameServer.route("/json/payment/googleplay2/consume.post", r -> consume(r, "developerPayload"));
        GameServer.route("/json/payment/naver/save.post", r -> save(r, "orderNo", "paymentId"));
        GameServer.route("/json/payment/naver/consume.post", r -> consume(r, "orderNo"));
        GameServer.route("/json/payment/onestore/save.post", r -> save(r, "orderNo", "txid"));
        GameServer.route("/json/payment/onestore/consume.post", r -> consume(r, "orderNo"));
        GameServer.route("/json/payment/amazon/save.post", r -> save(r, "orderNo", "receiptId"));
        GameServer.route("/json/payment/amazon/consume.post", r -> consume(r, "orderNo"));
        GameServer.route("/json/payment/mycard/consume.post", r -> withOrder(r, order -> {
            if (order.get("authCode") == null) {
                return BillingRoutes.answer(NOT_PAID, "not paid");
            }
            return deliver(order);
        }));
        GameServer.route("/json/payment/gg/consume.post", r -> withOrder(r, order -> {
            if (r.field("paymentOrderNo") == null || r.field("paymentOrderNo").isEmpty()) {
                return BillingRoutes.answer(NOT_PAID, "not paid", "msg", "not paid");
            }
            order.put("receipt", r.field("paymentOrderNo"));
            String answer = deliver(order);
            return answer.replaceFirst("\\}$", ",\"msg\":\"ok\"}");
        }));
        GameServer.route("/json/payment/googleplay/subs.post", r -> BillingRoutes.signed(r, () -> {
            if (BillingRoutes.accountByAid(r.field("aid")) == null) {
                return BillingRoutes.answer(BillingRoutes.NO_ACCOUNT, "no such account");
            }
            return BillingRoutes.answer(1, "ok", "expiryTime", String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        }));
        // ---- coins ----
        GameServer.route("/json/account/point/query.post", r -> BillingRoutes.signed(r, () ->
                BillingRoutes.answer(1, "ok", "points", coins(r.field("aid")).getOrDefault("points", "0"))));
        GameServer.route("/api/snailcoins/paypasswd/check", r ->
                "{\"code\":1,\"message\":\"ok\",\"has\":" + coins(r.field("aid")).containsKey("payPwd") + "}");
        GameServer.route("/json/payment/snailcoin/create.post", r -> BillingRoutes.signed(r, () -> {
            Map<String, String> order = orders().get(r.field("orderNo"));
            if (order == null || !order.get("aid").equals(r.field("aid"))) {
                return BillingRoutes.answer(NO_ORDER, "no such order");
            }
            order.put("txid", "TX" + counter().incrementAndGet());
            return BillingRoutes.answer(1, "ok", "txid", order.get("txid"));
        }));
        GameServer.route("/json/payment/snailcoin/pay.post", r -> withOrder(r, order -> {
            if (!r.field("txid").equals(order.get("txid"))) {
                return BillingRoutes.answer(NO_ORDER, "no such transaction");
            }
            if ("delivered".equals(order.get("state"))) {
                return BillingRoutes.answer(COIN_ALREADY_PAID, "already paid");
            }
            Map<String, String> coins = coins(r.field("aid"));
            if (!r.field("payPwd").equals(coins.get("payPwd"))) {
                return BillingRoutes.answer(WRONG_PAY_PASSWORD, "wrong payment password");
            }
            long points = Long.parseLong(coins.getOrDefault("points", "0"));
            long price = (long) Math.ceil(Double.parseDouble(order.getOrDefault("productPrice", "0")));
            if (points < price) {
                return BillingRoutes.answer(NO_MONEY, "balance too low");
            }
            coins.put("points", String.valueOf(points - price));
            return deliver(order);
        }));
        // ---- roles ----
        GameServer.route("/json/role/save.post", r -> BillingRoutes.signed(r, () -> {
            Map<String, String> role = role(r.field("aid"), r.field("serverId"));
            role.put("characterId", r.field("characterId"));
            role.put("characterName", r.field("characterName"));
            role.put("characterLevel", r.field("characterLevel"));
            role.put("specialLevel", r.field("specialLevel"));
            role.put("ext", r.field("ext"));
            role.put("lastAction", r.field("actionType"));
            return BillingRoutes.answer(1, "ok");
        }));
        GameServer.route("/json/role/query.post", r -> BillingRoutes.signed(r, () -> {
            Map<String, String> role = role(r.field("aid"), r.field("serverId"));
            if (!role.containsKey("characterId")) {
                return BillingRoutes.answer(0, "no role");
            }
            return BillingRoutes.answer(1, "ok", "characterId", role.get("characterId"), "characterName", role.get("characterName"),
                    "characterLevel", role.get("characterLevel"), "specialLevel", role.get("specialLevel"));
        }));
        GameServer.route("/json/role/email/auth.post", r -> BillingRoutes.signed(r, () -> {
            String email = r.field("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
                return BillingRoutes.answer(0, "invalid e-mail");
            }
            role(r.field("aid"), r.field("teamId")).put("email", email);
            newCode(email);
            return BillingRoutes.answer(1, "ok");
        }));
        // ---- the official cashier ----
        GameServer.route("/api/cashier/order/create", r -> {
            if (BillingRoutes.accountByAid(r.field("aid")) == null) {
                return BillingRoutes.answer(BillingRoutes.NO_ACCOUNT, "no such account");
            }
            Map<String, String> order = newOrder(r.field("aid"), r.field("goodsId"), r.field("yuanAmount"), "cashier");
            order.put("outOrderNo", r.field("outOrderNo"));
            return cashierOrder(order);
        });
        GameServer.route("/api/cashier/order/query", r -> {
            Map<String, String> order = orders().get(r.field("orderNo"));
            return order == null ? BillingRoutes.answer(NO_ORDER, "no such order") : cashierOrder(order);
        });
        // ---- GraphQL ----
        GameServer.route("/graphql", PayRoutes::graphql);
        // ---- the platforms' and coins' web pages ----
        GameServer.route("/payment/*", r -> page("payment " + r.path.substring(9)));
        GameServer.route("/snailcoins/*", r -> page("coins " + r.path.substring(12)));
    }

    // ---- account services ----

    private static String bindAccount(GameServer.Request r) {
        return BillingRoutes.signed(r, () -> {
            if (!BillingRoutes.sessionOk(r)) {
                return BillingRoutes.answer(0, "session expired");
            }
            String name = r.field("account");
            if (name == null || name.isEmpty() || r.field("pwd") == null || r.field("pwd").isEmpty()) {
                return BillingRoutes.answer(0, "account and password required");
            }
            synchronized (BillingRoutes.accounts()) {
                if (BillingRoutes.accountByName(name) != null) {
                    return BillingRoutes.answer(BillingRoutes.ACCOUNT_TAKEN, "account exists");
                }
                Map<String, String> account = BillingRoutes.accountByAid(r.field("aid"));
                BillingRoutes.accounts().remove(account.get("account"));
                account.put("boundFrom", account.get("type"));
                account.put("account", name);
                account.put("pwd", r.field("pwd"));
                account.put("type", "type.common");
                BillingRoutes.accounts().put(name, account);
            }
            return BillingRoutes.answer(1, "ok");
        });
    }

    private static String sendCode(GameServer.Request r, String what) {
        return BillingRoutes.signed(r, () -> {
            if (!BillingRoutes.sessionOk(r)) {
                return BillingRoutes.answer(0, "session expired");
            }
            String to = r.field(what);
            if (to == null || to.isEmpty()) {
                return BillingRoutes.answer(0, what + " required");
            }
            Map<String, String> account = BillingRoutes.accountByAid(r.field("aid"));
            account.put(what + "Pending", to);
            account.put(what + "Code", newCode(to));
            return BillingRoutes.answer(1, "ok");
        });
    }

    private static String bindWithCode(GameServer.Request r, String what) {
        return BillingRoutes.signed(r, () -> {
            if (!BillingRoutes.sessionOk(r)) {
                return BillingRoutes.answer(0, "session expired");
            }
            Map<String, String> account = BillingRoutes.accountByAid(r.field("aid"));
            String to = r.field(what);
            if (to == null || !to.equals(account.get(what + "Pending"))
                    || r.field("captcha") == null || !r.field("captcha").equals(account.get(what + "Code"))) {
                return BillingRoutes.answer(WRONG_CODE, "wrong code");
            }
            account.remove(what + "Pending");
            account.remove(what + "Code");
            account.put(what, to);
            account.put(what + "Auth", "1");
            return BillingRoutes.answer(1, "ok");
        });
    }

    private static String bindThird(GameServer.Request r, String key, String id, String token) {
        return BillingRoutes.signed(r, () -> {
            if (!BillingRoutes.sessionOk(r)) {
                return BillingRoutes.answer(0, "session expired");
            }
            if (id == null || id.isEmpty() || token == null || token.isEmpty()) {
                return BillingRoutes.answer(0, "id and token required");
            }
            BillingRoutes.accountByAid(r.field("aid")).put(key, id);
            return BillingRoutes.answer(1, "ok");
        });
    }

    /** The last code sent to an e-mail address or mobile number, or null (what the user would read). */
    public static String lastCode(String to) {
        return (String) codes().get(to);
    }

    private static String newCode(String to) {
        String code = String.valueOf(100000 + (int) (counter().incrementAndGet() * 7919 % 900000));
        codes().put(to, code);
        return code;
    }

    // ---- orders ----

    private static String createOrder(GameServer.Request r) {
        return BillingRoutes.signed(r, () -> {
            if (BillingRoutes.accountByAid(r.field("aid")) == null) {
                return BillingRoutes.answer(BillingRoutes.NO_ACCOUNT, "no such account");
            }
            String platform = r.field("platformId") != null ? r.field("platformId") : r.path.split("/")[3];
            Map<String, String> order = newOrder(r.field("aid"), r.field("productId"), r.field("productPrice"), platform);
            order.put("serverId", r.field("teamId"));
            return BillingRoutes.answer(1, "ok", "orderNo", order.get("orderNo"));
        });
    }

    private static Map<String, String> newOrder(String aid, String productId, String price, String platform) {
        Map<String, String> order = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        order.put("orderNo", "ORD" + counter().incrementAndGet());
        order.put("aid", aid);
        order.put("productId", productId == null ? "" : productId);
        order.put("productPrice", price == null || price.isEmpty() ? "0" : price);
        order.put("platform", platform);
        order.put("state", "created");
        orders().put(order.get("orderNo"), order);
        return order;
    }

    interface OrderAnswer {
        String get(Map<String, String> order);
    }

    /** Answers for the signed request's order (field orderNo) of the request's account. */
    private static String withOrder(GameServer.Request r, OrderAnswer answer) {
        return BillingRoutes.signed(r, () -> {
            Map<String, String> order = orders().get(r.field("orderNo"));
            if (order == null || !order.get("aid").equals(r.field("aid"))) {
                return BillingRoutes.answer(NO_ORDER, "no such order");
            }
            return answer.get(order);
        });
    }

    /** Records the store's receipt of the order (named by orderField); 7003 when already recorded. */
    private static String save(GameServer.Request r, String orderField, String receiptField) {
        return BillingRoutes.signed(r, () -> {
            Map<String, String> order = orders().get(r.field(orderField));
            if (order == null || !order.get("aid").equals(r.field("aid"))) {
                return BillingRoutes.answer(NO_ORDER, "no such order");
            }
            String receipt = r.field(receiptField);
            if (receipt == null || receipt.isEmpty()) {
                return BillingRoutes.answer(NOT_PAID, "no receipt");
            }
            if (!"created".equals(order.get("state"))) {
                return BillingRoutes.answer(ALREADY, "already saved");
            }
            order.put("receipt", receipt);
            order.put("state", "saved");
            return BillingRoutes.answer(1, "ok");
        });
    }

    /** Delivers a saved order (named by orderField). */
    private static String consume(GameServer.Request r, String orderField) {
        return BillingRoutes.signed(r, () -> {
            Map<String, String> order = orders().get(r.field(orderField));
            if (order == null || !order.get("aid").equals(r.field("aid"))) {
                return BillingRoutes.answer(NO_ORDER, "no such order");
            }
            if ("created".equals(order.get("state"))) {
                return BillingRoutes.answer(NOT_PAID, "not paid");
            }
            return deliver(order);
        });
    }

    private static String deliver(Map<String, String> order) {
        if ("delivered".equals(order.get("state"))) {
            return BillingRoutes.answer(ALREADY, "already delivered");
        }
        order.put("state", "delivered");
        return BillingRoutes.answer(1, "ok");
    }

    private static String cashierOrder(Map<String, String> order) {
        try {
            JSONObject o = new JSONObject().put("orderNo", order.get("orderNo")).put("outOrderNo", order.get("outOrderNo"))
                    .put("goodsId", order.get("productId")).put("state", "delivered".equals(order.get("state")) ? "paid" : "unpaid");
            return new JSONObject().put("code", 1).put("message", "ok").put("order", o).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order by number (for tests): orderNo, aid, productId, productPrice, platform, state, receipt. */
    public static Map<String, String> order(String orderNo) {
        return orders().get(orderNo);
    }

    /** Gives the account coins and a payment password (plain; kept as MD5), for a test. */
    public static void setCoins(String aid, long points, String payPwd) {
        Map<String, String> coins = coins(aid);
        coins.put("points", String.valueOf(points));
        if (payPwd != null) {
            coins.put("payPwd", BillingRoutes.md5(payPwd));
        }
    }

    // ---- GraphQL ----

    private static String graphql(GameServer.Request r) {
        try {
            JSONObject body = new JSONObject(r.body);
            // Only operationName chooses the answer: the GraphQL query text in the body is never
            // read, so each operation returns its fixed set of fields whatever the query selects,
            // unlike a GraphQL server, which answers with exactly the fields that the query asks
            // for.
            String op = body.optString("operationName");
            JSONObject v = body.optJSONObject("variables");
            if (v == null) {
                v = new JSONObject();
            }
            JSONObject data = new JSONObject();
            switch (op) {
                case "userPassportInfo": {
                    Map<String, String> account = v.isNull("aid") ? BillingRoutes.accountByName(v.optString("account", null))
                            : BillingRoutes.accountByAid(v.optString("aid"));
                    JSONObject passport = result("PassportQuery", account == null ? "fail" : "success",
                            account == null ? "no such account" : "ok");
                    if (account != null) {
                        passport.put("data", new JSONObject().put("__typename", "PassportData")
                                .put("aid", account.get("aid"))
                                .put("mobile", account.getOrDefault("mobile", ""))
                                .put("mobileAuth", account.getOrDefault("mobileAuth", "0"))
                                .put("email", account.getOrDefault("email", ""))
                                .put("emailAuth", account.getOrDefault("emailAuth", "0")));
                    }
                    data.put("passportQuery", passport);
                    data.put("bindMobileSwitch", new JSONObject().put("__typename", "BindMobileSwitch")
                            .put("data", new JSONObject().put("__typename", "SwitchData").put("open", true)));
                    break;
                }
                case "forgetPwdByMobileSend": {
                    Map<String, String> account = BillingRoutes.accountByAid(v.optString("aid"));
                    String mobile = account == null ? null : account.get("mobile");
                    if (mobile == null) {
                        data.put("changePasswordByMobileNoDoSendSmsCode", result("Result", "fail", "no mobile bound"));
                    } else {
                        account.put("smsResetCode", newCode(mobile));
                        data.put("changePasswordByMobileNoDoSendSmsCode", result("Result", "success", "ok"));
                    }
                    break;
                }
                case "forgetPwdByMobileReset": {
                    Map<String, String> account = BillingRoutes.accountByAid(v.optString("aid"));
                    if (account == null || !v.optString("smsCode").equals(account.get("smsResetCode"))) {
                        data.put("changePassword", result("Result", "fail", "wrong code"));
                    } else {
                        account.remove("smsResetCode");
                        account.put("pwd", v.optString("password"));
                        data.put("changePassword", result("Result", "success", "ok"));
                    }
                    break;
                }
                case "saveOneStore":
                case "consumeOneStore": {
                    Map<String, String> order = orders().get(v.optString("snailOrderNo"));
                    boolean save = op.equals("saveOneStore");
                    String code;
                    String message;
                    if (order == null) {
                        code = "fail";
                        message = "no such order";
                    } else if (save && !"created".equals(order.get("state"))) {
                        code = "fail";
                        message = "already saved";
                    } else if (!save && !"saved".equals(order.get("state"))) {
                        code = "fail";
                        message = "not saved";
                    } else {
                        order.put("receipt", v.optString("purchaseId"));
                        order.put("state", save ? "saved" : "delivered");
                        code = "success";
                        message = "ok";
                    }
                    data.put(save ? "verify" : "consume", result("GlobalXStoreResult", code, message));
                    break;
                }
                default:
                    return new JSONObject().put("data", JSONObject.NULL).put("errors", new JSONArray()
                            .put(new JSONObject().put("message", "unknown operation " + op))).toString();
            }
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            return "{\"errors\":[{\"message\":\"bad request\"}]}";
        }
    }

    private static JSONObject result(String type, String code, String message) throws JSONException {
        return new JSONObject().put("__typename", type).put("code", code).put("message", message);
    }

    private static String page(String title) {
        return "<html><body><h1>" + title.replace("<", "&lt;") + "</h1></body></html>";
    }

    // ---- state ----

    private static Map<String, Object> state() {
        return GameServer.shared(KEY, m -> {
            m.put("orders", Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>()));
            m.put("coins", Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>()));
            m.put("roles", Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>()));
            m.put("codes", Collections.synchronizedMap(new LinkedHashMap<String, Object>()));
            m.put("counter", new AtomicLong(10000));
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> orders() {
        return (Map<String, Map<String, String>>) state().get("orders");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> codes() {
        return (Map<String, Object>) state().get("codes");
    }

    private static AtomicLong counter() {
        return (AtomicLong) state().get("counter");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> coins(String aid) {
        Map<String, Map<String, String>> all = (Map<String, Map<String, String>>) state().get("coins");
        synchronized (all) {
            return all.computeIfAbsent(aid == null ? "" : aid, k -> Collections.synchronizedMap(new LinkedHashMap<String, String>()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> role(String aid, String serverId) {
        Map<String, Map<String, String>> all = (Map<String, Map<String, String>>) state().get("roles");
        synchronized (all) {
            return all.computeIfAbsent(aid + "/" + serverId, k -> Collections.synchronizedMap(new LinkedHashMap<String, String>()));
        }
    }
}
