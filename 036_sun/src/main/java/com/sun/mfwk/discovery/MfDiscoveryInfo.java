package com.sun.mfwk.discovery;

/**
 * What a product announces through discovery: the kind of message (HELLO when it is up, LEAVE
 * when it stops), who it is and where its JMX connector server is.
 */
public interface MfDiscoveryInfo {

    /** A request: products answer it with a HELLO. */
    byte REQUEST = 11;
    /** A product is up. */
    byte HELLO = 12;
    /** A product stops. */
    byte LEAVE = 13;

    /**
     * One of REQUEST, HELLO or LEAVE. It travels as the sixth byte of each datagram, so every peer
     * must agree on these values.
     */
    byte getMessageType();
    String getProductName();
    String getProductCodeName();
    String getProductPrefix();
    String getProductCollectionId();
    /** The JMX service URL of the product's connector server. */
    String getUri();
    /** When the announcing product instance started (ms since the epoch): a later one is a restart. */
    long getTimeStamp();
    /** Product data, e.g. "secured" when its connector server needs credentials. */
    byte[] getUserData();
}
