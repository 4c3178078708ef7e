package uts.sdk.modules.pxAudioDsp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 处理结果
 */
open class DspResult (
    @JsonNotNull
    var ok: Boolean = false,
    @JsonNotNull
    var filePath: String,
    @JsonNotNull
    var durationMs: Number,
    @JsonNotNull
    var size: Number,
    @JsonNotNull
    var msg: String,
) : UTSObject()
