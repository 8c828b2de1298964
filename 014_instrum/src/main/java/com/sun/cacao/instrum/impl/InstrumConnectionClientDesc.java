package com.sun.cacao.instrum.impl;

/**
 * Cacao instrum implementation helper class.
 * that helper class holds client information from cacao mbs connection
 * Goal is to keep this hierarchy of helper class such as to replace jmx
 * impl specific chunk
 */
public class InstrumConnectionClientDesc {

    // Holds the host of the remote client
    private String host = null;
    // Holds the port of the remote client
    private String port = null;

    /**
     * Used for both host and port whenever no value is known, so callers can tell "unknown" apart
     * from an empty value.
     */
    public static final String DEFAULT_HOST = "N/A";

    public static final String DEFAULT_PORT = "N/A";

    /**
     * default constructor, initialize host and port to "N/A".
     */
    public InstrumConnectionClientDesc() {
        this.host = this.DEFAULT_HOST;
        this.port = this.DEFAULT_PORT;
    }

    /**
     * Constructor.
     *
     * @param h : host
     * @param p : port
     *
     */
    public InstrumConnectionClientDesc(String h, String p) {
        // A null host or port falls back to the defaults, so both getters never return null.
        if (h != null) {
            this.host = h;
        } else {
            this.host = this.DEFAULT_HOST;
        }

        if (p != null) {
            this.port = p;
        } else {
            this.port = this.DEFAULT_PORT;
        }
    }

    /**
     * Set the hostname .
     *
     * @param n : the string to be save internally
     *
     */
    public void setHost(String n) {
        // A null argument leaves the current host unchanged.
        if (n != null) {
            this.host = n;
        }
    }

    /**
     * Get the hostname .
     *
     * @return a String copy of the host
     *
     */
    public String getHost() {
        return this.host;
    }

    /**
     * Set the port as a string.
     *
     * @param n : the string to be save internally
     *
     */
    public void setPort(String n) {
        // A null argument leaves the current port unchanged.
        if (n != null) {
            this.port = n;
        }
    }

    /**
     * Set the port as an integer.
     *
     * @param p : the integer corresponding to the port
     *
     */
    public void setPort(Integer p) {
        // Unlike the String overload, a null Integer here throws NullPointerException.
        this.port = p.toString();
    }

    /**
     * Get the port as a string.
     *
     * @return a String copy of the port
     *
     */
    public String getPort() {
        return this.port;
    }
}
