/*
 * Cuts the address out of the id, starting after the first "//" (or at the start) and ending at
 * the first space (or the end). It then splits the address on its last colon into host and port.
 */
package com.sun.cacao.instrum.impl;

/**
 * Reads the client host and port of a SOAP connector connection id,
 * "soap://host:port ...".
 */
public class InstrumSOAPConnectionParser
    extends InstrumConnectionIDParser {

    public InstrumSOAPConnectionParser() {
    }

    public InstrumConnectionClientDesc
    parse(String id) {
        int start = id.indexOf("//");
        start = (start == -1) ? 0 : start + 2;
        int end = id.indexOf(' ', start);
        if (end == -1) {
            end = id.length();
        }
        String address = id.substring(start, end);
        int colon = address.lastIndexOf(':');
        InstrumConnectionClientDesc result = new InstrumConnectionClientDesc();
        if (colon == -1) {
            result.setHost(address);
        } else {
            result.setHost(address.substring(0, colon));
            result.setPort(address.substring(colon + 1));
        }
        return (result);
    }

    public String
    toString() {
        return ("SOAP connection ID parser <instance:" + super.toString() + ">");
    }
}
