/*
 * Audio editing for the bridge: probing, denoising, tempo change, mixing (in one call or in
 * steps), joining, exporting and level analysis. Every operation decodes its input through load
 * into a PcmBuf of interleaved doubles in [-1, 1]. 16-bit WAV data is read directly; anything else
 * goes through MediaExtractor and MediaCodec. The result is written as a new 16-bit WAV, or as MP3
 * through PxMp3, in the cache dsp directory. Public functions catch every Throwable and report it
 * as a result with a message, or as -1 or false. Stepped mixing keeps its state in mixJobs between
 * calls.
 */
package uts.sdk.modules.pxAudioDsp

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import com.mellatia.audio.PxMp3
import io.dcloud.uts.Date
import io.dcloud.uts.Float64Array
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.toLowerCase
import io.dcloud.uts.toString
import org.json.JSONArray
import uts.sdk.modules.pxPublicAudio.errText
import uts.sdk.modules.pxPublicAudio.resolveSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

val canDsp = fun(): Boolean {
	// MediaCodec.getInputBuffer/getOutputBuffer, used for decoding, exist from API 21.
	return UTSAndroid.getAppContext() != null && Build.VERSION.SDK_INT >= 21
}

val probeAudio = fun(path: String): DspResult {
	try {
		val f = resolveSource(path) ?: return dspFail("找不到音频文件")
		val h = wavInfo(f)
		// For a WAV, duration is dataBytes / blockAlign frames at sampleRate: 176400 bytes / 4 =
		// 44100 frames at 44100 Hz gives 1000 ms. Other files use the extractor's track duration.
		// The reported size is that of the whole file.
		val ms: Number = if (h != null) msOf(h[6] / h[4], h[2]) else extractorMs(f)
		return DspResult(true, f.absolutePath, ms, f.length(), "")
	} catch (e: Throwable) {
		return dspFail(errText(e, "读取音频信息失败"))
	}
}

val denoise = fun(path: String, level: String): DspResult {
	try {
		val buf = load(path)
		// Frames under floor * k are scaled by att: light 2 / 0.5, strong 5 / 0.1, else medium 3 / 0.25.
		var k = 3.0
		var att = 0.25
		if (level == "light") {
			k = 2.0
			att = 0.5
		} else if (level == "strong") {
			k = 5.0
			att = 0.1
		}
		val d = buf.data
		val ch = buf.channels.toInt()
		val n = buf.frames.toInt()
		// Frames are 20 ms long: at 44100 Hz, len = 882, and 100000 frames give count = 114, the
		// last one partial. Each frame's RMS covers the samples of all channels.
		val len = Math.max(1, Math.round(buf.sampleRate.toDouble() * 0.02).toInt())
		val count = (n + len - 1) / len
		val rms = DoubleArray(count)
		for (j in 0 until count) {
			val a = j * len * ch
			val b = Math.min(n, (j + 1) * len) * ch
			var s = 0.0
			for (i in a until b) {
				s += d[i] * d[i]
			}
			rms[j] = Math.sqrt(s / (b - a))
		}
		val out = Float64Array(d.length)
		if (count > 0) {
			// The floor is about the 10th-percentile frame RMS: with count = 114 the index is (113
			// * 0.1).toInt() = 11.
			val floor = rms.sortedArray()[((count - 1) * 0.1).toInt()]
			val g = DoubleArray(count) { if (rms[it] < floor * k) att else 1.0 }
			for (j in 0 until count) {
				// The gain ramps inside quiet frames next to louder ones, so loud frames stay untouched.
				val g0 = Math.max(g[j], g[Math.max(j - 1, 0)])
				val g1 = Math.max(g[j], g[Math.min(j + 1, count - 1)])
				val a = j * len
				val b = Math.min(n, a + len)
				for (i in a until b) {
					// Gain moves linearly from g0 at the frame start toward g1 at its end. Example
					// with medium level: a quiet frame (0.25) after a loud one and before a quiet
					// one has g0 = 1 and g1 = 0.25, so it fades from 1 down toward 0.25.
					val gain = g0 + (g1 - g0) * (i - a) / (b - a)
					for (c in 0 until ch) {
						out[i * ch + c] = d[i * ch + c] * gain
					}
				}
			}
		}
		return saveWav("denoise", PcmBuf(out, buf.sampleRate, ch, n))
	} catch (e: Throwable) {
		return dspFail(errText(e, "降噪失败"))
	}
}

