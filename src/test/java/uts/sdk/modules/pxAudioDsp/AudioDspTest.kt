/*
 * Tests the px-audio-dsp module by method id on synthetic 16-bit PCM WAV files that wav writes
 * into the cache directory and samples reads back. The d0 to d12 tests check each method's success
 * and failure result shape through DspResult or SegScan. The later tests compare samples:
 * noise-gate gain per level, tempo change that keeps pitch, background-music mixing with optional
 * looping, joining with gaps, overlays and gain, conversion of other rates and channel counts to
 * the first input's format, and MP3 export size.
 */
package uts.sdk.modules.pxAudioDsp

import com.mellatia.BridgeModuleTest
import io.dcloud.uts.UTSAndroid
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Random
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

@RunWith(RobolectricTestRunner::class)
class AudioDspTest : BridgeModuleTest("px-audio-dsp") {
    /**
     * A getter, so it reads the cache directory from the current app on each use.
     */
    private val dir get() = app.cacheDir

    private fun dsp(id: Int, vararg a: Any?) = call(id, *a) as DspResult
    private fun scan(id: Int, vararg a: Any?) = call(id, *a) as SegScan

    /**
     * A 440 Hz sine at amplitude 0.5; at 8000 Hz one cycle spans about 18.2 samples.
     */
    private fun tone(i: Int, rate: Int = 8000) = 0.5 * sin(2 * PI * 440 * i / rate)

