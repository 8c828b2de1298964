/*
 * Stand-in for the Solaris, HP-UX and Windows parts of libcmm_native (kstat, pstat, perflib
 * calls): on other systems each native method of those probes answers "nothing known" -- 0,
 * an empty string or array, or no object -- so that their Java code runs. The clock tick rate is
 * this system's. Built into libcmm_native.so with the Linux part (see ../linux/build.sh).
 */
#include <jni.h>
#include <unistd.h>
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getFileSystemCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getPartitionCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getInstallDate0(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getStartTime0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getHostId(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getCPUIds(JNIEnv * a0, jobject a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getFSNames(JNIEnv * a0, jobject a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getDiskNames(JNIEnv * a0, jobject a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getProcessorCount0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXComputerSystem_getDomain(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getInstallDate0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getLastBootUpTime0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getLocalDateTime0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMaxNumberOfProcesses(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMaxProcessMemorySize(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMaxProcessesPerUser(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getNumberOfLicensedUsers0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getNumberOfProcesses0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getNumberOfUsers(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getRelease0(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getStartTime0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMaxFileDescriptorCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getLoadAverageOneMinute(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getLoadAverageFiveMinutes(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getLoadAverageFifteenMinutes(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getAllocatedSwapSpace(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getReservedSwapSpace(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getBuffersPhysicalMemory(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getCachedPhysicalMemory(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getSharedPhysicalMemory(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getUserTime(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getSystemTime(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getIdleTime(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getTotalTime(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getWaitTime(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getRunningProcessCount0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getSleepingProcessCount0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getStoppedProcessCount0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getZombieProcessCount0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getTotalProcessCount0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getPageSize(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getUsedSwapSpace(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getAvailableSwapSpace(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMemInfo(JNIEnv * a0, jobject a1, jint a2) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getOtherVersionDescription(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jdouble JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getAvgQlen(JNIEnv * a0, jobject a1, jint a2) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMajorRelease(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMinorRelease(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMinorMinorRelease(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getBootUpTime(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getHPUXEnv(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMyCommittedVirtualMemorySizeBytes(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getFreeMemory(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getTotalSwapSpaceSizeBytes(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getFreeSwapSpaceSizeBytes(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getFreePhysicalMemorySizeBytes(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getTotalPhysicalMemorySizeBytes(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMyOpenFileDescriptorCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_hpux_HPUXOperatingSystem_getMyProcessCpuTime(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT void JNICALL Java_com_sun_mfwk_cmmnative_solaris_CPUSysInfo_get_1cpu_1sysinfo(JNIEnv * a0, jobject a1, jint a2) {  }
JNIEXPORT void JNICALL Java_com_sun_mfwk_cmmnative_solaris_CPUUtil_get_1cpu_1utilization(JNIEnv * a0, jobject a1, jint a2) {  }
JNIEXPORT void JNICALL Java_com_sun_mfwk_cmmnative_solaris_CPUVmInfo_get_1cpu_1vminfo(JNIEnv * a0, jobject a1, jint a2) {  }
JNIEXPORT void JNICALL Java_com_sun_mfwk_cmmnative_solaris_HostPerfData_get_1host_1perf_1data(JNIEnv * a0, jobject a1) {  }
JNIEXPORT jdouble JNICALL Java_com_sun_mfwk_cmmnative_solaris_LoadAvg_getLoadAverageOneMinute(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sun_mfwk_cmmnative_solaris_LoadAvg_getLoadAverageFiveMinutes(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sun_mfwk_cmmnative_solaris_LoadAvg_getLoadAverageFifteenMinutes(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sun_mfwk_cmmnative_solaris_LoadAvg_getAvgQlen(JNIEnv * a0, jclass a1, jint a2) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getTotalPhysicalMemory(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getPhysicalMemory(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getFreePhysicalMemory(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getFreeSpaceInPagingFiles(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getFreeVirtualMemory(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getSizeStoredInPagingFiles(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getTotalSwapSpaceSize(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getTotalVirtualMemorySize(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getTotalVisibleMemorySize(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getAllocatedSwapSpace(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getReservedSwapSpace(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getPageSize(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getUsedSwapSpace(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getAvailableSwapSpace(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getMemInfo(JNIEnv * a0, jclass a1, jint a2) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getMyCommittedVirtualMemorySizeBytes(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getFreeMemory(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getTotalSwapSpaceSizeBytes(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getFreeSwapSpaceSizeBytes(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getFreePhysicalMemorySizeBytes(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_MemInfo_getTotalPhysicalMemorySizeBytes(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getFileSystemCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getPartitionCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getInstallDate0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getStartTime0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getName0(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getAutoShutdownIdleTime(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getAutoShutdownStartTime(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getAutoShutdownStopTime(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getAutoShutdownBehaviour(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getArch(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getHWSerial(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getVersion(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getRelease(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getMachine(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getHWProvider(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getSunRPCDomain(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getPlatform(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getSysName(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getHostId(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getISATypeDescription(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getISAType(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getProcessorCount0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getPowerManagementSupported(JNIEnv * a0, jobject a1) { return JNI_FALSE; }
JNIEXPORT jintArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getIntCPUIds(JNIEnv * a0, jobject a1) { return (*a0)->NewIntArray(a0, 0); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getCPUIds(JNIEnv * a0, jobject a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getFSNames(JNIEnv * a0, jobject a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisComputerSystem_getDiskNames(JNIEnv * a0, jobject a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisNetworkPort_getPowerOnHours0(JNIEnv * a0, jobject a1, jint a2) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisNetworkPort_getKstatInfo(JNIEnv * a0, jclass a1, jstring a2, jstring a3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisNetworkPortStats_getKstatInfo(JNIEnv * a0, jclass a1, jstring a2, jstring a3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getInstallDate0(JNIEnv * a0, jclass a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getLastBootUpTime0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getLocalDateTime0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getMaxNumberOfProcesses(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getMaxProcessMemorySize(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getMaxProcessesPerUser(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getNumberOfLicensedUsers0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getNumberOfProcesses0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getNumberOfUsers(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getRelease(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getStartTime0(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getMaxFileDescriptorCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getRunningProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getSleepingProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getStoppedProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getZombieProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getTotalProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getOtherVersionDescription(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getMajorRelease(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getMinorRelease(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getMinorMinorRelease(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getBootUpTime(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getSolarisEnv(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getMyOpenFileDescriptorCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystem_getMyProcessCpuTime(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystemStats_getUserCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystemStats_getProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystemStats_getRunningProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystemStats_getSleepingProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystemStats_getStoppedProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystemStats_getZombieProcessCount(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jintArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystemStats_getIntCPUIds(JNIEnv * a0, jclass a1) { return (*a0)->NewIntArray(a0, 0); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystemStats_getFSNames(JNIEnv * a0, jclass a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisOperatingSystemStats_getDiskNames(JNIEnv * a0, jclass a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisProcessor_getStatus(JNIEnv * a0, jobject a1, jint a2) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisProcessor_getCPUArchitecture(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisProcessor_getCPUUpHours(JNIEnv * a0, jobject a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisProcessor_getCurrentCPUSpeed(JNIEnv * a0, jobject a1, jint a2) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisProcessor_getIsas(JNIEnv * a0, jobject a1) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT jshort JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisProcessor_getBitness(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisProcessor_getCPULoad(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jstring JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisProcessor_getOtherDescription(JNIEnv * a0, jobject a1, jint a2) { return (*a0)->NewStringUTF(a0, ""); }
JNIEXPORT void JNICALL Java_com_sun_mfwk_cmmnative_solaris_SolarisProcessor_get_1cpu_1data(JNIEnv * a0, jobject a1, jint a2) {  }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_Utils_getHZ(JNIEnv * a0, jclass a1) { return (jint) sysconf(_SC_CLK_TCK); }
JNIEXPORT jintArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_Utils_getIntCPUIds(JNIEnv * a0, jclass a1) { return (*a0)->NewIntArray(a0, 0); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_Utils_getCPUIds(JNIEnv * a0, jclass a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_Utils_getFSNames(JNIEnv * a0, jclass a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_solaris_Utils_getDiskNames(JNIEnv * a0, jclass a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jlong JNICALL Java_com_sun_mfwk_cmmnative_solaris_kstat_KstatCtl_open(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_kstat_KstatCtl_close(JNIEnv * a0, jobject a1, jlong a2) { return 0; }
JNIEXPORT jobject JNICALL Java_com_sun_mfwk_cmmnative_solaris_kstat_KstatCtl_lookup(JNIEnv * a0, jobject a1, jstring a2, jint a3, jstring a4) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_sun_mfwk_cmmnative_solaris_kstat_KstatCtl_lookupRead(JNIEnv * a0, jobject a1, jstring a2, jint a3, jstring a4) { return NULL; }
JNIEXPORT jint JNICALL Java_com_sun_mfwk_cmmnative_solaris_kstat_KstatCtl_chainUpdate(JNIEnv * a0, jobject a1) { return 0; }
JNIEXPORT void JNICALL Java_com_sun_mfwk_cmmnative_solaris_kstat_KstatCtl_init(JNIEnv * a0, jclass a1) {  }
JNIEXPORT jintArray JNICALL Java_com_sun_mfwk_cmmnative_windows_WindowsOperatingSystemStats_getIntCPUIds(JNIEnv * a0, jclass a1) { return (*a0)->NewIntArray(a0, 0); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_windows_WindowsOperatingSystemStats_getFSNames(JNIEnv * a0, jclass a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
JNIEXPORT jobjectArray JNICALL Java_com_sun_mfwk_cmmnative_windows_WindowsOperatingSystemStats_getDiskNames(JNIEnv * a0, jclass a1) { return (*a0)->NewObjectArray(a0, 0, (*a0)->FindClass(a0, "java/lang/String"), NULL); }
