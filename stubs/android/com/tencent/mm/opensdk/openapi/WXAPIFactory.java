// Stand-in for the WeChat open SDK (a payment service): every payment ends unpaid (user cancel).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context);
    }
}
