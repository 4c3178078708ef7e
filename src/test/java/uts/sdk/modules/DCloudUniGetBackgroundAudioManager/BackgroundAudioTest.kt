/*
 * Checks the single background audio manager returned by getBackgroundAudioManager: the same
 * instance comes back each time, failures reach onError with the module's subject and the message
 * looked up by error code, and play, pause and stop move a Robolectric-shadowed MediaPlayer
 * between states. Three bad sources each yield a different code before a temp file registered with
 * media info plays normally. A stop issued before a pending play starts keeps the player stopped,
 * and an error raised by the player reports another code.
 */
package uts.sdk.modules.DCloudUniGetBackgroundAudioManager

import android.media.MediaPlayer
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource.toDataSource
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BackgroundAudioTest {
    @Test
    fun sharedManagerPlaysPausesStopsAndReportsErrors() {
        val manager = getBackgroundAudioManager()
        assertSame(manager, getBackgroundAudioManager())
        val codes = ArrayList<Number>()
        manager.onError {
            assertEquals(CreateBackgroundAudioUniErrorSubject, it.errSubject)
            assertEquals(CreateBackgroundAudioUniErrors.get(it.errCode), it.errMsg)
            codes.add(it.errCode)
        }
        val url = "https://example.invalid/a.mp3"
        // Makes setting this URL as a data source throw IOException, standing for a remote file
        // that cannot be reached.
        ShadowMediaPlayer.addException(toDataSource(url), IOException("unreachable"))
        // Codes are collected in this order: empty source, missing local file, then the failing
        // URL.
        for (src in listOf("", "/no/such/file.mp3", url)) {
            manager.src = src
            manager.play()
        }
        assertEquals(listOf<Number>(1107609, 1107603, 1107602), codes)

        val file = File.createTempFile("bgm", ".mp3")
        // MediaInfo takes a duration (5000 ms) and a preparation delay (0), so the shadow player
        // can prepare this file.
        ShadowMediaPlayer.addMediaInfo(toDataSource(file.path), ShadowMediaPlayer.MediaInfo(5000, 0))
        manager.src = file.path
        manager.play()
        // Preparation and start complete through the main looper, so it must run before the state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        val player = shadowOf((manager as BackgroundAudioPlayer).player!!)
        assertEquals(State.STARTED, player.state)
        manager.pause()
        assertEquals(State.PAUSED, player.state)
        manager.stop()
        assertEquals(State.STOPPED, player.state)
        // play immediately followed by stop, before the looper runs, leaves the player STOPPED
        // once the queued work runs.
        manager.play()
        manager.stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.STOPPED, player.state)
        manager.play()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.STARTED, player.state)
        // Simulates the player's error callback, which the manager turns into an onError call.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED)
        assertEquals(1107604, codes.last())
    }
}
