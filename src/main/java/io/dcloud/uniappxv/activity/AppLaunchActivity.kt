/*
 * Launches a hosted app inside this activity. onCreate first looks for an app with the same
 * appIdStr: it waits for a stopping one to finish, hands off to a running one, or discards a dead
 * one. It then initializes the bridge, creates, activates and starts a new app, and submits one
 * background runtime start task once the window is ready. onLoadAppReady installs a pre-draw
 * listener on the content view, and onPageReady or onPageShow clear shouldKeepOnScreen according
 * to the splash close trigger. onDestroy releases the app only when no other live page activity
 * still uses it.
 */
package io.dcloud.uniappxv.activity

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import io.dcloud.uniappxv.APKConfig
import io.dcloud.uniappxv.AppState
import io.dcloud.uniappxv.BridgeOptions
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.LaunchTaskHelper
import io.dcloud.uniappxv.LaunchTrace
import io.dcloud.uniappxv.R
import io.dcloud.uniappxv.RuntimeFlags
import io.dcloud.uniappxv.RuntimeStartTask
import io.dcloud.uniappxv.RuntimeStarter
import io.dcloud.uniappxv.SplashPreDrawListener
import io.dcloud.uniappxv.TaskExecutors
import io.dcloud.uniappxv.UniAppImpl
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.WindowHelper
import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.runtime.AppConfig
import io.dcloud.uniappxv.runtime.AppConfigFactory
import io.dcloud.uniappxv.runtime.UniApp
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.utils.ValueHelper
import java.lang.ref.WeakReference
import java.lang.reflect.Method

abstract class AppLaunchActivity : UniPageActivity(), IActivityOverlay {

    /**
     * Set in onCreate and recreateRuntimeForRestart and cleared in onDestroy; the public app
     * property only reads it.
     */
    private var currentApp: UniAppImpl? = null

    val app: UniApp?
        get() = currentApp

    /**
     * Only one overlay is tracked at a time, because setOverlay removes the previous one before
     * adding the new one.
     */
    private var overlayView: View? = null

    override fun getOverlay(): View? = overlayView

    override fun setOverlay(overlay: View) {
        // Detaching the new view from any current parent first matters, since a view can have only
        // one parent and addContentView would otherwise fail.
        removeOverlay()
        (overlay.parent as? ViewGroup)?.removeView(overlay)
        // The field is set before addContentView, so even if adding fails, a later removeOverlay
        // still clears the reference.
        overlayView = overlay
        try {
            addContentView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        } catch (e: Exception) {
            UniLog.e("AppLaunchActivity", "setOverlay failed", e)
        }
    }

    override fun removeOverlay() {
        val view = overlayView ?: return
        try {
            (view.parent as? ViewGroup)?.removeView(view)
        } catch (e: Exception) {
            UniLog.e("AppLaunchActivity", "removeOverlay failed", e)
        } finally {
            // The reference is cleared in finally, so a failed removal is logged once and never
            // retried.
            overlayView = null
        }
    }

    abstract val appIdStr: String

    /**
     * This is not cached: each read calls the factory again, so onCreate and
     * recreateRuntimeForRestart read it once into a local.
     */
    val appConfig: AppConfig?
        get() = AppConfigFactory.create(this, appIdStr)
    private var errorDialog: AlertDialog? = null

    /**
     * The listener and overlay are removed before the decor view is detached. The page fields are
     * reset only when the current page is oldPage, so a newer page that is already bound stays.
     * shouldKeepOnScreen returns to its initial true.
     */
    internal fun detachPagePreservingLaunchActivity(oldPage: UniPageImpl) {
        removePreDrawListener()
        removeOverlay()
        WindowHelper.detachDecorView(window.decorView)
        if (page === oldPage) {
            page = null
            pageId = -1
        }
        oldPage.bindActivity(null)
        shouldKeepOnScreen = true
        (findViewById<ViewGroup>(android.R.id.content)).removeAllViews()
    }

