package uts.sdk.modules.pxAppInstall

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/** 安装前置检测结果 */
open class InstallCheck (
	@JsonNotNull var sdkInt: Number,
	@JsonNotNull var canInstall: Boolean = false,
	@JsonNotNull var needSettings: Boolean = false,
) : UTSObject()
