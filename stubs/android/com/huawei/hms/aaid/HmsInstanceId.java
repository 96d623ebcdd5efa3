package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/**
 * Stand-in for HMS's HmsInstanceId (Huawei HMS/AGConnect is not served by the registry; it needs HMS Core on a Huawei device). A push token comes from HMS Core, which isn't here: getToken
 * fails with 907135000 (HMS Core missing), as on a device without it; a missing app id fails with
 * 907135001 (bad argument).
 */
public class HmsInstanceId {
    private HmsInstanceId() {}

    public static HmsInstanceId getInstance(Context context) { return new HmsInstanceId(); }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) throw new ApiException(907135001, "appId is empty");
        throw new ApiException(907135000, "HMS Core is not installed");
    }
}