    internal fun resolveSplashGatePage(app: UniAppImpl): UniPageImpl? {
        // This prefers the top of the app's page stack when it is a UniPageImpl and otherwise
        // falls back to this activity's page, which may be null.
        return app.pageStack.topPage() as? UniPageImpl ?: page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Config is read before super.onCreate so the orientation is set before the base class
        // builds the page; a null config skips this and leads to the error path below.
        val config = appConfig
        // 页面方向参数
        config?.pageOrientation?.let { setPageActivityOrientation(it) }
        super.onCreate(savedInstanceState)

        // 检查该 appId 的应用是否已经存在
        val existingApp = HostEngine.findAppByAppId(appIdStr)
        if (existingApp != null) {
            // While the previous instance is stopping, no second app is created; recreateAfterStop
            // retries every 120 ms.
            if (HostEngine.isAppStopping(existingApp)) {
                // 应用正在停止，稍后重建当前 Activity
                Handler(Looper.getMainLooper()).postDelayed({ recreateAfterStop(this) }, 120)
                return
            }
            // For a live app this launch never creates an instance: the duplicate activity is
            // finished whether or not the restore succeeds.
            if (HostEngine.isAppAlive(existingApp)) {
                // 应用正在运行，尝试恢复已存在的任务
                if (LaunchTaskHelper.restoreRunningTask(this, existingApp, intent, "AppLaunchActivity")) {
                    // 成功恢复了已存在的任务
                    LaunchTaskHelper.finishDuplicateLaunch(this)
                    return
                } else {
                    // 任务无法恢复，不重复启动
                    UniLog.w("AppLaunchActivity", "Skip duplicate launch because running task could not be restored")
                    LaunchTaskHelper.finishDuplicateLaunch(this)
                    return
                }
            }
            // 应用已被销毁，移除引用
            HostEngine.removeApp(existingApp)
        }

        val devTools = HostEngine.debugManager
        // The debug manager may be null, in which case the notification is skipped.
        devTools?.onAppLaunch(appIdStr, intent)

        HostEngine.initUTSComponents(HostEngine.application)
        val scale = HostEngine.scale
        // 初始化Bridge
        Bridge.initBridge(scale, getAssets(), getCacheDir().getAbsolutePath(), APKConfig.DEBUG, BridgeOptions.current())

        // The start time is recorded after bridge setup, so the trace does not include bridge
        // initialization.
        LaunchTrace.of(appIdStr).startTime = System.currentTimeMillis()
        UniActivityLifecycle.setTopActivity(this)
        window.getDecorView().setPadding(0, 0, 0, 0)
        
        // The bridge and top activity are already set up here; the dialog appears only in DEBUG
        // builds, so other builds just return with the activity open.
        if (config == null) {
            UniLog.e("test", "AppLaunchActivity onCreate appId=$appIdStr config not found")
            showLoadErrorDialog(this)
            return
        }

        // 尝试从Intent获取load_dex_direct_info
        val loadDexDirectInfo = intent.getStringExtra("load_dex_direct_info")
        HostEngine.setDevToolsInfo(intent.getStringExtra("devtools_info"))
        // Both extras are removed after reading so that a later recreate of this activity does not
        // reuse them.
        intent.removeExtra("load_dex_direct_info")

        // A missing or unparsable extra yields false.
        APKConfig.AUTO_TEST = ValueHelper.toBoolean(intent.getStringExtra("autoTest"), false)
        intent.removeExtra("autoTest")

        // 创建应用实例
        val app = HostEngine.createApp(appIdStr, config, loadDexDirectInfo)
        // onLoadAppReady runs before currentApp is assigned and before start(), so the launcher
        // hook and splash listener are in place first.
        onLoadAppReady(app)
        this.currentApp = app
        // 关联Activity与应用
        appId = app.appId
        // A weak reference keeps the app from holding the activity alive; onDestroy clears it only
        // while it still points here.
        app.activityRef = WeakReference(this)
        app.launchUri = intent?.data
        // 标记应用为活动状态
        HostEngine.activateApp(app)
        // 启动应用
        app.start()

        // 窗口就绪后启动 runtime
        WindowHelper.runWhenWindowReady(this) {
            // startRuntimeWhenReady itself returns early if the activity is finishing or destroyed
            // by the time the window is ready.
            startRuntimeWhenReady(this, app)
        }
    }

    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    var shouldAutoClose = true
    /**
     * Compared against "onShow" and "onAdReady" in the page callbacks; any other autoClose value
     * matches neither, so the flag is never auto-cleared.
     */
    private var mSplashCloseTrigger = "onShow" // onShow, onAdReady 或启动页配置中的 autoClose
    var shouldKeepOnScreen: Boolean = true

