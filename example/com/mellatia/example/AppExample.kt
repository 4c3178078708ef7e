/*
 * Runs the app from the command line and prints what it does. main copies its arguments into
 * system properties and runs run() through JUnit, so Robolectric can host MainActivity; the
 * process exits with 0 only when that run passes. run() launches the activity and lets pending
 * launch work finish, then prints the app id, the app state, the first page id and whether the
 * splash was released. It then reads the arguments in triples of module, method id and JSON
 * argument array. Each triple is converted with argOf, sent through UTSBridge.call, and its result
 * or exception message is printed through describe.
 */
package com.mellatia.example

import android.os.Looper
import com.mellatia.MainActivity
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.TaskExecutors
import io.dcloud.uts.Float64Array
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSObject
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * The host's part: launches MainActivity under Robolectric, prints what the launch gave, then
 * performs each bridge call given on the command line (module, method id, JSON array of arguments).
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    @Test
    fun run() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Blocks until an empty task on the background executor has run, then idles the main
        // looper, so work posted during launch is done before any state is read.
        TaskExecutors.background.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        println("app id: ${activity.appIdStr}")
        println("app state: ${HostEngine.findAppByAppId(activity.appIdStr)?.state?.get()}")
        println("first page id: ${activity.pageId}")
        println("splash released: ${!activity.shouldKeepOnScreen}")
        // Only complete triples are used: with 7 arguments the loop runs for i = 0 and i = 3, and
        // the seventh argument is ignored.
        val argc = System.getProperty("example.argc").toInt()
        var i = 0
        while (i + 2 < argc) {
            val module = System.getProperty("example.arg$i")
            val id = System.getProperty("example.arg${i + 1}").toInt()
            val json = JSONArray(System.getProperty("example.arg${i + 2}"))
            val args = Array(json.length()) { argOf(json.get(it)) }
            // A failing call becomes an error line and does not stop the triples after it.
            val result = try {
                describe(UTSBridge.call(module, id, args))
            } catch (e: Exception) {
                "error: ${e.message}"
            }
            println("$module $id -> $result")
            i += 3
        }
        controller.destroy()
    }

    /**
     * JSON arrays become UTSArrays, element by element and recursively, and JSONObject.NULL
     * becomes null; every other JSON value, objects included, passes through unchanged.
     */
    private fun argOf(v: Any?): Any? = when (v) {
        is JSONArray -> UTSArray<Any?>().apply { for (k in 0 until v.length()) push(argOf(v.get(k))) }
        org.json.JSONObject.NULL -> null
        else -> v
    }

    private fun describe(v: Any?): String = when (v) {
        is Unit -> "(done)"
        is String -> "\"$v\""
        is Float64Array -> "Float64Array(" + (0 until v.length).joinToString(", ") { "%.4f".format(v[it]) } + ")"
        is Iterable<*> -> v.joinToString(", ", "[", "]") { describe(it) }
        is UTSObject -> {
            // Lists the declared fields of the object's class and its superclasses, stopping
            // before UTSObject itself; private fields are opened with isAccessible so they can be
            // read.
            val fields = ArrayList<String>()
            var c: Class<*>? = v.javaClass
            while (c != null && c != UTSObject::class.java) {
                for (f in c.declaredFields) {
                    f.isAccessible = true
                    fields.add(f.name + "=" + describe(f.get(v)))
                }
                c = c.superclass
            }
            v.javaClass.simpleName + fields.joinToString(", ", "{", "}")
        }
        else -> v.toString()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // JUnit creates its own instance to run the test, so the arguments reach run() through
            // system properties.
            System.setProperty("example.argc", args.size.toString())
            args.forEachIndexed { i, a -> System.setProperty("example.arg$i", a) }
            val result = JUnitCore.runClasses(AppExample::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
