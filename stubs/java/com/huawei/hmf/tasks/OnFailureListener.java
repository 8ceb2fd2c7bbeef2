// Stand-in for Huawei's com.huawei.hmf.tasks.OnFailureListener (a Java interface, built from Kotlin lambdas).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