val tempo = fun(path: String, rate: Number): DspResult {
	try {
		val r = rate.toDouble()
		// The negated test also rejects NaN.
		if (!(r >= 0.5 && r <= 2)) {
			return dspFail("变速倍率须在 0.5 到 2 之间")
		}
		val buf = load(path)
		val d = buf.data
		val ch = buf.channels.toInt()
		val n = buf.frames.toInt()
		// Output length in frames: 44100 input frames give 22050 at rate 2 and 88200 at rate 0.5.
		val m = Math.round(n / r).toInt()
		// 40 ms Hann windows at 50% overlap on the output, read from the input near hop * rate,
		// each shifted within a quarter window to best continue the previous frame's read.
		val w = Math.max(2, Math.round(buf.sampleRate.toDouble() * 0.04).toInt())
		val win = DoubleArray(w) { 0.5 - 0.5 * Math.cos(2 * Math.PI * it / w) }
		val out = Float64Array(m * ch)
		val norm = DoubleArray(m)
		var pos = 0
		var prev = -1
		while (pos < m) {
			var src = Math.round(pos * r).toInt()
			if (prev >= 0) {
				// Correlation runs over w / 2 frames and is summed over channels. The first window
				// has no previous read, so it skips the search. On a tie the earliest candidate
				// stays, because only a strictly greater score replaces it.
				val next = prev + w / 2
				var best = Double.NEGATIVE_INFINITY
				for (s in Math.max(0, src - w / 4)..Math.min(n - 1, src + w / 4)) {
					var c = 0.0
					var j = 0
					while (j < w / 2 && s + j < n && next + j < n) {
						for (k in 0 until ch) {
							c += d[(s + j) * ch + k] * d[(next + j) * ch + k]
						}
						j++
					}
					if (c > best) {
						best = c
						src = s
					}
				}
			}
			prev = src
			var j = 0
			while (j < w && pos + j < m && src + j < n) {
				// norm sums the window weights that fall on each output frame, and the loop below
				// divides by it to undo the overlap. Output frame 0 only gets win[0] = 0, so
				// frames with norm at or below 1e-6 are left at zero.
				norm[pos + j] += win[j]
				for (c in 0 until ch) {
					out[(pos + j) * ch + c] += d[(src + j) * ch + c] * win[j]
				}
				j++
			}
			// The hop is half a window: at 44100 Hz, w = 1764 and each step moves 882 frames.
			pos += w / 2
		}
		for (o in 0 until m) {
			if (norm[o] > 1e-6) {
				for (c in 0 until ch) {
					out[o * ch + c] = out[o * ch + c] / norm[o]
				}
			}
		}
		return saveWav("tempo", PcmBuf(out, buf.sampleRate, ch, m))
	} catch (e: Throwable) {
		return dspFail(errText(e, "变速失败"))
	}
}

val mixBgm = fun(voicePath: String, bgmPath: String, bgmVolume: Number, loop: Boolean): DspResult {
	try {
		val job = mixPrep(voicePath, bgmPath, bgmVolume, loop)
		// mixBgm mixes every voice frame in a single mixTo call.
		mixTo(job, job.voice.frames.toInt())
		return saveWav("mix", job.out)
	} catch (e: Throwable) {
		return dspFail(errText(e, "混音失败"))
	}
}

/** Running mix jobs by output path. */
val mixJobs = HashMap<String, MixJob>()

val mixJobBegin = fun(voicePath: String, bgmPath: String, bgmVolume: Number, loop: Boolean): DspResult {
	try {
		val job = mixPrep(voicePath, bgmPath, bgmVolume, loop)
		// The output file is created empty now, which reserves its name.
		val f = newOut("mix", "wav")
		job.file = f
		// The key is the absolute path, which is returned as the result's path; callers pass it
		// back as jobId. The size is reported as 0 because the file is still empty.
		mixJobs[f.absolutePath] = job
		return DspResult(true, f.absolutePath, msOf(job.voice.frames.toInt(), job.voice.sampleRate.toInt()), 0, "")
	} catch (e: Throwable) {
		return dspFail(errText(e, "混音失败"))
	}
}

