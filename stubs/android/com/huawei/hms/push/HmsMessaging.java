package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

/** Stand-in for HMS's HmsMessaging (Huawei HMS/AGConnect is not served by the registry; it needs HMS Core on a Huawei device): without HMS Core, turning push on or off fails (907135000). */
public class HmsMessaging {
    private HmsMessaging() {}

    public static HmsMessaging getInstance(Context context) { return new HmsMessaging(); }

    public Task<Void> turnOnPush() { return Task.failed(new ApiException(907135000, "HMS Core is not installed")); }

    public Task<Void> turnOffPush() { return Task.failed(new ApiException(907135000, "HMS Core is not installed")); }
}
