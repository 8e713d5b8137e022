/*
 * Stand-in for the app's native face/palm detection and image stitching library
 * (libopencvjni), loaded by com.nortavel.openCVJni. It holds no detector and no stitcher:
 * detection finds nothing (an empty result string, the "no detection" answer the callers
 * parse), stitching reports that it needs more images; set-up calls record their arguments.
 */
#include <jni.h>
#include <string.h>

/* OpenCV's cv::Stitcher::ERR_NEED_MORE_IMGS: no panorama could be made. */
#define STITCH_ERR_NEED_MORE_IMGS 1

static char model_dir[4096];
static int model;
static int ini_x;
static int ini_y;
static int stitch_image_count;

/* Detection results are "x:y:w:h:color" records joined by "---"; none found gives "". */
JNIEXPORT jstring JNICALL
Java_com_nortavel_openCVJni_DeteFaceAndPlam(JNIEnv *env, jclass cls, jlong addr)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL
Java_com_nortavel_openCVJni_DeteFaceAndPlamInit(JNIEnv *env, jclass cls, jstring path)
{
    const char *chars;

    model_dir[0] = '\0';
    if (path == NULL)
        return;
    chars = (*env)->GetStringUTFChars(env, path, NULL);
    if (chars == NULL)
        return;
    strncpy(model_dir, chars, sizeof(model_dir) - 1);
    model_dir[sizeof(model_dir) - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL
Java_com_nortavel_openCVJni_SetInixy(JNIEnv *env, jclass cls, jint x, jint y)
{
    ini_x = x;
    ini_y = y;
}

JNIEXPORT jstring JNICALL
Java_com_nortavel_openCVJni_JpegDeteFaceAndPlam(JNIEnv *env, jclass cls, jbyteArray yuv, jstring picturePath)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_nortavel_openCVJni_StreamDeteFaceAndPlam(JNIEnv *env, jclass cls, jstring videoPath)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL
Java_com_nortavel_openCVJni_SetModel(JNIEnv *env, jclass cls, jint m)
{
    model = m;
}

JNIEXPORT jint JNICALL
Java_com_nortavel_openCVJni_stitchImageStart(JNIEnv *env, jclass cls, jlong addr, jlong dst)
{
    return STITCH_ERR_NEED_MORE_IMGS;
}

/* Counts the images handed in; returns 0 (accepted). */
JNIEXPORT jint JNICALL
Java_com_nortavel_openCVJni_addImage(JNIEnv *env, jclass cls, jlong addr)
{
    stitch_image_count++;
    return 0;
}

JNIEXPORT void JNICALL
Java_com_nortavel_openCVJni_stitchImageRelease(JNIEnv *env, jclass cls)
{
    stitch_image_count = 0;
}