val mixJobStep = fun(jobId: String, chunkMs: Number): Number {
	val job = mixJobs[jobId] ?: return -1
	try {
		val total = job.voice.frames.toInt()
		// Converts the chunk from milliseconds to frames: 500 ms at 44100 Hz adds 22050 frames,
		// and a negative chunk adds none. The result is the fraction done, so 22050 of 88200
		// frames gives 0.25.
		val add = Math.max(0, Math.round(chunkMs.toDouble() * job.voice.sampleRate.toDouble() / 1000).toInt())
		val end = Math.min(total, job.done + add)
		mixTo(job, end)
		if (end < total) {
			return end.toDouble() / total
		}
		// The WAV is written only once every frame is mixed; until then the reserved file stays
		// empty.
		writeWav(job.file!!, job.out)
		mixJobs.remove(jobId)
		return 1
	} catch (e: Throwable) {
		// A failed step drops the job and its file, so later steps on this id return -1.
		mixJobs.remove(jobId)
		job.file?.delete()
		return -1
	}
}

val mixJobCancel = fun(jobId: String): Boolean {
	// Removing the job first means that any later step on the same id returns -1.
	val job = mixJobs.remove(jobId) ?: return false
	try {
		job.file?.delete()
	} catch (e: Throwable) {
		// 删不掉也算已停止
	}
	return true
}

val canExport = fun(format: String): Boolean {
	// The comparison ignores case. MP3 is offered only while PxMp3 reports that its encoder is
	// available.
	val f = format.toLowerCase()
	if (f == "wav") {
		return true
	}
	if (f == "mp3") {
		return PxMp3.available()
	}
	return false
}

val exportAs = fun(path: String, format: String): DspResult {
	try {
		val fmt = format.toLowerCase()
		if (!canExport(fmt)) {
			return dspFail(if (fmt == "mp3") "MP3 编码器不可用：" + PxMp3.loadError() else "不支持导出为 " + format)
		}
		val buf = load(path)
		if (fmt == "wav") {
			return saveWav("export", buf)
		}
		val out = newOut("export", "mp3")
		// The PCM goes to a temporary file next to the output because the encoder takes file
		// paths. The temporary file is always deleted, and the output is deleted unless rc is 0.
		val tmp = File(out.parentFile, out.name + ".pcm")
		var rc = -1
		try {
			tmp.writeBytes(pcm16(buf))
			rc = PxMp3.encodePcmToMp3(tmp.absolutePath, out.absolutePath, buf.sampleRate.toInt(), buf.channels.toInt(), 128, 2)
		} finally {
			tmp.delete()
			if (rc != 0) {
				out.delete()
			}
		}
		if (rc != 0) {
			return dspFail("MP3 编码失败（" + rc + "）")
		}
		return okOf(out, buf)
	} catch (e: Throwable) {
		return dspFail(errText(e, "导出失败"))
	}
}

val analyzeAudio = fun(path: String): SegScan {
	try {
		return scanOf(load(path), 0)
	} catch (e: Throwable) {
		return SegScan(false, errText(e, "分析失败"), 0, 0, 0, Float64Array(0))
	}
}

val audioPeaks = fun(path: String, count: Number): SegScan {
	try {
		val buf = load(path)
		// The count is clamped to the range 1 to the frame count: 1000 peaks of a 500-frame file
		// give 500 buckets, and an empty file still gives one bucket.
		return scanOf(buf, Math.max(1.0, Math.min(count.toDouble(), buf.frames.toDouble())).toInt())
	} catch (e: Throwable) {
		return SegScan(false, errText(e, "分析失败"), 0, 0, 0, Float64Array(0))
	}
}

