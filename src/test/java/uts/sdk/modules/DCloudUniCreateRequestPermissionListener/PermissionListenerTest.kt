/*
 * Drives the permission-listener module through UTSBridge by method id: 0 creates a listener
 * handle, 1 to 3 attach request, confirm and complete callbacks to it, and 4 stops it. The first
 * test grants one of two permissions beforehand so the system dialog only asks for the missing
 * one, then checks the event order and arguments, the grant callback, silence after stopping, and
 * that stop given an extra argument throws. The second test swaps in the AnswersAtOnce shadow so
 * Activity.requestPermissions answers synchronously with empty arrays, and checks all three events
 * still fire in order.
 */
package uts.sdk.modules.DCloudUniCreateRequestPermissionListener

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.pm.PackageManager
import com.mellatia.MainActivity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts._uA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

/** Android answering a request at once, as when another one is still open: cancelled. */
@Implements(Activity::class)
class AnswersAtOnce : ShadowActivity() {
    @Implementation
    override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
        // Calls the activity's result handler before requestPermissions returns, so the answer
        // arrives while the request call is still on the stack.
        realActivity.onRequestPermissionsResult(requestCode, arrayOf(), intArrayOf())
    }
}

@RunWith(RobolectricTestRunner::class)
class PermissionListenerTest {
    @Test
    fun listenerFollowsEachRequestUntilStopped() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val module = "_uni-createRequestPermissionListener"
        // The handle returned by id 0 is passed back as the first argument of every later call on
        // this listener.
        val listener = UTSBridge.call(module, 0, arrayOf())
        val events = ArrayList<String>()
        for ((id, name) in listOf(1 to "request", 2 to "confirm", 3 to "complete")) {
            // Each callback records its event name followed by the string form of its first
            // argument, e.g. "confirm[android.permission.CAMERA]".
            UTSBridge.call(module, id, arrayOf(listener, UTSCallback { events.add(name + it[0]) }))
        }
        // With RECORD_AUDIO already granted, the system request carries only CAMERA, while the
        // request and complete events still list both permissions.
        shadowOf(activity.application).grantPermissions(RECORD_AUDIO)
        val granted = ArrayList<Any>()
        UTSAndroid.requestSystemPermission(activity, _uA(RECORD_AUDIO, CAMERA), { _, g -> granted.add(g) }, { _, _ -> })
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(CAMERA), asked.requestedPermissions.toList())
        // Simulates the user granting CAMERA, which ends the request and fires complete and the
        // grant callback with both permissions.
        activity.onRequestPermissionsResult(asked.requestCode, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("request[$RECORD_AUDIO, $CAMERA]", "confirm[$CAMERA]", "complete[$RECORD_AUDIO, $CAMERA]"), events)
        assertEquals(listOf(listOf(RECORD_AUDIO, CAMERA)), granted)

        // Method 4 with only the handle stops the listener, so the next request produces no
        // events.
        UTSBridge.call(module, 4, arrayOf(listener))
        events.clear()
        UTSAndroid.requestSystemPermission(activity, _uA(RECORD_AUDIO), { _, _ -> }, { _, _ -> })
        assertEquals(listOf<String>(), events)
        assertThrows(UTSError::class.java) { UTSBridge.call(module, 4, arrayOf(listener, 1)) }
        controller.destroy()
    }

    @Test
    @Config(shadows = [AnswersAtOnce::class])
    fun listenerHearsConfirmBeforeAnAnswerAtOnce() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val module = "_uni-createRequestPermissionListener"
        val listener = UTSBridge.call(module, 0, arrayOf())
        val events = ArrayList<String>()
        for ((id, name) in listOf(1 to "request", 2 to "confirm", 3 to "complete")) {
            UTSBridge.call(module, id, arrayOf(listener, UTSCallback { events.add(name) }))
        }
        // Under AnswersAtOnce the empty answer comes back inside requestPermissions, yet confirm
        // is still reported before complete.
        UTSAndroid.requestSystemPermission(controller.get(), _uA(CAMERA), { _, _ -> }, { _, _ -> })
        assertEquals(listOf("request", "confirm", "complete"), events)
        controller.destroy()
    }
}
