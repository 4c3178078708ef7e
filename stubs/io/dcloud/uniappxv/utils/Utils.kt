// Stand-in for the app engine's utilities (io.dcloud.uniappxv.utils). Not the engine itself.
package io.dcloud.uniappxv.utils

import android.util.Log

object UniLog {
    fun e(tag: String, msg: String, e: Throwable? = null) {
        Log.e(tag, msg, e)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}

object ValueHelper {
    fun toBoolean(value: String?, def: Boolean): Boolean = when (value?.trim()?.lowercase()) {
        "true" -> true
        "false" -> false
        else -> def
    }
}
