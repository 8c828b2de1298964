package com.sun.symon.base.client.probe;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.server.types.StObject;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a connection to an agent's probe (an ad-hoc
 * command, "url?command"). The stand-in's agents answer a probe with the value held at the agent for the probe URL
 * and its first argument ("url?command#arg"), else with the probe URL's value; no value is an error on stderr. */
public class SMProbeConnection {
    private final SMRawDataRequest raw;
    private String url;
    private String[] args;
    private SMProbeListener out, err;
    private boolean connected;

    public SMProbeConnection(SMRawDataRequest raw) throws SMAPIException {
        this.raw = raw;
    }

    public void connect(String url, String[] args) throws SMAPIException {
        this.url = url;
        this.args = args;
        connected = true;
    }

    public void connectWithErr(String url, String[] args) throws SMAPIException {
        connect(url, args);
    }

    public boolean isConnected() { return connected; }

    public void setResponse(SMProbeListener listener) { out = listener; }

    public void setResponseStdErr(SMProbeListener listener) { err = listener; }

    public void startReader() { }

    public void setTimeOut(int millis) { }

    /** Runs the probe and hands its output to the listeners. */
    public void write2probe(String data) throws SMAPIException {
        if (!connected) throw new SMAPIException("probe not connected");
        String answer = null, error = "";
        String[] urls = args != null && args.length > 0 ? new String[] {url + "#" + args[0], url} : new String[] {url};
        for (int i = 0; answer == null && i < urls.length; i++) {
            try {
                StObject[][] v = raw.getURLValue(new String[] {urls[i]});
                answer = v[0][0] == null ? "" : v[0][0].toString();
            } catch (SMAPIException e) {
                error = e.getMessage();
            }
        }
        if (out != null) out.receiveData(answer == null ? "" : answer);
        if (err != null) err.receiveData(answer == null ? error : "");
    }

    public void close() throws SMAPIException { connected = false; }
}
