/*
 * Base class for tests of one bridge module. Each test launches MainActivity first, so the modules
 * registered in its onCreate exist, and destroys it afterwards. call passes its varargs to
 * UTSBridge.call under the subclass's module name. file writes text under the app's files
 * directory, creating parent folders. fails asserts that the block throws a UTSError with exactly
 * the given message.
 */
package com.mellatia

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Tests of one bridge module: the app launched as MainActivity, then calls through the bridge. */
abstract class BridgeModuleTest(private val module: String) {
    protected val controller = Robolectric.buildActivity(MainActivity::class.java)
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before fun launch() { controller.setup() }
    @After fun close() { controller.destroy() }

    protected fun call(id: Int, vararg a: Any?) = UTSBridge.call(module, id, arrayOf(*a))
    protected fun file(name: String, text: String) = File(app.filesDir, name).apply { parentFile!!.mkdirs(); writeText(text) }
    protected fun fails(msg: String, block: () -> Unit) = assertEquals(msg, assertThrows(UTSError::class.java) { block() }.message)
}
