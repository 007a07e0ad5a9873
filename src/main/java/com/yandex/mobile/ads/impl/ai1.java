/*
 * Subtitle with at most one cue, shown from time 0 onward; b is the shared empty instance.
 */
package com.yandex.mobile.ads.impl;

import java.util.Collections;
import java.util.List;

final class ai1 implements ee1 {
    public static final ai1 b = new ai1();
    private final List<dp> a;

    public ai1(dp cue) {
        this.a = Collections.singletonList(cue);
    }

    @Override // com.yandex.mobile.ads.impl.ee1
    public final long a(int index) {
        // The only event is at time 0, so index 0 is the one valid argument, checked through nb.a.
        nb.a(index == 0);
        return 0L;
    }

    @Override // com.yandex.mobile.ads.impl.ee1
    public final int a() {
        return 1;
    }

    @Override // com.yandex.mobile.ads.impl.ee1
    public final List<dp> b(long timeUs) {
        return timeUs >= 0 ? this.a : Collections.emptyList();
    }

    @Override // com.yandex.mobile.ads.impl.ee1
    public final int a(long timeUs) {
        return timeUs < 0 ? 0 : -1;
    }

    private ai1() {
        this.a = Collections.emptyList();
    }
}
