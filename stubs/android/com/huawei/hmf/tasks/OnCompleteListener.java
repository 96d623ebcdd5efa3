package com.huawei.hmf.tasks;

/** Stand-in for HMS's OnCompleteListener (Huawei HMS/AGConnect is not served by the registry; it needs HMS Core on a Huawei device). */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
