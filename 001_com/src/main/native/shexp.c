/*
 * The shell-expression match of com.sun.web.search.util.ShexpUtil (library AdminNativeUtil):
 * match(string, expression) is true when the whole string matches the expression, where
 * '*' matches any run of characters, '?' one character, [abc], [a-z] and [^...] one of (or none
 * of) a set, and '\' takes the next character as it is.
 */
#include <jni.h>

static int shexp(const char *s, const char *e)
{
    for (; *e; e++, s++) {
        if (*e == '*') {
            while (*e == '*') e++;
            if (!*e) return 1;
            for (; *s; s++)
                if (shexp(s, e)) return 1;
            return 0;
        }
        if (!*s) return 0;
        if (*e == '?') continue;
        if (*e == '[') {
            int neg = (e[1] == '^'), hit = 0;
            const char *p = e + 1 + neg;
            for (; *p && *p != ']'; p++) {
                if (p[1] == '-' && p[2] && p[2] != ']') {
                    if (*s >= *p && *s <= p[2]) hit = 1;
                    p += 2;
                } else if (*p == *s) hit = 1;
            }
            if (!*p || hit == neg) return 0;
            e = p;
            continue;
        }
        if (*e == '\\' && e[1]) e++;
        if (*e != *s) return 0;
    }
    return !*s;
}

JNIEXPORT jboolean JNICALL
Java_com_sun_web_search_util_ShexpUtil_match(JNIEnv *env, jclass cls, jstring str, jstring exp)
{
    const char *s, *e;
    jboolean r;
    if (str == NULL || exp == NULL) return JNI_FALSE;
    s = (*env)->GetStringUTFChars(env, str, NULL);
    e = (*env)->GetStringUTFChars(env, exp, NULL);
    r = shexp(s, e) ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, str, s);
    (*env)->ReleaseStringUTFChars(env, exp, e);
    return r;
}
