/*
 * Answers each JVM setting query from the platform MXBeans of java.lang.management, fetched again
 * at each call with nothing cached, so a flag toggled at run time shows up at the next call.
 * Queries for an optional feature check its support first and return false or null instead of
 * letting the MXBean throw. It adds no stored state to CMM_JVMSettingImpl.
 */
package com.sun.mfwk.instrum.me.settings.impl;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.util.List;
import java.util.Map;

/**
 * The settings of this JVM (CMM_JVMJSR174Setting), read from its platform MXBeans at each call.
 */
public class CMM_JVMJSR174SettingImpl extends CMM_JVMSettingImpl {

    private static RuntimeMXBean runtime() {
        return ManagementFactory.getRuntimeMXBean();
    }

    private static ThreadMXBean threads() {
        return ManagementFactory.getThreadMXBean();
    }

    public String getManagementSpecVersion() {
        return runtime().getManagementSpecVersion();
    }

    public boolean isCurrentThreadCpuTimeSupported() {
        return threads().isCurrentThreadCpuTimeSupported();
    }

    public boolean isThreadContentionMonitoringEnabled() {
        // isThreadContentionMonitoringEnabled throws UnsupportedOperationException on a JVM
        // without support; the short-circuit returns false there instead.
        return threads().isThreadContentionMonitoringSupported() && threads().isThreadContentionMonitoringEnabled();
    }

    public boolean isThreadContentionMonitoringSupported() {
        return threads().isThreadContentionMonitoringSupported();
    }

    public boolean isThreadCpuTimeEnabled() {
        // Guarded the same way: without CPU time support the result is false rather than an
        // exception.
        return threads().isThreadCpuTimeSupported() && threads().isThreadCpuTimeEnabled();
    }

    public boolean isThreadCpuTimeSupported() {
        return threads().isThreadCpuTimeSupported();
    }

    public boolean isMemorySystemVerbose() {
        return ManagementFactory.getMemoryMXBean().isVerbose();
    }

    public boolean isCompilationTimeMonitoringSupported() {
        // getCompilationMXBean returns null when the JVM has no compilation system, which gives
        // false here.
        return (ManagementFactory.getCompilationMXBean() != null)
            && ManagementFactory.getCompilationMXBean().isCompilationTimeMonitoringSupported();
    }

    public String getJITCompilerName() {
        return (ManagementFactory.getCompilationMXBean() == null) ? null
            : ManagementFactory.getCompilationMXBean().getName();
    }

    public boolean isClassLoadingVerbose() {
        return ManagementFactory.getClassLoadingMXBean().isVerbose();
    }

    public boolean isBootClassPathSupported() {
        return runtime().isBootClassPathSupported();
    }

    public String getBootClassPath() {
        // getBootClassPath throws UnsupportedOperationException when the boot class path is
        // unsupported, so null is returned in that case.
        return runtime().isBootClassPathSupported() ? runtime().getBootClassPath() : null;
    }

    public List getInputArguments() {
        return runtime().getInputArguments();
    }

    public Map getSystemProperties() {
        return runtime().getSystemProperties();
    }

    public long getInitHeapSize() {
        // MemoryUsage.getInit returns -1 when the initial size is undefined, and that -1 is passed
        // on as is.
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getInit();
    }

    public long getInitNonHeapSize() {
        return ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getInit();
    }

    public long getMaxHeapSize() {
        // getMax likewise gives -1 when no maximum is defined, so callers must not treat the
        // result as a byte count without checking.
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();
    }

    public long getMaxNonHeapSize() {
        return ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getMax();
    }

    /** The compiler named by the sun.management.compiler property, if any. */
    public String getSunManagementCompiler() {
        // Null when the property is not set.
        return System.getProperty("sun.management.compiler");
    }
}
