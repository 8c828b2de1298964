/*
 * libcmm_native for Linux: the native methods of com.sun.mfwk.cmmnative.linux, read from /proc,
 * sysconf, getrlimit, uname and /sys. Memory sizes are in kilobytes unless the Java name says
 * Bytes; times from /proc/stat are in clock ticks; dates are milliseconds since the epoch.
 * Build: see build.sh beside this file.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <dirent.h>
#include <ctype.h>
#include <time.h>
#include <utmp.h>
#include <mntent.h>
#include <sys/time.h>
#include <sys/stat.h>
#include <sys/utsname.h>
#include <sys/resource.h>
#include <sys/times.h>

#define CLS(f) Java_com_sun_mfwk_cmmnative_linux_##f

/* value of "Key:" in /proc/meminfo, in kB, or -1 */
static long long meminfo(const char *key) {
    FILE *f = fopen("/proc/meminfo", "r");
    char line[256]; long long v = -1; size_t n = strlen(key);
    if (!f) return -1;
    while (fgets(line, sizeof line, f))
        if (!strncmp(line, key, n) && line[n] == ':') { v = atoll(line + n + 1); break; }
    fclose(f);
    return v;
}

/* first number after "key " in /proc/stat, or field idx of the "cpu" line when key is "cpu" */
static long long procstat(const char *key, int idx) {
    FILE *f = fopen("/proc/stat", "r");
    char line[4096]; long long v = 0; size_t n = strlen(key);
    if (!f) return 0;
    while (fgets(line, sizeof line, f)) {
        if (!strncmp(line, key, n) && line[n] == ' ') {
            char *p = line + n; int i;
            for (i = 0; i <= idx; i++) v = strtoll(p, &p, 10);
            break;
        }
    }
    fclose(f);
    return v;
}

static double loadavg(int idx) {
    double a[3] = {0, 0, 0};
    FILE *f = fopen("/proc/loadavg", "r");
    if (f) { if (fscanf(f, "%lf %lf %lf", &a[0], &a[1], &a[2]) != 3) a[0] = a[1] = a[2] = 0; fclose(f); }
    return a[idx];
}

/* number of /proc/<pid> whose state letter is in the given set (NULL: all) */
static int processes(const char *states) {
    DIR *d = opendir("/proc"); struct dirent *e; int count = 0;
    if (!d) return 0;
    while ((e = readdir(d))) {
        char path[64], buf[512], *p; FILE *f;
        if (!isdigit((unsigned char)e->d_name[0])) continue;
        if (!states) { count++; continue; }
        snprintf(path, sizeof path, "/proc/%s/stat", e->d_name);
        if (!(f = fopen(path, "r"))) continue;
        if (fgets(buf, sizeof buf, f) && (p = strrchr(buf, ')')) && p[1] && strchr(states, p[2])) count++;
        fclose(f);
    }
    closedir(d);
    return count;
}

static long long boot_seconds(void) { return procstat("btime", 0); }

static jobjectArray strings(JNIEnv *env, char **v, int n) {
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    int i;
    for (i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, v[i]));
    return a;
}

static long long file_mtime_ms(const char *path) {
    struct stat st;
    return stat(path, &st) ? 0 : (long long) st.st_mtime * 1000LL;
}

static long long rlimit(int res) {
    struct rlimit r;
    if (getrlimit(res, &r) || r.rlim_cur == RLIM_INFINITY) return -1;
    return (long long) r.rlim_cur;
}

static int users(void) {
    struct utmp *u; int n = 0;
    setutent();
    while ((u = getutent())) if (u->ut_type == USER_PROCESS) n++;
    endutent();
    return n;
}

static long long release_part(int idx) {
    struct utsname u; long long v[3] = {0, 0, 0};
    if (!uname(&u)) sscanf(u.release, "%lld.%lld.%lld", &v[0], &v[1], &v[2]);
    return v[idx];
}

