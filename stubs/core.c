/*
 * Stand-in for libcore, the app's native signature check (Core.signed). The real library checks that
 * the app carries its maker's signature, which no build here has: this one always answers false.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_evrevex_mermaidskinforminecraftpe_Core_signed(JNIEnv *env, jclass clazz, jobject context) {
    return JNI_FALSE;
}
