/*
 * Finds install packages on local storage, merges downloaded parts, hashes and stages them, then
 * hands the APK to the system installer. The usual path is concatFiles joining parts into one
 * file, sha256OfFile hashing a file, prepareApk copying it into the app-update subdirectory of the
 * cache dir, and installApk opening it through a FileProvider content URI. resolveSource is the
 * shared path lookup for prepareApk, sha256OfFile, installApk and deleteFile, while concatFiles
 * opens its paths with plain File. installApk runs checkInstall itself and stops unless the result
 * allows installing.
 */
package uts.sdk.modules.pxAppInstall

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.MessageDigest

// —— 核心安装与更新方法 ——

// 应用内更新:APK 落到应用私有缓存目录(无需额外存储权限)
const val CACHE_SUB_DIR = "app-update"
const val MIME_APK = "application/vnd.android.package-archive"

// 兼容旧版本 Android 8.0
val SDK_O: Number = 26

/**
 * 把入参解析成本地安装包文件。
 * 支持：①裸路径 ②file://绝对路径 ③file://_doc/<相对名>（在应用可读目录里找）
 */
fun resolveSource(filePath: String): File? {
	var p = filePath
	if (p.indexOf("file://") == 0) { p = p.substring(7) }
	// An empty path returns null, so each caller decides whether that is an error or a no-op.
	if (p == "") { return null }
	// 1) 当作绝对/裸路径
	val direct = File(p)
	if (direct.exists()) { return direct }
	// 2) file://_doc/<相对名> → 在常见应用可读目录里反查
	if (p.indexOf("_") == 0) {
		val ctx = UTSAndroid.getAppContext()
		if (ctx != null) {
			// Bases are searched in this order: external files dir, files dir, cache dir. The
			// first existing match wins.
			val bases = UTSArray<String>()
			ctx.getExternalFilesDir(null)?.let { bases.push(it.absolutePath) }
			ctx.getFilesDir()?.let { bases.push(it.absolutePath) }
			ctx.getCacheDir()?.let { bases.push(it.absolutePath) }
			for (base in bases) {
				val f = File(base, p)
				if (f.exists()) { return f }
			}
		}
	}
	return null
}

/** 检测"安装未知应用"权限（Android 8+ 逐应用授权；不开则装不上） */
val checkInstall: () -> InstallCheck = fun(): InstallCheck {
	val sdk = Build.VERSION.SDK_INT
	// Below API 26 there is no per-app unknown-sources grant, so installing is reported as allowed
	// without asking the package manager.
	if (sdk < SDK_O.toInt()) { return InstallCheck(sdkInt = sdk, canInstall = true, needSettings = false) }
	val ctx = UTSAndroid.getAppContext() ?: return InstallCheck(sdkInt = sdk, canInstall = false, needSettings = true)
	var can = false
	// Any exception leaves can false, which also sets needSettings to true.
	try { can = ctx.getPackageManager().canRequestPackageInstalls() } catch (e: Throwable) { }
	return InstallCheck(sdkInt = sdk, canInstall = can, needSettings = !can)
}

/** 一键直达"安装未知应用"系统设置页（定位到本应用） */
val openInstallSettings: () -> Unit = fun() {
	val ctx = UTSAndroid.getAppContext() ?: throw UTSError("取不到应用上下文")
	val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
	intent.setData(Uri.parse("package:" + ctx.getPackageName()))
	// The activity is started from the application context rather than an Activity, which requires
	// NEW_TASK.
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	ctx.startActivity(intent)
}

/**
 * 把下载/合并好的 APK 原生复制到应用私有缓存目录（不校验 SHA256）。
 * @param filePath 源安装包（支持 file://绝对路径 / file://_doc/相对名）
 * @param fileName 缓存内文件名
 * @return 暂存 APK 绝对路径
 */
val prepareApk: (String, String) -> String = fun(filePath: String, fileName: String): String {
	val src = resolveSource(filePath) ?: throw UTSError("安装包不存在，请重新下载")
	val ctx = UTSAndroid.getAppContext() ?: throw UTSError("取不到应用上下文")
	val dirPath = ctx.getCacheDir().getAbsolutePath() + "/" + CACHE_SUB_DIR
	val dir = File(dirPath)
	if (!dir.exists()) {
		if (!dir.mkdirs()) {
			// 目录已存在(被其它进程/并发建出)算成功
			if (!dir.exists()) { throw UTSError("创建缓存目录失败") }
		}
	}
	// An empty fileName falls back to "app-update.apk", so repeated calls overwrite the same
	// staged file.
	val name = if (fileName == "") { "app-update.apk" } else { fileName }
	val target = File(dirPath + "/" + name)
	if (target.exists()) { target.delete() }

	// 原生流复制
	val input = FileInputStream(src)
	// If the target cannot be opened, the already opened input is closed before rethrowing.
	val output = try { FileOutputStream(target) } catch (e: Throwable) { input.close(); throw e }
	try {
		val buf = ByteArray(65536)
		var n: Int
		// read returns -1 at end of stream, and a 0 result also ends the loop.
		while (true) { n = input.read(buf); if (n <= 0) { break }; output.write(buf, 0, n) }
		output.flush()
	} finally {
		try { input.close() } catch (e: Throwable) { }
		try { output.close() } catch (e: Throwable) { }
	}
	// A zero-length result counts as failure, so an empty source file also ends in this error.
	if (!target.exists() || target.length() <= 0L) { throw UTSError("拷贝安装包失败") }
	return target.getAbsolutePath()
}

