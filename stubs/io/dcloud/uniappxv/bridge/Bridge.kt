// Stand-in for the app engine's JavaScript bridge set-up (io.dcloud.uniappxv.bridge). The pages'
// side is not part of this app; the stand-in's UTSBridge takes their calls. Not the engine itself.
package io.dcloud.uniappxv.bridge

import android.content.res.AssetManager
import io.dcloud.uniappxv.BridgeOptions

object Bridge {
    /** Nothing to set up: no JavaScript engine runs behind this stand-in. */
    fun initBridge(scale: Float, assets: AssetManager, cacheDir: String, debug: Boolean, options: BridgeOptions) {
    }
}
