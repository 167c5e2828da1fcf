/*
 * Stand-in for the native library native-lib, whose page(boolean) gives the weather page's text.
 * That text is hidden from a reader and not in the first commit, and it is not rewritten here:
 * this stand-in returns an empty page.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_app_RootActivity_page(JNIEnv *env, jclass cls, jboolean paid) {
    return (*env)->NewStringUTF(env, "");
}
