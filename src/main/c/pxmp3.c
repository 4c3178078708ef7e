/* JNI glue of com.mellatia.audio.PxMp3: raw 16-bit little-endian PCM file -> CBR MP3 with LAME. */
#include <jni.h>
#include <stdio.h>
#include <lame/lame.h>

#define CHUNK 2048 /* frames read per pass */

/* Returns 0 on success; -1 input unreadable, -2 output unwritable, -3 settings refused,
 * -4 encoder error, -5 write error. */
static int encode(const char *pcm_path, const char *mp3_path, int rate, int channels, int kbps, int quality)
{
    unsigned char raw[CHUNK * 2 * 2];
    short pcm[CHUNK * 2];
    unsigned char mp3[CHUNK * 2 * 5 / 4 + 7200];
    lame_global_flags *gf;
    FILE *in, *out;
    int rc = 0;

    if (channels != 1 && channels != 2) return -3;
    gf = lame_init();
    if (gf == NULL) return -3;
    if (lame_set_in_samplerate(gf, rate) < 0 || lame_set_num_channels(gf, channels) < 0
        || lame_set_mode(gf, channels == 1 ? MONO : JOINT_STEREO) < 0
        || lame_set_VBR(gf, vbr_off) < 0 || lame_set_brate(gf, kbps) < 0
        || lame_set_quality(gf, quality) < 0 || lame_init_params(gf) < 0) {
        lame_close(gf);
        return -3;
    }
    in = fopen(pcm_path, "rb");
    if (in == NULL) {
        lame_close(gf);
        return -1;
    }
    /* Read back by lame_mp3_tags_fid, hence "w+b". */
    out = fopen(mp3_path, "w+b");
    if (out == NULL) {
        fclose(in);
        lame_close(gf);
        return -2;
    }
    for (;;) {
        size_t got = fread(raw, 1, sizeof raw, in);
        int frames = (int)(got / (2 * channels));
        int i, n;
        if (frames == 0) break;
        /* Bytes are put together by hand, so the host's byte order does not matter. */
        for (i = 0; i < frames * channels; i++)
            pcm[i] = (short)(raw[2 * i] | (raw[2 * i + 1] << 8));
        if (channels == 1)
            n = lame_encode_buffer(gf, pcm, pcm, frames, mp3, sizeof mp3);
        else
            n = lame_encode_buffer_interleaved(gf, pcm, frames, mp3, sizeof mp3);
        if (n < 0) { rc = -4; break; }
        if (n > 0 && fwrite(mp3, 1, (size_t)n, out) != (size_t)n) { rc = -5; break; }
    }
    if (rc == 0 && ferror(in)) rc = -1;
    if (rc == 0) {
        int n = lame_encode_flush(gf, mp3, sizeof mp3);
        if (n < 0) rc = -4;
        else if (n > 0 && fwrite(mp3, 1, (size_t)n, out) != (size_t)n) rc = -5;
    }
    if (rc == 0) lame_mp3_tags_fid(gf, out);
    fclose(in);
    if (fclose(out) != 0 && rc == 0) rc = -5;
    lame_close(gf);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_mellatia_audio_PxMp3_encodePcmToMp3(JNIEnv *env, jclass cls,
    jstring pcmPath, jstring mp3Path, jint sampleRate, jint numChannels, jint bitrateKbps, jint quality)
{
    const char *src, *dst;
    int rc;
    (void)cls;
    if (pcmPath == NULL) return -1;
    if (mp3Path == NULL) return -2;
    src = (*env)->GetStringUTFChars(env, pcmPath, NULL);
    if (src == NULL) return -1;
    dst = (*env)->GetStringUTFChars(env, mp3Path, NULL);
    if (dst == NULL) {
        (*env)->ReleaseStringUTFChars(env, pcmPath, src);
        return -2;
    }
    rc = encode(src, dst, sampleRate, numChannels, bitrateKbps, quality);
    (*env)->ReleaseStringUTFChars(env, mp3Path, dst);
    (*env)->ReleaseStringUTFChars(env, pcmPath, src);
    return rc;
}

JNIEXPORT jstring JNICALL Java_com_mellatia_audio_PxMp3_lameVersion(JNIEnv *env, jclass cls)
{
    (void)cls;
    return (*env)->NewStringUTF(env, get_lame_version());
}
