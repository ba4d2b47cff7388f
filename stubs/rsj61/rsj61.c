/*
 * Stand-in for the native library rsj61, the native host's side of the rs/rsj bridge, which can't
 * be had here. It provides the six native methods of the Java classes and does their plain work:
 * dispatch answers ReposGetUserName, ReposConnect, ReposDisconnect and rsjsrvWriteTraceMessage
 * through the Java prop-list and error-stack classes; streams write to files in the folder of the
 * system property rsj.stream.dir (default: java.io.tmpdir); the cursor cache keeps the last id.
 */
#include <jni.h>
#include <pwd.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define RSJ_ERR_UNKNOWN_METHOD 1
#define RSJ_ERR_NOT_CONNECTED 2
#define RSJ_ERR_BAD_ARGUMENT 3

static char g_reposName[256] = "";
static int g_connected = 0;
static jint g_cursor = 0;

static void trace(JNIEnv *env, const char *message)
{
    jclass cls = (*env)->FindClass(env, "oracle/repos/rs/rsj/CRSjTrace");
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "println", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, mid, (*env)->NewStringUTF(env, message));
}

static void pushError(JNIEnv *env, jobject errStack, int code, const char *message)
{
    if (errStack == NULL)
        return;
    jclass itemCls = (*env)->FindClass(env, "oracle/repos/rs/rsj/CRSjErrorItem");
    jmethodID ctor = (*env)->GetMethodID(env, itemCls, "<init>", "(ILjava/lang/String;Ljava/lang/String;)V");
    jobject item = (*env)->NewObject(env, itemCls, ctor, code, (*env)->NewStringUTF(env, message), NULL);
    jclass vecCls = (*env)->GetObjectClass(env, errStack);
    jmethodID add = (*env)->GetMethodID(env, vecCls, "addElement", "(Ljava/lang/Object;)V");
    (*env)->CallVoidMethod(env, errStack, add, item);
}

/* The value of the named item of a prop list, read as a string; NULL when there is none. */
static jstring findString(JNIEnv *env, jobject list, const char *name)
{
    if (list == NULL)
        return NULL;
    jclass listCls = (*env)->FindClass(env, "oracle/repos/rs/rsj/CRSjPropList");
    jmethodID find = (*env)->GetMethodID(env, listCls, "findNamedItem",
                                         "(Ljava/lang/String;)Loracle/repos/rs/rsj/CRSjPropValue;");
    jobject value = (*env)->CallObjectMethod(env, list, find, (*env)->NewStringUTF(env, name));
    if (value == NULL)
        return NULL;
    jclass valueCls = (*env)->FindClass(env, "oracle/repos/rs/rsj/CRSjPropValue");
    jmethodID get = (*env)->GetMethodID(env, valueCls, "getStringValue", "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, value, get);
}

JNIEXPORT void JNICALL Java_oracle_repos_rs_rsj_JRTest_rsj_1startTest(JNIEnv *env, jclass cls, jstring name)
{
    const char *test = (*env)->GetStringUTFChars(env, name, NULL);
    printf("rsj61: starting test %s\n", test);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, name, test);
}

