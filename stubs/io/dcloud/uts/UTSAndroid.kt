// Stand-in for the app engine's UTS runtime library (io.dcloud.uts): the app context, typeof and
// the system permission request flow that the permission-listener module watches. Not the engine.
package io.dcloud.uts

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager

object UTSAndroid {
    /** Set by the engine's Application when the process starts. */
    var appContext: Application? = null

    /** Watchers of the permission request flow: event ("request", "confirm", "complete") and permissions. */
    val permissionWatchers = ArrayList<(String, UTSArray<String>) -> Unit>()

    private class Pending(
        val permissions: UTSArray<String>,
        val success: (Boolean, UTSArray<String>) -> Unit,
        val fail: (Boolean, UTSArray<String>) -> Unit,
    )

    private val pending = HashMap<Int, Pending>()
    private var nextRequestCode = 0x5500

    fun getAppContext(): Context? = appContext

    fun `typeof`(value: Any?): String = when (value) {
        null -> "object"
        is String -> "string"
        is Number -> "number"
        is Boolean -> "boolean"
        is Function<*> -> "function"
        else -> "object"
    }

    private fun tell(event: String, permissions: UTSArray<String>) {
        for (w in ArrayList(permissionWatchers)) w(event, permissions)
    }

    fun requestSystemPermission(
        context: Activity,
        requestPermission: UTSArray<String>,
        success: (Boolean, UTSArray<String>) -> Unit,
        fail: (Boolean, UTSArray<String>) -> Unit,
    ) {
        tell("request", requestPermission)
        val missing = UTSArray<String>()
        for (p in requestPermission) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.push(p)
        }
        if (missing.isEmpty()) {
            tell("complete", requestPermission)
            success(true, requestPermission)
            return
        }
        val code = nextRequestCode++
        pending[code] = Pending(requestPermission, success, fail)
        tell("confirm", missing)
        context.requestPermissions(missing.toTypedArray(), code)
    }

    /** Called from the page activity's onRequestPermissionsResult. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val request = pending.remove(requestCode) ?: return
        val context = appContext
        val granted = UTSArray<String>()
        for (p in request.permissions) {
            val i = permissions.indexOf(p)
            val ok = if (i >= 0) grantResults[i] == PackageManager.PERMISSION_GRANTED
                else context?.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED
            if (ok) granted.push(p)
        }
        tell("complete", request.permissions)
        if (granted.size == request.permissions.size) request.success(true, granted) else request.fail(false, granted)
    }
}
