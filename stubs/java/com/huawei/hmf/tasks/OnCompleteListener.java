// Stand-in for Huawei's com.huawei.hmf.tasks.OnCompleteListener (a Java interface, built from Kotlin lambdas).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
