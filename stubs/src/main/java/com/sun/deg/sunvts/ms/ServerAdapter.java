// Stand-in for the device-testing host (SunVTS, com.sun.deg): a plain in-memory host whose logical tests
// cover the devices this machine shows (processors, memory, file system roots, network interfaces). It
// keeps options, sessions and logs, and marks tests running or stopped; it runs no device tests.
package com.sun.deg.sunvts.ms;

import com.sun.deg.sunvts.data.CompositeTypeOption;
import com.sun.deg.sunvts.data.HostConfig;
import com.sun.deg.sunvts.data.LTOption;
import com.sun.deg.sunvts.data.LogicalTest;
import com.sun.deg.sunvts.data.SimpleTypeOption;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every test, option, session and log in memory on this machine and runs no device test,
 * unlike the SunVTS host, which probes and exercises the hardware; pass and error counts here stay
 * at zero unless set from outside.
 */
public class ServerAdapter {

    private static ServerAdapter adapter;

    private final Map devices = new LinkedHashMap();      // test name -> String[] devices
    private final Map tests = new LinkedHashMap();        // test name -> LogicalTest
    private final Map testOptions = new HashMap();        // test name -> List of LTOption
    private final Map deviceOptions = new HashMap();      // "test/device" -> List
    private final Map sessions = new LinkedHashMap();     // name -> Map test name -> Boolean enabled
    private final Map logs = new HashMap();               // log name -> List of lines
    private List globalOptions;
    private List modeSequencer;
    private String testMode = "Online Stress";
    private String sessionName = "default";
    private long startedAt = 0;

    public static synchronized ServerAdapter getServerAdapter() {
        if (adapter == null) {
            adapter = new ServerAdapter();
        }
        return adapter;
    }

    private ServerAdapter() {
        globalOptions = new ArrayList(Arrays.asList(
            new SimpleTypeOption("Max Errors", 4, null, new String[] {"1"}, "Errors before a test stops", null),
            new SimpleTypeOption("Verbose", 0, new String[] {"Enable", "Disable"}, new String[] {"Disable"}, "", null)));
        modeSequencer = new ArrayList(Arrays.asList(
            new SimpleTypeOption("Modes", 1, new String[] {"Online Stress", "System Exerciser", "Component Stress"},
                new String[] {"Online Stress"}, "Modes run in turn", null)));
        reprobe();
    }