JNIEXPORT jlong JNICALL Java_oracle_repos_rs_rsj_CRSjInProcDispatch_dispatch(
    JNIEnv *env, jclass cls, jlong context, jstring method, jobject argsIn, jobject argsOut,
    jobject errStack, jobject asynchClient)
{
    const char *name = (*env)->GetStringUTFChars(env, method, NULL);
    char message[512];
    jlong rc = 0;

    if (strcmp(name, "ReposGetUserName") == 0) {
        struct passwd *pw = getpwuid(geteuid());
        if (argsOut != NULL && pw != NULL) {
            jclass listCls = (*env)->FindClass(env, "oracle/repos/rs/rsj/CRSjPropList");
            jmethodID add = (*env)->GetMethodID(env, listCls, "addItem", "(Ljava/lang/String;Ljava/lang/String;I)V");
            (*env)->CallVoidMethod(env, argsOut, add, (*env)->NewStringUTF(env, "USER_NAME"),
                                   (*env)->NewStringUTF(env, pw->pw_name), 0);
        }
    } else if (strcmp(name, "ReposConnect") == 0) {
        jstring repos = findString(env, argsIn, "reposName");
        if (repos == NULL) {
            pushError(env, errStack, RSJ_ERR_BAD_ARGUMENT, "ReposConnect: no reposName given");
            rc = -1;
        } else {
            const char *value = (*env)->GetStringUTFChars(env, repos, NULL);
            snprintf(g_reposName, sizeof g_reposName, "%s", value);
            (*env)->ReleaseStringUTFChars(env, repos, value);
            g_connected = 1;
            snprintf(message, sizeof message, "rsj61: connected to %s", g_reposName);
            trace(env, message);
        }
    } else if (strcmp(name, "ReposDisconnect") == 0) {
        if (!g_connected) {
            pushError(env, errStack, RSJ_ERR_NOT_CONNECTED, "ReposDisconnect: not connected");
            rc = -1;
        } else {
            snprintf(message, sizeof message, "rsj61: disconnected from %s", g_reposName);
            g_connected = 0;
            g_reposName[0] = '\0';
            trace(env, message);
        }
    } else if (strcmp(name, "rsjsrvWriteTraceMessage") == 0) {
        jstring file = findString(env, argsIn, "FILE_NAME");
        jstring line = findString(env, argsIn, "LINE_NUMBER");
        jstring text = findString(env, argsIn, "MESSAGE");
        const char *f = file ? (*env)->GetStringUTFChars(env, file, NULL) : "";
        const char *l = line ? (*env)->GetStringUTFChars(env, line, NULL) : "";
        const char *t = text ? (*env)->GetStringUTFChars(env, text, NULL) : "";
        fprintf(stderr, "%s(%s): %s\n", f, l, t);
        fflush(stderr);
        if (file) (*env)->ReleaseStringUTFChars(env, file, f);
        if (line) (*env)->ReleaseStringUTFChars(env, line, l);
        if (text) (*env)->ReleaseStringUTFChars(env, text, t);
    } else {
        snprintf(message, sizeof message, "Unknown method %s", name);
        pushError(env, errStack, RSJ_ERR_UNKNOWN_METHOD, message);
        rc = -1;
    }
    (*env)->ReleaseStringUTFChars(env, method, name);
    return rc;
}

JNIEXPORT jlong JNICALL Java_oracle_repos_rs_rsj_CRSjOutputStream_getStreamBuffer(JNIEnv *env, jobject self, jstring name)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                                      "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring tmp = (jstring) (*env)->CallStaticObjectMethod(env, sys, getProperty,
                                                           (*env)->NewStringUTF(env, "java.io.tmpdir"), NULL);
    jstring dir = (jstring) (*env)->CallStaticObjectMethod(env, sys, getProperty,
                                                           (*env)->NewStringUTF(env, "rsj.stream.dir"), tmp);
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s/%s", d, n);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    (*env)->ReleaseStringUTFChars(env, name, n);
    FILE *stream = fopen(path, "ab");
    if (stream == NULL) {
        char message[4200];
        snprintf(message, sizeof message, "Cannot open stream %s", path);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), message);
        return 0;
    }
    return (jlong) (intptr_t) stream;
}

JNIEXPORT void JNICALL Java_oracle_repos_rs_rsj_CRSjOutputStream_writeByte(JNIEnv *env, jobject self, jlong stream, jint b)
{
    fputc(b & 0xFF, (FILE *) (intptr_t) stream);
    fflush((FILE *) (intptr_t) stream);
}

JNIEXPORT void JNICALL Java_oracle_repos_rs_rsj_CRSjOutputStream_writeByteArray(
    JNIEnv *env, jobject self, jlong stream, jbyteArray bytes, jint offset, jint length)
{
    jbyte *buffer = malloc(length > 0 ? length : 1);
    (*env)->GetByteArrayRegion(env, bytes, offset, length, buffer);
    if (!(*env)->ExceptionCheck(env)) {
        fwrite(buffer, 1, length, (FILE *) (intptr_t) stream);
        fflush((FILE *) (intptr_t) stream);
    }
    free(buffer);
}

JNIEXPORT void JNICALL Java_oracle_repos_rs_rsj_CRSjWin32Cursor_cacheCursor(JNIEnv *env, jclass cls, jint cursor)
{
    char message[64];
    g_cursor = cursor;
    snprintf(message, sizeof message, "rsj61: cursor %d cached", (int) g_cursor);
    trace(env, message);
}
