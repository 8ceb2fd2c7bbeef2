// Stand-in for Yandex MapKit's com.yandex.runtime.Error (native only): the error a failed request reports.
package com.yandex.runtime;

public interface Error {
}