/* ---- LinuxOperatingSystem ---- */
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getInstallDate0)(JNIEnv *e, jobject o) { return file_mtime_ms("/etc/hostname") ? file_mtime_ms("/etc/hostname") : file_mtime_ms("/etc"); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getLastBootUpTime0)(JNIEnv *e, jobject o) { return boot_seconds() * 1000LL; }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getLocalDateTime0)(JNIEnv *e, jobject o) { struct timeval t; gettimeofday(&t, NULL); return (jlong) t.tv_sec * 1000LL + t.tv_usec / 1000; }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getMaxNumberOfProcesses)(JNIEnv *e, jobject o) { long long v = -1; FILE *f = fopen("/proc/sys/kernel/pid_max", "r"); if (f) { if (fscanf(f, "%lld", &v) != 1) v = -1; fclose(f); } return (jint) v; }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getMaxProcessMemorySize)(JNIEnv *e, jobject o) { long long v = rlimit(RLIMIT_AS); return v < 0 ? -1 : v / 1024; }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getMaxProcessesPerUser)(JNIEnv *e, jobject o) { return (jint) rlimit(RLIMIT_NPROC); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getNumberOfLicensedUsers0)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getNumberOfProcesses0)(JNIEnv *e, jobject o) { return processes(NULL); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getNumberOfUsers)(JNIEnv *e, jobject o) { return users(); }
JNIEXPORT jstring JNICALL CLS(LinuxOperatingSystem_getRelease0)(JNIEnv *e, jobject o) { struct utsname u; uname(&u); return (*e)->NewStringUTF(e, u.release); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getStartTime0)(JNIEnv *e, jobject o) { return boot_seconds() * 1000LL; }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getMaxFileDescriptorCount)(JNIEnv *e, jobject o) { return rlimit(RLIMIT_NOFILE); }
JNIEXPORT jdouble JNICALL CLS(LinuxOperatingSystem_getLoadAverageOneMinute)(JNIEnv *e, jobject o) { return loadavg(0); }
JNIEXPORT jdouble JNICALL CLS(LinuxOperatingSystem_getLoadAverageFiveMinutes)(JNIEnv *e, jobject o) { return loadavg(1); }
JNIEXPORT jdouble JNICALL CLS(LinuxOperatingSystem_getLoadAverageFifteenMinutes)(JNIEnv *e, jobject o) { return loadavg(2); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getAllocatedSwapSpace)(JNIEnv *e, jobject o) { return meminfo("SwapTotal") - meminfo("SwapFree"); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getReservedSwapSpace)(JNIEnv *e, jobject o) { return meminfo("SwapCached"); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getBuffersPhysicalMemory)(JNIEnv *e, jobject o) { return meminfo("Buffers"); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getCachedPhysicalMemory)(JNIEnv *e, jobject o) { return meminfo("Cached"); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getSharedPhysicalMemory)(JNIEnv *e, jobject o) { return meminfo("Shmem"); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getUserTime)(JNIEnv *e, jobject o) { return procstat("cpu", 0); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getSystemTime)(JNIEnv *e, jobject o) { return procstat("cpu", 2); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getIdleTime)(JNIEnv *e, jobject o) { return procstat("cpu", 3); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getWaitTime)(JNIEnv *e, jobject o) { return procstat("cpu", 4); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getTotalTime)(JNIEnv *e, jobject o) { long long s = 0; int i; for (i = 0; i < 8; i++) s += procstat("cpu", i); return s; }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getRunningProcessCount0)(JNIEnv *e, jobject o) { return processes("R"); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getSleepingProcessCount0)(JNIEnv *e, jobject o) { return processes("SDI"); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getStoppedProcessCount0)(JNIEnv *e, jobject o) { return processes("Tt"); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getZombieProcessCount0)(JNIEnv *e, jobject o) { return processes("Z"); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getTotalProcessCount0)(JNIEnv *e, jobject o) { return processes(NULL); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystem_getPageSize)(JNIEnv *e, jobject o) { return (jint) sysconf(_SC_PAGESIZE); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getAvailableSwapSpace)(JNIEnv *e, jobject o) { return meminfo("SwapFree"); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getUsedSwapSpace)(JNIEnv *e, jobject o) { return meminfo("SwapTotal") - meminfo("SwapFree"); }
/* type 0: physical memory total, 1: swap allocated, 2: swap total, 3: swap free, else physical free */
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getMemInfo)(JNIEnv *e, jobject o, jint type) {
    switch (type) {
    case 0: return meminfo("MemTotal");
    case 1: return meminfo("SwapTotal") - meminfo("SwapFree");
    case 2: return meminfo("SwapTotal");
    case 3: return meminfo("SwapFree");
    default: return meminfo("MemFree");
    }
}
JNIEXPORT jstring JNICALL CLS(LinuxOperatingSystem_getOtherVersionDescription)(JNIEnv *e, jobject o) { struct utsname u; char b[512]; uname(&u); snprintf(b, sizeof b, "%s %s %s", u.sysname, u.release, u.version); return (*e)->NewStringUTF(e, b); }
/* average number of I/O requests in progress over all disks of /proc/diskstats */
JNIEXPORT jdouble JNICALL CLS(LinuxOperatingSystem_getAvgQlen)(JNIEnv *e, jobject o, jint resource) {
    FILE *f = fopen("/proc/diskstats", "r"); char line[512]; double sum = 0; int n = 0;
    if (!f) return 0;
    while (fgets(line, sizeof line, f)) {
        unsigned long long v[14]; char name[64];
        if (sscanf(line, "%llu %llu %63s %llu %llu %llu %llu %llu %llu %llu %llu %llu", &v[0], &v[1], name, &v[2], &v[3], &v[4], &v[5], &v[6], &v[7], &v[8], &v[9], &v[10]) == 12) { sum += v[10]; n++; }
    }
    fclose(f);
    return n ? sum / n : 0;
}
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getMajorRelease)(JNIEnv *e, jobject o) { return release_part(0); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getMinorRelease)(JNIEnv *e, jobject o) { return release_part(1); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getMinorMinorRelease)(JNIEnv *e, jobject o) { return release_part(2); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getBootUpTime)(JNIEnv *e, jobject o) { return boot_seconds(); }
JNIEXPORT jstring JNICALL CLS(LinuxOperatingSystem_getLinuxEnv)(JNIEnv *e, jobject o) {
    char b[1024]; const char *lang = getenv("LANG"), *tz = getenv("TZ"), *path = getenv("PATH");
    snprintf(b, sizeof b, "LANG=%s TZ=%s PATH=%s", lang ? lang : "", tz ? tz : "", path ? path : "");
    return (*e)->NewStringUTF(e, b);
}
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getMyCommittedVirtualMemorySizeBytes)(JNIEnv *e, jobject o) { long long pages = 0; FILE *f = fopen("/proc/self/statm", "r"); if (f) { if (fscanf(f, "%lld", &pages) != 1) pages = 0; fclose(f); } return pages * sysconf(_SC_PAGESIZE); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getFreeMemory)(JNIEnv *e, jobject o) { return meminfo("MemFree"); }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getTotalSwapSpaceSizeBytes)(JNIEnv *e, jobject o) { return meminfo("SwapTotal") * 1024LL; }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getFreeSwapSpaceSizeBytes)(JNIEnv *e, jobject o) { return meminfo("SwapFree") * 1024LL; }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getMyProcessCpuTime)(JNIEnv *e, jobject o) { struct timespec t; clock_gettime(CLOCK_PROCESS_CPUTIME_ID, &t); return (jlong) t.tv_sec * 1000000000LL + t.tv_nsec; }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getFreePhysicalMemorySizeBytes)(JNIEnv *e, jobject o) { return meminfo("MemFree") * 1024LL; }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getTotalPhysicalMemorySizeBytes)(JNIEnv *e, jobject o) { return meminfo("MemTotal") * 1024LL; }
JNIEXPORT jlong JNICALL CLS(LinuxOperatingSystem_getMyOpenFileDescriptorCount)(JNIEnv *e, jobject o) { DIR *d = opendir("/proc/self/fd"); struct dirent *x; long n = 0; if (!d) return 0; while ((x = readdir(d))) if (x->d_name[0] != '.') n++; closedir(d); return n; }

