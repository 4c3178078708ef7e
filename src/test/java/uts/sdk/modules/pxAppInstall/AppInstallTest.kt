/*
 * Exercises the px-app-install module by method id through the base class's call, file and fails
 * helpers: install permission checks, the unknown-sources settings screen, copying an APK into
 * cache/app-update, hashing, starting the installer, deleting and joining downloaded parts. allow
 * toggles what the shadow package manager says about installing packages, which both the check and
 * the install method read. Each failure case asserts the exact message the module raises.
 */
package uts.sdk.modules.pxAppInstall

import android.content.Intent
import android.provider.Settings
import com.mellatia.BridgeModuleTest
import io.dcloud.uts._uA
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInstallTest : BridgeModuleTest("px-app-install") {
    /**
     * Sets what PackageManager.canRequestPackageInstalls returns for this app in the shadow.
     */
    private fun allow(can: Boolean) = shadowOf(app.packageManager).setCanRequestPackageInstalls(can)

    @Test fun checkInstallFollowsPackageManager() {
        for (can in listOf(true, false)) {
            // Expects SDK level 35 with canInstall following the package manager and needSettings
            // its negation.
            allow(can)
            (call(0) as InstallCheck).let { assertEquals(listOf(35, can, !can), listOf(it.sdkInt, it.canInstall, it.needSettings)) }
        }
    }

    @Test fun openInstallSettingsTargetsThisPackage() {
        call(1)
        val i = shadowOf(app).nextStartedActivity
        // The settings intent targets this app's own package through a "package:" data URI.
        assertEquals(listOf(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package:com.mellatia"), listOf(i.action, i.dataString))
    }

    @Test fun prepareApkCopiesIntoCache() {
        val dir = File(app.cacheDir, "app-update")
        val bare = file("a.apk", "A").path
        assertEquals(File(dir, "x.apk").path, call(2, bare, "x.apk"))
        assertEquals(File(dir, "app-update.apk").path, call(2, "file://$bare", ""))
        // file writes under filesDir, so a "_doc/" path given to prepareApk is resolved there, as
        // reading back "B" shows.
        file("_doc/b.apk", "B")
        assertEquals("B", File(call(2, "_doc/b.apk", "x.apk") as String).readText())
        fails("安装包不存在，请重新下载") { call(2, "_doc/none.apk", "x.apk") }
    }

    @Test fun sha256OfFileGives64HexDigits() {
        // The digest of "a51" begins with a zero, which BigInteger's hex drops.
        assertEquals("017c056b7227935c083c1584cc5e1013ad823a841a1c0ee0109053b8a55332df", call(3, file("s.bin", "a51").path))
    }

    @Test fun installApkViewsFileProviderUri() {
        val apk = call(2, file("a.apk", "A").path, "x.apk") as String
        allow(false)
        // With installs denied, the call fails and no installer activity is started.
        fails("请先允许本应用安装应用（系统设置 → 安装未知应用）") { call(4, apk) }
        assertNull(shadowOf(app).nextStartedActivity)
        allow(true)
        call(4, apk)
        val i = shadowOf(app).nextStartedActivity
        // The APK is shared through the app's file provider under the app_update path with a read
        // grant, not as a file URI.
        assertEquals(listOf(Intent.ACTION_VIEW, "content://com.mellatia.fileprovider/app_update/x.apk", MIME_APK), listOf(i.action, i.dataString, i.type))
        assertNotEquals(0, i.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test fun deleteFileRemovesIt() {
        call(5, "file://" + file("d.apk", "D").path)
        assertFalse(File(app.filesDir, "d.apk").exists())
    }

    @Test fun concatFilesJoinsInOrderAndRefusesGaps() {
        val out = File(app.filesDir, "out/all.apk").path
        // Parts join in array order, not name order: "ab" from p1 then "cd" from p0 gives "abcd",
        // and the missing "out" directory is created.
        assertEquals(out, call(6, _uA(file("p1", "ab").path, file("p0", "cd").path), out))
        assertEquals("abcd", File(out).readText())
        fails("没有可拼接的分片") { call(6, _uA<String>(), out) }
        fails("分片缺失，请重新下载") { call(6, _uA(file("p1", "ab").path, "/nope"), out) }
    }

    @Test fun bridgeRejectsWrongArgCountAndUnknownId() {
        // The argument-count check names the method and the count received; an id past the last
        // method fails with the module name.
        fails("prepareApk parameters length error, got 1 parameters") { call(2, "a") }
        fails("methodId 7 not found in module px-app-install") { call(7) }
    }
}
