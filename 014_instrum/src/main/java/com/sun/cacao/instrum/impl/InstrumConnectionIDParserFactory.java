package com.sun.cacao.instrum.impl;

/**
 * Cacao instrum implementation helper class.
 * That parser factory base to serve as an entry point for
 * all instrum connection parser parsing client ID
 */
public class InstrumConnectionIDParserFactory {

    /**
     * JMXConnectorFactoryName -
     * Connection to cacao WKRMI connector.
     * for debug purpose
     */
    static final String W_RMI_PARSER_ID = "cacao-rmi-wellknown";

    /**
     * JMXConnectorFactoryName -
     * Connection to cacao dynamic registry RMI  connector.
     * for debug purpose
     */
    static final String U_RMI_PARSER_ID = "cacao-rmi-unknown";

    /**
     * JMXConnectorFactoryName -
     *     connection to cacao JMXMP connector
     */
    static final String JMXMP_PARSER_ID = "jmxmp-insecure";

    /**
     * JMXConnectorFactoryName -
     *     connection to cacao secured JMX connector
     */
    static final String SJMXMP_PARSER_ID = "jmxmp";

    /**
     * JMXConnectorFactoryName -
     *     connection to cacao JMXWS connector
     */
    static final String SOAP_PARSER_ID = "cacao-jmxws-secure";

    /**
     * mutex to take a lock on the RMI, JMXMP or SOAP parsers
     */
    private static Boolean synch = Boolean.FALSE;

    // the three connectors vector
    // those fields are used in a singleton way by the factory
    private static InstrumSOAPConnectionParser soapParser = null;
    /**
     * Each parser is created once on first request and then reused by every caller, so parser
     * instances must not hold per-call state.
     */
    private static InstrumRMIConnectionParser rmiParser = null;
    private static InstrumJMXMPConnectionParser jmxmpParser = null;

    /**
     * Request a connection parser for the given
     * connection type.
     * The goal is to obtain a subclass of the abstract
     * connection ID parser to parse the string representation
     * of a client descriptor.
     * @param cType connection type to parse
     * @return the related ConnectionIDParser subclass instance,
     *  <CODE>null</CODE> if type cannot be determined
     */
    public static InstrumConnectionIDParser
    getParser(String cType) {

        // synchronize the following sequence on a global mutex
        synchronized (synch) {
            // wkrmi or directrmi
            if (cType.equalsIgnoreCase(W_RMI_PARSER_ID)
                || cType.equalsIgnoreCase(U_RMI_PARSER_ID)) {
                // init the first time
                if (rmiParser == null) {
                    // Both the well-known and dynamic registry RMI connector names share the one
                    // RMI parser.
                    rmiParser = new InstrumRMIConnectionParser();
                }
                return (rmiParser);
            }
            // jmxmp
            if (cType.equalsIgnoreCase(JMXMP_PARSER_ID)
                || cType.equalsIgnoreCase(SJMXMP_PARSER_ID)) {
                // init here as well
                if (jmxmpParser == null) {
                    // The insecure and secured JMXMP connector names share the one JMXMP parser.
                    jmxmpParser = new InstrumJMXMPConnectionParser();
                }
                return (jmxmpParser);
            }
            // jmxws
            if (cType.equalsIgnoreCase(SOAP_PARSER_ID)) {
                // init here the first time
                if (soapParser == null) {
                    // SOAP parser creation and lookup run inside the same lock as the other
                    // parsers.
                    soapParser = new InstrumSOAPConnectionParser();
                }
                return (soapParser);
            }
        }

        // not in the map
        return ((InstrumConnectionIDParser) null);
    }// end of method
}
