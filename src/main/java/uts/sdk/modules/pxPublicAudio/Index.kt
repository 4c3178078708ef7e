/*
 * Copies audio and subtitle files between the app's private storage and shared phone storage, and
 * lists device audio through MediaStore. saveToPublic resolves the source file, cleans the file
 * name and normalises the category, then picks a write path by API level: mediaStoreSave inserts a
 * MediaStore row and streams into it, while directSave writes into the public Music or Download
 * folder. importLocalAudio goes the other way, copying a content or file reference into the app's
 * own music directory. Errors are turned into result objects with a message, built by failOf, okOf
 * and importFailOf, instead of being thrown to the caller.
 */
package uts.sdk.modules.pxPublicAudio

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import io.dcloud.uts.Date
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts.compareTo
import io.dcloud.uts.decodeURIComponent
import io.dcloud.uts.replace
import io.dcloud.uts.times
import io.dcloud.uts.toLowerCase
import io.dcloud.uts.toString
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

val CAT_DUB = "配音"

val CAT_TEXT = "字幕"

val CAT_REC = "录音"

val CAT_LOCAL = "本机"

/**
 * API level 29: at or above it saveToPublic uses mediaStoreSave, below it directSave, and
 * needsStoragePermission is true only below it.
 */
val SDK_Q: Number = 29

val sdkInt: () -> Number = { Build.VERSION.SDK_INT }

val needsStoragePermission = { Build.VERSION.SDK_INT < SDK_Q }

/**
 * The outer catch also catches stream exceptions that directSave lets propagate, so callers get a
 * failed result instead of an exception.
 */
val saveToPublic = fun(filePath: String, fileName: String, category: String): PublicSaveResult {
	try {
		val src = resolveSource(filePath) ?: return failOf("找不到要保存的音频文件")
		val name = safeName(fileName, filePath)
		val cat = normCat(category)
		return if (Build.VERSION.SDK_INT >= SDK_Q) {
			mediaStoreSave(src, name, cat)
		} else {
			directSave(src, name, cat)
		}
	} catch (e: Throwable) {
		return failOf(errText(e, "保存到手机失败"))
	}
}

/**
 * An unresolvable path counts as already deleted and returns true; false comes only from a failed
 * or throwing delete.
 */
val deleteLocal = fun(path: String): Boolean {
	val src = resolveSource(path) ?: return true
	try {
		return src.delete()
	} catch (e: Throwable) {
		return false
	}
}

/**
 * Accepts either reference okOf stores: a content URI from mediaStoreSave goes through the
 * resolver, and an absolute path from directSave is deleted as a file.
 */
val removePublic = fun(uri: String?) {
	if (uri == null || uri == "") {
		return
	}
	try {
		if (uri.indexOf("content://") == 0) {
			UTSAndroid.getAppContext()?.contentResolver?.delete(Uri.parse(uri), null, null)
		} else {
			val f = File(uri)
			if (f.exists()) {
				f.delete()
			}
		}
	} catch (e: Throwable) {
		// 删除失败无关紧要，只是吞掉
	}
}

val scanLocalAudio = fun(maxItems: Number): UTSArray<LocalAudioItem> {
	val out = UTSArray<LocalAudioItem>()
	// A zero or negative maxItems falls back to SCAN_LIMIT, so 0 yields up to 500 items.
	val cap = if (maxItems > 0) maxItems.toInt() else SCAN_LIMIT
	try {
		val resolver = UTSAndroid.getAppContext()?.contentResolver ?: return out
		// Duration is in milliseconds, so this drops clips under one second, plus empty files and
		// system ringtone, alarm and notification sounds.
		val selection = "_size > 0 AND duration >= 1000 AND is_ringtone = 0 AND is_alarm = 0 AND is_notification = 0"
		val cursor = resolver.query(
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			null,
			selection,
			null,
			"date_modified DESC"
		)
		if (cursor == null) {
			return out
		}
		val iId = cursor.getColumnIndex(MediaStore.Audio.Media._ID)
		val iName = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)
		val iSize = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)
		val iDur = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
		val iMod = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)
		try {
			while (cursor.moveToNext() && out.length < cap) {
				val name = cellText(cursor, iName)
				// Rows without a display name are skipped and do not count toward the cap.
				if (name == "") {
					continue
				}
				out.push(LocalAudioItem(
					uri = "content://media/external/audio/media/" + cellLong(cursor, iId).toString(10),
					name = name,
					size = cellLong(cursor, iSize),
					durationMs = cellLong(cursor, iDur),
					updatedAt = cellLong(cursor, iMod) * 1000
				))
			}
		} finally {
			cursor.close()
		}
	} catch (e: Throwable) {
		// 拿不到就给空列表
	}
	return out
}

