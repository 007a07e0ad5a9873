/*
 * Factory that builds a yg0 for adapter type T from a Context.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;

public interface ah0<T extends com.monetization.ads.mediation.base.a_2> {
    yg0<T> a(Context context);
}