val joinAudio = fun(specJson: String): DspResult {
	try {
		val specs = UTSArray<SegSpec>()
		try {
			val arr = JSONArray(specJson)
			for (i in 0 until arr.length()) {
				val o = arr.getJSONObject(i)
				// An entry without path makes getString throw, which is reported as invalid JSON;
				// the other keys default to 0 or false.
				specs.push(SegSpec(o.getString("path"), o.optDouble("startMs", 0.0), o.optDouble("endMs", 0.0),
					o.optDouble("gainDb", 0.0), o.optBoolean("overlay", false), o.optDouble("delayMs", 0.0)))
			}
		} catch (e: Throwable) {
			return dspFail("拼接配置不是有效的 JSON")
		}
		if (specs.length == 0) {
			return dspFail("没有要拼接的片段")
		}
		var rate = 0
		var ch = 0
		val pieces = UTSArray<Float64Array>()
		val starts = UTSArray<Int>()
		var cursor = 0
		var total = 0
		for (s in specs) {
			var buf = load(s.path)
			// The first segment fixes the output rate and channel count; later segments are
			// converted to match them with conform.
			if (rate == 0) {
				rate = buf.sampleRate.toInt()
				ch = buf.channels.toInt()
			} else {
				buf = conform(buf, rate, ch)
			}
			val n = buf.frames.toInt()
			// Start and end are clamped to the segment, and an endMs of 0 or less means the end of
			// the file. At 44100 Hz, startMs 500 and endMs 1500 give frames 22050 to 66150, so len
			// = 44100.
			val a = Math.min(n, Math.max(0, frameAt(s.startMs, rate)))
			val e = if (s.endMs.toDouble() <= 0) n else Math.min(n, frameAt(s.endMs, rate))
			val len = Math.max(0, e - a)
			// Decibels to a linear factor: -6 dB gives about 0.501 and +6 dB about 1.995.
			val gain = Math.pow(10.0, s.gainDb.toDouble() / 20)
			val piece = Float64Array(len * ch)
			for (i in 0 until len * ch) {
				piece[i] = buf.data[a * ch + i] * gain
			}
			// Overlays are placed from the start, other segments after the timeline so far.
			val delay = Math.max(0, frameAt(s.delayMs, rate))
			// Example: segment A of 1000 ms goes at 0 and moves the cursor to 1000 ms. Overlay B
			// with a 200 ms delay goes at 200 ms and leaves the cursor unchanged. Segment C with
			// no delay then goes at 1000 ms.
			val at = if (s.overlay) delay else cursor + delay
			if (!s.overlay) {
				cursor = at + len
			}
			total = Math.max(total, at + len)
			pieces.push(piece)
			starts.push(at)
		}
		val out = Float64Array(total * ch)
		for (j in 0 until pieces.length) {
			val p = pieces[j]
			val base = starts[j] * ch
			for (i in 0 until p.length) {
				// Overlapping pieces are summed without limiting here; pcm16 clips the values when
				// the file is written.
				out[base + i] += p[i]
			}
		}
		return saveWav("join", PcmBuf(out, rate, ch, total))
	} catch (e: Throwable) {
		return dspFail(errText(e, "拼接失败"))
	}
}

/**
 * done counts the frames already mixed into out; file is set only by mixJobBegin.
 */
class MixJob(val voice: PcmBuf, val bgm: PcmBuf, val vol: Double, val loop: Boolean, val out: PcmBuf) {
	var done = 0
	var file: File? = null
}

/**
 * The music is converted to the voice's rate and channel count, and its volume is clamped to [0,
 * 1]. The output has the voice's length, so music beyond it is dropped.
 */
fun mixPrep(voicePath: String, bgmPath: String, bgmVolume: Number, loop: Boolean): MixJob {
	val voice = load(voicePath)
	val rate = voice.sampleRate.toInt()
	val ch = voice.channels.toInt()
	val bgm = conform(load(bgmPath), rate, ch)
	val vol = Math.max(0.0, Math.min(1.0, bgmVolume.toDouble()))
	return MixJob(voice, bgm, vol, loop, PcmBuf(Float64Array(voice.data.length), rate, ch, voice.frames))
}

/** Mixes the output frames from job.done up to end. */
fun mixTo(job: MixJob, end: Int) {
	val ch = job.voice.channels.toInt()
	val bn = job.bgm.frames.toInt()
	for (i in job.done until end) {
		// With loop, the music index wraps: with bn = 1000, frame 2500 reads music frame 500.
		// Without loop, frames past the music's end carry the voice only.
		val bi = if (job.loop && bn > 0) i % bn else i
		for (c in 0 until ch) {
			var v = job.voice.data[i * ch + c]
			if (bi < bn) {
				v += job.bgm.data[bi * ch + c] * job.vol
			}
			job.out.data[i * ch + c] = v
		}
	}
	// The next call resumes from end.
	job.done = end
}

