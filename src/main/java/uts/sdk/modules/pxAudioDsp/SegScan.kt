package uts.sdk.modules.pxAudioDsp

import io.dcloud.uts.Float64Array
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 片段扫描结果
 */
open class SegScan (
    @JsonNotNull
    var ok: Boolean = false,
    @JsonNotNull
    var msg: String,
    @JsonNotNull
    var frames: Number,
    @JsonNotNull
    var sumSq: Number,
    @JsonNotNull
    var peak: Number,
    @JsonNotNull
    var values: Float64Array,
) : UTSObject()
