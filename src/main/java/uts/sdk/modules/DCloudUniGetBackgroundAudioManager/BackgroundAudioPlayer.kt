/*
 * Plays one background audio source through a single shared MediaPlayer, obtained with
 * getInstance. When src is unchanged, play() resumes the current player or finishes preparing it.
 * When src has changed, play() releases the old player and builds a new one. The prepared and
 * preparing flags track the asynchronous prepare, so a stop() during preparation leaves the player
 * stopped. Every failure goes through fail(), which builds a BackgroundAudioError and passes it to
 * each registered onError callback. Failures include an empty or unreadable source, a
 * setDataSource exception and a MediaPlayer error.
 */
package uts.sdk.modules.DCloudUniGetBackgroundAudioManager

import android.media.MediaPlayer
import java.io.File

interface BackgroundAudioManager {
    var src: String
    fun play()
    fun pause()
    fun stop()
    fun onError(callback: (result: BackgroundAudioError) -> Unit)
}

/**
 * 背景音频错误：errSubject 为 CreateBackgroundAudioUniErrorSubject，errCode 取自 CreateBackgroundAudioUniErrors
 */
class BackgroundAudioError(val errSubject: String, val errCode: Number, val errMsg: String)

/**
 * 全局唯一的背景音频播放器，基于 MediaPlayer。
 */
class BackgroundAudioPlayer private constructor() : BackgroundAudioManager {
    override var src: String = ""
    internal var player: MediaPlayer? = null
    private var playerSrc = ""
    private var prepared = false
    private var preparing = false
    private val errorCallbacks = ArrayList<(result: BackgroundAudioError) -> Unit>()

    override fun play() {
        if (src == "") {
            fail(1107609)
            return
        }
        val current = player
        // With the same source and an existing player: a prepared player starts again, and an
        // unprepared one starts preparing unless it is already preparing. Repeated play() calls
        // therefore never queue a second prepare.
        if (current != null && playerSrc == src) {
            if (prepared) {
                current.start()
            } else if (!preparing) {
                preparing = true
                current.prepareAsync()
            }
            return
        }
        release()
        val remote = isRemote(src)
        // 本地文件不存在或不可读，直接报文件错误
        if (!remote && !File(src.removePrefix("file://")).canRead()) {
            fail(1107603)
            return
        }
        val mp = MediaPlayer()
        mp.setOnPreparedListener {
            if (preparing) {
                preparing = false
                prepared = true
                it.start()
            } else {
                // 准备中已 stop()：保持停止，直到再次 play()
                it.stop()
            }
        }
        // The player is released before the error is reported, so the next play() builds a new
        // one. Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        mp.setOnErrorListener { _, what, extra ->
            release()
            fail(codeOf(what, extra, remote))
            true
        }
        player = mp
        playerSrc = src
        try {
            mp.setDataSource(src)
            preparing = true
            mp.prepareAsync()
        } catch (e: Exception) {
            release()
            fail(if (remote) 1107602 else 1107603)
        }
    }

    override fun pause() {
        val mp = player ?: return
        if (prepared && mp.isPlaying) {
            mp.pause()
        }
    }

    override fun stop() {
        val mp = player ?: return
        // Both flags are cleared below, so if a pending prepare finishes later, the prepared
        // listener stops the player instead of starting it, and the next play() prepares again.
        if (prepared || preparing) {
            mp.stop()
        }
        prepared = false
        preparing = false
    }

    override fun onError(callback: (result: BackgroundAudioError) -> Unit) {
        errorCallbacks.add(callback)
    }

    private fun release() {
        player?.release()
        player = null
        playerSrc = ""
        prepared = false
        preparing = false
    }

    private fun fail(code: Int) {
        val err = BackgroundAudioError(CreateBackgroundAudioUniErrorSubject, code, CreateBackgroundAudioUniErrors.get(code) ?: "")
        // Iterates over a copy, so a callback that registers another callback does not disturb the
        // loop.
        for (cb in ArrayList(errorCallbacks)) {
            cb(err)
        }
    }

    companion object {
        private var instance: BackgroundAudioPlayer? = null

        fun getInstance(): BackgroundAudioPlayer {
            // The instance is created on the first call and reused afterwards, with no locking.
            val current = instance ?: BackgroundAudioPlayer()
            instance = current
            return current
        }

        fun isRemote(src: String): Boolean = src.startsWith("http://") || src.startsWith("https://")

        /** MediaPlayer 错误码对应到 CreateBackgroundAudioUniErrors */
        fun codeOf(what: Int, extra: Int, remote: Boolean): Int {
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                return 1107601
            }
            if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                return if (remote) 1107602 else 1107603
            }
            if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                return 1107604
            }
            return 1107605
        }
    }
}