    /**
     * Class and method lookups are cached in the companion, so they happen once per process, but a
     * new launcher instance is created on every call. Exceptions from the reflective call are
     * caught and splash setup continues.
     */
    fun onLoadAppReady(app: UniAppImpl) {
        removePreDrawListener()
        try {
            if (launcherClass == null) {
                launcherClass = Class.forName(
                    launcherClassName()
                )
            }
            if (launchMethod == null) {
                launchMethod = launcherClass!!.getDeclaredMethod(
                    "load",
                    UniApp::class.java,
                    Activity::class.java
                )
            }
            launchMethod!!.invoke(launcherClass!!.getDeclaredConstructor().newInstance(), app, this)
        } catch (e: Exception) {

        }
        val splashScreen = app.config.splashScreen
        // The autoClose value is converted with toString, so a config value "onShow" selects
        // clearing on page show.
        if (splashScreen != null && splashScreen.containsKey("autoClose")) {
            mSplashCloseTrigger = splashScreen.get("autoClose").toString()
        }
        // A splash ad overrides any autoClose setting.
        if (app.config.isShowSplashAd) {
            mSplashCloseTrigger = "onAdReady"
        }
        val content = findViewById<View>(android.R.id.content)
        val treeObserver = content.getViewTreeObserver()
        val listener = SplashPreDrawListener(this, app, treeObserver, content)
        // The listener is stored so removePreDrawListener can detach it; any earlier one was
        // already removed at the top of this method.
        preDrawListener = listener
        treeObserver.addOnPreDrawListener(listener)
    }

    fun removePreDrawListener() {
        // With no stored listener this is a no-op; errors during removal are ignored, and the
        // field is cleared either way.
        val listener = preDrawListener ?: return
        val content = findViewById<View>(android.R.id.content)
        try {
            content.getViewTreeObserver().removeOnPreDrawListener(listener)
        } catch (e: Throwable) {
            // ignore
        }
        preDrawListener = null
    }

    override val isLaunchActivity: Boolean
        get() = true

