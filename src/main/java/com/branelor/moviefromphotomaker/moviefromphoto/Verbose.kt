package com.branelor.moviefromphotomaker.moviefromphoto

import android.util.Log

/**
 * Debug logging for the whole app: a thin wrapper around Log.d, called statically from Java and
 * Kotlin.
 */
object Verbose {
    private const val TAG = "MovieFromPhoto"

    @JvmStatic
    fun Logd(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun Logd(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
