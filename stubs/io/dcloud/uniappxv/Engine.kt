// Stand-in for the app engine's core (io.dcloud.uniappxv): apps, pages, the runtime start and the
// splash gate, with the members AppLaunchActivity uses and plain behaviour. Not the engine itself.
package io.dcloud.uniappxv

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.widget.FrameLayout
import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.activity.UniPageActivity
import io.dcloud.uniappxv.runtime.AppConfig
import io.dcloud.uniappxv.runtime.UniApp
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

/**
 * Models an app's lifecycle in memory. UniAppImpl keeps its state in an AtomicReference: start()
 * moves it from CREATED or ACTIVE to RUNNING, and release() sets STOPPED, then unbinds and clears
 * the page stack. RuntimeStartTask builds the first UniPageImpl off the main thread. On the main
 * thread it drops that page if RuntimeStarter.startGeneration has moved on or the activity is
 * destroyed. Otherwise it pushes the page, binds it into android.R.id.content, and calls
 * onPageReady and then onPageShow.
 */
object APKConfig {
    var DEBUG = false
    var AUTO_TEST = false
}

class BridgeOptions {
    companion object {
        fun current(): BridgeOptions = BridgeOptions()
    }
}

enum class AppState { CREATED, ACTIVE, RUNNING, STOPPING, STOPPED }

class PageStack : ArrayList<UniPageImpl>() {
    fun topPage(): UniPageImpl? = lastOrNull()
}

class UniAppImpl(override val appId: String, val config: AppConfig, val launchInfo: String?) : UniApp {
    val state = AtomicReference(AppState.CREATED)
    var activityRef: WeakReference<AppLaunchActivity>? = null
    var launchUri: Uri? = null
    val pageStack = PageStack()
    val allPages: List<UniPageImpl>
        get() = pageStack
    var windowMetrics: DisplayMetrics? = null
    var windowInsets: WindowInsets? = null

    fun applyWindowMetrics(metrics: DisplayMetrics) {
        windowMetrics = metrics
    }

    fun applyWindowInsets(insets: WindowInsets?) {
        windowInsets = insets
    }

    /** True when this call started the app. */
    fun start(): Boolean = state.compareAndSet(AppState.ACTIVE, AppState.RUNNING) || state.compareAndSet(AppState.CREATED, AppState.RUNNING)

    fun release() {
        state.set(AppState.STOPPED)
        for (page in pageStack) page.bindActivity(null)
        pageStack.clear()
    }
}

class UniPageImpl(val app: UniAppImpl, val url: String) {
    val id = nextId++
    lateinit var hostView: View
    var pageActivity: UniPageActivity? = null

    /** Shows the page in the activity's content, or takes it off with null. */
    fun bindActivity(activity: UniPageActivity?) {
        if (activity == null) {
            pageActivity = null
            if (this::hostView.isInitialized) (hostView.parent as? ViewGroup)?.removeView(hostView)
            return
        }
        pageActivity = activity
        hostView = FrameLayout(activity)
        (activity.findViewById<View>(android.R.id.content) as ViewGroup).addView(hostView, 0)
        activity.page = this
        activity.pageId = id
    }

    companion object {
        private var nextId = 1
    }
}

class LaunchTrace {
    var startTime = 0L

    companion object {
        private val traces = HashMap<String, LaunchTrace>()

        fun of(appId: String): LaunchTrace = traces.getOrPut(appId) { LaunchTrace() }
    }
}

object LaunchTaskHelper {
    /** Brings the app's running activity to the front; false when it has none to bring back. */
    fun restoreRunningTask(activity: Activity, app: UniAppImpl, intent: Intent?, tag: String): Boolean {
        val running = app.activityRef?.get() ?: return false
        if (running === activity || running.isFinishing || running.isDestroyed) return false
        val front = Intent(activity, running.javaClass).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        front.data = intent?.data
        activity.startActivity(front)
        return true
    }

    fun finishDuplicateLaunch(activity: Activity) {
        activity.finish()
    }
}

object RuntimeFlags {
    @Volatile var windowReady = false
    @Volatile var activityReady = false
    @Volatile var startRequested = false
}

object RuntimeStarter {
    val lock = Any()
    var started = false
    var startGeneration = 0
}

object TaskExecutors {
    val background: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "uni-background").apply { isDaemon = true } }
}

/** Creates the app's first page, then binds it on the main thread: onPageReady, then onPageShow. */
class RuntimeStartTask(private val generation: Int, private val activity: AppLaunchActivity, private val url: String) : Runnable {
    override fun run() {
        val app = activity.app as? UniAppImpl ?: return
        val page = UniPageImpl(app, url)
        Handler(Looper.getMainLooper()).post {
            if (generation != RuntimeStarter.startGeneration || activity.isDestroyed) return@post
            app.pageStack.add(page)
            page.bindActivity(activity)
            activity.onPageReady(page)
            activity.onPageShow(page)
        }
    }
}

/** Holds the first draw back until the splash gate has a page and the splash may close. */
class SplashPreDrawListener(
    private val activity: AppLaunchActivity,
    private val app: UniAppImpl,
    observer: ViewTreeObserver,
    content: View,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean = activity.resolveSplashGatePage(app) != null && !activity.shouldKeepOnScreen
}

object WindowHelper {
    class WindowInfo(val metrics: DisplayMetrics, val insets: WindowInsets?)

    fun runWhenWindowReady(activity: Activity, block: () -> Unit) {
        activity.window.decorView.post { block() }
    }

    fun readWindowInfo(activity: Activity, view: View?): WindowInfo? =
        WindowInfo(activity.resources.displayMetrics, (view ?: activity.window.decorView).rootWindowInsets)

    fun detachDecorView(decorView: View) {
        decorView.setOnApplyWindowInsetsListener(null)
    }
}
