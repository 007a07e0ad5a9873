/*
 * Shifts timestamps so the first one lands on a base set by c(long): a(long) fixes offset b on its
 * first call and reuses it afterwards. Long.MIN_VALUE + 1 marks unset values.
 */
package com.yandex.mobile.ads.impl;

public final class ag1 {
    private long c;
    private long b;
    private final ThreadLocal<Long> d = new ThreadLocal<>();
    private long a;

    public ag1(long firstTimestamp) {
        c(firstTimestamp);
    }

    public final synchronized long a() {
        long first = this.a;
        // Long.MAX_VALUE and Long.MAX_VALUE - 1 select modes rather than real bases, so they
        // report unset.
        return first == Long.MAX_VALUE || first == 9223372036854775806L ? -9223372036854775807L : first;
    }

    public final synchronized long b() {
        long last = this.c;
        if (last == -9223372036854775807L) {
            return a();
        }
        return last + this.b;
    }

    public final synchronized long c() {
        return this.b;
    }

    public final synchronized long a(long timestamp) {
        if (timestamp == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        // Example: base 1,000,000 and first timestamp 250,000 give offset 750,000, so a later
        // 300,000 maps to 1,050,000. Base Long.MAX_VALUE - 1 takes the base from this thread's
        // value in d instead.
        if (this.b == -9223372036854775807L) {
            long base = this.a;
            if (base == 9223372036854775806L) {
                base = this.d.get().longValue();
            }
            this.b = base - timestamp;
            notifyAll();
        }
        this.c = timestamp;
        return timestamp + this.b;
    }

    public final synchronized void c(long timestamp) {
        this.a = timestamp;
        // Long.MAX_VALUE pins the offset to 0; any other base leaves it for a(long) to compute.
        this.b = timestamp == Long.MAX_VALUE ? 0L : -9223372036854775807L;
        this.c = -9223372036854775807L;
    }

    // Picks the 2^33 wrap of the 90 kHz value closest to the last one before adjusting it.
    public final synchronized long b(long pts) {
        if (pts == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        long last = this.c;
        if (last != -9223372036854775807L) {
            // Example: a last value of 95,000,000,000 us gives lastPts 8,550,000,000 and wrapCount
            // 1; an incoming 10,000 becomes 8,589,944,592, which is nearer than 10,000, and
            // converts to 95,443,828,800 us before the offset is added.
            long lastPts = last * 90000L / 1000000L;
            long wrapCount = (4294967296L + lastPts) / 8589934592L;
            long ptsWrapBelow = (wrapCount - 1L) * 8589934592L + pts;
            pts += wrapCount * 8589934592L;
            if (Math.abs(ptsWrapBelow - lastPts) < Math.abs(pts - lastPts)) {
                pts = ptsWrapBelow;
            }
        }
        return a(pts * 1000000L / 90000L);
    }
}