/** 计算文件 SHA256（小写 hex）。原生流式计算，大文件友好。 */
val sha256OfFile: (String) -> String = fun(filePath: String): String {
	val src = resolveSource(filePath) ?: throw UTSError("安装包不存在，请重新下载")
	val md = MessageDigest.getInstance("SHA-256")
	val input = FileInputStream(src)
	try {
		val buf = ByteArray(65536)
		var n: Int
		while (true) { n = input.read(buf); if (n <= 0) { break }; md.update(buf, 0, n) }
	} finally {
		try { input.close() } catch (e: Throwable) { }
	}
	// Signum 1 reads the digest as a positive number. toString drops leading zero nibbles, so a
	// digest starting with byte 0x0a yields a hex string starting with "a" that the loop below
	// pads.
	val hex = BigInteger(1, md.digest()).toString(16)
	// 补齐 64 位（sha256 hex 固定 64）
	var full = hex
	while (full.length < 64) { full = "0" + full }
	return full
}

/**
 * 安装本地 APK（FileProvider content://）。调起系统安装界面（静默安装仅系统/设备所有者可用）。
 * @param filePath 本地安装包绝对路径（prepareApk 返回值）
 */
val installApk: (String) -> Unit = fun(filePath: String) {
	val src = resolveSource(filePath) ?: throw UTSError("安装包已丢失，请重新下载")
	val ctx = UTSAndroid.getAppContext() ?: throw UTSError("取不到应用上下文")
	val check = checkInstall()
	if (!check.canInstall) { throw UTSError("请先允许本应用安装应用（系统设置 → 安装未知应用）") }
	// The authority and a path mapping covering the file must be declared for FileProvider in the
	// manifest. Otherwise getUriForFile throws and the catch below reports it.
	val authority = ctx.getPackageName() + ".fileprovider"
	var apkUri: Uri
	try {
		apkUri = FileProvider.getUriForFile(ctx, authority, src)
	} catch (e: Throwable) {
		throw UTSError("安装通道未就绪，请联系客服（FileProvider 未注册）")
	}
	val intent = Intent(Intent.ACTION_VIEW)
	intent.setDataAndType(apkUri, MIME_APK)
	// Read permission lets the installer app open the content URI it receives.
	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	ctx.startActivity(intent)
}

/** 删除指定本地文件(分片残留/旧安装包清理) */
val deleteFile: (String) -> Unit = fun(filePath: String) {
	val src = resolveSource(filePath)
	// A missing or unresolvable path is ignored, and the result of delete is not checked.
	if (src != null && src.exists()) { src.delete() }
}

/**
 * 把多个分片文件按顺序拼装成一个 APK(流式合并,不整包进/出 JS,大文件安全)。
 * @param filePaths 分片本地路径(已按 index 升序排好)
 * @param outputPath 合并 APK 输出绝对路径
 * @return 合并 APK 绝对路径
 */
val concatFiles: (UTSArray<String>, String) -> String = fun(filePaths: UTSArray<String>, outputPath: String): String {
	// An empty list is rejected before the output file is created or deleted.
	if (filePaths.length == 0) { throw UTSError("没有可拼接的分片") }
	val outFile = File(outputPath)
	val parent = outFile.getParentFile()
	if (parent != null && !parent.exists()) { parent.mkdirs() }
	if (outFile.exists()) { outFile.delete() }
	val out = FileOutputStream(outFile)
	try {
		var total = 0
		// Parts are appended in array order. A missing part throws partway through, leaving the
		// bytes written so far in the output file, which the finally block closes.
		for (p in filePaths) {
			val part = File(p)
			if (!part.exists()) { throw UTSError("分片缺失，请重新下载") }
			val input = FileInputStream(part)
			try {
				val buf = ByteArray(65536)
				var n: Int
				while (true) { n = input.read(buf); if (n <= 0) { break }; out.write(buf, 0, n); total += n }
			} finally {
				try { input.close() } catch (e: Throwable) { }
			}
		}
		out.flush()
		// If every part is empty, this throws even though an empty output file now exists.
		if (total <= 0) { throw UTSError("拼装安装包失败") }
	} finally {
		try { out.close() } catch (e: Throwable) { }
	}
	return outFile.getAbsolutePath()
}
