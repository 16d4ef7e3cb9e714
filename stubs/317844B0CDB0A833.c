/*
 * Stand-in for the native library 317844B0CDB0A833, which cannot be had here. It hooks no DNS
 * or socket and always refuses the licence (-1, "license info incorrect"); no key, setting or
 * other return value passes it. The release call frees nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_welvilio_net_format_NetJniUtil_DB559E062E10D35448AC161EE6542097(JNIEnv *env, jobject self, jobject context, jint mode)
{
  return -1;
}

JNIEXPORT jstring JNICALL
Java_com_welvilio_net_format_NetJniUtil_getSoVersion(JNIEnv *env, jobject self)
{
  return (*env)->NewStringUTF(env, "licence-refusing stand-in 1.0");
}

JNIEXPORT void JNICALL
Java_com_welvilio_net_format_NetJniUtil_A73B6E14A665E8A0757D352AB7D5CD06(JNIEnv *env, jobject self)
{
}
