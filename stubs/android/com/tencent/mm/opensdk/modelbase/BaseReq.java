// Stand-in for the WeChat open SDK (a payment service): every payment ends unpaid (user cancel).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
