/*
 * Background task queued by af.a(mi1): asks jd for a context query, with af$a$a as the callback
 * that continues the load.
 */
package com.yandex.mobile.ads.impl;

final class af$a implements Runnable {

    final af<?> adLoader;

    final mi1 request;

    af$a(af<?> adLoader, mi1 request) {
        this.adLoader = adLoader;
        this.request = request;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.adLoader.i.a(this.adLoader.b_3, this.adLoader.m, new af$a$a(this));
    }
}
