/*
 * Immutable identifier of a media period: a period uid plus ad group index b, ad index c, window
 * sequence number d and next ad group index e, with -1 where an index is unset. Instances compare
 * by value, and a(Object) rebinds the uid.
 */
package com.yandex.mobile.ads.impl;

public class ag0 {

    public final int b;
    public final int c;
    public final int e;
    public final Object a;
    public final long d;

    public ag0(Object periodUid) {
        this(periodUid, -1L);
    }

    /**
     * Returns this when the uid is already equal, so an unchanged uid allocates nothing.
     */
    public final ag0 a(Object newPeriodUid) {
        return this.a.equals(newPeriodUid) ? this : new ag0(newPeriodUid, this.b, this.c, this.d, this.e);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ag0)) {
            return false;
        }
        ag0 other = (ag0) obj;
        return this.a.equals(other.a) && this.b == other.b && this.c == other.c && this.d == other.d && this.e == other.e;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Standard 31-multiplier hash seeded with 17*31 = 527; d is cast to int, so only its low
        // 32 bits count.
        return ((((((((this.a.hashCode() + 527) * 31) + this.b) * 31) + this.c) * 31) + ((int) this.d)) * 31) + this.e;
    }

    public ag0(Object periodUid, long windowSequenceNumber) {
        this(periodUid, -1, -1, windowSequenceNumber, -1);
    }

    public ag0(int nextAdGroupIndex, long windowSequenceNumber, Object obj) {
        this(obj, -1, -1, windowSequenceNumber, nextAdGroupIndex);
    }

    public ag0(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
        this(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, -1);
    }

    /**
     * True when an ad group index was given; the (Object, long) and (int, long, Object)
     * constructors leave it at -1.
     */
    public final boolean a() {
        return this.b != -1;
    }

    protected ag0(ag0 other) {
        this.a = other.a;
        this.b = other.b;
        this.c = other.c;
        this.d = other.d;
        this.e = other.e;
    }

    private ag0(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber, int nextAdGroupIndex) {
        this.a = periodUid;
        this.b = adGroupIndex;
        this.c = adIndexInAdGroup;
        this.d = windowSequenceNumber;
        this.e = nextAdGroupIndex;
    }
}