/* ---- LinuxOperatingSystemStats ---- */
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystemStats_getZombieProcessCount)(JNIEnv *e, jobject o) { return processes("Z"); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystemStats_getStoppedProcessCount)(JNIEnv *e, jobject o) { return processes("Tt"); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystemStats_getSleepingProcessCount)(JNIEnv *e, jobject o) { return processes("SDI"); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystemStats_getRunningProcessCount)(JNIEnv *e, jobject o) { return processes("R"); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystemStats_getTotalProcessCount)(JNIEnv *e, jobject o) { return processes(NULL); }
JNIEXPORT jint JNICALL CLS(LinuxOperatingSystemStats_getUserCount)(JNIEnv *e, jobject o) { return users(); }

/* ---- LinuxComputerSystem ---- */
static int list_mounts(char **out, int max, int disks_only) {
    FILE *f = setmntent("/proc/mounts", "r"); struct mntent *m; int n = 0;
    if (!f) return 0;
    while ((m = getmntent(f)) && n < max)
        if (!disks_only || !strncmp(m->mnt_fsname, "/dev/", 5)) out[n++] = strdup(disks_only ? m->mnt_fsname : m->mnt_dir);
    endmntent(f);
    return n;
}
JNIEXPORT jint JNICALL CLS(LinuxComputerSystem_getFileSystemCount)(JNIEnv *e, jobject o) { char *v[512]; int n = list_mounts(v, 512, 0), i; for (i = 0; i < n; i++) free(v[i]); return n; }
JNIEXPORT jint JNICALL CLS(LinuxComputerSystem_getPartitionCount)(JNIEnv *e, jobject o) {
    FILE *f = fopen("/proc/partitions", "r"); char line[256]; int n = 0;
    if (!f) return 0;
    while (fgets(line, sizeof line, f)) { unsigned a, b; unsigned long long c; char name[64]; if (sscanf(line, "%u %u %llu %63s", &a, &b, &c, name) == 4) n++; }
    fclose(f);
    return n;
}
JNIEXPORT jlong JNICALL CLS(LinuxComputerSystem_getInstallDate0)(JNIEnv *e, jclass c) { return file_mtime_ms("/etc/hostname") ? file_mtime_ms("/etc/hostname") : file_mtime_ms("/etc"); }
JNIEXPORT jlong JNICALL CLS(LinuxComputerSystem_getStartTime0)(JNIEnv *e, jobject o) { return boot_seconds(); }
JNIEXPORT jstring JNICALL CLS(LinuxComputerSystem_getHostId)(JNIEnv *e, jobject o) { char b[32]; snprintf(b, sizeof b, "%08lx", (unsigned long) gethostid() & 0xffffffffUL); return (*e)->NewStringUTF(e, b); }
JNIEXPORT jobjectArray JNICALL CLS(LinuxComputerSystem_getCPUIds)(JNIEnv *e, jobject o) {
    long n = sysconf(_SC_NPROCESSORS_CONF), i; char *v[1024], b[1024][8]; jobjectArray a;
    if (n > 1024) n = 1024;
    for (i = 0; i < n; i++) { snprintf(b[i], 8, "%ld", i); v[i] = b[i]; }
    a = strings(e, v, (int) n);
    return a;
}
JNIEXPORT jobjectArray JNICALL CLS(LinuxComputerSystem_getFSNames)(JNIEnv *e, jobject o) { char *v[512]; int n = list_mounts(v, 512, 0), i; jobjectArray a = strings(e, v, n); for (i = 0; i < n; i++) free(v[i]); return a; }
JNIEXPORT jobjectArray JNICALL CLS(LinuxComputerSystem_getDiskNames)(JNIEnv *e, jobject o) { char *v[512]; int n = list_mounts(v, 512, 1), i; jobjectArray a = strings(e, v, n); for (i = 0; i < n; i++) free(v[i]); return a; }
JNIEXPORT jint JNICALL CLS(LinuxComputerSystem_getProcessorCount0)(JNIEnv *e, jobject o) { return (jint) sysconf(_SC_NPROCESSORS_ONLN); }
JNIEXPORT jstring JNICALL CLS(LinuxComputerSystem_getDomain)(JNIEnv *e, jobject o) { char b[256] = ""; if (getdomainname(b, sizeof b) || !strcmp(b, "(none)")) b[0] = 0; return (*e)->NewStringUTF(e, b); }

