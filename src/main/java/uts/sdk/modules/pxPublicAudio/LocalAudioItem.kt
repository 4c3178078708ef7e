/*
 * Describes one local audio entry by uri, name, size, duration in milliseconds and update time,
 * all required non-null.
 */
package uts.sdk.modules.pxPublicAudio

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class LocalAudioItem (
  @JsonNotNull
  var uri: String,
  @JsonNotNull
  var name: String,
  @JsonNotNull
  var size: Number,
  @JsonNotNull
  var durationMs: Number,
  @JsonNotNull
  var updatedAt: Number,
) : UTSObject()
