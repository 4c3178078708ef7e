/*
 * Routes calls arriving through the UTS bridge under the module name px-public-audio to the
 * module's functions by numeric method id. registerUTSMethod must run before any call can be
 * dispatched. Each branch checks the argument count, throws a UTSError on a mismatch, casts the
 * arguments by position and hands the called function's result back as the lambda's value.
 */
package uts.sdk.modules.pxPublicAudio

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    companion object {
        fun registerUTSMethod() {
  UTSBridge.registerUTSMethod("px-public-audio") { methodId: Number, args: Array<Any?> ->
      when {
        numberEquals(methodId, 0) -> {
          if (args.size != 0) {
    throw UTSError("sdkInt parameters length error, got " + args.size + " parameters")
}
          sdkInt()
        }
        numberEquals(methodId, 1) -> {
          if (args.size != 0) {
    throw UTSError("needsStoragePermission parameters length error, got " + args.size + " parameters")
}
          needsStoragePermission()
        }
        numberEquals(methodId, 2) -> {
          if (args.size != 3) {
    throw UTSError("saveToPublic parameters length error, got " + args.size + " parameters")
}
          // Arguments are cast in order, so an argument of the wrong type throws a
          // ClassCastException rather than a UTSError.
          val sourcePath = args[0] as String
val fileName = args[1] as String
val category = args[2] as String
          saveToPublic(sourcePath, fileName, category)
        }
        numberEquals(methodId, 3) -> {
          if (args.size != 1) {
    throw UTSError("deleteLocal parameters length error, got " + args.size + " parameters")
}
          deleteLocal(args[0] as String)
        }
        numberEquals(methodId, 4) -> {
          if (args.size != 1) {
    throw UTSError("removePublic parameters length error, got " + args.size + " parameters")
}
          // The nullable cast lets a null argument through to removePublic instead of failing
          // here.
          removePublic(args[0] as String?)
        }
        numberEquals(methodId, 5) -> {
          if (args.size != 1) {
    throw UTSError("scanLocalAudio parameters length error, got " + args.size + " parameters")
}
          scanLocalAudio(args[0] as Number)
        }
        numberEquals(methodId, 6) -> {
          if (args.size != 2) {
    throw UTSError("importLocalAudio parameters length error, got " + args.size + " parameters")
}
          val sourcePath = args[0] as String?
val name = args[1] as String
          importLocalAudio(sourcePath, name)
        }
    else -> {
        // Any id outside 0 to 6 ends here; for example, id 9 yields "methodId 9 not found in
        // module px-public-audio".
        throw UTSError("methodId " + methodId.toString(10) + " not found in module px-public-audio")
      }}
}
}}
}
