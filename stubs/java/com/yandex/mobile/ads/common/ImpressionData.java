// Stand-in for the Yandex Mobile Ads SDK's ImpressionData (no ad server here, so none is ever made).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}
