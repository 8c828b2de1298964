/*
 * The user and group checks and the change of owner of com.sun.web.admin.util.MiscUtil (library
 * AdminNativeUtil): validateUser and validateGroup are true for an account or group of this
 * machine; changeOwner(user, path), as its callers pass them, gives the path to the user and the
 * user's group; an unknown user or a refused change leaves it as it was.
 */
#include <jni.h>
#include <grp.h>
#include <pwd.h>
#include <unistd.h>

JNIEXPORT jboolean JNICALL
Java_com_sun_web_admin_util_MiscUtil_validateUser(JNIEnv *env, jclass cls, jstring name)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    jboolean found = getpwnam(n) != NULL;
    (*env)->ReleaseStringUTFChars(env, name, n);
    return found;
}

JNIEXPORT jboolean JNICALL
Java_com_sun_web_admin_util_MiscUtil_validateGroup(JNIEnv *env, jclass cls, jstring name)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    jboolean found = getgrnam(n) != NULL;
    (*env)->ReleaseStringUTFChars(env, name, n);
    return found;
}

JNIEXPORT void JNICALL
Java_com_sun_web_admin_util_MiscUtil_changeOwner(JNIEnv *env, jclass cls, jstring user, jstring path)
{
    const char *u = (*env)->GetStringUTFChars(env, user, NULL);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    struct passwd *pw = getpwnam(u);
    int rc = (pw != NULL) ? chown(p, pw->pw_uid, pw->pw_gid) : 0;
    (void) rc;
    (*env)->ReleaseStringUTFChars(env, path, p);
    (*env)->ReleaseStringUTFChars(env, user, u);
}
