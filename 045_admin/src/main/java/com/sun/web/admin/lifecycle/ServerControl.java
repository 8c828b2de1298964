package com.sun.web.admin.lifecycle;

import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.util.Util;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts and stops the server process of a configuration's instance through the instance's own
 * scripts (bin/startserv, bin/stopserv); the process is running while the pid it wrote to
 * logs/pid is alive.
 */
public class ServerControl {
    /**
     * The instance folder; bin/ scripts and logs/pid are resolved under it.
     */
    private final String instanceDir;
    /**
     * Collects the output of every script run and every failure message; it is never cleared.
     */
    private final StringBuffer output = new StringBuffer();

    public ServerControl(String configName) {
        instanceDir = AdminEnvironment.AGENT_ENVIRONMENT.getInstancePath(configName);
    }

    public boolean isServerRunning() {
        try {
            // Any failure, such as a missing or unreadable pid file, counts as not running. A pid
            // counts as alive while /proc holds an entry of that number.
            String pid = new String(Files.readAllBytes(new File(instanceDir, "logs/pid").toPath()), "UTF-8").trim();
            return new File("/proc/" + pid).exists();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean startServer() {
        return run("startserv");
    }

    public boolean stopServer() {
        return run("stopserv");
    }

    private boolean run(String script) {
        try {
            // execCommand throws on a non-zero exit, so a failing script returns false and its
            // message is kept in output.
            output.append(Util.execCommand(instanceDir + "/bin/" + script, new String[0]));
            return true;
        } catch (Exception e) {
            output.append(e.getMessage());
            return false;
        }
    }

    /** What the scripts run so far printed. */
    public String getBufferedOutput() {
        return output.toString();
    }
}
