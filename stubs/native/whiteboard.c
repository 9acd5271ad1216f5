/*
 * Stand-in for the native libraries volcenginerts and whiteboard behind jni.NativeFunctions: it
 * keeps the log location, device id and aid, appends nativeOutputLog lines and the API-call trace
 * to whiteboard.log in the log location, and returns an SDK version string.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char logDir[1024];
static char deviceId[256];
static char aid[256];

static void copy(JNIEnv *env, jstring s, char *dst, size_t size) {
    dst[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(dst, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void writeLine(const char *tag, const char *text) {
    if (!logDir[0]) return;
    char path[1100];
    snprintf(path, sizeof path, "%s/whiteboard.log", logDir);
    FILE *f = fopen(path, "a");
    if (f == NULL) return;
    fprintf(f, "%s %s\n", tag, text);
    fclose(f);
}

JNIEXPORT void JNICALL Java_com_ss_video_byteboard_jni_NativeFunctions_nativeInitSdk(JNIEnv *env, jclass c) {
    char line[600];
    snprintf(line, sizeof line, "device=%s aid=%s", deviceId, aid);
    writeLine("init", line);
}

JNIEXPORT void JNICALL Java_com_ss_video_byteboard_jni_NativeFunctions_nativeReleaseSdk(JNIEnv *env, jclass c) {
    writeLine("release", "");
}

JNIEXPORT void JNICALL Java_com_ss_video_byteboard_jni_NativeFunctions_nativeSetLogLocation(JNIEnv *env, jclass c, jstring s) {
    copy(env, s, logDir, sizeof logDir);
}

JNIEXPORT void JNICALL Java_com_ss_video_byteboard_jni_NativeFunctions_nativeSetDeviceID(JNIEnv *env, jclass c, jstring s) {
    copy(env, s, deviceId, sizeof deviceId);
}

JNIEXPORT void JNICALL Java_com_ss_video_byteboard_jni_NativeFunctions_nativeSetAid(JNIEnv *env, jclass c, jstring s) {
    copy(env, s, aid, sizeof aid);
}

JNIEXPORT void JNICALL Java_com_ss_video_byteboard_jni_NativeFunctions_nativeOutputLog(JNIEnv *env, jclass c, jint level, jstring s) {
    static const char *levels[] = {"D", "I", "W", "E"};
    char text[4096];
    copy(env, s, text, sizeof text);
    writeLine(level >= 0 && level < 4 ? levels[level] : "?", text);
}

JNIEXPORT jstring JNICALL Java_com_ss_video_byteboard_jni_NativeFunctions_nativeGetSdkVersion(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "1.0.0-stand-in");
}

static void trace(JNIEnv *env, const char *tag, jstring serviceName, jstring roomId, jint boardId, jstring args, jstring extra) {
    char s[5][512];
    copy(env, serviceName, s[0], 512);
    copy(env, roomId, s[1], 512);
    copy(env, args, s[3], 512);
    copy(env, extra, s[4], 512);
    char line[2600];
    snprintf(line, sizeof line, "%s %s %d %s %s", s[0], s[1], boardId, s[3], s[4]);
    writeLine(tag, line);
}

JNIEXPORT void JNICALL Java_com_ss_video_byteboard_jni_NativeFunctions_nativeWhiteBoardAPICall(JNIEnv *env, jclass c, jstring serviceName, jstring roomId, jint boardId, jstring args, jstring extra) {
    trace(env, "call", serviceName, roomId, boardId, args, extra);
}

JNIEXPORT void JNICALL Java_com_ss_video_byteboard_jni_NativeFunctions_nativeWhiteBoardAPICallback(JNIEnv *env, jclass c, jstring serviceName, jstring roomId, jint boardId, jstring args, jstring extra) {
    trace(env, "callback", serviceName, roomId, boardId, args, extra);
}
