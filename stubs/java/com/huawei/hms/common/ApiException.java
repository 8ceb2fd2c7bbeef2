// Stand-in for Huawei HMS's com.huawei.hms.common.ApiException: what the HMS calls throw or fail with.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
