package uts.sdk.modules.pxAudioDsp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 单条 segment 配置
 */
open class SegSpec (
    @JsonNotNull
    var path: String,
    @JsonNotNull
    var startMs: Number,
    @JsonNotNull
    var endMs: Number,
    @JsonNotNull
    var gainDb: Number,
    @JsonNotNull
    var overlay: Boolean = false,
    @JsonNotNull
    var delayMs: Number,
) : UTSObject()
