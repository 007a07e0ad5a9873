/*
 * Holds a single error description string and has no other behavior.
 */
package com.yandex.mobile.ads.impl

class ErrorDescription(val errorDescription: String)
