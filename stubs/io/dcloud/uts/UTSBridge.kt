// Stand-in for the app engine's UTS bridge (io.dcloud.uts): keeps each module's dispatch function
// by module name and calls it as the pages' side does. Not the engine itself.
package io.dcloud.uts

object UTSBridge {
    internal val modules = HashMap<String, (Number, Array<Any?>) -> Any?>()

    fun registerUTSMethod(module: String, fn: (Number, Array<Any?>) -> Any?) {
        modules[module] = fn
    }

    /** A call from the pages' side: module name, method id and the arguments. */
    fun call(module: String, methodId: Number, args: Array<Any?>): Any? {
        val fn = modules[module] ?: throw UTSError("module $module not found")
        return fn(methodId, args)
    }

    /** Hands the instance to the pages' side, which passes it back as the first argument. */
    fun registerJavaScriptClassInstance(instance: Any): Any = instance
}

/** A function of the pages' side, with the Kotlin wrapper the bridge caches on it. */
class UTSCallback(private val fn: (Array<out Any?>) -> Unit) {
    var fnJS: Any? = null

    fun invoke(vararg args: Any?) {
        fn(args)
    }
}
