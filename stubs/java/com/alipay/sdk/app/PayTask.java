// Stand-in for the Alipay SDK's PayTask (billing service not available here): every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks like the real call. Without Alipay nothing can be paid: an empty order answers "4000"
     * (order payment failed), any other order "6001" (not completed); the result is always empty.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空，支付失败");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "未安装支付宝，支付未完成");
        }
        result.put("result", "");
        return result;
    }
}
