/*
 * Checks that the native MP3 encoder loads, reports a version starting with "3.", and returns a
 * negative code when its input PCM file does not exist.
 */
package com.mellatia.audio

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PxMp3Test {
    @Test
    fun loadsLameAndFailsOnAMissingInput() {
        assertTrue(PxMp3.loadError(), PxMp3.available())
        assertTrue(PxMp3.lameVersion().startsWith("3."))
        val out = File.createTempFile("pxmp3", ".mp3")
        assertTrue(PxMp3.encodePcmToMp3(out.path + ".gone.pcm", out.path, 44100, 1, 128, 2) < 0)
    }
}
