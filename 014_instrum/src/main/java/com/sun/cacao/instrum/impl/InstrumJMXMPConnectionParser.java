package com.sun.cacao.instrum.impl;

/**
 * Cacao instrum implementation helper class
 * That helper parser subclass parses client ID of jmxmp connectors
 * to obtain host and port
 * TODO FIXME: this parser fails when a jmxmp url specify additional option
 * after the space separator.
 * In the mean time jmxmp parser relies on the space separator as a sign of
 * exhaustive id retrieval.
 */
public class InstrumJMXMPConnectionParser
    extends InstrumConnectionIDParser {

    /**
     * Default constructor.
     */
    public InstrumJMXMPConnectionParser() {
    }

    /**
     * Parse function.
     *        Extract client information from the toString()
     *        of the client ID.
     * @return a ready to use ConnectionClientDesc object
     * @see InstrumConnectionClientDesc
     */
    public InstrumConnectionClientDesc
    parse(String id) {
        // what we will return in the end
        InstrumConnectionClientDesc result = null;
        // hostname and port are temporary stored here
        String host = null;
        // The host is taken from index 8 up to the first ':' found from index 7 on, and the port
        // runs from that colon up to the first space, or the first newline if there is no space.
        // For example, if the colon is at index 17 and the space at index 22, the host is
        // id[8..17) and the port is id[18..22). With neither delimiter present, or with a space
        // before the colon, substring throws StringIndexOutOfBoundsException.
        String port = null;
        // search for the first occurence of well known pattern
        int mark1 = id.indexOf(':', 7);
        // search for the end of host, identify a space delimiter
        int mark2 = id.indexOf(' ');
        // the space delimiter is not there, we take the other way
        if (mark2 == -1) {
            // try with line separator
            mark2 = id.indexOf('\n');
        }
        // get the hostID
        host = id.substring(8, mark1);
        // now get the port
        port = id.substring(mark1 + 1, mark2);
        // eventually create the return object
        result = new InstrumConnectionClientDesc(host, port);
        return (result);
    }// end of method

    /**
     * returns a String representation of this object.
     * @return a String representation of this object.
     */
    public String
    toString() {
        // The superclass toString is included so that shared parser instances can be identified in
        // logs.
        return (new StringBuffer()
            .append("JMXMP ")
            .append("connection ID parser ")
            .append("<instance:")
            .append(super.toString())
            .append(">")
            .toString());
    }
}
