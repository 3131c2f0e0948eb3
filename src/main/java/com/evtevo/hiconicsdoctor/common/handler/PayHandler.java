/*
 * Holds the order-type and payment-channel codes and builds the JSON body for creating an order.
 * The body is a one-element array whose object carries the product, sub-product, booking and
 * clinic-card fields, with the purchase count fixed at 1.
 */
package com.evtevo.hiconicsdoctor.common.handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHandler {
    public static final String ORDER_TYPE_CREATE = "create"; //新订单
    public static final String ORDER_TYPE_RENEWAL = "renewal"; //续费单

    //微信
    public static final String PAY_TYPE_WECHAT = "WXZF";
    //财付通
    public static final String PAY_TYPE_CFT = "CFT";
    //支付宝
    public static final String PAY_TYPE_ALIPAY = "ZFB";
    //快钱
    public static final String PAY_TYPE_KQ = "KQ";

    //生成订单的请求
    public static String getProductPrepareJson(String productId,
        String subProductId, String bookingUuid, String clinicCardNum) {
        // For "p1" and "s1" the result starts
        // [{"productId":"p1","purchaseCount":1,"subProductId":"s1",... A null argument leaves its
        // key out, and a JSONException before params.put(jb) returns "[]".
        JSONArray params = new JSONArray();
        try {
            JSONObject jb = new JSONObject();
            jb.put("productId", productId);
            jb.put("purchaseCount", 1);
            jb.put("subProductId", subProductId);
            jb.put("bookingUuid", bookingUuid);
            jb.put("clinicCardNum", clinicCardNum);
            params.put(jb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(params);
    }

}
