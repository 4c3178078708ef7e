// Stand-in for the app engine's page activity base (io.dcloud.uniappxv.activity): the members that
// AppLaunchActivity uses, with plain behaviour. Not the engine itself.
package io.dcloud.uniappxv.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uts.UTSAndroid
import java.lang.ref.WeakReference

/**
 * Gives page activities their bound page, id and app id, maps "portrait" or "landscape" to a fixed
 * orientation (anything else to unspecified), and forwards permission results to UTSAndroid.
 */
interface IActivityOverlay {
    fun getOverlay(): View?
    fun setOverlay(overlay: View)
    fun removeOverlay()
}

object UniActivityLifecycle {
    var topActivity: WeakReference<Activity>? = null

    fun setTopActivity(activity: Activity) {
        topActivity = WeakReference(activity)
    }
}

open class UniPageActivity : Activity() {
    var page: UniPageImpl? = null
    var pageId: Int = -1
    var appId: String? = null

    open val isLaunchActivity: Boolean
        get() = false

    fun setPageActivityOrientation(orientation: String) {
        requestedOrientation = when (orientation) {
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    open fun onPageReady(page: UniPageImpl) {}

    open fun onPageShow(page: UniPageImpl) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        UTSAndroid.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
