package com.sun.cacao.instrum.impl;

/**
 * Reads the client host of an RMI connector connection id,
 * "rmi://host user n": RMI ids carry no client port.
 */
public class InstrumRMIConnectionParser
    extends InstrumConnectionIDParser {

    public InstrumRMIConnectionParser() {
    }

    public InstrumConnectionClientDesc
    parse(String id) {
        int start = id.indexOf("//");
        // Without "//" the host is read from the start of the id.
        start = (start == -1) ? 0 : start + 2;
        int end = id.indexOf(' ', start);
        if (end == -1) {
            end = id.length();
        }
        InstrumConnectionClientDesc result = new InstrumConnectionClientDesc();
        result.setHost(id.substring(start, end));
        return (result);
    }

    public String
    toString() {
        return ("RMI connection ID parser <instance:" + super.toString() + ">");
    }
}
