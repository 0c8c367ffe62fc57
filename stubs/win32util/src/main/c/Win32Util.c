/*
 * Stand-in for Win32Util.dll, the Windows library behind com.valtelin.utils.win32
 * (LinkWin32.makeLink/readLink, Exec.start, Win32Systray's n_* calls).
 * Windows' shell can't be had here, so this does the same jobs on this machine:
 * - makeLink writes the link as a small text file at the link path, one "Key=value" line each
 *   for target, arguments, working folder, description and icon; readLink reads the target back;
 *   both throw java.lang.Exception on failure;
 * - Exec.start runs the command with /bin/sh, waits, and returns its exit code (-1 if it
 *   could not be run or did not exit);
 * - the tray calls keep the icon's state here: n_createIcon sets the object's _native_handler
 *   to a non-zero handle, n_deleteIcon clears it. There is no tray, so no mouse events come
 *   and the SystrayHandler is only kept, never called.
 */
#include <jni.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <sys/wait.h>

extern char **environ;

static void throwException(JNIEnv *env, const char *what, const char *path)
{
    char msg[1024];
    snprintf(msg, sizeof msg, "%s %s: %s", what, path, strerror(errno));
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), msg);
}

/* writes "Key=value\n"; a null string gives an empty value */
static void putLine(JNIEnv *env, FILE *f, const char *key, jstring s)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    fprintf(f, "%s=%s\n", key, c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_valtelin_utils_win32_LinkWin32_makeLink(JNIEnv *env, jclass cls,
    jstring target, jstring linkpath, jstring desc, jstring args, jstring cwd, jstring iconfile, jint iconnr)
{
    const char *path = (*env)->GetStringUTFChars(env, linkpath, NULL);
    FILE *f = fopen(path, "w");
    if (!f)
        throwException(env, "Can't write link", path);
    else
    {
        fputs("[Link]\n", f);
        putLine(env, f, "Target", target);
        putLine(env, f, "Arguments", args);
        putLine(env, f, "WorkingDirectory", cwd);
        putLine(env, f, "Description", desc);
        putLine(env, f, "IconFile", iconfile);
        fprintf(f, "IconIndex=%d\n", (int)iconnr);
        if (fclose(f) != 0) throwException(env, "Can't write link", path);
    }
    (*env)->ReleaseStringUTFChars(env, linkpath, path);
}

JNIEXPORT jstring JNICALL Java_com_valtelin_utils_win32_LinkWin32_readLink(JNIEnv *env, jclass cls, jstring linkpath)
{
    const char *path = (*env)->GetStringUTFChars(env, linkpath, NULL);
    jstring result = NULL;
    FILE *f = fopen(path, "r");
    if (!f)
        throwException(env, "Can't read link", path);
    else
    {
        char *line = NULL;
        size_t size = 0;
        ssize_t n;
        /* only a file that starts as makeLink writes it is a link */
        if ((n = getline(&line, &size, f)) > 0 && strcmp(line, "[Link]\n") == 0)
            while ((n = getline(&line, &size, f)) > 0)
                if (strncmp(line, "Target=", 7) == 0)
                {
                    if (line[n - 1] == '\n') line[n - 1] = 0;
                    result = (*env)->NewStringUTF(env, line + 7);
                    break;
                }
        free(line);
        fclose(f);
        if (!result)
        {
            errno = EINVAL;
            throwException(env, "Not a link", path);
        }
    }
    (*env)->ReleaseStringUTFChars(env, linkpath, path);
    return result;
}

JNIEXPORT jint JNICALL Java_com_valtelin_utils_win32_Exec_start(JNIEnv *env, jclass cls, jstring path)
{
    const char *cmd = (*env)->GetStringUTFChars(env, path, NULL);
    char *argv[] = {"sh", "-c", (char *)cmd, NULL};
    pid_t pid;
    int status, rc = -1;
    if (posix_spawn(&pid, "/bin/sh", NULL, NULL, argv, environ) == 0)
    {
        while (waitpid(pid, &status, 0) < 0 && errno == EINTR)
            ;
        if (WIFEXITED(status)) rc = WEXITSTATUS(status);
    }
    (*env)->ReleaseStringUTFChars(env, path, cmd);
    return rc;
}

/* the one tray icon of this program */
static char trayIcon[4096], trayTooltip[1024];
static jobject trayHandler;
static jint trayHandle;

static void keep(JNIEnv *env, char *buf, size_t size, jstring s)
{
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void setHandle(JNIEnv *env, jobject self, jint h)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "_native_handler", "I");
    (*env)->SetIntField(env, self, id, h);
}

JNIEXPORT void JNICALL Java_com_valtelin_utils_win32_Win32Systray_n_1setHandler(JNIEnv *env, jobject self, jobject handler)
{
    if (trayHandler) (*env)->DeleteGlobalRef(env, trayHandler);
    trayHandler = handler ? (*env)->NewGlobalRef(env, handler) : NULL;
}

JNIEXPORT void JNICALL Java_com_valtelin_utils_win32_Win32Systray_n_1createIcon__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jstring filename, jstring tooltip)
{
    keep(env, trayIcon, sizeof trayIcon, filename);
    keep(env, trayTooltip, sizeof trayTooltip, tooltip);
    setHandle(env, self, ++trayHandle);
}

JNIEXPORT void JNICALL Java_com_valtelin_utils_win32_Win32Systray_n_1createIcon__Ljava_lang_String_2Ljava_lang_String_2Lcom_valtelin_utils_win32_SystrayHandler_2(JNIEnv *env, jobject self, jstring filename, jstring tooltip, jobject handler)
{
    Java_com_valtelin_utils_win32_Win32Systray_n_1createIcon__Ljava_lang_String_2Ljava_lang_String_2(env, self, filename, tooltip);
    Java_com_valtelin_utils_win32_Win32Systray_n_1setHandler(env, self, handler);
}

JNIEXPORT void JNICALL Java_com_valtelin_utils_win32_Win32Systray_n_1updateTooltip(JNIEnv *env, jobject self, jstring tooltip)
{
    keep(env, trayTooltip, sizeof trayTooltip, tooltip);
}

JNIEXPORT void JNICALL Java_com_valtelin_utils_win32_Win32Systray_n_1updateIcon(JNIEnv *env, jobject self, jstring filename)
{
    keep(env, trayIcon, sizeof trayIcon, filename);
}

JNIEXPORT void JNICALL Java_com_valtelin_utils_win32_Win32Systray_n_1deleteIcon(JNIEnv *env, jobject self)
{
    Java_com_valtelin_utils_win32_Win32Systray_n_1setHandler(env, self, NULL);
    trayIcon[0] = trayTooltip[0] = 0;
    setHandle(env, self, 0);
}