    final override fun onDestroy() {
        // The listener is removed before super.onDestroy while the content view can still be
        // looked up.
        removePreDrawListener()
        super.onDestroy()
        errorDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            errorDialog = null
        }
        currentApp?.let { app ->
            if (app.activityRef?.get() === this) {
                app.activityRef?.clear()
                app.activityRef = null
            }
            // A stopping or restarting app is left to that flow, and only this activity's
            // reference is dropped.
            if (app.state.get() === AppState.STOPPING || HostEngine.isRuntimeRestarting(app)) {
                this.currentApp = null
                return@let
            }
            // Only other activities that are neither finishing nor destroyed count; for example,
            // one live page activity keeps the app from being released.
            val hasPageActivity = app.allPages.any { page ->
                val activity = (page as? UniPageImpl)?.pageActivity
                activity != null && activity !== this && !activity.isFinishing && !activity.isDestroyed
            }
            if (!hasPageActivity) {
                app.release()
                HostEngine.removeApp(app)
            }
            this.currentApp = null
        }
    }

    fun showLoadErrorDialog(activity: AppLaunchActivity) {
        if (APKConfig.DEBUG) {
            // The dialog is built once and reused; because it cannot be cancelled, only OK closes
            // it, which also finishes the activity.
            if (errorDialog == null) {
                errorDialog = AlertDialog.Builder(activity).setMessage(R.string.uniappx_app_load_error_tips).setPositiveButton(android.R.string.ok) { _, _ ->
                    activity.finish()
                    errorDialog?.dismiss()
                    errorDialog = null
                }.create()
                errorDialog?.setCancelable(false)
            }
            errorDialog?.show()
        }
    }

    companion object {
        private var launcherClass: Class<*>? = null
        private var launchMethod: Method? = null

        // 启动类名以字节形式保存
        private val classNameBytes = byteArrayOf(
            0x69, 0x6F, 0x2E, 0x64, 0x63, 0x6C, 0x6F, 0x75, 0x64, 0x2E, 0x75, 0x6E, 0x69, 0x61, 0x70, 0x70,
            0x2E, 0x73, 0x70, 0x6C, 0x61, 0x73, 0x68, 0x2E, 0x41, 0x4F, 0x4C, 0x46, 0x65, 0x61, 0x74, 0x75,
            0x72, 0x65
        )

        /**
         * The class name is rebuilt from the byte table by reading it as UTF-8.
         */
        private fun launcherClassName(): String = String(classNameBytes, Charsets.UTF_8)

        /**
         * This polls every 120 ms until no stopping app remains for appIdStr, then recreates; it
         * stops once the activity is destroyed.
         */
        fun recreateAfterStop(activity: AppLaunchActivity) {
            if (activity.isDestroyed) return
            val existing = HostEngine.findAppByAppId(activity.appIdStr)
            if (existing != null && HostEngine.isAppStopping(existing)) {
                Handler(Looper.getMainLooper()).postDelayed({ recreateAfterStop(activity) }, 120)
                return
            }
            activity.recreate()
        }

        fun recreateIfAlive(activity: AppLaunchActivity) {
            if (!activity.isDestroyed) {
                activity.recreate()
            }
        }

        fun clearKeepOnScreenAfterAd(activity: AppLaunchActivity) {
            activity.shouldKeepOnScreen = false
        }

        /**
         * This has the same effect as clearKeepOnScreenAfterAd; the two are reached from different
         * triggers.
         */
        fun clearKeepOnScreenOnShow(activity: AppLaunchActivity) {
            activity.shouldKeepOnScreen = false
        }

        private fun startRuntimeWhenReady(activity: AppLaunchActivity, app: UniAppImpl) {
            if (activity.isFinishing || activity.isDestroyed) return
            // When window info is unavailable, metrics and insets are left unchanged but the flags
            // are still set.
            WindowHelper.readWindowInfo(activity, null)?.let {
                app.applyWindowMetrics(it.metrics)
                app.applyWindowInsets(it.insets)
            }
            RuntimeFlags.windowReady = true
            RuntimeFlags.activityReady = true
            RuntimeFlags.startRequested = true
            // 只提交一次启动任务，提交失败时允许再次提交
            synchronized(RuntimeStarter.lock) {
                if (!RuntimeStarter.started) {
                    // started is set before submission. If execute throws, it is reset and the
                    // generation is bumped again; for example, failing with generation 3 leaves 4,
                    // so the next attempt submits 5.
                    RuntimeStarter.started = true
                    val generation = ++RuntimeStarter.startGeneration
                    try {
                        TaskExecutors.background.execute(RuntimeStartTask(generation, activity, ""))
                    } catch (e: RuntimeException) {
                        RuntimeStarter.started = false
                        RuntimeStarter.startGeneration++
                    }
                }
            }
        }
    }

    override fun onPageReady(page: UniPageImpl) {
        if (shouldAutoClose && mSplashCloseTrigger == "onAdReady") {
            // Posting to the host view clears the flag on a later main-thread pass rather than
            // inside this callback.
            page.hostView.post{
                clearKeepOnScreenAfterAd(this)
            }
        }
        super.onPageReady(page)
    }

    override fun onPageShow(page: UniPageImpl) {
        if (shouldAutoClose && (mSplashCloseTrigger == "onShow")) {
            page.hostView.post {
                clearKeepOnScreenOnShow(this)
            }
        }
        super.onPageShow(page)
    }

    internal fun recreateRuntimeForRestart(url: String, restartRequestId: Long) {
        // On failure the restart request is reported back through the fallback with false instead
        // of throwing.
        if (isFinishing || isDestroyed) {
            HostEngine.onRuntimeRestartAppStartedFallback(restartRequestId, false)
            return
        }
        val config = appConfig
        if (config == null) {
            HostEngine.onRuntimeRestartAppStartedFallback(restartRequestId, false)
            return
        }

        // The splash state is reset to its initial values; onLoadAppReady then reapplies any
        // configured autoClose or splash ad trigger.
        mSplashCloseTrigger = "onShow"
        shouldAutoClose = true
        shouldKeepOnScreen = true
        HostEngine.setDevToolsInfo(intent.getStringExtra("devtools_info"))

        // Here url is passed where onCreate passes load_dex_direct_info.
        val app = HostEngine.createApp(appIdStr, config, url)
        onLoadAppReady(app)
        this.currentApp = app
        appId = app.appId
        app.activityRef = WeakReference(this)
        app.launchUri = intent?.data
        // Unlike onCreate, window metrics are applied right away, since the window was already
        // ready, and no separate runtime start task is submitted.
        WindowHelper.readWindowInfo(this, null)?.let {
            app.applyWindowMetrics(it.metrics)
            app.applyWindowInsets(it.insets)
        }
        UniActivityLifecycle.setTopActivity(this)
        HostEngine.activateApp(app)
        // The result of start() is passed on so the restart flow can finish the request.
        HostEngine.onRuntimeRestartAppStarted(app, app.start())
    }
}
