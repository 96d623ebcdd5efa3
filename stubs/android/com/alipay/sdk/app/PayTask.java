package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android): paying is a billing
 * service that needs the Alipay app or Alipay's H5 page over the network. payV2 answers unpaid:
 * resultStatus 6001 (the user cancelled), as the SDK reports a payment left unfinished.
 */
public class PayTask {
    public PayTask(Activity activity) {}

    /** Blocks like the SDK (call it off the main thread); returns resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
