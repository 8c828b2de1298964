/* Stand-in for the N1 Service Provisioning System client: what a native step of a plan run printed. */
package com.sun.n1.sps.model.executor;

public class ExecNativeOutput {
    private final String output;
    private final String error;

    public ExecNativeOutput(String output, String error) {
        this.output = output;
        this.error = error;
    }

    public String getOutput() {
        return output;
    }

    public String getError() {
        return error;
    }
}
