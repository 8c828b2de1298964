/*
 * Stand-in for the Solaris RBAC calls of libcacao_rbac (getuserattr,
 * getprofattr, chkauthattr): the natives of
 * com.sun.cacao.rbac.impl.RbacAuthorization on Linux. A user's
 * authorizations are read from the user_attr and prof_attr files (Solaris
 * format, "name:::...:auths=a,b;profiles=P") of the directory named by the
 * container setting com.sun.cacao.rbac.attr.dir. The user must have an
 * account (/etc/passwd); a user_attr line named "%group" gives its
 * authorizations to the members of that group (/etc/group). An
 * authorization "x.*" grants every authorization starting with "x.".
 */
#include <jni.h>
#include <grp.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXAUTHS 256

typedef struct {
    char *v[MAXAUTHS];
    int n;
} list;

static void add(list *l, const char *s, size_t len) {
    int i;
    if (len == 0 || l->n == MAXAUTHS) {
        return;
    }
    for (i = 0; i < l->n; i++) {
        if (strlen(l->v[i]) == len && strncmp(l->v[i], s, len) == 0) {
            return;
        }
    }
    l->v[l->n] = strndup(s, len);
    l->n++;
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

/* adds key's values of the lines of file whose first field is in names */
static void lookup(const char *dir, const char *file, list *names,
        const char *key, list *out) {
    char path[4096], line[4096];
    FILE *f;
    snprintf(path, sizeof path, "%s/%s", dir, file);
    if ((f = fopen(path, "r")) == NULL) {
        return;
    }
    while (fgets(line, sizeof line, f) != NULL) {
        char *attr;
        int i, fields = 0;
        size_t len = strcspn(line, ":");
        if (line[0] == '#' || line[len] != ':') {
            continue;
        }
        /* the attributes are the fifth field */
        for (attr = line; *attr && fields < 4; attr++) {
            if (*attr == ':') {
                fields++;
            }
        }
        if (fields < 4) {
            continue;
        }
        for (i = 0; i < names->n; i++) {
            if (strlen(names->v[i]) == len
                    && strncmp(names->v[i], line, len) == 0) {
                values(out, attr, key);
                break;
            }
        }
    }
    fclose(f);
}

static void auths(JNIEnv *env, jstring juser, list *out) {
    list names = { {0}, 0 }, profiles = { {0}, 0 };
    struct passwd *pw;
    gid_t groups[256];
    int ngroups = 256, i, done = 0;
    const char *user;
    char dir[4096];
    jclass c;
    jmethodID m;
    jstring jdir;

    if (juser == NULL) {
        return;
    }
    c = (*env)->FindClass(env, "com/sun/cacao/container/impl/ContainerPrivate");
    if (c == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    m = (*env)->GetStaticMethodID(env, c, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jdir = (jstring) (*env)->CallStaticObjectMethod(env, c, m,
            (*env)->NewStringUTF(env, "com.sun.cacao.rbac.attr.dir"));
    if (jdir == NULL) {
        return;
    }
    user = (*env)->GetStringUTFChars(env, jdir, NULL);
    snprintf(dir, sizeof dir, "%s", user); /* the directory, then the user */
    (*env)->ReleaseStringUTFChars(env, jdir, user);

    user = (*env)->GetStringUTFChars(env, juser, NULL);
    if ((pw = getpwnam(user)) != NULL) {
        add(&names, user, strlen(user));
        if (getgrouplist(user, pw->pw_gid, groups, &ngroups) < 0) {
            ngroups = 256;
        }
        for (i = 0; i < ngroups; i++) {
            struct group *gr = getgrgid(groups[i]);
            if (gr != NULL) {
                char g[1024];
                snprintf(g, sizeof g, "%%%s", gr->gr_name);
                add(&names, g, strlen(g));
            }
        }
    }
    (*env)->ReleaseStringUTFChars(env, juser, user);

    lookup(dir, "user_attr", &names, "auths", out);
    lookup(dir, "user_attr", &names, "profiles", &profiles);
    /* profiles name further profiles: each is read once */
    while (done < profiles.n) {
        list one = { {0}, 0 };
        add(&one, profiles.v[done], strlen(profiles.v[done]));
        lookup(dir, "prof_attr", &one, "auths", out);
        lookup(dir, "prof_attr", &one, "profiles", &profiles);
        clear(&one);
        done++;
    }
    clear(&names);
    clear(&profiles);
}

static int granted(list *l, const char *auth, size_t len) {
    int i;
    for (i = 0; i < l->n; i++) {
        size_t n = strlen(l->v[i]);
        if ((n == len && strncmp(l->v[i], auth, len) == 0)
                || (n >= 1 && l->v[i][n - 1] == '*' && n - 1 <= len
                    && strncmp(l->v[i], auth, n - 1) == 0)) {
            return 1;
        }
    }
    return 0;
}

JNIEXPORT jboolean JNICALL
Java_com_sun_cacao_rbac_impl_RbacAuthorization_checkAuthorizationsJNI(
        JNIEnv *env, jobject self, jstring juser, jstring jauths, jboolean any) {
    list l = { {0}, 0 };
    const char *a, *p;
    int seen = 0, result = any ? 0 : 1;
    if (jauths == NULL) {
        return JNI_FALSE;
    }
    auths(env, juser, &l);
    a = (*env)->GetStringUTFChars(env, jauths, NULL);
    for (p = a; *p; ) {
        size_t len = strcspn(p, ",");
        if (len > 0) {
            int g = granted(&l, p, len);
            seen = 1;
            result = any ? (result || g) : (result && g);
        }
        p += len;
        if (*p) {
            p++;
        }
    }
    (*env)->ReleaseStringUTFChars(env, jauths, a);
    clear(&l);
    return seen && result ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobject JNICALL
Java_com_sun_cacao_rbac_impl_RbacAuthorization_getAuthsJNI(
        JNIEnv *env, jclass cls, jstring juser) {
    list l = { {0}, 0 };
    int i;
    jclass c = (*env)->FindClass(env, "java/util/HashSet");
    jobject set = (*env)->NewObject(env, c,
            (*env)->GetMethodID(env, c, "<init>", "()V"));
    jmethodID addm = (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z");
    auths(env, juser, &l);
    for (i = 0; i < l.n; i++) {
        (*env)->CallBooleanMethod(env, set, addm, (*env)->NewStringUTF(env, l.v[i]));
    }
    clear(&l);
    return set;
}
