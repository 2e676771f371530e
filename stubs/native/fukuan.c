/*
 * Stand-in for the native library "fukuan" that FuKuanManager loads for its three signing methods.
 * The real signing is hidden in that library and is not rebuilt here: each method returns a hex
 * digest (64-bit FNV-1a) of its input, with a different starting value per method.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring digest(JNIEnv *env, jstring source, unsigned long long seed) {
    unsigned long long hash = seed;
    char out[17];
    const char *text;
    if (source == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    text = (*env)->GetStringUTFChars(env, source, NULL);
    for (const unsigned char *p = (const unsigned char *) text; *p; p++) {
        hash ^= *p;
        hash *= 1099511628211ULL;
    }
    (*env)->ReleaseStringUTFChars(env, source, text);
    snprintf(out, sizeof out, "%016llx", hash);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_miviza_snsplussdk_snssdk_fukuan_FuKuanManager_stringFromGPCmp(JNIEnv *env, jobject self, jstring source) {
    return digest(env, source, 14695981039346656037ULL);
}

JNIEXPORT jstring JNICALL Java_com_miviza_snsplussdk_snssdk_fukuan_FuKuanManager_stringFromOTmp(JNIEnv *env, jobject self, jstring source) {
    return digest(env, source, 1469598103934665603ULL);
}

JNIEXPORT jstring JNICALL Java_com_miviza_snsplussdk_snssdk_fukuan_FuKuanManager_stringFromVTmp(JNIEnv *env, jobject self, jstring source) {
    return digest(env, source, 146959810393466560ULL);
}