/* ---- LinuxNetworkPort: key is port (interface index), speed (bit/s), maxspeed, duplex (1 full), autoneg ---- */
static long long sysnet(const char *ifname, const char *attr) {
    char path[256], buf[64]; long long v = -1; FILE *f;
    snprintf(path, sizeof path, "/sys/class/net/%s/%s", ifname, attr);
    if (!(f = fopen(path, "r"))) return -1;
    if (fgets(buf, sizeof buf, f)) { if (!strncmp(buf, "full", 4)) v = 1; else if (!strncmp(buf, "half", 4)) v = 0; else v = atoll(buf); }
    fclose(f);
    return v;
}
JNIEXPORT jint JNICALL CLS(LinuxNetworkPort_getNetInfo)(JNIEnv *e, jobject o, jstring jname, jstring jkey) {
    const char *name = (*e)->GetStringUTFChars(e, jname, NULL), *key = (*e)->GetStringUTFChars(e, jkey, NULL);
    long long v = -1;
    if (!strcmp(key, "port")) v = sysnet(name, "ifindex");
    else if (!strcmp(key, "speed") || !strcmp(key, "maxspeed")) { v = sysnet(name, "speed"); if (v > 0) v *= 1000000LL; }
    else if (!strcmp(key, "duplex")) v = sysnet(name, "duplex");
    else if (!strcmp(key, "autoneg")) v = 0;
    (*e)->ReleaseStringUTFChars(e, jname, name);
    (*e)->ReleaseStringUTFChars(e, jkey, key);
    return (jint) v;
}

/* ---- LxProcInfo ---- */
JNIEXPORT jint JNICALL CLS(LxProcInfo_getHZ)(JNIEnv *e, jobject o) { return (jint) sysconf(_SC_CLK_TCK); }
JNIEXPORT jint JNICALL CLS(LxProcInfo_getpagesize)(JNIEnv *e, jobject o) { return (jint) sysconf(_SC_PAGESIZE); }
JNIEXPORT jstring JNICALL CLS(LxProcInfo_readlink)(JNIEnv *e, jobject o, jstring jpath) {
    const char *path = (*e)->GetStringUTFChars(e, jpath, NULL); char b[4096]; ssize_t n = readlink(path, b, sizeof b - 1);
    (*e)->ReleaseStringUTFChars(e, jpath, path);
    b[n < 0 ? 0 : n] = 0;
    return (*e)->NewStringUTF(e, b);
}

/* Lets the library also be given as -agentpath:.../libcmm_native.so, so that the natives resolve
 * for a probe whose main does not load the library itself (e.g. LinuxProcessor). */
JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) { return 0; }
