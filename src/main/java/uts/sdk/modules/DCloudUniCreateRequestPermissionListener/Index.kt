/*
 * Lets bridge callers observe the engine's permission request events. Each listener adds one
 * watcher function to UTSAndroid.permissionWatchers when it is created and removes it in stop().
 * The watcher sends the events "request", "confirm" and "complete" to whichever callback was last
 * set for each, and ignores any other event name. createRequestPermissionListener returns a new
 * listener on every call.
 */
package uts.sdk.modules.DCloudUniCreateRequestPermissionListener

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray

interface RequestPermissionListener {
    fun onRequest(callback: (permissions: UTSArray<String>) -> Unit)
    fun onConfirm(callback: (permissions: UTSArray<String>) -> Unit)
    fun onComplete(callback: (permissions: UTSArray<String>) -> Unit)
    fun stop()
}

/**
 * Watches the engine's permission request flow from creation until stop(); a callback not set is
 * not called.
 */
class RequestPermissionListenerImpl : RequestPermissionListener {
    private var request: ((permissions: UTSArray<String>) -> Unit)? = null
    private var confirm: ((permissions: UTSArray<String>) -> Unit)? = null
    private var complete: ((permissions: UTSArray<String>) -> Unit)? = null

    /**
     * Held in a single field so that stop() removes the same function object that init added.
     */
    private val watcher = fun(event: String, permissions: UTSArray<String>) {
        when (event) {
            "request" -> request?.invoke(permissions)
            "confirm" -> confirm?.invoke(permissions)
            "complete" -> complete?.invoke(permissions)
        }
    }

    init {
        UTSAndroid.permissionWatchers.add(watcher)
    }

    /**
     * Setting a callback again replaces the earlier one; only one callback per event is kept.
     */
    override fun onRequest(callback: (permissions: UTSArray<String>) -> Unit) {
        request = callback
    }

    override fun onConfirm(callback: (permissions: UTSArray<String>) -> Unit) {
        confirm = callback
    }

    override fun onComplete(callback: (permissions: UTSArray<String>) -> Unit) {
        complete = callback
    }

    /**
     * Once stopped, the watcher receives no more events and all callbacks are cleared, so setters
     * called afterwards have no effect.
     */
    override fun stop() {
        UTSAndroid.permissionWatchers.remove(watcher)
        request = null
        confirm = null
        complete = null
    }
}

val createRequestPermissionListener: () -> RequestPermissionListener = fun(): RequestPermissionListener {
    return RequestPermissionListenerImpl()
};
