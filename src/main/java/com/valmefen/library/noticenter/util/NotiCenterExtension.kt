/*
 * File-level logging helpers that write to Logcat only after setDebugEnabled(true), since the flag
 * starts false. Each tag is the prefix plus the caller's class simple name, for example
 * NotiCenterLibrary-NotiAgreeActivity.
 */
package com.valmefen.library.noticenter.util

import android.util.Log

private var debugEnabled: Boolean = false

val isDebugEnabled: Boolean
    get() = debugEnabled

fun Any.logInfo(message: String) {
    if (debugEnabled) {
        Log.i("NotiCenterLibrary-${this::class.java.simpleName}", message)
    }
}

fun Any.logError(message: String) {
    if (debugEnabled) {
        Log.e("NotiCenterLibrary-${this::class.java.simpleName}", message)
    }
}


fun Any.logError(message: String, t: Throwable) {
    if (debugEnabled) {
        Log.e("NotiCenterLibrary-${this::class.java.simpleName}", message, t)
    }
}

fun setDebugEnabled(enabled: Boolean) {
    debugEnabled = enabled
}
