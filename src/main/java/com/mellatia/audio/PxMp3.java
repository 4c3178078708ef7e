/*
 * Loads the native pxmp3 library once when the class initializes and exposes its MP3 encoding as
 * static native methods. A failed load is recorded, not thrown, so callers check available()
 * before calling encodePcmToMp3 or lameVersion.
 */
package com.mellatia.audio;

public final class PxMp3 {

    private static final boolean LOADED;
    private static final String  LOAD_ERR;

    static {
        boolean ok;
        String  err;
        try {
            System.loadLibrary("pxmp3");
            ok  = true;
            err = "";
        } catch (Throwable t) {
            ok  = false;
            // String.valueOf turns a null message into the text "null".
            err = t.getClass().getSimpleName() + ": " + String.valueOf(t.getMessage());
        }
        LOADED   = ok;
        LOAD_ERR = err;
    }

    private PxMp3() {}

    public static boolean available() { return LOADED; }
    public static String  loadError() { return LOAD_ERR; }

    public static native int encodePcmToMp3(
            String pcmPath, String mp3Path,
            int sampleRate, int numChannels,
            int bitrateKbps, int quality);

    public static native String lameVersion();
}