val SCAN_LIMIT = 500

val importLocalAudio = fun(filePath: String?, fileName: String): ImportAudioResult {
	try {
		val ctx = UTSAndroid.getAppContext() ?: return importFailOf("取不到应用上下文，请重试")
		if (filePath == null || filePath == "") {
			return importFailOf("这条音频的地址无效")
		}
		// Uses the app-specific external Music directory, or internal files when external storage
		// is unavailable.
		val root = ctx.getExternalFilesDir(Environment.DIRECTORY_MUSIC) ?: ctx.getFilesDir()
		val dir = File(root, "imported")
		if (!dir.exists()) {
			dir.mkdirs()
		}
		val base = importNameOf(fileName)
		var dest = File(dir, base)
		if (dest.exists()) {
			// On a name clash the copy gets an "i" + current-millis + "_" prefix rather than
			// overwriting the earlier import.
			dest = File(dir, "i" + Date.now().toString(10) + "_" + base)
		}
		val input = openSource(filePath) ?: return importFailOf("读不到这个文件，可能已被移动或删除")
		val out = try {
			FileOutputStream(dest)
		} catch (e: Throwable) {
			// Closes the already opened input before rethrowing, so a failed output open does not
			// leak the source stream.
			input.close()
			throw e
		}
		try {
			val buf = ByteArray(65536)
			var n = input.read(buf)
			// read returns -1 at end of stream, which ends the loop.
			while (n > 0) {
				out.write(buf, 0, n)
				n = input.read(buf)
			}
		} finally {
			input.close()
			out.flush()
			out.close()
		}
		// Size is read from the written copy, not from the source.
		return ImportAudioResult(ok = true, filePath = dest.absolutePath, size = sizeOf(dest), msg = "")
	} catch (e: Throwable) {
		return importFailOf(errText(e, "导入失败，请重试"))
	}
}

fun failOf(msg: String): PublicSaveResult {
	return PublicSaveResult(false, "", "", "", 0, msg)
}

fun okOf(label: String, name: String, ref: String, size: Number): PublicSaveResult {
	return PublicSaveResult(true, label, name, ref, size, "")
}

fun sizeOf(src: File): Number {
	try {
		val n = src.length()
		// A negative length or a throwing call both yield 0.
		if (n > 0) {
			return n
		}
		return 0
	} catch (e: Throwable) {
		return 0
	}
}

/**
 * Returns strings as they are and non-empty UTSError messages; every other value, including other
 * Throwable types, falls back to def.
 */
fun errText(e: Any?, def: String): String {
	if (e == null) {
		return def
	}
	if (UTSAndroid.`typeof`(e) == "string") {
		return e as String
	}
	if (e is UTSError) {
		val m = e.message
		if (m != null && m != "") {
			return m
		}
	}
	return def
}

fun normCat(category: String): String {
	// Any unknown value, including the empty string, becomes CAT_DUB.
	if (category == CAT_REC || category == CAT_TEXT || category == CAT_LOCAL) {
		return category
	}
	return CAT_DUB
}

fun brandFolder(): String {
	try {
		val ctx = UTSAndroid.getAppContext()
		if (ctx != null) {
			val label = ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo())
			// The app's visible label names the shared folder; a blank label or failure falls back
			// to a fixed name.
			val name = label.toString(10).trim()
			if (name != "") {
				return name
			}
		}
	} catch (e: Throwable) {
		// 取不到品牌名就当没有
	}
	return "音频"
}