fun dspFail(msg: String): DspResult {
	return DspResult(false, "", 0, 0, msg)
}

fun okOf(f: File, buf: PcmBuf): DspResult {
	return DspResult(true, f.absolutePath, msOf(buf.frames.toInt(), buf.sampleRate.toInt()), f.length(), "")
}

fun msOf(frames: Int, rate: Int): Number {
	return Math.round(frames * 1000.0 / rate)
}

fun frameAt(ms: Number, rate: Int): Int {
	// Example: 250 ms at 48000 Hz is frame 12000.
	return Math.round(ms.toDouble() * rate / 1000).toInt()
}

fun load(path: String): PcmBuf {
	val f = resolveSource(path) ?: throw UTSError("找不到音频文件：" + path)
	try {
		return decodeFile(f)
	} catch (e: Throwable) {
		// Any decoding error is replaced by a message naming the path; the original cause is not
		// kept.
		throw UTSError("无法解码音频：" + path)
	}
}

/** WAV header as [format, channels, sampleRate, bits, blockAlign, dataOffset, dataBytes]; null when not a WAV. */
fun wavInfo(f: File): IntArray? {
	val raf = RandomAccessFile(f, "r")
	try {
		val head = ByteArray(12)
		if (raf.length() < 12) {
			return null
		}
		raf.readFully(head)
		if (String(head, 0, 4, Charsets.US_ASCII) != "RIFF" || String(head, 8, 4, Charsets.US_ASCII) != "WAVE") {
			return null
		}
		var fmt: IntArray? = null
		var pos = 12L
		// Chunks start at offset 12. Each has an 8-byte header holding an id and an unsigned
		// little-endian 32-bit length, and is padded to an even length: a 17-byte chunk advances
		// pos by 8 + 17 + 1 = 26.
		while (pos + 8 <= raf.length()) {
			val c = ByteArray(8)
			raf.seek(pos)
			raf.readFully(c)
			val id = String(c, 0, 4, Charsets.US_ASCII)
			val len = ByteBuffer.wrap(c).order(ByteOrder.LITTLE_ENDIAN).getInt(4).toLong() and 0xffffffffL
			if (id == "fmt ") {
				val b = ByteArray(16)
				raf.readFully(b)
				val bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN)
				// Reads the first 16 bytes of the fmt body. The format tag is unsigned, block
				// align comes from offset 12 and bits from offset 14, placed in the order the
				// header doc gives.
				fmt = intArrayOf(bb.getShort(0).toInt() and 0xffff, bb.getShort(2).toInt(), bb.getInt(4), bb.getShort(14).toInt(), bb.getShort(12).toInt(), 0, 0)
			} else if (id == "data" && fmt != null) {
				fmt[5] = (pos + 8).toInt()
				// The data size is cut to what the file actually holds, so a truncated file yields
				// fewer bytes.
				fmt[6] = Math.min(len, raf.length() - pos - 8).toInt()
				return fmt
			}
			pos += 8 + len + (len and 1)
		}
		return null
	} finally {
		raf.close()
	}
}

fun decodeFile(f: File): PcmBuf {
	val h = wavInfo(f)
	// Only 16-bit WAVs with format tag 1 or 0xfffe are read directly; every other file goes
	// through decodeCodec.
	if (h != null && (h[0] == 1 || h[0] == 0xfffe) && h[3] == 16) {
		val b = ByteArray(h[6])
		val raf = RandomAccessFile(f, "r")
		try {
			raf.seek(h[5].toLong())
			raf.readFully(b)
		} finally {
			raf.close()
		}
		return pcmOf(b, h[2], h[1])
	}
	return decodeCodec(f)
}

