/*
 * Tests how app activities launch in Robolectric: each test starts activities through launch,
 * which runs the full setup lifecycle and then settle drains background and main-looper work, so
 * HostEngine lookups see a finished launch. HostEngine's app list and restart set,
 * RuntimeStarter.started, APKConfig.DEBUG and otherAppId are process-wide and outlive a test, so
 * close destroys leftover activities and resets all of them after every test. The cases cover the
 * debug-only load error dialog, reuse of a running app, waiting for a stopping app, overlays, when
 * closing releases an app, runtime restart and splash release.
 */
package io.dcloud.uniappxv.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import com.mellatia.MainActivity
import io.dcloud.uniappxv.APKConfig
import io.dcloud.uniappxv.AppState
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.R
import io.dcloud.uniappxv.RuntimeStarter
import io.dcloud.uniappxv.TaskExecutors
import io.dcloud.uniappxv.UniAppImpl
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.runtime.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * Top-level and mutable so a test can point OtherAppActivity at an id with no config; close sets
 * it back to the default after every test.
 */
var otherAppId = "com.mellatia"

/**
 * The getter reads otherAppId on every access, so changing the variable after launch changes what
 * this activity reports from then on (the restart test relies on this).
 */
class OtherAppActivity : AppLaunchActivity() {
    override val appIdStr: String
        get() = otherAppId
}

@RunWith(RobolectricTestRunner::class)
class LaunchJobsTest {
    /**
     * Controllers in the order launch created them; tests index into this list (controllers[1],
     * [3], [4]), so adding a launch call earlier in a test shifts those indexes.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    /**
     * setup drives create, start and resume; settle afterwards lets the launch's background work
     * and main-thread posts finish before the caller asserts.
     */
    private fun <T : Activity> launch(cls: Class<T>): ActivityController<T> {
        val c = Robolectric.buildActivity(cls).setup()
        controllers.add(c)
        settle()
        return c
    }

