// Stand-in for Huawei's com.huawei.hmf.tasks.OnSuccessListener (a Java interface, built from Kotlin lambdas).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
