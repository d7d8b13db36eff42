// Stand-in for the Alipay SDK (a payment service that cannot be had here): payV2 never pays. It answers
// "6001" (not paid, closed by the payer) for an order string and "4000" (order not paid) for an empty one,
// never "9000", with a memo saying why.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean noOrder = orderInfo == null || orderInfo.trim().isEmpty();
        result.put("resultStatus", noOrder ? "4000" : "6001");
        result.put("result", "");
        result.put("memo", (noOrder ? "订单信息为空，" : "") + "支付宝支付在此不可用（替身），订单未支付");
        return result;
    }
}
