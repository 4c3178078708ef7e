/*
 * Tests the px-public-audio module by method id: SDK and permission queries, saving a file into
 * the shared media collection through the content resolver or straight into the public Music
 * folder, deleting and removing saved audio, scanning device audio, importing a picked file, and
 * the naming and folder helpers. Scanning runs against MediaStandIn, registered under the "media"
 * authority, which applies the caller's projection, selection and sort order to an in-memory
 * SQLite table, so the module's own filter and ordering decide what comes back.
 */
package uts.sdk.modules.pxPublicAudio

import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment.DIRECTORY_MUSIC
import android.os.Environment.getExternalStoragePublicDirectory
import com.mellatia.BridgeModuleTest
import io.dcloud.uts.UTSArray
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver

/** Stands in for the system media provider: one audio table, queried with the caller's SQL. */
class MediaStandIn : ContentProvider() {
    /**
     * SQLiteDatabase.create(null) opens an in-memory database that lasts until it is closed.
     */
    val db: SQLiteDatabase = SQLiteDatabase.create(null)
    override fun onCreate() = true
    /**
     * The URI is ignored and every query reads table a with no grouping.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = db.query("a", p, s, a, null, null, o)
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PublicAudioTest : BridgeModuleTest("px-public-audio") {

    /**
     * Expects SDK 35 and storage permission not granted.
     */
    @Test fun sdkIntAndStoragePermission() = assertEquals(listOf(35, false), listOf(call(0), call(1)))

