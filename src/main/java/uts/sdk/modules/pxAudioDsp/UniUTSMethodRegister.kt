/*
 * Registers one dispatcher with UTSBridge under the module name "px-audio-dsp". The bridge calls
 * it with a numeric method id and an argument array. Each id from 0 to 12 maps to one function of
 * the same name as its error text. The dispatcher first checks the exact argument count, then
 * casts each argument by position and returns that function's result. Any other id throws
 * UTSError.
 */
package uts.sdk.modules.pxAudioDsp

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
	companion object {
		fun registerUTSMethod() {
			UTSBridge.registerUTSMethod("px-audio-dsp", {
					// The ids are tested in order; a matching branch returns through
					// return@registerUTSMethod, so no later test runs.
					methodId, args ->
					if(numberEquals(methodId, 0)){
						// Counts must match exactly, with no optional arguments. For example,
						// probeAudio (id 1) called with two arguments throws here before any audio
						// work starts.
						if(args.size != 0) throw UTSError("canDsp parameters length error, got ${args.size} parameters")
						return@registerUTSMethod canDsp()
					}
					if(numberEquals(methodId, 1)){
						if(args.size != 1) throw UTSError("probeAudio parameters length error, got ${args.size} parameters")
						// The cast is unchecked by the bridge, so a non-String argument raises
						// ClassCastException instead of UTSError.
						return@registerUTSMethod probeAudio(args[0] as String)
					}
					if(numberEquals(methodId, 2)){
						if(args.size != 2) throw UTSError("denoise parameters length error, got ${args.size} parameters")
						return@registerUTSMethod denoise(args[0] as String, args[1] as String)
					}
					if(numberEquals(methodId, 3)){
						if(args.size != 2) throw UTSError("tempo parameters length error, got ${args.size} parameters")
						return@registerUTSMethod tempo(args[0] as String, args[1] as Number)
					}
					if(numberEquals(methodId, 4)){
						if(args.size != 4) throw UTSError("mixBgm parameters length error, got ${args.size} parameters")
						// mixBgm and mixJobBegin take the same four arguments in the same order:
						// two Strings, a Number, then a Boolean.
						return@registerUTSMethod mixBgm(args[0] as String, args[1] as String, args[2] as Number, args[3] as Boolean)
					}
					if(numberEquals(methodId, 5)){
						if(args.size != 4) throw UTSError("mixJobBegin parameters length error, got ${args.size} parameters")
						return@registerUTSMethod mixJobBegin(args[0] as String, args[1] as String, args[2] as Number, args[3] as Boolean)
					}
					if(numberEquals(methodId, 6)){
						if(args.size != 2) throw UTSError("mixJobStep parameters length error, got ${args.size} parameters")
						return@registerUTSMethod mixJobStep(args[0] as String, args[1] as Number)
					}
					if(numberEquals(methodId, 7)){
						if(args.size != 1) throw UTSError("mixJobCancel parameters length error, got ${args.size} parameters")
						return@registerUTSMethod mixJobCancel(args[0] as String)
					}
					if(numberEquals(methodId, 8)){
						if(args.size != 1) throw UTSError("canExport parameters length error, got ${args.size} parameters")
						return@registerUTSMethod canExport(args[0] as String)
					}
					if(numberEquals(methodId, 9)){
						if(args.size != 2) throw UTSError("exportAs parameters length error, got ${args.size} parameters")
						return@registerUTSMethod exportAs(args[0] as String, args[1] as String)
					}
					if(numberEquals(methodId, 10)){
						if(args.size != 1) throw UTSError("analyzeAudio parameters length error, got ${args.size} parameters")
						return@registerUTSMethod analyzeAudio(args[0] as String)
					}
					if(numberEquals(methodId, 11)){
						if(args.size != 2) throw UTSError("audioPeaks parameters length error, got ${args.size} parameters")
						return@registerUTSMethod audioPeaks(args[0] as String, args[1] as Number)
					}
					if(numberEquals(methodId, 12)){
						if(args.size != 1) throw UTSError("joinAudio parameters length error, got ${args.size} parameters")
						return@registerUTSMethod joinAudio(args[0] as String)
					}
					// Only ids outside 0..12 reach this line. Radix 10 prints the id in decimal,
					// so id 13 gives "methodId 13 not found in module px-audio-dsp".
					throw UTSError("methodId ${toString(methodId, 10)} not found in module px-audio-dsp")
				}
			)
		}
	}
}
