package uts.sdk.modules.pxAudioDsp

import io.dcloud.uts.Float64Array
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * PCM 缓冲
 */
open class PcmBuf (
    @JsonNotNull
    var data: Float64Array,
    @JsonNotNull
    var sampleRate: Number,
    @JsonNotNull
    var channels: Number,
    @JsonNotNull
    var frames: Number,
) : UTSObject()