/** 16-bit little-endian interleaved PCM to samples in [-1, 1]. */
fun pcmOf(b: ByteArray, rate: Int, ch: Int): PcmBuf {
	// Partial frames at the end are dropped: 10 bytes of stereo give 2 frames.
	val n = b.size / 2 / ch
	val bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN)
	val data = Float64Array(n * ch)
	for (i in 0 until n * ch) {
		// Dividing by 32768 maps -32768 to -1.0 and 32767 to about 0.99997.
		data[i] = bb.getShort(i * 2) / 32768.0
	}
	return PcmBuf(data, rate, ch, n)
}

fun audioTrack(ex: MediaExtractor): Int {
	for (i in 0 until ex.trackCount) {
		val mime = ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME)
		if (mime != null && mime.indexOf("audio/") == 0) {
			return i
		}
	}
	throw UTSError("文件里没有音轨")
}

fun extractorMs(f: File): Number {
	val ex = MediaExtractor()
	try {
		ex.setDataSource(f.absolutePath)
		// KEY_DURATION is in microseconds, so dividing by 1000 gives milliseconds.
		return Math.round(ex.getTrackFormat(audioTrack(ex)).getLong(MediaFormat.KEY_DURATION) / 1000.0)
	} finally {
		ex.release()
	}
}

