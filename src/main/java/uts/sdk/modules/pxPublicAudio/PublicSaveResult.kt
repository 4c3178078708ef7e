/*
 * Result with an ok flag defaulting to false, plus label, name, ref, size and message, each marked
 * as required and non-null.
 */
package uts.sdk.modules.pxPublicAudio

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class PublicSaveResult (
  @JsonNotNull
  var ok: Boolean = false,
  @JsonNotNull
  var label: String,
  @JsonNotNull
  var name: String,
  @JsonNotNull
  var ref: String,
  @JsonNotNull
  var size: Number,
  @JsonNotNull
  var msg: String,
) : UTSObject()
