/*
 * Stand-in for yfauth, the vendor's closed native client of its licence service,
 * which cannot be had. It stands in for a licence server, so it always refuses:
 * it answers {"status":0} whatever it is sent, and nothing makes it accept.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dravilix_auth_internal_YfAuthenticationInternal_sdkAuth(JNIEnv *env, jclass clazz, jstring data)
{
    (void) clazz;
    (void) data;
    return (*env)->NewStringUTF(env, "{\"status\":0}");
}