/** Any other file: MediaExtractor + MediaCodec to 16-bit PCM. */
fun decodeCodec(f: File): PcmBuf {
	val ex = MediaExtractor()
	try {
		ex.setDataSource(f.absolutePath)
		val track = audioTrack(ex)
		ex.selectTrack(track)
		val fmt = ex.getTrackFormat(track)
		var rate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE)
		var ch = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
		val codec = MediaCodec.createDecoderByType(fmt.getString(MediaFormat.KEY_MIME)!!)
		val pcm = ByteArrayOutputStream()
		try {
			codec.configure(fmt, null, null, 0)
			codec.start()
			val info = MediaCodec.BufferInfo()
			var inDone = false
			var outDone = false
			// Input is fed until the extractor returns a negative size, then an end-of-stream
			// buffer is queued. Output is drained until a buffer carries the end-of-stream flag.
			// Each dequeue waits at most 10000 µs, and a timed-out dequeue simply loops again.
			while (!outDone) {
				if (!inDone) {
					val ii = codec.dequeueInputBuffer(10000)
					if (ii >= 0) {
						val n = ex.readSampleData(codec.getInputBuffer(ii)!!, 0)
						if (n < 0) {
							codec.queueInputBuffer(ii, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
							inDone = true
						} else {
							codec.queueInputBuffer(ii, 0, n, ex.sampleTime, 0)
							ex.advance()
						}
					}
				}
				val oi = codec.dequeueOutputBuffer(info, 10000)
				if (oi >= 0) {
					val ob = codec.getOutputBuffer(oi)!!
					val b = ByteArray(info.size)
					ob.position(info.offset)
					ob.get(b)
					pcm.write(b)
					codec.releaseOutputBuffer(oi, false)
					outDone = (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
				} else if (oi == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					// Rate and channels are taken from the decoder's output format when it reports
					// one, since that format is what the PCM bytes follow.
					rate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
					ch = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
				}
			}
		} finally {
			codec.release()
		}
		return pcmOf(pcm.toByteArray(), rate, ch)
	} finally {
		ex.release()
	}
}

/**
 * To the given rate by linear interpolation and to the given channels by averaging (to mono) or
 * copying (from mono).
 */
fun conform(buf: PcmBuf, rate: Int, ch: Int): PcmBuf {
	val sr = buf.sampleRate.toInt()
	val sc = buf.channels.toInt()
	val n = buf.frames.toInt()
	if (sr == rate && sc == ch) {
		return buf
	}
	// Example: 22050 frames at 22050 Hz converted to 44100 Hz give 44100 frames.
	val m = if (sr == rate) n else Math.round(n.toDouble() * rate / sr).toInt()
	val d = buf.data
	val out = Float64Array(m * ch)
	for (i in 0 until m) {
		// p is the source position: at 22050 to 44100 Hz, output frame 3 reads p = 1.5 and blends
		// source frames 1 and 2 equally. i1 is clamped at the last frame.
		val p = i.toDouble() * sr / rate
		val i0 = Math.min(p.toInt(), n - 1)
		val i1 = Math.min(i0 + 1, n - 1)
		val t = p - i0
		for (c in 0 until ch) {
			var v = 0.0
			// A mono target averages every source channel. Otherwise target channel c copies
			// source channel c, or the last source channel when there are fewer, so mono becomes
			// identical left and right.
			val from = if (ch == 1) 0 else Math.min(c, sc - 1)
			val to = if (ch == 1) sc - 1 else from
			for (k in from..to) {
				v += d[i0 * sc + k] * (1 - t) + d[i1 * sc + k] * t
			}
			out[i * ch + c] = v / (to - from + 1)
		}
	}
	return PcmBuf(out, rate, ch, m)
}

/** Samples clipped to [-1, 1] as 16-bit little-endian PCM. */
fun pcm16(buf: PcmBuf): ByteArray {
	val d = buf.data
	val bb = ByteBuffer.allocate(d.length * 2).order(ByteOrder.LITTLE_ENDIAN)
	for (i in 0 until d.length) {
		// Samples are scaled by 32768 and then capped: 1.0 gives 32768, which is stored as 32767,
		// and -1.0 gives -32768.
		val v = Math.round(Math.max(-1.0, Math.min(1.0, d[i])) * 32768)
		bb.putShort(Math.min(32767L, v).toShort())
	}
	return bb.array()
}

fun writeWav(f: File, buf: PcmBuf) {
	val pcm = pcm16(buf)
	val ch = buf.channels.toInt()
	val rate = buf.sampleRate.toInt()
	val h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
	// The RIFF size is 36 plus the data bytes. Byte rate is rate * ch * 2, so 44100 Hz stereo
	// gives 176400 with a block align of 4.
	h.put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVEfmt ".toByteArray()).putInt(16)
	h.putShort(1).putShort(ch.toShort()).putInt(rate).putInt(rate * ch * 2).putShort((ch * 2).toShort()).putShort(16)
	h.put("data".toByteArray()).putInt(pcm.size)
	val out = FileOutputStream(f)
	try {
		out.write(h.array())
		out.write(pcm)
	} finally {
		out.close()
	}
}

/** A new empty file in cache/dsp named after the operation and the time; never an existing one. */
fun newOut(op: String, ext: String): File {
	val ctx = UTSAndroid.getAppContext() ?: throw UTSError("取不到应用上下文，请重试")
	val dir = File(ctx.getCacheDir(), "dsp")
	if (!dir.exists()) {
		dir.mkdirs()
	}
	// createNewFile fails when the name already exists, so names go from mix_<stamp>.wav to
	// mix_<stamp>_1.wav, _2 and so on.
	val stamp = op + "_" + Date.now().toString(10)
	var f = File(dir, stamp + "." + ext)
	var i = 1
	while (!f.createNewFile()) {
		f = File(dir, stamp + "_" + i + "." + ext)
		i++
	}
	return f
}

fun saveWav(op: String, buf: PcmBuf): DspResult {
	val f = newOut(op, "wav")
	try {
		writeWav(f, buf)
	} catch (e: Throwable) {
		// The partly written file is deleted before the error is rethrown, so no truncated output
		// remains.
		f.delete()
		throw e
	}
	return okOf(f, buf)
}

fun scanOf(buf: PcmBuf, buckets: Int): SegScan {
	val d = buf.data
	val ch = buf.channels.toInt()
	val n = buf.frames.toInt()
	var sum = 0.0
	var peak = 0.0
	// sum is the plain sum of squares over all samples, and peak is the largest absolute sample
	// over every channel.
	for (i in 0 until d.length) {
		sum += d[i] * d[i]
		peak = Math.max(peak, Math.abs(d[i]))
	}
	val values = Float64Array(buckets)
	for (b in 0 until buckets) {
		// Bucket bounds are computed in Long to keep b * n from overflowing Int. With n = 10 and 3
		// buckets they are [0,3), [3,6) and [6,10). With 0 buckets (analyzeAudio) only the totals
		// are filled.
		val a = (b.toLong() * n / buckets).toInt()
		val e = ((b + 1).toLong() * n / buckets).toInt()
		for (i in a * ch until e * ch) {
			values[b] = Math.max(values[b], Math.abs(d[i]))
		}
	}
	return SegScan(true, "", n, sum, peak, values)
}