    /** Finds the devices of each test on this machine and gives every test its options. */
    public synchronized void reprobe() {
        // Devices come from what the Java runtime shows (one cpu per available processor, a single
        // mem0, the file system roots, the network interface names), not from a hardware probe as
        // in SunVTS; tests already known keep their options and state, and only new test names get
        // fresh ones.
        devices.clear();
        String[] cpus = new String[Runtime.getRuntime().availableProcessors()];
        for (int i = 0; i < cpus.length; i++) {
            cpus[i] = "cpu" + i;
        }
        devices.put("processor", cpus);
        devices.put("memory", new String[] {"mem0"});
        List roots = new ArrayList();
        for (File root : File.listRoots()) {
            roots.add(root.getPath());
        }
        devices.put("disk", roots.toArray(new String[0]));
        List nics = new ArrayList();
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                nics.add(nic.getName());
            }
        } catch (Exception e) {
            // no interfaces readable: the network test has no devices
        }
        devices.put("network", nics.toArray(new String[0]));
        for (Iterator it = devices.keySet().iterator(); it.hasNext();) {
            String test = (String) it.next();
            if (!tests.containsKey(test)) {
                tests.put(test, new LogicalTest(test));
                String[] devs = (String[]) devices.get(test);
                testOptions.put(test, new ArrayList(Arrays.asList(
                    new SimpleTypeOption("Stress", 0, new String[] {"Low", "High"}, new String[] {"Low"}, "", null),
                    new SimpleTypeOption("Devices", 1, devs, devs, "Devices to test", null),
                    new CompositeTypeOption("Scheduling Policy", new String[] {"Test Time"}, "", Arrays.asList(
                        new SimpleTypeOption("Test Time", 4, null, new String[] {"1"}, "", null),
                        new SimpleTypeOption("Test Passes", 4, null, new String[] {"1"}, "", null))))));
                applyOptions(test);
            }
        }
        log("Test Information", "probed " + devices.keySet());
    }

    private void applyOptions(String test) {
        LogicalTest lt = (LogicalTest) tests.get(test);
        for (Iterator it = ((List) testOptions.get(test)).iterator(); it.hasNext();) {
            LTOption o = (LTOption) it.next();
            if (o.getName().equals("Stress")) {
                lt.setStress(o.getValue()[0]);
            } else if (o instanceof CompositeTypeOption) {
                lt.setSchedulingPolicy(o.getValue()[0]);
            }
        }
    }

    private void log(String name, String line) {
        List l = (List) logs.get(name);
        if (l == null) {
            logs.put(name, l = new ArrayList());
        }
        l.add(new java.util.Date() + " " + line);
    }

    public synchronized HostConfig getHostConfig() throws Exception {
        StringBuffer sb = new StringBuffer(System.getProperty("os.name") + " " + System.getProperty("os.arch") + "\n");
        for (Iterator it = devices.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(e.getKey()).append(": ").append(Arrays.asList((String[]) e.getValue())).append('\n');
        }
        return new HostConfig(InetAddress.getLocalHost().getHostName(), sb.toString());
    }

    /**
     * A fixed string in this stub, where SunVTS reports its own release.
     */
    public String getVersion() {
        return "stand-in host";
    }

    // ---- logical tests

    public synchronized List getLogicalTests() {
        // Progress comes only from wall time against the Test Time option, e.g. 3 minutes into a
        // 10 minute test gives 3*100/10 = 30, capped at 100; no test reports progress of its own
        // here.
        long minutes = startedAt == 0 ? 0 : (System.currentTimeMillis() - startedAt) / 60000;
        for (Iterator it = tests.values().iterator(); it.hasNext();) {
            LogicalTest lt = (LogicalTest) it.next();
            if (lt.getStatus().equals("running")) {
                lt.setProgress((int) Math.min(100, minutes * 100 / Math.max(1, testTime(lt.getLogicalTestName()))));
            }
        }
        return new ArrayList(tests.values());
    }

    private long testTime(String test) {
        for (Iterator it = ((List) testOptions.get(test)).iterator(); it.hasNext();) {
            LTOption o = (LTOption) it.next();
            if (o instanceof CompositeTypeOption) {
                LTOption time = (LTOption) ((CompositeTypeOption) o).getNestedOptionsList().get(0);
                try {
                    return Long.parseLong(time.getValue()[0].trim());
                } catch (NumberFormatException e) {
                    return 1;
                }
            }
        }
        return 1;
    }

    public synchronized void setTestsEnabled(List names, boolean enabled) {
        for (Iterator it = names.iterator(); it.hasNext();) {
            String name = (String) it.next();
            ((LogicalTest) tests.get(name)).setLogicalTestEnabled(enabled);
            log("Test Information", name + (enabled ? " enabled" : " disabled"));
        }
    }

    /**
     * Only marks enabled tests running and logs it; SunVTS would start the tests on their devices.
     */
    public synchronized void startTests() {
        startedAt = System.currentTimeMillis();
        for (Iterator it = tests.values().iterator(); it.hasNext();) {
            LogicalTest lt = (LogicalTest) it.next();
            if (lt.isLogicalTestEnabled()) {
                lt.setStatus("running");
                log("Test Information", lt.getLogicalTestName() + " started in " + testMode);
            }
        }
    }

    public synchronized void stopTests() {
        for (Iterator it = tests.values().iterator(); it.hasNext();) {
            LogicalTest lt = (LogicalTest) it.next();
            if (lt.getStatus().equals("running")) {
                lt.setStatus("stopped");
                log("Test Information", lt.getLogicalTestName() + " stopped");
            }
        }
        startedAt = 0;
    }

    public synchronized void resetResults() {
        for (Iterator it = tests.values().iterator(); it.hasNext();) {
            LogicalTest lt = (LogicalTest) it.next();
            lt.setPass(0);
            lt.setError(0);
            lt.setProgress(0);
        }
    }

    public synchronized String getSystemStatus() {
        return startedAt == 0 ? "idle" : "testing";
    }

    public synchronized String getElapsedTime() {
        long s = startedAt == 0 ? 0 : (System.currentTimeMillis() - startedAt) / 1000;
        return String.format("%03d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public synchronized String getTestMode() { return testMode; }
    public synchronized void setTestMode(String mode) { testMode = mode; }
    public synchronized String getSessionName() { return sessionName; }

    // ---- options

    public synchronized List getTestOptions(String test) {
        return (List) testOptions.get(test);
    }

    public synchronized void setTestOptions(String test, List options) {
        testOptions.put(test, options);
        applyOptions(test);
    }

    public synchronized List getGlobalOptions() { return globalOptions; }
    public synchronized void setGlobalOptions(List options) { globalOptions = options; }
    public synchronized List getModeSequencer() { return modeSequencer; }
    public synchronized void setModeSequencer(List options) { modeSequencer = options; }

    /** Disks take a read mode; other devices have no options of their own. */
    public synchronized List getDeviceOptions(String test, String device) {
        List opts = (List) deviceOptions.get(test + "/" + device);
        if (opts == null) {
            opts = test.equals("disk")
                ? new ArrayList(Arrays.asList(new SimpleTypeOption("Read Mode", 0, new String[] {"Sequential", "Random"},
                    new String[] {"Sequential"}, "", null), new SimpleTypeOption("Size", 4, null, new String[] {"64"}, "", "MB")))
                : new ArrayList(Arrays.asList("No options for " + device));
            deviceOptions.put(test + "/" + device, opts);
        }
        return opts;
    }

    public synchronized void setDeviceOptions(String test, String device, List options) {
        deviceOptions.put(test + "/" + device, options);
    }

    public synchronized boolean isDeviceOptExist(String test) {
        return "disk".equals(test);
    }

    // ---- sessions: which tests are enabled, and the test mode

    public synchronized List listSessions() {
        return new ArrayList(sessions.keySet());
    }

    public synchronized void saveSession(boolean overwrite, String mode, String type, String name) {
        if (sessions.containsKey(name) && !overwrite) {
            throw new IllegalStateException("Session " + name + " exists");
        }
        Map state = new HashMap();
        for (Iterator it = tests.values().iterator(); it.hasNext();) {
            LogicalTest lt = (LogicalTest) it.next();
            state.put(lt.getLogicalTestName(), Boolean.valueOf(lt.isLogicalTestEnabled()));
        }
        state.put("", mode != null ? mode : testMode);
        sessions.put(name, state);
    }

    public synchronized void loadSession(String mode, String name) {
        Map state = (Map) sessions.get(name);
        if (state == null) {
            throw new IllegalArgumentException("No session " + name);
        }
        for (Iterator it = tests.values().iterator(); it.hasNext();) {
            LogicalTest lt = (LogicalTest) it.next();
            Boolean on = (Boolean) state.get(lt.getLogicalTestName());
            lt.setLogicalTestEnabled(on == null || on.booleanValue());
        }
        testMode = mode != null ? mode : (String) state.get("");
        sessionName = name;
    }

    public synchronized void deleteSession(String name) {
        if (sessions.remove(name) == null) {
            throw new IllegalArgumentException("No session " + name);
        }
    }

    public synchronized void resetSession() {
        for (Iterator it = tests.values().iterator(); it.hasNext();) {
            ((LogicalTest) it.next()).setLogicalTestEnabled(true);
        }
        sessionName = "default";
    }

    // ---- logs

    public synchronized String getLog(String name, int lines) {
        List l = (List) logs.get(name);
        if (l == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Iterator it = l.subList(Math.max(0, l.size() - lines), l.size()).iterator(); it.hasNext();) {
            sb.append(it.next()).append('\n');
        }
        return sb.toString();
    }

    public synchronized void deleteLog(String name) {
        logs.remove(name);
    }
}
