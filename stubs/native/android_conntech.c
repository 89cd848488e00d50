/*
 * Stand-in for the TV's native library android_conntech (a device: input-event injection).
 * Each injected event is appended as one line to the file named by CONNTECH_INPUT_LOG
 * (standard error when unset): "key <code> <action>", or "touch|mouse|sensor" and the bytes in hex.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static FILE *open_log(void) {
    const char *path = getenv("CONNTECH_INPUT_LOG");
    return path ? fopen(path, "a") : NULL;
}

static jint write_bytes(JNIEnv *env, const char *kind, jbyteArray d, jint offset, jint len) {
    FILE *f = open_log();
    FILE *out = f ? f : stderr;
    jbyte *bytes = (*env)->GetByteArrayElements(env, d, NULL);
    jsize size = (*env)->GetArrayLength(env, d);
    fprintf(out, "%s", kind);
    for (jint i = offset; i < offset + len && i < size; i++) {
        fprintf(out, " %02x", (unsigned char) bytes[i]);
    }
    fprintf(out, "\n");
    (*env)->ReleaseByteArrayElements(env, d, bytes, JNI_ABORT);
    if (f) fclose(f);
    return len;
}

JNIEXPORT jint JNICALL Java_com_android_ser_ConnTechService_writeKeyEventNative(JNIEnv *env, jclass c, jint code, jint action) {
    FILE *f = open_log();
    fprintf(f ? f : stderr, "key %d %d\n", code, action);
    if (f) fclose(f);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_android_ser_ConnTechService_writeTouchEventNative(JNIEnv *env, jclass c, jbyteArray d, jint offset, jint len) {
    return write_bytes(env, "touch", d, offset, len);
}

JNIEXPORT jint JNICALL Java_com_android_ser_ConnTechService_writeMouseEventNative(JNIEnv *env, jclass c, jbyteArray d, jint offset, jint len) {
    return write_bytes(env, "mouse", d, offset, len);
}

JNIEXPORT jint JNICALL Java_com_android_ser_ConnTechService_writeSensorEventNative(JNIEnv *env, jclass c, jbyteArray d, jint offset, jint len) {
    return write_bytes(env, "sensor", d, offset, len);
}