    @Test fun saveToPublicGoesThroughMediaStoreAndDirectBelow29() {
        // "x/a:b" becomes "a_b.wav": the part before the slash is dropped, the colon becomes an
        // underscore and the extension comes from the source.
        val r = call(2, file("r.wav", "RIFF").path, "x/a:b", CAT_REC) as PublicSaveResult
        assertEquals(listOf(true, "手机存储/Music/Mellatia/录音", "a_b.wav"), listOf(r.ok, r.label, r.name))
        val uri = Uri.parse(r.ref)
        assertEquals("RIFF", app.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() })
        app.contentResolver.query(uri, arrayOf("_display_name", "mime_type", "relative_path"), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(listOf("a_b.wav", "audio/x-wav", "Music/Mellatia/录音"), (0..2).map(it::getString))
        }
        assertEquals("找不到要保存的音频文件", (call(2, "/nope", "a", CAT_REC) as PublicSaveResult).msg)
        // directSave writes straight into the public Music directory under the category's folder.
        val d = directSave(file("s.mp3", "ID3"), "a.mp3", CAT_DUB)
        val dest = File(getExternalStoragePublicDirectory(DIRECTORY_MUSIC), "Mellatia/配音/a.mp3")
        assertEquals(listOf(true, dest.path, "ID3"), listOf(d.ok, d.ref, dest.readText()))
    }

    @Test fun deleteLocalRemovesOrFindsNothing() {
        val f = file("d.mp3", "x")
        // Deleting a file that is already gone still returns true.
        assertEquals(listOf(true, false, true), listOf(call(3, f.path), f.exists(), call(3, f.path)))
    }

    @Test fun removePublicDeletesRowOrFile() {
        val r = call(2, file("r.mp3", "x").path, "a.mp3", CAT_DUB) as PublicSaveResult
        // A content reference is removed as a resolver row, a plain path as a file, and null
        // returns without throwing.
        call(4, r.ref)
        assertEquals(0, app.contentResolver.query(Uri.parse(r.ref), null, null, null, null)!!.use { it.count })
        call(4, file("p.mp3", "x").path)
        assertFalse(File(app.filesDir, "p.mp3").exists())
        call(4, null)
    }

    @Test fun scanLocalAudioNewestFirstSkippingEmptyNamesCapped() {
        val media = MediaStandIn()
        ShadowContentResolver.registerProviderInternal("media", media)
        media.db.execSQL("CREATE TABLE a(_id, _display_name, _size, duration, date_modified, is_ringtone, is_alarm, is_notification)")
        // Only "new", "mid", "old" pass: nameless, ringtone, sub-second.
        for (row in listOf(arrayOf<Any>(1, "old", 10, 2000, 100, 0, 0, 0), arrayOf<Any>(2, "new", 10, 2000, 300, 0, 0, 0),
            arrayOf<Any>(3, "", 10, 2000, 400, 0, 0, 0), arrayOf<Any>(4, "ring", 10, 2000, 500, 1, 0, 0),
            arrayOf<Any>(5, "short", 10, 999, 600, 0, 0, 0), arrayOf<Any>(6, "mid", 10, 2000, 200, 0, 0, 0))) {
            // Rows must be ordered by date_modified descending, and ringtone, nameless and 999 ms
            // rows filtered out.
            media.db.execSQL("INSERT INTO a VALUES (?, ?, ?, ?, ?, ?, ?, ?)", row)
        }
        // A limit of 2 gives the two newest passing rows; 0 means no cap and returns all three.
        val two = call(5, 2) as UTSArray<LocalAudioItem>
        assertEquals(listOf("new", "mid"), two.map { it.name })
        // The URI is built from _id, and updatedAt turns seconds into milliseconds (300 becomes
        // 300000).
        two[0].let { assertEquals(listOf("content://media/external/audio/media/2", 10L, 2000L, 300000L), listOf(it.uri, it.size, it.durationMs, it.updatedAt)) }
        assertEquals(3, (call(5, 0) as UTSArray<*>).size)
        media.db.close()
    }

    @Test fun importLocalAudioCopiesAndRenamesOnClash() {
        // The %20 in the file URI must be decoded back to the space in the real name.
        val src = file("s p.mp3", "ID3").path.replace(" ", "%20")
        val dir = File(app.getExternalFilesDir(DIRECTORY_MUSIC), "imported")
        val a = call(6, "file://$src", "x/a.mp3") as ImportAudioResult
        assertEquals(listOf(true, File(dir, "a.mp3").path, 3L), listOf(a.ok, a.filePath, a.size))
        // A second import to the same name gets an "i" plus digits prefix instead of overwriting.
        val b = call(6, "file://$src", "a.mp3") as ImportAudioResult
        assertTrue(File(b.filePath).name.matches(Regex("i\\d+_a\\.mp3")) && File(b.filePath).readText() == "ID3")
        // A missing source fails without leaving a file of the target name behind.
        assertEquals("读不到这个文件，可能已被移动或删除", (call(6, "/nope", "n.mp3") as ImportAudioResult).msg)
        assertFalse(File(dir, "n.mp3").exists())
        assertEquals("这条音频的地址无效", (call(6, null, "n.mp3") as ImportAudioResult).msg)
    }

    @Test fun namingAndFolderRules() {
        // Without an extension in the name or the source, mp3 is used; a blank name becomes 音频_
        // plus digits with the source's extension.
        assertEquals("a.mp3", safeName("a", "r"))
        assertEquals("q.mp3", safeName("q", "/data/com.mellatia/files/rec/rawfile"))
        assertTrue(safeName(" ", "r.ogg").matches(Regex("音频_\\d+\\.ogg")))
        // A trailing dot yields an empty extension, and extensions are lower-cased.
        assertEquals(listOf("", "mp3"), listOf(extOf("a."), extOf(".MP3")))
        // MIME lookup ignores case and falls back to audio/mpeg for unknown extensions.
        assertEquals(listOf("audio/mp4", "text/plain", "audio/mpeg"), listOf(mimeOf("a.M4A"), mimeOf("s.vtt"), mimeOf("x.bin")))
        // An unknown category falls back to CAT_DUB.
        assertEquals(listOf(CAT_TEXT, CAT_DUB), listOf(normCat(CAT_TEXT), normCat("?")))
        assertEquals("Download/Mellatia/字幕", relDirOf(CAT_TEXT))
    }

    @Test fun bridgeRejectsWrongArgCountAndUnknownId() {
        fails("saveToPublic parameters length error, got 1 parameters") { call(2, "a") }
        fails("methodId 7 not found in module px-public-audio") { call(7) }
    }
}