/**
 * Text goes under Download and every other category under Music, e.g. CAT_REC gives
 * "Music/<label>/" + CAT_REC.
 */
fun relDirOf(cat: String): String {
	val brand = brandFolder()
	if (cat == CAT_TEXT) {
		return "Download/" + brand + "/" + CAT_TEXT
	}
	return "Music/" + brand + "/" + cat
}

fun labelOf(cat: String): String {
	return "手机存储/" + relDirOf(cat)
}

fun extOf(name: String): String {
	val dot = name.lastIndexOf(".")
	// A missing dot or a trailing dot both give "", and "Song.MP3" gives "mp3".
	if (dot < 0 || dot == name.length - 1) {
		return ""
	}
	return name.substring(dot + 1).toLowerCase()
}

fun mimeOf(name: String): String {
	val e = extOf(name)
	if (e == "wav") {
		return "audio/x-wav"
	}
	if (e == "m4a") {
		return "audio/mp4"
	}
	if (e == "aac") {
		return "audio/aac"
	}
	if (e == "ogg") {
		return "audio/ogg"
	}
	if (e == "flac") {
		return "audio/flac"
	}
	if (e == "srt" || e == "vtt" || e == "ass" || e == "txt") {
		return "text/plain"
	}
	// Files with no extension or an unrecognised one are labelled audio/mpeg.
	return "audio/mpeg"
}

fun safeName(name: String, filePath: String): String {
	val slash = name.lastIndexOf("/")
	var base = (if (slash >= 0) name.substring(slash + 1) else name)
	// Drops any leading path, then replaces characters that are illegal in file names, so
	// "a/take:1" becomes "take_1".
	base = base.replace(UTSRegExp("[\\\\/:*?\"<>|]", "g"), "_").trim()
	if (base == "") {
		base = "音频_" + Date.now().toString(10)
	}
	if (extOf(base) == "") {
		// A name without an extension borrows the one from the source path, e.g. "take_1" from
		// "/x/rec.m4a" becomes "take_1.m4a", and falls back to mp3 otherwise.
		var e = extOf(filePath.substring(filePath.lastIndexOf("/") + 1))
		if (e == "") {
			e = "mp3"
		}
		base = base + "." + e
	}
	return base
}

fun resolveSource(filePath: String): File? {
	var p = filePath
	if (p.indexOf("file://") == 0) {
		p = p.substring(7)
	}
	if (p == "") {
		return null
	}
	val direct = File(p)
	if (direct.exists()) {
		return direct
	}
	// Paths starting with "_" are also tried relative to the external files, internal files and
	// cache directories, in that order, and the first existing match wins.
	if (p.indexOf("_") == 0) {
		val ctx = UTSAndroid.getAppContext()
		if (ctx != null) {
			val dirs = UTSArray<String>()
			val ext = ctx.getExternalFilesDir(null)
			if (ext != null) {
				dirs.push(ext.absolutePath)
			}
			val files = ctx.getFilesDir()
			if (files != null) {
				dirs.push(files.absolutePath)
			}
			val cache = ctx.getCacheDir()
			if (cache != null) {
				dirs.push(cache.absolutePath)
			}
			var i = 0
			while (i < dirs.length) {
				val f = File(dirs.get(i), p)
				if (f.exists()) {
					return f
				}
				i++
			}
		}
	}
	return null
}

fun baseUriOf(cat: String): Uri {
	if (cat == CAT_TEXT) {
		// Text files go to the Downloads collection because they are not audio.
		return MediaStore.Downloads.EXTERNAL_CONTENT_URI
	}
	return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
}

