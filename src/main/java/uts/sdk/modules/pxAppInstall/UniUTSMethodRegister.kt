/*
 * Registers the install functions with UTSBridge under the module name "px-app-install" and
 * dispatches each call by numeric methodId. Ids 0 to 6 map to checkInstall, openInstallSettings,
 * prepareApk, sha256OfFile, installApk, deleteFile and concatFiles. Each branch checks the
 * argument count, casts the arguments and calls the function, returning Unit for functions with no
 * result. Any other id throws.
 */
package uts.sdk.modules.pxAppInstall

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
	companion object {
		fun registerUTSMethod() {
			// The handler tests ids one after another and returns on the first match, so a valid
			// id never reaches the final throw.
			UTSBridge.registerUTSMethod("px-app-install", fun(methodId: Number, args: Array<Any?>): Any? {
				if (numberEquals(methodId, 0)) {
					if (args.size != 0) throw UTSError("checkInstall parameters length error, got ${args.size} parameters")
					return checkInstall()
				}
				if (numberEquals(methodId, 1)) {
					if (args.size != 0) throw UTSError("openInstallSettings parameters length error, got ${args.size} parameters")
					openInstallSettings()
					return Unit
				}
				if (numberEquals(methodId, 2)) {
					if (args.size != 2) throw UTSError("prepareApk parameters length error, got ${args.size} parameters")
					// A non-String argument fails here with a cast exception rather than a
					// UTSError.
					val a0 = args[0] as String
					val a1 = args[1] as String
					return prepareApk(a0, a1)
				}
				if (numberEquals(methodId, 3)) {
					if (args.size != 1) throw UTSError("sha256OfFile parameters length error, got ${args.size} parameters")
					val a0 = args[0] as String
					return sha256OfFile(a0)
				}
				if (numberEquals(methodId, 4)) {
					if (args.size != 1) throw UTSError("installApk parameters length error, got ${args.size} parameters")
					val a0 = args[0] as String
					installApk(a0)
					return Unit
				}
				if (numberEquals(methodId, 5)) {
					if (args.size != 1) throw UTSError("deleteFile parameters length error, got ${args.size} parameters")
					val a0 = args[0] as String
					deleteFile(a0)
					return Unit
				}
				if (numberEquals(methodId, 6)) {
					if (args.size != 2) throw UTSError("concatFiles parameters length error, got ${args.size} parameters")
					// This cast does not check the elements. A non-String element fails only when
					// concatFiles iterates over it.
					val a0 = args[0] as UTSArray<String>
					val a1 = args[1] as String
					return concatFiles(a0, a1)
				}
				// toString(10) prints the id in decimal in the error message.
				throw UTSError("methodId ${methodId.toString(10)} not found in module px-app-install")
			})
		}
	}
}
