// Stand-in for the device-testing host's (SunVTS, com.sun.deg) logical test: one test over a group of
// devices, with its state and results.
package com.sun.deg.sunvts.data;

public class LogicalTest {

    private final String name;
    private boolean enabled = true;
    private String status = "idle";
    private int progress = 0;
    private int pass = 0;
    private int error = 0;
    private String schedulingPolicy;
    private String stress;

    public LogicalTest(String name) {
        this.name = name;
    }

    public String getLogicalTestName() { return name; }
    public boolean isLogicalTestEnabled() { return enabled; }
    public void setLogicalTestEnabled(boolean enabled) { this.enabled = enabled; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getPass() { return pass; }
    public void setPass(int pass) { this.pass = pass; }
    public int getError() { return error; }
    public void setError(int error) { this.error = error; }
    public String getSchedulingPolicy() { return schedulingPolicy; }
    public void setSchedulingPolicy(String policy) { schedulingPolicy = policy; }
    public String getStress() { return stress; }
    public void setStress(String stress) { this.stress = stress; }
}
