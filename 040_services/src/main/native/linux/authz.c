/*
 * Stand-in for the Solaris RBAC calls of libauthz (chkauthattr, the user's
 * roles): the natives of
 * com.sun.management.services.authorization.AuthorizationUtility that the
 * console calls, on Linux. A user's authorizations and roles are read from
 * the user_attr and prof_attr files (Solaris format,
 * "name:::...:auths=a,b;profiles=P;roles=r") of the console's configuration
 * directory, the setting com.sun.web.console.conf. Profiles name further
 * profiles; an authorization "x.*" grants every authorization starting with
 * "x.".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXVALUES 256

typedef struct {
    char *v[MAXVALUES];
    int n;
} list;

static void add(list *l, const char *s, size_t len) {
    int i;
    if (len == 0 || l->n == MAXVALUES) {
        return;
    }
    for (i = 0; i < l->n; i++) {
        if (strlen(l->v[i]) == len && strncmp(l->v[i], s, len) == 0) {
            return;
        }
    }
    l->v[l->n++] = strndup(s, len);
}

static void clear(list *l) {
    while (l->n > 0) {
        free(l->v[--l->n]);
    }
}

/* adds the comma separated values of key in the attr field ("k=v,v;k=v") */
static void values(list *l, const char *attr, const char *key) {
    size_t klen = strlen(key);
    const char *p = attr;
    while (*p) {
        const char *end = p + strcspn(p, ";\n");
        if (strncmp(p, key, klen) == 0 && p[klen] == '=') {
            const char *v = p + klen + 1;
            while (v < end) {
                size_t len = strcspn(v, ",;\n");
                add(l, v, len);
                v += len + 1;
            }
        }
        p = *end ? end + 1 : end;
    }
}

/* adds key's values of the line of dir/file whose first field is name */
static void lookup(const char *dir, const char *file, const char *name,
        const char *key, list *out) {
    char path[4096], line[4096];
    size_t nlen = strlen(name);
    FILE *f;
    snprintf(path, sizeof path, "%s/%s", dir, file);
    if ((f = fopen(path, "r")) == NULL) {
        return;
    }
    while (fgets(line, sizeof line, f) != NULL) {
        char *attr = line;
        int fields = 0;
        if (line[0] == '#' || strncmp(line, name, nlen) != 0 || line[nlen] != ':') {
            continue;
        }
        /* the attributes are the fifth field */
        while (*attr && fields < 4) {
            if (*attr++ == ':') {
                fields++;
            }
        }
        if (fields == 4) {
            values(out, attr, key);
        }
    }
    fclose(f);
}

/* the configuration directory, or 0 when it is not set */
static int confdir(JNIEnv *env, char *dir, size_t size) {
    jclass c = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring jdir = (jstring) (*env)->CallStaticObjectMethod(env, c, m,
            (*env)->NewStringUTF(env, "com.sun.web.console.conf"));
    const char *s;
    if (jdir == NULL) {
        return 0;
    }
    s = (*env)->GetStringUTFChars(env, jdir, NULL);
    snprintf(dir, size, "%s", s);
    (*env)->ReleaseStringUTFChars(env, jdir, s);
    return 1;
}

/* adds the values of key on the user's user_attr line */
static int userattr(JNIEnv *env, jstring juser, const char *key, list *out, char *dir) {
    const char *user;
    if (juser == NULL || !confdir(env, dir, 4096)) {
        return 0;
    }
    user = (*env)->GetStringUTFChars(env, juser, NULL);
    lookup(dir, "user_attr", user, key, out);
    (*env)->ReleaseStringUTFChars(env, juser, user);
    return 1;
}

JNIEXPORT jboolean JNICALL
Java_com_sun_management_services_authorization_AuthorizationUtility_secdbCheckAuthName(
        JNIEnv *env, jclass cls, jstring juser, jstring jauth) {
    list auths = { {0}, 0 }, profiles = { {0}, 0 };
    char dir[4096];
    const char *auth;
    size_t len;
    int i, granted = 0;
    if (jauth == NULL || !userattr(env, juser, "auths", &auths, dir)) {
        return JNI_FALSE;
    }
    userattr(env, juser, "profiles", &profiles, dir);
    /* each profile is read once; it may add further profiles */
    for (i = 0; i < profiles.n; i++) {
        lookup(dir, "prof_attr", profiles.v[i], "auths", &auths);
        lookup(dir, "prof_attr", profiles.v[i], "profiles", &profiles);
    }
    auth = (*env)->GetStringUTFChars(env, jauth, NULL);
    len = strlen(auth);
    for (i = 0; i < auths.n && !granted; i++) {
        size_t n = strlen(auths.v[i]);
        granted = strcmp(auths.v[i], auth) == 0 || (n >= 1 && auths.v[i][n - 1] == '*'
                && n - 1 <= len && strncmp(auths.v[i], auth, n - 1) == 0);
    }
    (*env)->ReleaseStringUTFChars(env, jauth, auth);
    clear(&auths);
    clear(&profiles);
    return granted ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL
Java_com_sun_management_services_authorization_AuthorizationUtility_secdbGetRoleNames(
        JNIEnv *env, jclass cls, jstring juser) {
    list roles = { {0}, 0 };
    char dir[4096];
    jobjectArray a;
    int i;
    userattr(env, juser, "roles", &roles, dir);
    a = (*env)->NewObjectArray(env, roles.n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; i < roles.n; i++) {
        (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, roles.v[i]));
    }
    clear(&roles);
    return a;
}
