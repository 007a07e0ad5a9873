/* Stand-in for the app's native library "flake" (DeCode.GoKey): a plain JNI function that
   decodes nothing; it returns the string it was given unchanged. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_an_osintsev_flake_DeCode_GoKey(JNIEnv *env, jclass cls, jstring hash)
{
    const char *s;
    jstring out;
    (void)cls;
    if (hash == NULL) return NULL;
    s = (*env)->GetStringUTFChars(env, hash, NULL);
    if (s == NULL) return NULL;
    out = (*env)->NewStringUTF(env, s);
    (*env)->ReleaseStringUTFChars(env, hash, s);
    return out;
}
