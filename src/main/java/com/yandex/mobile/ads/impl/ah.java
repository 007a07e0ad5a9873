/*
 * Static accessors for two fixed documentation link strings and a capitalized fixed name.
 */
package com.yandex.mobile.ads.impl;

import kotlin.text.StringsKt;

public final class ah {

    public static final String a() {
        // The literal is non-empty, so the check always passes and null is never returned; b()
        // works the same way.
        if (true ^ "https://yandex.ru/dev/mobile-ads/doc/intro/changelog-android.html".isEmpty()) {
            return "https://yandex.ru/dev/mobile-ads/doc/intro/changelog-android.html";
        }
        return null;
    }

    public static final String b() {
        if (true ^ "https://yandex.ru/dev/mobile-ads/doc/android/quick-start/android-ads-component.html".isEmpty()) {
            return "https://yandex.ru/dev/mobile-ads/doc/android/quick-start/android-ads-component.html";
        }
        return null;
    }

    public static final String c() {
        // Kotlin's capitalize uppercases only the first character.
        return StringsKt.capitalize("yandex");
    }
}
