package com.mellatia

import android.os.Bundle
import io.dcloud.uniappxv.activity.AppLaunchActivity

/** The app's start: registers the app's own bridge modules, then launches the app. */
class MainActivity : AppLaunchActivity() {
    override val appIdStr: String
        get() = BuildConfig.APPLICATION_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        uts.sdk.modules.pxAppInstall.UniUTSMethodRegister.registerUTSMethod()
        uts.sdk.modules.pxAudioDsp.UniUTSMethodRegister.registerUTSMethod()
        uts.sdk.modules.pxPublicAudio.UniUTSMethodRegister.registerUTSMethod()
        super.onCreate(savedInstanceState)
    }
}
