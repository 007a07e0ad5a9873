/*
 * Builds a zg1 from a request policy, URL modifier, executor and connectivity.
 */
package com.yandex.mobile.ads.impl;

public interface ah1 {
    zg1 a(wt0 requestPolicy, a21 urlModifier, p60 requestExecutor, uw0 networkConnectivity);
}
