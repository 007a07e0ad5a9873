/*
 * Converts a String value into an ob entry typed "string", wrapping it in ek(1, value).
 */
package com.yandex.mobile.ads.impl;

public final class ak extends wb<ek, String> {
    @Override // com.yandex.mobile.ads.impl.wb
    public final ob a(Object value, String key) {
        return new ob<>(key, "string", new ek(1, (String) value), null, false, false);
    }
}
