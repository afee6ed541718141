/*
 * Stand-in for the native game engine behind common.laptJni (the real engine is not part of this
 * project). Every native of laptJni is here, plain: each returns 0 and shows its own name and
 * arguments through laptJni.Toast, the engine's own callback, so that a run or a test can see that
 * it was called. Built by the Maven build with gcc as lib laptJni, loaded by ThreeKingdoms_sky.
 */
#include <jni.h>
#include <stdio.h>

static void show(JNIEnv *env, jclass cls, const char *text)
{
	jmethodID toast = (*env)->GetStaticMethodID(env, cls, "Toast", "(Ljava/lang/String;)V");
	if (toast != NULL)
		(*env)->CallStaticVoidMethod(env, cls, toast, (*env)->NewStringUTF(env, text));
}

#define SHOW(...) do { char text[512]; snprintf(text, sizeof text, __VA_ARGS__); show(env, cls, text); } while (0)
#define VOID0(name) \
	JNIEXPORT void JNICALL Java_common_laptJni_##name(JNIEnv *env, jclass cls) { SHOW(#name "()"); }

static void showString(JNIEnv *env, jclass cls, const char *name, jstring s)
{
	const char *chars = s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
	SHOW("%s(%s)", name, chars == NULL ? "null" : chars);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT jint JNICALL Java_common_laptJni_nativeEfromCInt(JNIEnv *env, jclass cls, jint a) { SHOW("nativeEfromCInt(%d)", a); return 0; }
JNIEXPORT jint JNICALL Java_common_laptJni_nativeEfromCFloat(JNIEnv *env, jclass cls, jfloat f) { SHOW("nativeEfromCFloat(%g)", f); return 0; }
JNIEXPORT jint JNICALL Java_common_laptJni_nativeEfromCVoid(JNIEnv *env, jclass cls) { SHOW("nativeEfromCVoid()"); return 0; }
JNIEXPORT jint JNICALL Java_common_laptJni_nativeEfromCString(JNIEnv *env, jclass cls, jstring s) { showString(env, cls, "nativeEfromCString", s); return 0; }
JNIEXPORT void JNICALL Java_common_laptJni_nativePreSave(JNIEnv *env, jclass cls, jint id, jint coin) { SHOW("nativePreSave(%d,%d)", id, coin); }
JNIEXPORT void JNICALL Java_common_laptJni_nativeDebugMessage(JNIEnv *env, jclass cls, jstring s) { showString(env, cls, "nativeDebugMessage", s); }
JNIEXPORT jint JNICALL Java_common_laptJni_nativeCharacterLoad(JNIEnv *env, jclass cls, jint id) { SHOW("nativeCharacterLoad(%d)", id); return 0; }
JNIEXPORT void JNICALL Java_common_laptJni_nativeTabLpointPlus(JNIEnv *env, jclass cls, jint ad) { SHOW("nativeTabLpointPlus(%d)", ad); }
VOID0(GamePause)
VOID0(GameResume)
VOID0(nativeDataLoad)
VOID0(nativeSpriteDataLoad)
VOID0(nativeReplyEvent)
VOID0(nativeFacebookEvent)
VOID0(nativeGunJaGum)
VOID0(nativeSoundPause)
VOID0(nativeSoundResume)
VOID0(nativeBuyF)
VOID0(nativeBuyS)