    /** A 16-bit WAV of [ms] milliseconds whose sample is f(frame, channel). */
    private fun wav(name: String, ms: Int, rate: Int = 8000, ch: Int = 1, f: (Int, Int) -> Double = { i, _ -> tone(i, rate) }): String {
        // Frame count is rate * ms / 1000, e.g. 8000 Hz for 300 ms gives 2400 frames; the header
        // is the plain 44-byte PCM layout with data size n * ch * 2.
        val n = rate * ms / 1000
        val b = ByteBuffer.allocate(44 + n * ch * 2).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + n * ch * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1)
            .putShort(ch.toShort()).putInt(rate).putInt(rate * ch * 2).putShort((ch * 2).toShort()).putShort(16)
            .put("data".toByteArray()).putInt(n * ch * 2)
        // f must stay within -1..1, since larger values overflow when the rounded result is
        // narrowed to Short.
        for (i in 0 until n) for (c in 0 until ch) b.putShort((f(i, c) * 32767).roundToInt().toShort())
        return File(dir, name).apply { writeBytes(b.array()) }.path
    }

    /** Interleaved samples of a WAV with a 44-byte header. */
    private fun samples(path: String): DoubleArray {
        val b = ByteBuffer.wrap(File(path).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        // Dividing by 32768 while writing with 32767 is harmless here: 0.5 is written as 16384 and
        // reads back as exactly 0.5, and the largest error is about 3e-5, far inside the
        // tolerances used.
        return DoubleArray((b.capacity() - 44) / 2) { b.getShort(44 + it * 2) / 32768.0 }
    }

    /**
     * Root mean square over the half-open sample range [from, to).
     */
    private fun rms(s: DoubleArray, from: Int, to: Int) = sqrt((from until to).sumOf { s[it] * s[it] } / (to - from))

    /** A produced WAV under cache/dsp whose result matches the file. */
    private fun assertOut(r: DspResult, ms: Long) {
        // The result's msg is used as the failure message, so a failing DSP call shows its own
        // reason.
        assertTrue(r.msg, r.ok)
        assertTrue(r.filePath.startsWith(File(dir, "dsp").path + "/") && r.filePath.endsWith(".wav"))
        assertEquals(ms, r.durationMs.toLong())
        assertEquals(File(r.filePath).length(), r.size.toLong())
    }

    @Test
    fun d0CanDsp() {
        // Method 0 answers false without an app context; the context is restored in finally so
        // later tests still have it.
        assertEquals(true, call(0))
        val ctx = UTSAndroid.appContext
        UTSAndroid.appContext = null
        try {
            assertEquals(false, call(0))
        } finally {
            UTSAndroid.appContext = ctx
        }
    }

    @Test
    fun d1ProbeAudio() {
        val p = wav("a.wav", 500)
        val r = dsp(1, "file://$p")
        assertTrue(r.ok)
        assertEquals(p, r.filePath)
        assertEquals(500L, r.durationMs.toLong())
        assertEquals(44L + 8000, r.size.toLong())
        assertFalse(dsp(1, "$p.gone").ok)
    }

    @Test
    fun d2Denoise() {
        assertOut(dsp(2, wav("a.wav", 300), "medium"), 300)
        assertFalse(dsp(2, "gone.wav", "medium").ok)
    }

    @Test
    fun d3Tempo() {
        // Rate 1.5 shortens 300 ms to 200 ms; 2.5 is refused while 0.5, 1.5 and 2.0 pass elsewhere
        // in this class.
        assertOut(dsp(3, wav("a.wav", 300), 1.5), 200)
        assertFalse(dsp(3, wav("a.wav", 300), 2.5).ok)
    }

    @Test
    fun d4MixBgm() {
        // The output keeps the 300 ms voice length even though the music is only 100 ms.
        assertOut(dsp(4, wav("v.wav", 300), wav("b.wav", 100), 0.5, true), 300)
        assertFalse(dsp(4, wav("v.wav", 300), "gone.wav", 0.5, true).ok)
    }

    @Test
    fun d5MixJobBegin() {
        // Beginning a mix job returns the job's output path in filePath with the voice duration
        // and size 0, and the file already exists.
        val r = dsp(5, wav("v.wav", 300), wav("b.wav", 100), 0.5, true)
        assertTrue(r.ok && File(r.filePath).exists())
        assertEquals(300L, r.durationMs.toLong())
        assertEquals(0L, r.size.toLong())
        assertFalse(dsp(5, "gone.wav", wav("b.wav", 100), 0.5, true).ok)
    }

    @Test
    fun d6MixJobStepGivesTheSameMix() {
        val v = wav("v.wav", 300)
        val b = wav("b.wav", 100) { i, _ -> 0.3 * sin(i * 0.05) }
        val id = dsp(5, v, b, 0.7, true).filePath
        // With step argument 100 the three calls return the done share 1/3, 2/3 and 1, and the
        // stepped output matches the one-shot mix sample for sample.
        val shares = generateSequence { (call(6, id, 100) as Number).toDouble() }.take(3).toList()
        assertEquals(listOf(1 / 3.0, 2 / 3.0, 1.0), shares)
        assertArrayEquals(samples(dsp(4, v, b, 0.7, true).filePath), samples(id), 0.0)
        assertEquals(-1.0, (call(6, "$id.x", 100) as Number).toDouble(), 0.0)
    }

    @Test
    fun d7MixJobCancel() {
        val id = dsp(5, wav("v.wav", 300), wav("b.wav", 100), 0.5, false).filePath
        // Cancelling after one step deletes the partial file; stepping it again returns -1 and a
        // second cancel returns false.
        call(6, id, 100)
        assertEquals(true, call(7, id))
        assertFalse(File(id).exists())
        assertEquals(-1.0, (call(6, id, 100) as Number).toDouble(), 0.0)
        assertEquals(false, call(7, id))
    }

    @Test
    fun d8CanExport() {
        // The format check ignores case, since "WAV" is accepted.
        assertEquals(true, call(8, "WAV"))
        assertEquals(false, call(8, "ogg"))
    }

    @Test
    fun d9ExportAs() {
        val p = wav("a.wav", 300)
        val r = dsp(9, p, "wav")
        assertOut(r, 300)
        // Exporting to WAV keeps every sample unchanged.
        assertArrayEquals(samples(p), samples(r.filePath), 0.0)
        assertFalse(dsp(9, p, "ogg").ok)
    }

    @Test
    fun d10AnalyzeAudio() {
        // 799 frames at 0.5 and one at -0.8 give sumSq 799 * 0.25 + 0.64 and peak 0.8, so peak is
        // the largest absolute value; this method returns no values.
        val s = scan(10, wav("a.wav", 100) { i, _ -> if (i == 5) -0.8 else 0.5 })
        assertTrue(s.ok)
        assertEquals(800, s.frames.toInt())
        assertEquals(799 * 0.25 + 0.64, s.sumSq.toDouble(), 0.01)
        assertEquals(0.8, s.peak.toDouble(), 1e-3)
        assertEquals(0, s.values.length)
        assertFalse(scan(10, "gone.wav").ok)
    }

    @Test
    fun d11AudioPeaks() {
        // Channel 0 is silent and channel 1 steps 0.1, 0.2, 0.3, 0.4 every 200 frames, so sumSq
        // equals channel 1's squares alone and each of 4 buckets reports its step's peak.
        val p = wav("a.wav", 100, 8000, 2) { i, c -> if (c == 1) 0.1 * (i / 200 + 1) else 0.0 }
        val s = scan(11, p, 4)
        assertEquals(200 * (0.01 + 0.04 + 0.09 + 0.16), s.sumSq.toDouble(), 0.02)
        assertArrayEquals(doubleArrayOf(0.1, 0.2, 0.3, 0.4), DoubleArray(4) { s.values[it] }, 1e-3)
        // A bucket count of 0 still yields one value, and a huge count is capped at the 800
        // frames.
        assertEquals(1, scan(11, p, 0).values.length)
        assertEquals(800, scan(11, p, 1e9).values.length)
    }

    @Test
    fun d12JoinAudio() {
        val a = wav("a.wav", 100)
        // Two copies of a 100 ms file with the second delayed 100 ms give 300 ms, so endMs 0 keeps
        // the whole file here.
        assertOut(dsp(12, """[{"path":"$a","startMs":0,"endMs":0,"gainDb":0,"overlay":false,"delayMs":0},""" +
            """{"path":"$a","startMs":0,"endMs":0,"gainDb":0,"overlay":false,"delayMs":100}]"""), 300)
        // Malformed JSON and an empty list both fail; a missing input fails with its path in the
        // message.
        assertFalse(dsp(12, "[{").ok)
        assertFalse(dsp(12, "[]").ok)
        val r = dsp(12, """[{"path":"$a"},{"path":"$dir/gone.wav"}]""")
        assertFalse(r.ok)
        assertTrue(r.msg.contains("$dir/gone.wav"))
    }

    @Test
    fun noiseGateLowersQuietFramesAndKeepsLoudOnes() {
        // Fixed seed so the noise, and thus the measured ratios, repeat on every run.
        val rnd = Random(7)
        // Noise at 0.02 (the floor) for 200 ms, at 0.05 and 0.08 for 100 ms each, then 200 ms of tone.
        val p = wav("n.wav", 600) { i, _ ->
            if (i >= 3200) tone(i) else (if (i < 1600) 0.02 else if (i < 2400) 0.05 else 0.08) * (rnd.nextDouble() * 2 - 1)
        }
        val x = samples(p)
        // Noise parts without their edge frames (160 samples), where gains may ramp; the tone whole.
        val parts = listOf(160 to 1440, 1760 to 2240, 2560 to 3040, 3200 to 4800)
        // Each list holds the expected output-to-input RMS ratio per part; an unknown level such
        // as "odd" acts like medium.
        val want = mapOf("light" to listOf(0.5, 1.0, 1.0, 1.0), "medium" to listOf(0.25, 0.25, 1.0, 1.0),
            "strong" to listOf(0.1, 0.1, 0.1, 1.0), "odd" to listOf(0.25, 0.25, 1.0, 1.0))
        for ((level, gains) in want) {
            val y = samples(dsp(2, p, level).filePath)
            for ((k, r) in parts.withIndex()) {
                assertEquals("$level $k", gains[k], rms(y, r.first, r.second) / rms(x, r.first, r.second), 0.01)
            }
        }
    }

    @Test
    fun tempoSetsLengthAndKeepsPitch() {
        // 250 ms of a 440 Hz tone, then 250 ms of silence.
        val p = wav("t.wav", 500) { i, _ -> if (i < 2000) tone(i) else 0.0 }
        for (rate in listOf(0.5, 1.5, 2.0)) {
            val y = samples(dsp(3, p, rate).filePath)
            // The tone ends at 2000 / rate and the output has 4000 / rate samples, e.g. 1333 and
            // 2667 at rate 1.5.
            val edge = (2000 / rate).roundToInt()
            assertEquals((4000 / rate).roundToInt(), y.size)
            // The tone keeps its level (0.5 / sqrt 2) within 10% and 440 Hz within 2%.
            assertEquals(0.3536, rms(y, 0, edge - 200), 0.035)
            assertEquals(0.0, rms(y, edge + 200, y.size), 0.01)
            // A sine crosses zero twice per cycle, so 440 Hz gives 880 crossings per second; z *
            // 8000 / samples converts the count, and 17.6 is 2% of 880.
            val z = (1 until edge - 200).count { (y[it - 1] < 0) != (y[it] < 0) }
            assertEquals(880.0, z * 8000.0 / (edge - 200), 17.6)
        }
    }

    @Test
    fun mixKeepsVoiceLengthAndLoopsBgmOnlyWhenAsked() {
        val v = wav("v.wav", 500) { _, _ -> 0.1 }
        val b = wav("b.wav", 200)
        val bgm = samples(b)
        for ((loop, vol) in listOf(false to 0.5, true to 2.0)) {
            val y = samples(dsp(4, v, b, vol, loop).filePath)
            assertEquals(4000, y.size)
            for (i in y.indices) {
                // Music volume is capped at 1.0, so 2.0 mixes at full level; without looping the
                // 1600-sample music stops and only the constant 0.1 voice remains.
                val want = 0.1 + if (loop || i < 1600) bgm[i % 1600] * minOf(vol, 1.0) else 0.0
                assertEquals(want, y[i], 1e-3)
            }
        }
    }

    @Test
    fun joinAppendsInOrderOverlaysFromStartAndAppliesGain() {
        val a = wav("a.wav", 100) { _, _ -> 0.1 }
        val b = wav("b.wav", 200) { i, _ -> if (i < 800) 0.3 else 0.6 }
        val y = samples(dsp(12, """[{"path":"$a","startMs":0,"endMs":0,"gainDb":0,"overlay":false,"delayMs":0},
            {"path":"$b","startMs":100,"endMs":900,"gainDb":-6.0206,"overlay":false,"delayMs":50},
            {"path":"$a","startMs":0,"endMs":50,"gainDb":0,"overlay":true,"delayMs":25}]""").filePath)
        // a at 0-800, silence to 1200, b's second half at half gain to 2000; half of a again at 200-600.
        assertEquals(2000, y.size)
        // gainDb -6.0206 is a factor of 0.5, delayMs 50 inserts 400 silent samples, and the
        // overlay starts at delay 25 ms (200 samples) from the output's start and adds to what is
        // there.
        for (i in y.indices) {
            val want = if (i < 200) 0.1 else if (i < 600) 0.2 else if (i < 800) 0.1 else if (i < 1200) 0.0 else 0.3
            assertEquals(want, y[i], 1e-3)
        }
    }

    @Test
    fun otherRatesAndChannelsFollowTheFirstInput() {
        // Stereo 16 kHz under a mono 8 kHz voice: channels averaged, every other frame kept.
        val b = wav("b.wav", 100, 16000, 2) { i, c -> if (c == 0) i / 4000.0 else 0.2 }
        // Output frame i takes input frame 2i with both channels averaged, giving (2i / 4000 +
        // 0.2) / 2.
        val y = samples(dsp(4, wav("v.wav", 100) { _, _ -> 0.0 }, b, 1, false).filePath)
        assertEquals(800, y.size)
        for (i in y.indices) assertEquals((2 * i / 4000.0 + 0.2) / 2, y[i], 1e-3)
        // Mono 16 kHz after a stereo 8 kHz first segment: copied to both channels.
        val s = wav("s.wav", 100, 8000, 2) { _, c -> 0.1 * (c + 1) }
        val m = wav("m.wav", 100, 16000) { i, _ -> i / 4000.0 }
        val j = samples(dsp(12, """[{"path":"$s"},{"path":"$m"}]""").filePath)
        // 800 stereo frames from the first file plus 800 from the resampled 1600-frame mono file
        // give 3200 samples.
        assertEquals(3200, j.size)
        for (i in 0 until 800) for (c in 0..1) {
            assertEquals(0.1 * (c + 1), j[i * 2 + c], 1e-3)
            assertEquals(2 * i / 4000.0, j[1600 + i * 2 + c], 1e-3)
        }
    }

    @Test
    fun mp3ExportIsAnMp3OfTheBitrate() {
        assertEquals(true, call(8, "mp3"))
        val r = dsp(9, wav("a.wav", 1000, 44100), "mp3")
        val b = File(r.filePath).readBytes()
        assertTrue(r.filePath.endsWith(".mp3"))
        // Accepts either an MPEG frame sync (0xFF then three high bits set) or a leading ID3 tag.
        assertTrue(b[0] == 0xFF.toByte() && b[1].toInt() and 0xE0 == 0xE0 || String(b, 0, 3) == "ID3")
        // One second at 128 kbit/s is 16000 bytes, with 3000 bytes of slack.
        assertEquals(16000.0, b.size.toDouble(), 3000.0)
    }
}
