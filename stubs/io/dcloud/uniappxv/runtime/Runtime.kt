// Stand-in for the app engine's runtime types (io.dcloud.uniappxv.runtime): the app interface and
// the app config read from the APK's assets (apps/<appId>.json). Not the engine itself.
package io.dcloud.uniappxv.runtime

import android.content.Context
import org.json.JSONObject

interface UniApp {
    val appId: String
}

class AppConfig(
    val pageOrientation: String?,
    val splashScreen: Map<String, Any?>?,
    val isShowSplashAd: Boolean,
)

object AppConfigFactory {
    /** The app's config, or null when the APK holds none for this app id. */
    fun create(context: Context, appId: String): AppConfig? {
        val text = try {
            context.assets.open("apps/$appId.json").use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: Exception) {
            return null
        }
        val json = JSONObject(text)
        val splash = json.optJSONObject("splashscreen")?.let { s -> s.keys().asSequence().associateWith { s.get(it) } }
        return AppConfig(json.optString("pageOrientation").ifEmpty { null }, splash, json.optBoolean("showSplashAd"))
    }
}
