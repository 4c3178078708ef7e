/*
 * Registers a fixed set of 66 modules by calling two hooks on each module's shared INSTANCE, all
 * from one static entry point. registerAll first calls registerComponents on every module. Only
 * then does it make a second pass over the same list, in the same order, calling registerMethods
 * on every module. The class keeps no state of its own and cannot be instantiated, so its whole
 * effect is these 132 calls into the module classes.
 */
package io.dcloud.uts.generated;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated from outside. Callers reach its single behaviour through the static registerAll.
 */
public final class StaticUTSAutoRegister {

    /**
     * Private and empty because no instance is ever needed: registerAll is static and reads no
     * fields of this class, so there is nothing to initialise.
     */
    private StaticUTSAutoRegister() {
    }

    /**
     * Makes two passes over the same 66 module classes and returns nothing, so success shows only
     * as the absence of an exception. If any call throws, the exception propagates out of
     * registerAll and every later call in both passes is skipped. That leaves earlier modules
     * registered and later ones not, possibly with components registered but no methods. Nothing
     * here records that it already ran, so calling it a second time repeats all 132 calls.
     */
    public static void registerAll() {
        // First pass, components only. Under the language rules, reading a class's static INSTANCE
        // field for the first time triggers that class's static initialisation before
        // registerComponents is invoked. Any work done in those initialisers therefore happens
        // here, one module at a time, in the order listed.
        io.dcloud.uts.generated.module.IoDcloudUniGetNetworkTypeAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUniInstallApkAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUniModulesUniAddPhoneContactAutoRegister.INSTANCE.registerComponents();
        // Entries are sorted by simple class name, compared character by character. After the
        // shared IoDcloud prefix, "Ut" sorts after "Un", so IoDcloudUtsImage comes after the three
        // IoDcloudUni entries above it.
        io.dcloud.uts.generated.module.IoDcloudUtsImageAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsPromptAutoRegister.INSTANCE.registerComponents();
        // IoDcloudUtsPrompt sorts before the IoDcloudUtsUni group because 'P' precedes 'U'. From
        // here to the IoDcloudUtsUniZstdDecompress entry, every name shares that longer prefix.
        io.dcloud.uts.generated.module.IoDcloudUtsUniAccelerometerAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniActionSheetAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniArrayBufferToBase64AutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniBase64ToArrayBufferAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCalendarAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCanvasDom2AutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniChooseMediaAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniClipboardAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCompassAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCrashAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCreateInnerAudioContextAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCreateRequestPermissionListenerAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniDialogPageAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniEventAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniExitAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniFileSystemManagerAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniFormAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetAccessibilityInfoAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetAppAuthorizeSettingAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetAppBaseInfoAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetDeviceInfoAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetProviderAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetSystemInfoAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetSystemSettingAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGyroscopeAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniInstallWgtAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniKeyboardAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniLoadingAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniMakePhoneCallAutoRegister.INSTANCE.registerComponents();
        // Ordering example within the shared prefix: IoDcloudUtsUniMemory precedes
        // IoDcloudUtsUniModal because, after the common "M", 'e' sorts before 'o'. A new module
        // must be inserted at its sorted position to keep the list consistent.
        io.dcloud.uts.generated.module.IoDcloudUtsUniMemoryAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniModalAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniNetworkAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniOauthAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniOpenAppAuthorizeSettingAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniOpenDocumentAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniPaymentAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniPreviewImageAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniPrivacyAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniPullDownRefreshAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniRecorderAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniRequestMerchantTransferAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniRequestSystemPermissionAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniRpx2pxAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniScreenBrightnessAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniSecureNetworkAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniShareAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniShareWithSystemAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniShowLoadingAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniSseAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniStorageAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniThemeAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniUasmAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniVibrateAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniVideoAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniWebsocketAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniWeixinCommonAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.IoDcloudUtsUniZstdDecompressAutoRegister.INSTANCE.registerComponents();
        // The four UtsSdkModules entries sort after every IoDcloud entry because 'U' follows 'I'.
        // So these modules are the last to receive registerComponents in the first pass.
        io.dcloud.uts.generated.module.UtsSdkModulesDCloudUniVerifyAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.UtsSdkModulesUniCameraAutoRegister.INSTANCE.registerComponents();
        io.dcloud.uts.generated.module.UtsSdkModulesUniGetBackgroundAudioManagerAutoRegister.INSTANCE.registerComponents();
        // Last call of the first pass. When it returns, registerComponents has been called exactly
        // once on each of the 66 modules, and no registerMethods call has been made yet.
        io.dcloud.uts.generated.module.UtsSdkModulesUniWebViewAutoRegister.INSTANCE.registerComponents();

        // Second pass, methods only. This block repeats the first pass entry for entry and in the
        // same order. As a result, a module's registerMethods always runs after every module's
        // registerComponents, not merely after its own. When adding or removing a module, change
        // both blocks at matching positions; a module listed in only one block gets only that hook
        // called.
        io.dcloud.uts.generated.module.IoDcloudUniGetNetworkTypeAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUniInstallApkAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUniModulesUniAddPhoneContactAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsImageAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsPromptAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniAccelerometerAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniActionSheetAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniArrayBufferToBase64AutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniBase64ToArrayBufferAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCalendarAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCanvasDom2AutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniChooseMediaAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniClipboardAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCompassAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCrashAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCreateInnerAudioContextAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniCreateRequestPermissionListenerAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniDialogPageAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniEventAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniExitAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniFileSystemManagerAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniFormAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetAccessibilityInfoAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetAppAuthorizeSettingAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetAppBaseInfoAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetDeviceInfoAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetProviderAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetSystemInfoAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGetSystemSettingAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniGyroscopeAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniInstallWgtAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniKeyboardAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniLoadingAutoRegister.INSTANCE.registerMethods();
        // Same relative position as the MakePhoneCall entry in the first pass. Keeping the two
        // blocks aligned line for line makes a missing or extra entry easy to spot, since both
        // blocks must hold 66 calls.
        io.dcloud.uts.generated.module.IoDcloudUtsUniMakePhoneCallAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniMemoryAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniModalAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniNetworkAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniOauthAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniOpenAppAuthorizeSettingAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniOpenDocumentAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniPaymentAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniPreviewImageAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniPrivacyAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniPullDownRefreshAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniRecorderAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniRequestMerchantTransferAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniRequestSystemPermissionAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniRpx2pxAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniScreenBrightnessAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniSecureNetworkAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniShareAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniShareWithSystemAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniShowLoadingAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniSseAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniStorageAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniThemeAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniUasmAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniVibrateAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniVideoAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniWebsocketAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniWeixinCommonAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.IoDcloudUtsUniZstdDecompressAutoRegister.INSTANCE.registerMethods();
        // As in the first pass, the four UtsSdkModules entries close the list. They are the last
        // modules to receive registerMethods.
        io.dcloud.uts.generated.module.UtsSdkModulesDCloudUniVerifyAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.UtsSdkModulesUniCameraAutoRegister.INSTANCE.registerMethods();
        io.dcloud.uts.generated.module.UtsSdkModulesUniGetBackgroundAudioManagerAutoRegister.INSTANCE.registerMethods();
        // Final call of registerAll. If it returns without throwing, all 132 calls have completed
        // in the order above and control goes back to the caller with no value returned.
        io.dcloud.uts.generated.module.UtsSdkModulesUniWebViewAutoRegister.INSTANCE.registerMethods();
    }
}
