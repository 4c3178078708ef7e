/*
 * Registers one dispatcher with UTSBridge under the module key
 * "_uni-createRequestPermissionListener" that routes each call by its numeric method id. Id 0
 * builds a new listener and hands it back as a registered JavaScript instance. Ids 1 to 3 expect
 * that listener in args[0] and a UTSCallback in args[1], and attach a function that forwards a
 * permission list to the callback. Id 4 stops the listener, and any other id throws.
 * registerUTSMethod must run before the bridge can route any of these calls.
 */
package uts.sdk.modules.DCloudUniCreateRequestPermissionListener

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    companion object {
        fun registerUTSMethod() {
            // Each branch returns its result to the bridge, and the branches for ids 1 to 4 return
            // Unit because they produce no value.
            UTSBridge.registerUTSMethod("_uni-createRequestPermissionListener", fun(methodId: Number, args: Array<Any?>): Any? {
                if (numberEquals(methodId, 0)) {
                    // The creation call takes no parameters, so even one argument throws.
                    if (args.size != 0) {
                        throw UTSError("createRequestPermissionListener parameters length error, got " + args.size + " parameters");
                    };
                    ;
                    // The listener is registered with the bridge rather than returned directly,
                    // and ids 1 to 4 later cast args[0] back to RequestPermissionListener.
                    return UTSBridge.registerJavaScriptClassInstance(createRequestPermissionListener())
                };
                ;
                if (numberEquals(methodId, 1)) {
                    if (args.size != 2) {
                        // The message subtracts one because args[0] is the listener itself:
                        // args.size 3 reports "got 2 parameters".
                        throw UTSError("RequestPermissionListener.onRequest parameters length error, got " + (args.size - 1) + " parameters");
                    };
                    ;
                    // A value in args[0] that is not a RequestPermissionListener fails this cast
                    // with a ClassCastException.
                    val listener = args[0] as RequestPermissionListener
                    // Reuse the wrapper cached on the callback so the same JS callback maps to the same function
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun(permissions: UTSArray<String>) {
                            (args[1] as UTSCallback).invoke(permissions)
                        }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    listener.onRequest(fnJS as (permissions: UTSArray<String>) -> Unit);
                    return Unit
                };
                ;
                if (numberEquals(methodId, 2)) {
                    if (args.size != 2) {
                        throw UTSError("RequestPermissionListener.onConfirm parameters length error, got " + (args.size - 1) + " parameters");
                    };
                    ;
                    val listener = args[0] as RequestPermissionListener
                    // The wrapper is cached on the callback object, so one UTSCallback passed to
                    // onRequest and then onConfirm reuses the first wrapper.
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun(permissions: UTSArray<String>) {
                            (args[1] as UTSCallback).invoke(permissions)
                        }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    listener.onConfirm(fnJS as (permissions: UTSArray<String>) -> Unit);
                    return Unit
                };
                ;
                if (numberEquals(methodId, 3)) {
                    if (args.size != 2) {
                        throw UTSError("RequestPermissionListener.onComplete parameters length error, got " + (args.size - 1) + " parameters");
                    };
                    ;
                    val listener = args[0] as RequestPermissionListener
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun(permissions: UTSArray<String>) {
                            (args[1] as UTSCallback).invoke(permissions)
                        }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    listener.onComplete(fnJS as (permissions: UTSArray<String>) -> Unit);
                    return Unit
                };
                ;
                if (numberEquals(methodId, 4)) {
                    if (args.size != 1) {
                        // Here only the listener is expected, so args.size 2 reports "got 1
                        // parameters".
                        throw UTSError("RequestPermissionListener.stop parameters length error, got " + (args.size - 1) + " parameters");
                    };
                    ;
                    (args[0] as RequestPermissionListener).stop();
                    return Unit
                }
                // Reached for any id that matched no branch, such as 5, and the id is formatted in
                // base 10.
                throw UTSError("methodId " + methodId.toString(10) + " not found in module " + "_uni-createRequestPermissionListener");
            })
        }
    }
}