fun mediaStoreSave(src: File, fileName: String, cat: String): PublicSaveResult {
	val ctx = UTSAndroid.getAppContext() ?: return failOf("取不到应用上下文，请重试")
	val resolver = ctx.contentResolver
	val values = ContentValues()
	values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
	values.put(MediaStore.MediaColumns.MIME_TYPE, mimeOf(fileName))
	values.put(MediaStore.MediaColumns.RELATIVE_PATH, relDirOf(cat))
	// The row has to be inserted first, because the output stream is opened on the URI it returns.
	val uri = resolver.insert(baseUriOf(cat), values)
	if (uri == null) {
		return failOf("系统拒绝了写入请求，请重试")
	}
	val uriStr = uri.toString()
	try {
		val out = resolver.openOutputStream(uri) ?: throw UTSError("无法写入公共目录")
		val input = FileInputStream(src)
		try {
			FileUtils.copy(input, out)
		} finally {
			input.close()
			out.flush()
			out.close()
		}
		// Reported size comes from the source file; the returned reference is the content URI
		// string.
		return okOf(labelOf(cat), fileName, uriStr, sizeOf(src))
	} catch (e: Throwable) {
		// 删掉已插入但没写好的记录
		try {
			resolver.delete(uri, null, null)
		} catch (e2: Throwable) {
			// 清理失败不影响主错误
		}
		return failOf(errText(e, "保存到手机存储失败"))
	}
}

fun directSave(src: File, fileName: String, cat: String): PublicSaveResult {
	if (UTSAndroid.getAppContext() == null) {
		return failOf("取不到应用上下文，请重试")
	}
	// Writes straight into the public directory; FileOutputStream truncates any existing file of
	// the same name.
	val root = Environment.getExternalStoragePublicDirectory(if (cat == CAT_TEXT) Environment.DIRECTORY_DOWNLOADS else Environment.DIRECTORY_MUSIC)
	val dir = File(root, brandFolder() + "/" + cat)
	if (!dir.exists()) {
		dir.mkdirs()
	}
	val dest = File(dir, fileName)
	val input = FileInputStream(src)
	val out = try {
		FileOutputStream(dest)
	} catch (e: Throwable) {
		input.close()
		throw e
	}
	try {
		val buf = ByteArray(65536)
		var n = input.read(buf)
		while (n > 0) {
			out.write(buf, 0, n)
			n = input.read(buf)
		}
	} finally {
		input.close()
		out.flush()
		out.close()
	}
	// The absolute destination path is returned as the reference, which removePublic later deletes
	// as a file.
	return okOf(labelOf(cat), dest.getName(), dest.absolutePath, sizeOf(src))
}

fun openSource(pathLike: String): InputStream? {
	var s = pathLike
	// Content URIs are opened through the resolver, and a missing context yields null.
	if (s.indexOf("content://") == 0) {
		val resolver = UTSAndroid.getAppContext()?.contentResolver ?: return null
		return resolver.openInputStream(Uri.parse(s))
	}
	if (s.indexOf("file://") == 0) {
		s = s.substring(7)
		try {
			val decoded = decodeURIComponent(s)
			if (decoded != null) {
				s = decoded
			}
		} catch (e: Throwable) {
			// 不是合法的百分号编码就按原样用
		}
	}
	val f = File(s)
	// Directories and missing paths return null.
	if (f.exists() && f.isFile) {
		return FileInputStream(f)
	}
	return null
}

fun cellText(c: Cursor, idx: Int): String {
	// A missing column index of -1 or a null cell both become "".
	if (idx < 0) {
		return ""
	}
	val v = c.getString(idx)
	if (v != null) {
		return v
	}
	return ""
}

fun cellLong(c: Cursor, idx: Int): Number {
	if (idx < 0) {
		return 0
	}
	val n = c.getLong(idx)
	// Non-positive values are reported as 0.
	if (n > 0) {
		return n
	}
	return 0
}

fun importFailOf(msg: String): ImportAudioResult {
	return ImportAudioResult(false, "", 0, msg)
}

/**
 * Works like safeName but does not look at the source path: a name without an extension always
 * gets ".mp3", and a blank name gets an "audio_" timestamp.
 */
fun importNameOf(name: String): String {
	val slash = name.lastIndexOf("/")
	var base = (if (slash >= 0) name.substring(slash + 1) else name)
	base = base.replace(UTSRegExp("[\\\\/:*?\"<>|]", "g"), "_").trim()
	if (base == "") {
		base = "audio_" + Date.now().toString(10)
	}
	if (extOf(base) == "") {
		base = base + ".mp3"
	}
	return base
}
