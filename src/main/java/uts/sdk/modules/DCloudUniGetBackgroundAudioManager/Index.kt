/*
 * Defines this module's error subject, a table of its error codes and messages, and a function
 * that returns the shared background audio player.
 */
package uts.sdk.modules.DCloudUniGetBackgroundAudioManager

import io.dcloud.uts.Map
import io.dcloud.uts._uA

val CreateBackgroundAudioUniErrorSubject: String = "uni-getBackgroundAudioManager";
val CreateBackgroundAudioUniErrors: Map<Number, String> = Map<Number, String>(_uA(
    _uA(1107601, "system error."),
    _uA(1107602, "network error."),
    _uA(1107603, "file error."),
    _uA(1107604, "format error."),
    _uA(1107605, "unknown error."),
    _uA(1107609, "empty src.")
));
/**
 * The shared instance from BackgroundAudioPlayer.getInstance is cast, and that cast throws if the
 * instance is not a BackgroundAudioManager.
 */
val getBackgroundAudioManager: () -> BackgroundAudioManager = fun(): BackgroundAudioManager {
    return BackgroundAudioPlayer.getInstance() as BackgroundAudioManager;
};