    /**
     * Blocks until an empty task on the background executor has run, then advances the paused main
     * looper by ms of fake time so posts due within that window run; with 0 only already-due posts
     * run.
     */
    private fun settle(ms: Long = 0) {
        TaskExecutors.background.submit {}.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * The !! throws when no app with this id is registered, so tests call it only where an app
     * must exist.
     */
    private fun app() = HostEngine.findAppByAppId("com.mellatia")!!

    @After
    fun close() {
        // Tests destroy some controllers themselves, so only the ones still alive are destroyed
        // here.
        controllers.forEach { if (!it.get().isDestroyed) it.destroy() }
        HostEngine.apps.clear()
        HostEngine.restarting.clear()
        RuntimeStarter.started = false
        APKConfig.DEBUG = false
        otherAppId = "com.mellatia"
    }

    @Test
    fun missingConfigShowsTheLoadErrorOnlyInDebug() {
        // An id for which the app load fails, combined with debug mode, is the case that shows the
        // error dialog.
        otherAppId = "com.mellatia.none"
        APKConfig.DEBUG = true
        val activity = launch(OtherAppActivity::class.java).get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.uniappx_app_load_error_tips), shadowOf(dialog).message)
        // Pressing the positive button finishes the activity without registering any app under the
        // id.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)
        assertNull(HostEngine.findAppByAppId(otherAppId))
        // reset clears the recorded latest dialog, so the null check below sees only dialogs from
        // the non-debug launch.
        ShadowAlertDialog.reset()
        APKConfig.DEBUG = false
        launch(OtherAppActivity::class.java)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun secondLaunchRestoresTheRunningActivity() {
        val first = launch(MainActivity::class.java).get()
        val second = launch(MainActivity::class.java).get()
        // The second launch finishes itself without taking an app and asks for the existing
        // MainActivity to come to the front instead.
        assertTrue(second.isFinishing)
        assertNull(second.app)
        assertSame(first.app, app())
        val front = shadowOf(second).nextStartedActivity
        assertEquals(MainActivity::class.java.name, front.component!!.className)
        assertTrue(front.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
    }

    @Test
    fun launchWhileStoppingWaitsThenRecreates() {
        // Marking the running app STOPPING makes the next launch wait for it rather than reuse it.
        val old = launch(MainActivity::class.java).get().app as UniAppImpl
        old.state.set(AppState.STOPPING)
        val c = launch(MainActivity::class.java)
        // After 240 ms of fake time the new activity still has no app, showing the launch keeps
        // waiting while the old app stays registered.
        settle(240)
        assertSame(old, app())
        assertNull(c.get().app)
        HostEngine.removeApp(old)
        // Once the old app is removed, the waiting launch builds a new app within the next 120 ms;
        // the extra settle lets that background creation and the posted binding finish.
        settle(120)
        settle()
        assertNotSame(old, app())
        assertSame(app(), c.get().app)
        assertEquals(AppState.RUNNING, app().state.get())
    }

    @Test
    fun overlayIsReplacedAndRemoved() {
        val activity = launch(MainActivity::class.java).get()
        val first = View(activity)
        val second = View(activity)
        activity.setOverlay(first)
        activity.setOverlay(second)
        // Setting a second overlay detaches the first and attaches the new one to the content
        // view.
        assertNull(first.parent)
        assertSame(activity.findViewById(android.R.id.content), second.parent)
        assertSame(second, activity.getOverlay())
        activity.removeOverlay()
        assertNull(second.parent)
        assertNull(activity.getOverlay())
    }

    @Test
    fun closingReleasesTheAppUnlessStillUsedStoppingOrRestarting() {
        // Four cases run in order, each launch adding a controller: index 0 is this one, 1 and 2
        // the MainActivity/UniPageActivity pair, 3 and 4 the later MainActivity launches;
        // apps.clear() between cases makes the next launch build a fresh app.
        launch(MainActivity::class.java).destroy()
        assertNull(HostEngine.findAppByAppId("com.mellatia"))

        launch(MainActivity::class.java)
        val other = launch(UniPageActivity::class.java).get()
        // Binding a page of the same app to the second activity keeps the app in use, so
        // destroying the first activity leaves it RUNNING.
        UniPageImpl(app(), "pages/other").also { app().pageStack.add(it) }.bindActivity(other)
        controllers[1].destroy()
        assertEquals(AppState.RUNNING, app().state.get())
        HostEngine.apps.clear()

        launch(MainActivity::class.java)
        app().state.set(AppState.STOPPING)
        controllers[3].destroy()
        assertEquals(AppState.STOPPING, app().state.get())
        HostEngine.apps.clear()

        launch(MainActivity::class.java)
        HostEngine.restarting.add(app())
        controllers[4].destroy()
        assertEquals(AppState.RUNNING, app().state.get())
    }

    @Test
    fun runtimeRestartRecreatesTheAppInTheSameActivity() {
        val activity = launch(MainActivity::class.java).get()
        val old = app()
        val oldPage = activity.page!!
        // restartRuntime acts partly synchronously: the old page is unbound, the splash is held
        // and the old app is STOPPED before any settle, while the new app appears only after
        // settle.
        val id = HostEngine.restartRuntime(old, "pages/b")
        assertNull(oldPage.pageActivity)
        assertTrue(activity.shouldKeepOnScreen)
        assertEquals(AppState.STOPPED, old.state.get())
        settle()
        assertNotSame(old, app())
        assertSame(app(), activity.app)
        assertEquals("pages/b", activity.page!!.url)
        assertFalse(activity.shouldKeepOnScreen)
        // restartOutcomes maps the id returned by restartRuntime to whether that restart
        // succeeded.
        assertEquals(true, HostEngine.restartOutcomes[id])

        controllers[0].destroy()
        launch(OtherAppActivity::class.java)
        // Changing the id after launch makes the running activity report an id other than the app
        // being restarted, and that restart records false.
        otherAppId = "com.mellatia.gone"
        assertEquals(false, HostEngine.restartOutcomes[HostEngine.restartRuntime(app(), "pages/c")])
        // A restart aimed at a finishing activity records false as well.
        launch(MainActivity::class.java).get().finish()
        assertEquals(false, HostEngine.restartOutcomes[HostEngine.restartRuntime(app(), "pages/d")])
    }

    @Test
    fun splashClosesOnTheConfiguredTrigger() {
        val activity = launch(MainActivity::class.java).get()
        val page = activity.page!!
        // Each row is a config, whether the splash is released after onPageShow, and whether it is
        // released after onPageReady; the manual autoClose config releases on neither, the other
        // only on ready.
        for ((config, releasedOnShow, releasedOnReady) in listOf(
            Triple(AppConfig(null, mapOf("autoClose" to "manual"), false), false, false),
            Triple(AppConfig(null, null, true), false, true),
        )) {
            // Resetting the flag each round makes each config start from a held splash.
            activity.shouldKeepOnScreen = true
            activity.onLoadAppReady(UniAppImpl("com.mellatia", config, null))
            activity.onPageShow(page)
            settle()
            assertEquals(releasedOnShow, !activity.shouldKeepOnScreen)
            activity.onPageReady(page)
            settle()
            assertEquals(releasedOnReady, !activity.shouldKeepOnScreen)
        }
    }
}
