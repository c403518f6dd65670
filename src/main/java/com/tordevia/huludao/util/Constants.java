/*
 * Copies the seven WeChat payment fields from a server JSON object into a PayReq under their
 * lower-case keys. If any key is missing, getString throws JSONException, so no half-filled
 * request is returned.
 */
package com.tordevia.huludao.util;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @classType 常量与微信支付参数
 * @className Constants
 */

public class Constants {
    /** Builds the WeChat pay request from the order's PAYURL object. */
    public static PayReq getWXPayReq(JSONObject json) throws JSONException {
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        return req;
    }
}
