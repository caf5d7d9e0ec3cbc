/*
 * Stand-in for the old ONE store / T store IAP plugin: a command answer read into fields.
 */
package com.skplanet.dodo.pdu;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Response {
    public String method;
    public Result result;

    public static class Result {
        public String code;
        public String message;
        public List<Product> product;
    }

    public static class Product {
        public String id;
        public String status;
    }

    public static Response fromJson(JSONObject json) {
        Response r = new Response();
        r.method = json.optString("method");
        JSONObject res = json.optJSONObject("result");
        r.result = new Result();
        if (res != null) {
            r.result.code = res.optString("code");
            r.result.message = res.optString("message");
            JSONArray products = res.optJSONArray("product");
            if (products != null) {
                r.result.product = new ArrayList<>();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject p = products.optJSONObject(i);
                    Product product = new Product();
                    product.id = p.optString("id");
                    product.status = p.optString("status");
                    r.result.product.add(product);
                }
            }
        }
        return r;
    }
}
