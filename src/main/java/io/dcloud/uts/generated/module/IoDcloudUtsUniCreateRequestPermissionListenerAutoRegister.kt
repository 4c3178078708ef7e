/*
 * Registers the permission listener module's bridge methods when asked; it registers no
 * components.
 */
package io.dcloud.uts.generated.module

import uts.sdk.modules.DCloudUniCreateRequestPermissionListener.UniUTSMethodRegister

object IoDcloudUtsUniCreateRequestPermissionListenerAutoRegister {
    fun registerComponents() {
    }

    fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }
}
