/*
 * Checks that MainActivity launches the app under Robolectric. launch() sets up the activity,
 * waits on the background executor and idles the main looper before state is read; close()
 * destroys the activity after each test. One test checks the app's state, its activity and first
 * page, and the splash. The other checks that each bridge module can be called.
 */
package com.mellatia

import android.os.Looper
import io.dcloud.uniappxv.AppState
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.TaskExecutors
import io.dcloud.uts.UTSBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.DCloudUniCreateRequestPermissionListener.RequestPermissionListener
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    private fun launch(): MainActivity {
        controller.setup()
        TaskExecutors.background.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    @After
    fun close() {
        controller.destroy()
    }

    @Test
    fun launchStartsTheAppShowsItsFirstPageAndReleasesTheSplash() {
        val activity = launch()
        val app = HostEngine.findAppByAppId("com.mellatia")!!
        assertSame(app, activity.app)
        assertEquals(AppState.RUNNING, app.state.get())
        assertSame(activity, app.activityRef!!.get())
        val page = activity.page!!
        assertSame(page, app.pageStack.topPage())
        // The page's host view hangs directly under the activity's content container.
        assertSame(activity.findViewById(android.R.id.content), page.hostView.parent)
        assertFalse(activity.shouldKeepOnScreen)
    }

    @Test
    fun launchRegistersEveryBridgeModule() {
        // The registry is cleared first, so each call below succeeds only if launch registered its
        // module again.
        UTSBridge.modules.clear()
        val activity = launch()
        val listener = UTSBridge.call("_uni-createRequestPermissionListener", 0, arrayOf())
        assertTrue(listener is RequestPermissionListener)
        val f = File.createTempFile("app", ".apk").apply { writeText("abc") }
        assertEquals(
            "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
            UTSBridge.call("px-app-install", 3, arrayOf(f.path))
        )
        assertEquals(true, UTSBridge.call("px-audio-dsp", 8, arrayOf("wav")))
        assertEquals(35, UTSBridge.call("px-public-audio", 0, arrayOf()))
    }
}
