/*
 * Result of an audio import, holding a success flag defaulting to false, a file path, a size and a
 * message.
 */
package uts.sdk.modules.pxPublicAudio

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ImportAudioResult (
  @JsonNotNull
  var ok: Boolean = false,
  @JsonNotNull
  var filePath: String,
  @JsonNotNull
  var size: Number,
  @JsonNotNull
  var msg: String,
) : UTSObject()
