// Stand-in for the app engine's host (io.dcloud.uniappxv.HostEngine): a registry of apps by app id
// with their state, and the runtime restart flow. Not the engine itself.
package io.dcloud.uniappxv

import android.app.Application
import android.content.Intent
import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.runtime.AppConfig
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.generated.StaticUTSAutoRegister

/** The engine's Application: hands itself to the engine and to the UTS runtime. */
class HostApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        HostEngine.application = this
        UTSAndroid.appContext = this
    }
}

interface DevToolsManager {
    fun onAppLaunch(appId: String, intent: Intent)
}

object HostEngine {
    lateinit var application: Application
    val debugManager: DevToolsManager? = null
    var devToolsInfo: String? = null
        private set
    val apps = LinkedHashMap<String, UniAppImpl>()
    internal val restarting = HashSet<UniAppImpl>()
    private var restartRequestId = 0L

    /** What each restart request came to, by request id. */
    val restartOutcomes = LinkedHashMap<Long, Boolean>()

    val scale: Float
        get() = application.resources.displayMetrics.density

    fun setDevToolsInfo(info: String?) {
        devToolsInfo = info
    }

    fun initUTSComponents(application: Application) {
        StaticUTSAutoRegister.registerAll()
    }

    fun findAppByAppId(appId: String): UniAppImpl? = apps[appId]

    fun createApp(appId: String, config: AppConfig, launchInfo: String?): UniAppImpl {
        val app = UniAppImpl(appId, config, launchInfo)
        apps[appId] = app
        return app
    }

    fun activateApp(app: UniAppImpl) {
        app.state.compareAndSet(AppState.CREATED, AppState.ACTIVE)
    }

    fun isAppAlive(app: UniAppImpl): Boolean = app.state.get().let { it != AppState.STOPPING && it != AppState.STOPPED }

    fun isAppStopping(app: UniAppImpl): Boolean = app.state.get() === AppState.STOPPING

    /** With no app left, the runtime is down and a later launch starts it again. */
    fun removeApp(app: UniAppImpl) {
        if (apps[app.appId] === app) apps.remove(app.appId)
        if (apps.isEmpty()) synchronized(RuntimeStarter.lock) { RuntimeStarter.started = false }
    }

    fun isRuntimeRestarting(app: UniAppImpl): Boolean = restarting.contains(app)

    /** Restarts the app's runtime in its launch activity, opening url first; returns the request id. */
    fun restartRuntime(app: UniAppImpl, url: String): Long {
        val id = ++restartRequestId
        val activity = app.activityRef?.get()
        if (activity == null) {
            onRuntimeRestartAppStartedFallback(id, false)
            return id
        }
        restarting.add(app)
        activity.page?.let { activity.detachPagePreservingLaunchActivity(it) }
        app.release()
        removeApp(app)
        activity.recreateRuntimeForRestart(url, id)
        return id
    }

    fun onRuntimeRestartAppStarted(app: UniAppImpl, started: Boolean) {
        onRuntimeRestartAppStartedFallback(restartRequestId, started)
        val activity = app.activityRef?.get() ?: return
        if (!started) return
        synchronized(RuntimeStarter.lock) {
            RuntimeStarter.started = true
            TaskExecutors.background.execute(RuntimeStartTask(++RuntimeStarter.startGeneration, activity, app.launchInfo ?: ""))
        }
    }

    fun onRuntimeRestartAppStartedFallback(restartRequestId: Long, started: Boolean) {
        restarting.clear()
        restartOutcomes[restartRequestId] = started
    }
}
