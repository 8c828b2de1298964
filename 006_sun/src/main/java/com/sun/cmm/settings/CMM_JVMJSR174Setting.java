package com.sun.cmm.settings;

import java.util.List;
import java.util.Map;

/**
 * JSR 174-specific JVM settings.
 */
public interface CMM_JVMJSR174Setting extends CMM_JVMSetting {

    /**
     * Class name string for this setting type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_JVMJSR174Setting";

    /**
     * Returns the version of the specification that this RuntimeMXBean implements.
     *  Integers separated by periods (e.g., "1.0").
     */
    String getManagementSpecVersion();

    /**
     * Is current thread CPU time measurement supported by the JVM
     */
    boolean isCurrentThreadCpuTimeSupported();

    /**
     * Is the thread contention monitoring enabled?
     */
    boolean isThreadContentionMonitoringEnabled();

    /**
     * Is thread contention monitoring supported by the JVM
     */
    boolean isThreadContentionMonitoringSupported();

    /**
     * Is thread CPU time measurement enabled?
     */
    boolean isThreadCpuTimeEnabled();

    /**
     * Is thread CPU time measurement supported by the JVM
     */
    boolean isThreadCpuTimeSupported();

    /**
     * Is verbose memory system output enabled?
     */
    boolean isMemorySystemVerbose();

    /**
     * Is the compilation time monitoring supported by the JVM?
     */
    boolean isCompilationTimeMonitoringSupported();

    /**
     * Name of the JIT compiler
     */
    String getJITCompilerName();

    /**
     * Is verbose class loading output enabled?
     */
    boolean isClassLoadingVerbose();

    /**
     * Is the boot class path mechanism supported by the Java SE Runtime?
     */
    boolean isBootClassPathSupported();

    /**
     * The boot class path that is used by the bootstrap class loader to search for class files.
     */
    String getBootClassPath();

    /**
     * Input arguments passed to the Java virtual machine which does not include the arguments to the main method.
     * This list contains arguments of the Java virtual machine command, the JAVA_TOOL_OPTIONS environment variable,
     * and _JAVA_OPTIONS environment variable. It returns an empty list if there is no input argument to the Java
     * virtual machine. Some JVM implementations may return some arguments passed to the Java virtual machine that
     * have been translated into other forms. For example, -Xrunhprof option may be converted to the -agentlib:hprof
     * option. The debugging arguments specified by the JDWP agent may be removed. Therefore, the returned arguments
     * may not be the same as the arguments specified in the java command.
     */
    List getInputArguments();

    /**
     * System properties attributor. Values defined by the system property java.version, java.vm.name,
     * java.vm.version, java.security.policy, java.security.manager, and java.home.
     */
    Map getSystemProperties();

    /**
     * Initial amount of heap memory in bytes
     */
    long getInitHeapSize();

    /**
     * Initial amount of non-heap memory in bytes
     */
    long getInitNonHeapSize();

    /**
     * Maximum heap size in bytes
     */
    long getMaxHeapSize();

    /**
     * Maximum non-heap size in bytes
     */
    long getMaxNonHeapSize();

    /**
     * Name of Sun Management Compiler
     */
    String getSunManagementCompiler();

}
