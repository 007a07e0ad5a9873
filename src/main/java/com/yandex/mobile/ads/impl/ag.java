/*
 * One-way flag in an AtomicBoolean: false at start, b() sets it true, and nothing resets it.
 */
package com.yandex.mobile.ads.impl;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ag {

    private final AtomicBoolean a = new AtomicBoolean(false);

    public final boolean a() {
        return this.a.get();
    }

    public final void b() {
        this.a.set(true);
    }
}
