/*
 * Holds the fields of a payment order as a chainable builder: each setter stores its value under a
 * fixed string key through the inherited param methods and returns this, and each getter reads
 * that key back and casts it to the expected type. Two numeric getters supply defaults when their
 * key was never set: amount() returns 1 and price() returns 9999.99f.
 */
package com.tortetro.anysdklib.params;

public class PayParam extends ParameterMap<PayParam> {

    /**
     * Key names match their constant names, so every field lives under its own distinct key.
     */
    private static final String ORDER_NUMBER="ORDER_NUMBER";
    private static final String PRODUCT_ID="PRODUCT_ID";
    private static final String AMOUNT="AMOUNT";
    private static final String PRICE="PRICE";
    private static final String PRODUCT_NAME="PRODUCT_NAME";
    private static final String DESC="DESC";
    private static final String USER_ID="USER_ID";
    private static final String FRONT_URL="FRONT_URL";
    private static final String BACK_URL="BACK_URL";
    private static final String TOKEN="TOKEN";
    private static final String CHANNEL_ORDER="CHANNEL_ORDER";
    private static final String SIGNATURE="SIGNATURE";
    private static final String EXTRA="EXTRA";

    /**
     * Setters return this so several fields can be set in one chained expression.
     */
    public PayParam orderNumber(String orderNumber) {
        param(ORDER_NUMBER,orderNumber);
        return this;
    }

    /**
     * Casts the stored value to String; a non-String stored under this key would throw
     * ClassCastException.
     */
    public String orderNumber() {
        return (String) param(ORDER_NUMBER);
    }

    public PayParam productId(String productId) {
        param(PRODUCT_ID,productId);
        return this;
    }

    public String productId() {
        return (String) param(PRODUCT_ID);
    }

    /**
     * The int is autoboxed to Integer when stored, which is the type amount() casts back to.
     */
    public PayParam amount(int amount) {
        param(AMOUNT,amount);
        return this;
    }

    /**
     * Falls back to 1 when no amount was stored, so an unset quantity reads as a single unit.
     */
    public int amount() {
        Integer amount = (Integer) param(AMOUNT);
        return amount == null ? 1 : amount;
    }

    /**
     * The float is autoboxed to Float, matching the cast in price().
     */
    public PayParam price(float price) {
        param(PRICE,price);
        return this;
    }

    /**
     * Falls back to 9999.99f when no price was stored; callers cannot tell that default from an
     * explicitly set price of the same value.
     */
    public float price() {
        Float price = (Float) param(PRICE);
        return  price == null? 9999.99f : price;
    }

    public PayParam productName(String productName) {
        param(PRODUCT_NAME,productName);
        return this;
    }

    public String productName() {
        return (String) param(PRODUCT_NAME);
    }

    public PayParam desc(String desc) {
        param(DESC,desc);
        return this;
    }

    public String desc() {
        return (String) param(DESC);
    }


    public PayParam userId(String userId) {
        param(USER_ID,userId);
        return this;
    }

    public String userId() {
        return (String) param(USER_ID);
    }


    public PayParam frontURL(String frontURL) {
        param(FRONT_URL,frontURL);
        return this;
    }

    public String frontURL() {
        return (String) param(FRONT_URL);
    }


    public PayParam backURL(String backURL) {
        param(BACK_URL,backURL);
        return this;
    }

    public String backURL() {
        return (String) param(BACK_URL);
    }


    public PayParam token(String token) {
        param(TOKEN,token);
        return this;
    }

    public String token() {
        return (String) param(TOKEN);
    }


    public PayParam channelOrder(String order) {
        param(CHANNEL_ORDER,order);
        return this;
    }

    public String channelOrder() {
        return (String) param(CHANNEL_ORDER);
    }


    public PayParam signature(String signature) {
        param(SIGNATURE,signature);
        return this;
    }

    public String signature() {
        return (String) param(SIGNATURE);
    }


    /**
     * Free-form string stored as is; no format is imposed here.
     */
    public PayParam extra(String extra) {
        param(EXTRA,extra);
        return this;
    }

    public String extra() {
        return (String) param(EXTRA);
    }
}
