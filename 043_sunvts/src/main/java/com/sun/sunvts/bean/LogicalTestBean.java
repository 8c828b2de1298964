/*
 * Caches a snapshot of the host's logical tests and session state, and forwards the page's
 * commands to the shared server adapter. The getters return only what the last showLogicalTests
 * call stored, so a page calls it before reading them. setTestMode changes only the cached mode
 * until executeSetModeCommand sends it. Enabling and disabling map row flags to test names through
 * the cached list, so the flags must come from the same snapshot the page is showing.
 */
package com.sun.sunvts.bean;

import com.sun.deg.sunvts.data.LogicalTest;
import com.sun.deg.sunvts.ms.ServerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The bean behind the Test Group page: the logical tests, the host's state and test mode, and the
 * commands that start, stop, reset and reprobe them.
 */
public class LogicalTestBean {

    /**
     * Created on the first getLogicalTestBean call and shared by every caller after that.
     */
    private static LogicalTestBean logicaltestbean = null;
    private ServerAdapter serverAdapter = ServerAdapter.getServerAdapter();
    private List<LogicalTest> logicalTests = new ArrayList<LogicalTest>();
    private String systemStatus = null;
    private String elapsedTime = null;
    private String testMode = null;
    private String sessionName = null;

    private LogicalTestBean() {
    }

    public static LogicalTestBean getLogicalTestBean() {
        if (logicaltestbean == null) {
            logicaltestbean = new LogicalTestBean();
        }
        return logicaltestbean;
    }

    /** Reads the tests and the host's state in one go. */
    public void showLogicalTests() {
        logicalTests = serverAdapter.getLogicalTests();
        systemStatus = serverAdapter.getSystemStatus();
        elapsedTime = serverAdapter.getElapsedTime();
        testMode = serverAdapter.getTestMode();
        sessionName = serverAdapter.getSessionName();
    }

    /** The test modes without the session menu's "----" placeholder. */
    public String[] getTestModes() {
        String[] modes = HostSessionBean.getHostSessionBean().getTestModes();
        // Drops index 0, so modes {"----", A, B} give {A, B}. An empty array would make the length
        // -1, and the allocation would throw NegativeArraySizeException.
        String[] result = new String[modes.length - 1];
        System.arraycopy(modes, 1, result, 0, result.length);
        return result;
    }

    public void executeSetModeCommand() {
        // Sends whichever mode was stored last, by setTestMode or by showLogicalTests; this is
        // null if neither has run.
        serverAdapter.setTestMode(testMode);
    }

    public void executeResetSessionCommand() {
        serverAdapter.resetSession();
    }

    public void doStart() {
        serverAdapter.startTests();
    }

    public void doStop() {
        serverAdapter.stopTests();
    }

    public void doReset() {
        serverAdapter.resetResults();
    }

    public void doReprobe() {
        serverAdapter.reprobe();
    }

    /** Enables the tests whose row flag is true; flags follow the order of getLogicalTests(). */
    public void doEnableTest(Object[] flags) {
        serverAdapter.setTestsEnabled(selected(flags), true);
    }

    public void doDisableTest(Object[] flags) {
        serverAdapter.setTestsEnabled(selected(flags), false);
    }

    private List<String> selected(Object[] flags) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < flags.length; i++) {
            if (Boolean.TRUE.equals(flags[i])) {
                // Flag i names the i-th cached test, so flags {true, false, true} select tests 0
                // and 2. Only Boolean.TRUE counts, so null or other values leave the test out. A
                // flags array longer than the cached list throws IndexOutOfBoundsException.
                names.add(logicalTests.get(i).getLogicalTestName());
            }
        }
        return names;
    }

    public List<LogicalTest> getLogicalTests() {
        return logicalTests;
    }

    public String getVersion() {
        // Asked of the adapter on each call, unlike the values that showLogicalTests caches.
        return serverAdapter.getVersion();
    }

    public String getHostName() {
        HostServerBean hostserverbean = HostServerBean.getHostServerBean();
        hostserverbean.getVtsHost();
        return hostserverbean.getHostname();
    }

    public String getSystemStatus() {
        return systemStatus;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public String getTestMode() {
        return testMode;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    public String getSessionName() {
        return sessionName;
    }
}
