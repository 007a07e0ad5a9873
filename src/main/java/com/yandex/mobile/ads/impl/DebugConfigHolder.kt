/*
 * Builds one DebugConfig at construction from context info and the given debug parameters.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

class DebugConfigHolder(context: Context, debugParams: Map<String, Any>) {

    val config = DebugConfig(ContextInfoProvider.getInfo(context), debugParams)

}
