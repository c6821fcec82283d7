/*
 * Stand-in for the game's native 3D engine (libGameAppEngine). It renders, simulates and plays
 * nothing: it keeps what it is given, answers the reads the activity makes, and prints each call
 * it receives on standard error. It never ends a round by itself.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define F(ret, name, ...) JNIEXPORT ret JNICALL Java_jp_co_veltedor_android_gles2_GLES2IF_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)
#define LOG(...) (fprintf(stderr, "engine: " __VA_ARGS__), fputc('\n', stderr))

static int mode, scene, player[2], skybox, ground, quality, night, edit, modified, setuped, edits;
static float density;
static char path[1024];

static void report(JNIEnv *env, jclass cls, int what, const char *text, float value)
{
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "report", "(ILjava/lang/String;F)V");
	jstring s = text ? (*env)->NewStringUTF(env, text) : NULL;
	(*env)->CallStaticVoidMethod(env, cls, m, what, s, value);
}

/* A document holds the count of edits made to it. */
static void clear(void)
{
	edits = modified = 0;
	path[0] = 0;
}

F(void, Init)
{
	LOG("Init");
	mode = scene = player[0] = player[1] = skybox = ground = night = edit = setuped = 0;
	quality = 2;
	density = 1.f;
	clear();
}

F(void, SurfaceCreated) { LOG("SurfaceCreated"); report(env, cls, 0, NULL, 0); }

F(void, SurfaceChanged, jint w, jint h, jfloat d)
{
	LOG("SurfaceChanged %d %d %.2f", w, h, d);
	density = d;
	report(env, cls, 1, NULL, 0);
	if (!setuped) {
		setuped = 1;
		report(env, cls, 3, "Loading...", 1.f);
		report(env, cls, 2, NULL, 0);
	}
}

F(void, DrawFrame) {}

F(void, TouchEvent, jint action, jfloat x, jfloat y)
{
	LOG("TouchEvent %d %.1f %.1f", action, x, y);
	if (edit && action == 0) {
		edits++;
		modified = 1;
	}
}

F(void, nativeGameControl, jint c, jfloat v)
{
	LOG("GameControl %d %.2f", c, v);
	if (c == 9) mode = (int)v;
	else if (c == 13) scene++;
	else if (c == 14) scene = (int)v;
	else if (c == 11 && v >= 0 && v < 2) player[(int)v]++;
}

F(void, nativeGameControl2, jint c, jfloat p, jfloat v)
{
	LOG("GameControl2 %d %.2f %.2f", c, p, v);
	if (c == 12 && p >= 0 && p < 2) player[(int)p] = (int)v;
}

F(jfloat, GetGameControlValue, jint c, jfloat p)
{
	switch (c) {
	case -100: return mode;
	case -96: return scene;
	case -97: return p >= 0 && p < 2 ? player[(int)p] : 0;
	case -98: return skybox;
	case -99: return ground;
	}
	return 0;
}

F(void, SetDisplayQuality, jint q) { LOG("SetDisplayQuality %d", q); quality = q; }
F(jint, GetDisplayQuality) { return quality; }
F(jstring, AppFilePath) { return (*env)->NewStringUTF(env, path); }
F(void, TmpPlaySound, jstring name, jint a, jint b, jint c)
{
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);
	LOG("TmpPlaySound %s", s);
	(*env)->ReleaseStringUTFChars(env, name, s);
}
F(jfloat, GetDensity) { return density; }
F(void, StartAllTrain, jboolean b) { LOG("StartAllTrain %d", b); }
F(void, SetDefaultViewType) { LOG("SetDefaultViewType"); }
F(void, SetAutoRotate, jboolean b) { LOG("SetAutoRotate %d", b); }
F(jboolean, IsSetuped) { return setuped; }
F(void, nativeSetSkyboxTexture, jint i) { LOG("SetSkyboxTexture %d", i); skybox = i; }
F(void, nativeSetGroundTexture, jint i) { LOG("SetGroundTexture %d", i); ground = i; }
F(void, nativeChangeViewType) { LOG("ChangeViewType"); }
F(void, SetNightMode, jboolean b, jboolean animated) { LOG("SetNightMode %d", b); night = b; }
F(jboolean, GetNightMode) { return night; }
F(jboolean, GetEditMode) { return edit; }
F(jboolean, IsModified) { return modified; }
F(void, nativeAppEdit) { edit = !edit; LOG("AppEdit %d", edit); }

F(void, AppNew)
{
	LOG("AppNew");
	clear();
	report(env, cls, 4, path, 0);
}

F(void, AppOpen, jstring jpath)
{
	const char *s = (*env)->GetStringUTFChars(env, jpath, NULL);
	FILE *f = fopen(s, "r");
	LOG("AppOpen %s", s);
	clear();
	if (f) {
		if (fscanf(f, "edits %d", &edits) == 1)
			snprintf(path, sizeof path, "%s", s);
		else
			clear();
		fclose(f);
	}
	(*env)->ReleaseStringUTFChars(env, jpath, s);
	report(env, cls, 4, path, 0);
}

F(void, nativeAppSave, jstring jpath)
{
	const char *s = (*env)->GetStringUTFChars(env, jpath, NULL);
	FILE *f = fopen(s, "w");
	LOG("AppSave %s", s);
	if (f) {
		fprintf(f, "edits %d\n", edits);
		fclose(f);
		snprintf(path, sizeof path, "%s", s);
		modified = 0;
	}
	(*env)->ReleaseStringUTFChars(env, jpath, s);
	report(env, cls, 5, path, 0);
}
