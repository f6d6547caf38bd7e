/* Stand-in for the native GL renderer behind camera.GLRenderer (a renderer is not rebuilt here):
 * create hands out handles, destroy releases them, the drawing calls do nothing. */
#include <jni.h>

static jint next_handle = 0;

JNIEXPORT jint JNICALL Java_com_ixtanex_hz_selfportrait_camera_GLRenderer_create(JNIEnv *env, jclass cls, jint type) {
	return ++next_handle;
}

JNIEXPORT void JNICALL Java_com_ixtanex_hz_selfportrait_camera_GLRenderer_destroy(JNIEnv *env, jclass cls, jint h) {
}

JNIEXPORT void JNICALL Java_com_ixtanex_hz_selfportrait_camera_GLRenderer_setPreviewFrame(JNIEnv *env, jclass cls, jint h, jbyteArray data, jint w, jint ht) {
}

JNIEXPORT void JNICALL Java_com_ixtanex_hz_selfportrait_camera_GLRenderer_draw(JNIEnv *env, jclass cls, jint h, jint w, jint ht) {
}

JNIEXPORT void JNICALL Java_com_ixtanex_hz_selfportrait_camera_GLRenderer_setDisplayOrientation(JNIEnv *env, jclass cls, jint h, jint x, jint y, jint z) {
}

JNIEXPORT void JNICALL Java_com_ixtanex_hz_selfportrait_camera_GLRenderer_processPreviewFrame(JNIEnv *env, jclass cls, jint h) {
}

JNIEXPORT void JNICALL Java_com_ixtanex_hz_selfportrait_camera_GLRenderer_setFaces(JNIEnv *env, jclass cls, jint h, jobjectArray faces, jbyteArray frame) {
}

JNIEXPORT void JNICALL Java_com_ixtanex_hz_selfportrait_camera_GLRenderer_applyBitmap(JNIEnv *env, jclass cls, jint h, jobject bmp, jobjectArray faces) {
}

JNIEXPORT void JNICALL Java_com_ixtanex_hz_selfportrait_camera_GLRenderer_setParameter(JNIEnv *env, jclass cls, jint h, jint key, jint value) {
}
